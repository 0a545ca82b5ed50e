/*
 * Bottom-anchored popup holding a grid of 31 province buttons and a cancel button. init inflates
 * the layout, copies each button's text into its tag, sizes the province buttons as squares one
 * ninth of the screen width, and routes all 32 clicks to one listener. The listener tells cancel
 * apart by view id, reads the chosen province from the tag and reports through the
 * onSelectProvince callback, which has to be set with setSelectProvince before the first click.
 * The popup is full screen width and half the screen height, and it is shown with showPopWindow.
 */
package com.belrero.gansugst.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TableRow;

import com.belrero.gansugst.R;
import com.belrero.lib.util.sys.SystemUtil;

public class SelectProvincePop extends PopupWindow {
    Context mContext;
    /**
     * Screen size in pixels, read once in init; later changes to the display do not update these
     * values.
     */
    int screenWidth = 0, screenHeight = 0;
    /**
     * Assigned only through setSelectProvince; the click listener calls it directly on every
     * click.
     */
    onSelectProvince selectProvince;

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Cancel is recognised by its id, and every other button is treated as a province.
            if (v.getId() == R.id.btnCancel) {
                // Cancel notifies before dismissing, while a selection dismisses first, so
                // onSelect runs with the popup already closed.
                selectProvince.onCancel();
                dismiss();
            } else {
                // The tag holds the CharSequence copied from the button text in init, and toString
                // turns it into the province name passed on.
                String province = v.getTag().toString();
                dismiss();
                selectProvince.onSelect(province);
            }
        }
    };

    /**
     * Relies on PopupWindow's no-argument constructor; the context is kept only for inflating and
     * for reading the screen metrics.
     */
    public SelectProvincePop(Context context) {
        mContext = context;
        init();
    }

    private void init() {
        // Inflated without a parent. The buttons still get TableRow.LayoutParams from their
        // TableRow parents, which adjust casts to.
        View view = LayoutInflater.from(mContext).inflate(R.layout.pop_province_select, null, false);
        // Must come before the adjust calls, since adjust divides screenWidth; if it ran later,
        // every button would be sized 0.
        screenWidth = SystemUtil.getScreenWidth(mContext);
        screenHeight = SystemUtil.getScreenHeight(mContext);
        Button btn1, btn2, btn3, btn4, btn5, btn6, btn7, btn8, btn9, btn10, btn11, btn12, btn13, btn14, btn15, btn16, btn17, btn18, btn19, btn20, btn21, btn22, btn23, btn24, btn25, btn26, btn27, btn28, btn29, btn30, btn31, btnCancel;
        btn1 = (Button) view.findViewById(R.id.btn1);
        btn2 = (Button) view.findViewById(R.id.btn2);
        btn3 = (Button) view.findViewById(R.id.btn3);
        btn4 = (Button) view.findViewById(R.id.btn4);
        btn5 = (Button) view.findViewById(R.id.btn5);
        btn6 = (Button) view.findViewById(R.id.btn6);
        btn7 = (Button) view.findViewById(R.id.btn7);
        btn8 = (Button) view.findViewById(R.id.btn8);
        btn9 = (Button) view.findViewById(R.id.btn9);
        btn10 = (Button) view.findViewById(R.id.btn10);
        btn11 = (Button) view.findViewById(R.id.btn11);
        btn12 = (Button) view.findViewById(R.id.btn12);
        btn13 = (Button) view.findViewById(R.id.btn13);
        btn14 = (Button) view.findViewById(R.id.btn14);
        btn15 = (Button) view.findViewById(R.id.btn15);
        btn16 = (Button) view.findViewById(R.id.btn16);
        btn17 = (Button) view.findViewById(R.id.btn17);
        btn18 = (Button) view.findViewById(R.id.btn18);
        btn19 = (Button) view.findViewById(R.id.btn19);
        btn20 = (Button) view.findViewById(R.id.btn20);
        btn21 = (Button) view.findViewById(R.id.btn21);
        btn22 = (Button) view.findViewById(R.id.btn22);
        btn23 = (Button) view.findViewById(R.id.btn23);
        btn24 = (Button) view.findViewById(R.id.btn24);
        btn25 = (Button) view.findViewById(R.id.btn25);
        btn26 = (Button) view.findViewById(R.id.btn26);
        btn27 = (Button) view.findViewById(R.id.btn27);
        btn28 = (Button) view.findViewById(R.id.btn28);
        btn29 = (Button) view.findViewById(R.id.btn29);
        btn30 = (Button) view.findViewById(R.id.btn30);
        btn31 = (Button) view.findViewById(R.id.btn31);
        btnCancel = (Button) view.findViewById(R.id.btnCancel);

        // The tag is the text at inflate time, so changing a button's text later would not change
        // the name reported on click.
        btn1.setTag(btn1.getText());
        btn2.setTag(btn2.getText());
        btn3.setTag(btn3.getText());
        btn4.setTag(btn4.getText());
        btn5.setTag(btn5.getText());
        btn6.setTag(btn6.getText());
        btn7.setTag(btn7.getText());
        btn8.setTag(btn8.getText());
        btn9.setTag(btn9.getText());
        btn10.setTag(btn10.getText());
        btn11.setTag(btn11.getText());
        btn12.setTag(btn12.getText());
        btn13.setTag(btn13.getText());
        btn14.setTag(btn14.getText());
        btn15.setTag(btn15.getText());
        btn16.setTag(btn16.getText());
        btn17.setTag(btn17.getText());
        btn18.setTag(btn18.getText());
        btn19.setTag(btn19.getText());
        btn20.setTag(btn20.getText());
        btn21.setTag(btn21.getText());
        btn22.setTag(btn22.getText());
        btn23.setTag(btn23.getText());
        btn24.setTag(btn24.getText());
        btn25.setTag(btn25.getText());
        btn26.setTag(btn26.getText());
        btn27.setTag(btn27.getText());
        btn28.setTag(btn28.getText());
        btn29.setTag(btn29.getText());
        btn30.setTag(btn30.getText());
        btn31.setTag(btn31.getText());
        // Only the 31 province buttons are resized; btnCancel keeps the size its layout gives it.
        adjust(btn1);
        adjust(btn2);
        adjust(btn3);
        adjust(btn4);
        adjust(btn5);
        adjust(btn6);
        adjust(btn7);
        adjust(btn8);
        adjust(btn9);
        adjust(btn10);
        adjust(btn11);
        adjust(btn12);
        adjust(btn13);
        adjust(btn14);
        adjust(btn15);
        adjust(btn16);
        adjust(btn17);
        adjust(btn18);
        adjust(btn19);
        adjust(btn20);
        adjust(btn21);
        adjust(btn22);
        adjust(btn23);
        adjust(btn24);
        adjust(btn25);
        adjust(btn26);
        adjust(btn27);
        adjust(btn28);
        adjust(btn29);
        adjust(btn30);
        adjust(btn31);

        btn1.setOnClickListener(clickListener);
        btn2.setOnClickListener(clickListener);
        btn3.setOnClickListener(clickListener);
        btn4.setOnClickListener(clickListener);
        btn5.setOnClickListener(clickListener);
        btn6.setOnClickListener(clickListener);
        btn7.setOnClickListener(clickListener);
        btn8.setOnClickListener(clickListener);
        btn9.setOnClickListener(clickListener);
        btn10.setOnClickListener(clickListener);
        btn11.setOnClickListener(clickListener);
        btn12.setOnClickListener(clickListener);
        btn13.setOnClickListener(clickListener);
        btn14.setOnClickListener(clickListener);
        btn15.setOnClickListener(clickListener);
        btn16.setOnClickListener(clickListener);
        btn17.setOnClickListener(clickListener);
        btn18.setOnClickListener(clickListener);
        btn19.setOnClickListener(clickListener);
        btn20.setOnClickListener(clickListener);
        btn21.setOnClickListener(clickListener);
        btn22.setOnClickListener(clickListener);
        btn23.setOnClickListener(clickListener);
        btn24.setOnClickListener(clickListener);
        btn25.setOnClickListener(clickListener);
        btn26.setOnClickListener(clickListener);
        btn27.setOnClickListener(clickListener);
        btn28.setOnClickListener(clickListener);
        btn29.setOnClickListener(clickListener);
        btn30.setOnClickListener(clickListener);
        btn31.setOnClickListener(clickListener);
        btnCancel.setOnClickListener(clickListener);

        // Example: a 1080x1920 screen gives a popup 1080 wide and 960 high.
        setWidth(screenWidth);
        setHeight(screenHeight / 2);

        setContentView(view);
        // Touches inside reach the buttons, and outside touch is turned off; every button click
        // dismisses the popup.
        setTouchable(true);
        setOutsideTouchable(false);
    }

    public void setSelectProvince(onSelectProvince select) {
        selectProvince = select;
    }

    public void showPopWindow(View parent) {
        // Anchored to the bottom of parent's window with no offset, so the half-screen grid rises
        // from the bottom edge.
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Changes the existing params in place without calling setLayoutParams. init runs this before
     * the view is laid out, so the first layout pass picks up the new size.
     */
    private void adjust(Button btn) {
        TableRow.LayoutParams params = (TableRow.LayoutParams) btn.getLayoutParams();
        // Integer division: 1080 / 9 gives a 120 x 120 px button, and 1000 / 9 gives 111, dropping
        // the remainder.
        params.width = screenWidth / 9;
        params.height = params.width;
    }

    /**
     * onSelect receives the tapped button's text. onCancel fires only for btnCancel, before the
     * dismiss.
     */
    public interface onSelectProvince {
        void onSelect(String province);

        void onCancel();
    }
}
