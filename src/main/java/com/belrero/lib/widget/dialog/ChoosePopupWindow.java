/*
 * Wraps a bottom PopupWindow that shows a title, a list of strings and a cancel button.
 * initPopupWindow builds the window and its listeners, and it must run before showPopupWindow,
 * which uses the stored activity, list and window. A tap on a row closes the popup, then reports
 * the row's position to the Itemclick callback.
 */
package com.belrero.lib.widget.dialog;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belrero.lib.R;

import java.util.List;

/**
 * Bottom popup that lists choices under a title; picking one reports its index and closes.
 */
public class ChoosePopupWindow {

    public interface Itemclick {
        void OnItemClickListener(int index);
    }

    private Activity activity;
    private PopupWindow popupWindow;
    private ListView listView;
    private Itemclick itemclick;

    public void initPopupWindow(Activity activity, String title, Itemclick itemclick) {
        this.activity = activity;
        this.itemclick = itemclick;
        View view = LayoutInflater.from(activity).inflate(R.layout.lib_popup_choose, null);
        ((TextView) view.findViewById(R.id.lib_tv_choose_title)).setText(title);
        listView = (ListView) view.findViewById(R.id.lib_lv_choose);
        // The last argument makes the popup focusable, so it receives key events such as back
        // while it is open.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A transparent background, set together with outside-touchable so that taps outside can
        // close the popup.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOutsideTouchable(true);
        view.findViewById(R.id.lib_btn_choose_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The popup is dismissed before the callback runs, so the callback can open
                // another popup or dialog.
                popupWindow.dismiss();
                if (ChoosePopupWindow.this.itemclick != null) {
                    // position is the row's index in the items list passed to showPopupWindow.
                    ChoosePopupWindow.this.itemclick.OnItemClickListener(position);
                }
            }
        });
    }

    /** Shows the items at the bottom of the screen. */
    public void showPopupWindow(List<String> items) {
        // A new adapter on each show, so the list always matches the items given.
        listView.setAdapter(new ArrayAdapter<String>(activity, R.layout.lib_item_choose, items));
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }
}
