package com.jzxiang.pickerview;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;

import androidx.fragment.app.DialogFragment;

import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;

import java.util.Calendar;

/**
 * Stand-in for jzxiang's pickerview (com.jzxiang.pickerview): not served here.
 * <p>
 * A DialogFragment showing the platform DatePicker as spinners, limited to the given range; for
 * {@link Type#YEAR_MONTH} the day spinner is hidden. "确定" reports the picked date, at the time
 * of day of the current millis, to the OnDateSetListener and closes the dialog.
 */
public class TimePickerDialog extends DialogFragment {
    private static final String ARG_TYPE = "type";
    private static final String ARG_MIN = "min";
    private static final String ARG_MAX = "max";
    private static final String ARG_CURRENT = "current";
    private static final String ARG_THEME_COLOR = "themeColor";

    private OnDateSetListener callBack;
    private DatePicker picker;

    /** For the fragment manager; use {@link Builder}. */
    public TimePickerDialog() {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = requireContext();
        Bundle args = requireArguments();
        final long min = args.getLong(ARG_MIN);
        final long max = args.getLong(ARG_MAX);
        final long current = args.getLong(ARG_CURRENT);
        // The platform style without datePickerMode, so the picker is built as spinners.
        picker = new DatePicker(context, null, 0, android.R.style.Widget_Holo_DatePicker);
        picker.setCalendarViewShown(false);
        if (max > min) {
            picker.setMinDate(min);
            picker.setMaxDate(max);
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(current);
        picker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        if (args.getSerializable(ARG_TYPE) == Type.YEAR_MONTH) {
            View day = picker.findViewById(Resources.getSystem().getIdentifier("day", "id", "android"));
            if (day != null) {
                day.setVisibility(View.GONE);
            }
        }
        // Only a confirm button is built here. The library's dialog instead has a toolbar with
        // cancel, title and sure, so in this stub the dialog is left either by confirming or with
        // the back key.
        return new AlertDialog.Builder(context)
                .setView(picker)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dateSet(min, max, current);
                    }
                })
                .create();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The theme color only tints the confirm button's text in this stub, whereas the library
        // uses it to color the dialog's toolbar.
        int themeColor = requireArguments().getInt(ARG_THEME_COLOR);
        if (themeColor != 0 && getDialog() instanceof AlertDialog) {
            ((AlertDialog) getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(themeColor);
        }
    }

    private void dateSet(long min, long max, long current) {
        picker.clearFocus();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(current);
        calendar.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
        long millis = calendar.getTimeInMillis();
        if (max > min) {
            millis = Math.max(min, Math.min(max, millis));
        }
        OnDateSetListener listener = callBack;
        if (listener == null && getActivity() instanceof OnDateSetListener) {
            // After the fragment was recreated by the system its listener is the host activity.
            listener = (OnDateSetListener) getActivity();
        }
        if (listener != null) {
            listener.onDateSet(this, millis);
        }
        dismiss();
    }

    public static class Builder {
        private Type type = Type.YEAR_MONTH_DAY;
        private long minMillseconds;
        private long maxMillseconds;
        private long currentMillseconds = System.currentTimeMillis();
        private int themeColor;
        private OnDateSetListener callBack;

        public Builder setType(Type type) {
            this.type = type;
            return this;
        }

        public Builder setMinMillseconds(long millseconds) {
            this.minMillseconds = millseconds;
            return this;
        }

        public Builder setMaxMillseconds(long millseconds) {
            this.maxMillseconds = millseconds;
            return this;
        }

        public Builder setCurrentMillseconds(long millseconds) {
            this.currentMillseconds = millseconds;
            return this;
        }

        public Builder setThemeColor(int color) {
            this.themeColor = color;
            return this;
        }

        public Builder setCallBack(OnDateSetListener listener) {
            this.callBack = listener;
            return this;
        }

        public TimePickerDialog build() {
            TimePickerDialog dialog = new TimePickerDialog();
            Bundle args = new Bundle();
            args.putSerializable(ARG_TYPE, type);
            args.putLong(ARG_MIN, minMillseconds);
            args.putLong(ARG_MAX, maxMillseconds);
            args.putLong(ARG_CURRENT, currentMillseconds);
            args.putInt(ARG_THEME_COLOR, themeColor);
            dialog.setArguments(args);
            dialog.callBack = callBack;
            return dialog;
        }
    }
}
