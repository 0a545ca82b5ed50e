package com.belrero.lib.widget;

import android.os.CountDownTimer;
import android.widget.Button;

/**
 * SMS-code countdown on a button: disabled and showing "Ns" while counting, its text restored and
 * enabled again at the end.
 */
public class TimeCount extends CountDownTimer {
    protected Button button;
    private final CharSequence originalText;

    public TimeCount(long millisInFuture, long countDownInterval, Button button) {
        super(millisInFuture, countDownInterval);
        this.button = button;
        this.originalText = button.getText();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        button.setEnabled(false);
        button.setText((millisUntilFinished + 500) / 1000 + "s");
    }

    @Override
    public void onFinish() {
        button.setText(originalText);
        button.setEnabled(true);
    }
}
