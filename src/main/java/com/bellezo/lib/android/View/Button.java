/*
 * Button that can temporarily replace its label with an mm:ss countdown and restore the label when
 * the countdown ends or is stopped. The running CountDownTimer is kept in timer, and a non-null
 * timer is what isTicking reports as a countdown in progress.
 */
package com.bellezo.lib.android.View;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

public class Button extends AppCompatButton {
    private CharSequence value = "";
    private CountDownTimer timer = null;
    private boolean isTicking = false;

    public Button(Context context) {
        super(context);
    }

    public Button(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Button(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void startTimer(long milliseconds) {


        // Finishing a running countdown first restores the saved label, so the getText below
        // captures the label rather than countdown digits.
        if (this.timer != null) {
            this.timer.cancel();
            this.timer.onFinish();
            this.timer = null;
        }

        this.value = getText();
        this.isTicking = true;

        this.timer = new CountDownTimer(milliseconds, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Seconds are truncated: 59999 ms left shows 00:59.
                Button.this.setText(formatTime((int) (millisUntilFinished / 1000)));
            }

            @Override
            public void onFinish() {
                Button.this.setText(value);
                Button.this.isTicking = false;
                Button.this.timer = null;
            }
        };

        this.timer.start();

    }

    /**
     * onFinish is called by hand because cancel does not call it; this is what brings the label
     * back.
     */
    public void stopTimer() {
        if (this.timer != null) {
            this.timer.cancel();
            this.timer.onFinish();
            this.timer = null;
        }
    }

    public boolean isTicking() {
        return this.timer != null;
    }

    /**
     * Example: 125 seconds gives minute 2 and second 5, shown as 02:05; minutes above 99 keep all
     * their digits.
     */
    private String formatTime(int time) {

        int minute = time / 60;
        int second = time % 60;

        String Sec;
        String Min;

        Sec = second < 10 ? "0" + second : "" + second;
        Min = minute < 10 ? "0" + minute : "" + minute;
        return Min + ":" + Sec;
    }
}
