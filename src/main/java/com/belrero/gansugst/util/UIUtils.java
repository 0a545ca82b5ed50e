/*
 * Walks a view tree depth first, from an activity's decor view or any given root. On each EditText
 * it finds, it turns off long press and selection and installs an action-mode callback that
 * refuses to start, so no copy, cut or paste menu appears.
 */
package com.belrero.gansugst.util;

import android.app.Activity;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

/**
 * Turns off copy and paste on input fields.
 */
public class UIUtils {

    public static void blockCopyAndPaste(Activity activity) {
        blockCopyAndPaste(activity.getWindow().getDecorView());
    }

    /**
     * Blocks every EditText in the given view tree.
     */
    public static void blockCopyAndPaste(View view) {
        // EditText is tested before ViewGroup, and other leaf views are left alone.
        if (view instanceof EditText) {
            setEditTextBlock((EditText) view);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                blockCopyAndPaste(group.getChildAt(i));
            }
        }
    }

    public static void setEditTextBlock(EditText editText) {
        editText.setLongClickable(false);
        editText.setTextIsSelectable(false);
        // One callback serves both modes; returning false from onCreateActionMode cancels the
        // mode, so its toolbar is never shown.
        ActionMode.Callback callback = new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
            }
        };
        editText.setCustomSelectionActionModeCallback(callback);
        // The insertion callback covers the paste menu that opens from the cursor handle, which
        // the selection callback does not reach.
        editText.setCustomInsertionActionModeCallback(callback);
    }
}
