/*
 * Builds each tab's activity once per id with Robolectric, parents it to the host, and pauses or
 * resumes only the current one.
 */
package com.belrero.gansugst.host;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The activities a TabActivity shows in its tabs. On a phone LocalActivityManager launches them
 * through the activity thread, which Robolectric does not run; here each is built and driven
 * through its lifecycle by Robolectric, with the tab host as its parent, and its window's content
 * is what the tab shows. Used with RealTabActivity and RealTabHost.
 */
@Implements(LocalActivityManager.class)
public class TabContent {
    @RealObject
    private LocalActivityManager real;
    private final Map<String, ActivityController<? extends Activity>> started = new LinkedHashMap<>();
    private String currentId;
    private boolean resumed;

    /**
     * A repeated id reuses its activity and ignores the new intent, where Android may destroy and
     * relaunch it when the intent differs.
     */
    @Implementation
    protected Window startActivity(String id, Intent intent) {
        ActivityController<? extends Activity> c = started.get(id);
        if (currentId != null && !currentId.equals(id) && resumed) {
            started.get(currentId).pause();
        }
        if (c == null) {
            c = Robolectric.buildActivity(activityClass(intent), intent);
            c.create();
            ReflectionHelpers.setField(Activity.class, c.get(), "mParent", parent());
            c.start().postCreate(null);
            started.put(id, c);
            if (resumed) {
                c.resume();
            }
        } else if (resumed && !id.equals(currentId)) {
            c.resume();
        }
        currentId = id;
        return c.get().getWindow();
    }

    @Implementation
    protected Activity getCurrentActivity() {
        return currentId == null ? null : started.get(currentId).get();
    }

    @Implementation
    protected String getCurrentId() {
        return currentId;
    }

    @Implementation
    protected Activity getActivity(String id) {
        ActivityController<? extends Activity> c = started.get(id);
        return c == null ? null : c.get();
    }

    /**
     * Saved tab state is ignored here and none is saved below, unlike Android.
     */
    @Implementation
    protected void dispatchCreate(Bundle state) {
    }

    @Implementation
    protected Bundle saveInstanceState() {
        return null;
    }

    @Implementation
    protected void dispatchResume() {
        resumed = true;
        if (currentId != null) {
            started.get(currentId).restart().resume();
        }
    }

    @Implementation
    protected void dispatchPause(boolean finishing) {
        if (resumed && currentId != null) {
            started.get(currentId).pause();
        }
        resumed = false;
    }

    @Implementation
    protected void dispatchStop() {
        for (ActivityController<? extends Activity> c : started.values()) {
            c.stop();
        }
    }

    @Implementation
    protected void dispatchDestroy(boolean finishing) {
        for (ActivityController<? extends Activity> c : started.values()) {
            c.destroy();
        }
        started.clear();
        currentId = null;
    }

    @Implementation
    protected void removeAllActivities() {
        dispatchDestroy(true);
    }

    private Activity parent() {
        return ReflectionHelpers.getField(real, "mParent");
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
