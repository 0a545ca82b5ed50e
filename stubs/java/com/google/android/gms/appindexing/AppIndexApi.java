package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Stand-in for Google App Indexing's AppIndexApi (com.google.android.gms.appindexing): not
 * served here. Nothing is sent to Google; the actions started and not yet ended are kept per
 * client.
 */
public final class AppIndexApi {
    private final Map<GoogleApiClient, List<Action>> started = new WeakHashMap<>();

    AppIndexApi() {
    }

    public void start(GoogleApiClient client, Action action) {
        List<Action> actions = started.get(client);
        if (actions == null) {
            actions = new ArrayList<>();
            started.put(client, actions);
        }
        actions.add(action);
    }

    public void end(GoogleApiClient client, Action action) {
        List<Action> actions = started.get(client);
        if (actions != null) {
            actions.remove(action);
        }
    }
}
