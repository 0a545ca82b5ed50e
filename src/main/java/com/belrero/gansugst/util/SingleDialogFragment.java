/*
 * Before the dialog builds its content, the window is asked to drop its title bar, and the
 * subclass then supplies the view.
 */
package com.belrero.gansugst.util;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.DialogFragment;

/**
 * A dialog fragment without a title whose content the subclass builds in getTargetView.
 */
public abstract class SingleDialogFragment extends DialogFragment {

    public abstract View getTargetView(LayoutInflater inflater, ViewGroup container);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The null checks skip the title request when no dialog or window exists, for example when
        // the fragment is not shown as a dialog.
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
        return getTargetView(inflater, container);
    }
}
