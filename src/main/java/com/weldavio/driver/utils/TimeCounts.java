package com.weldavio.driver.utils;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.weldavio.driver.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A countdown that disables a verification-code button and shows the whole seconds left, then
 * restores the button with a retry label when it finishes. A static helper formats dates as
 * year-month-day.
 */
public class TimeCounts extends CountDownTimer {

    private TextView vcode_btn;
    private Context mContext;

    /**
     * The interval sets how often onTick runs; the text shows whole seconds whatever the interval.
     */
    public TimeCounts(long millisInFuture, long countDownInterval, TextView vcode_btn, Context mContext) {
        super(millisInFuture, countDownInterval);
        this.vcode_btn = vcode_btn;
        this.mContext = mContext;
    }

    /**
     * Counts down with no button: this constructor leaves vcode_btn null, so ticks show nothing.
     */
    public TimeCounts(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (vcode_btn == null) return;
        vcode_btn.setClickable(false); // 设置不可点击
        // Integer division truncates, so 59,800 ms left shows "59秒".
        vcode_btn.setText(millisUntilFinished / 1000 + "秒"); // 设置倒计时时间
    }

    @Override
    public void onFinish() {
        if (vcode_btn == null) return;
        vcode_btn.setText(R.string.afresh_get_code);
        vcode_btn.setClickable(true);//重新获得点击
        // Restores enabled state as well as clickability, so the button works again even if it was
        // disabled elsewhere.
        vcode_btn.setEnabled(true);
    }

    public static String getTime(Date date) {
        // Builds a new formatter on every call, so no SimpleDateFormat instance is shared between
        // callers. The date is formatted in the default time zone.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return simpleDateFormat.format(date);
    }

}
