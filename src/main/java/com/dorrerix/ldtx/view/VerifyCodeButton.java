/*
 * A button that asks its listener to send a verification code. When that returns true, it disables
 * itself and counts down, showing the whole seconds left, then restores its label and enables
 * itself again. setTotalTime and setCountDownTnterval must be set before the first start, since
 * the timer is built once from them.
 */
package com.dorrerix.ldtx.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.dorrerix.ldtx.R;

public class VerifyCodeButton extends Button implements View.OnClickListener {

    public interface OnVerifyButtonClickListener {
        public boolean getVerifyCode();
    }


    private OnVerifyButtonClickListener mListener;
    private VerifyTimer mVerifyTimer;
    private long mTotalTime;
    private long mCountDownTnterval;
    /**
     * Holds -1 whenever no countdown is running.
     */
    private int mRemainTime = -1;

    public VerifyCodeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // With no listener, or a false return, the button stays enabled and no countdown starts.
        if (mListener != null && mListener.getVerifyCode()) {
            start();
            setEnabled(false);
        }
    }

    public void setTotalTime(long time) {
        mTotalTime = time;
    }

    public int getRemainTime() {
        return mRemainTime;
    }

    public void setCountDownTnterval(long tInterval) {
        mCountDownTnterval = tInterval;
    }

    public void setListener(OnVerifyButtonClickListener listner) {
        mListener = listner;
    }

    public void start() {
        // Once the timer exists, later changes to the total time or interval do not reach it.
        // Calling start on the same timer begins the countdown again.
        if (mVerifyTimer == null) {
            mVerifyTimer = new VerifyTimer(mTotalTime, mCountDownTnterval);
        }
        mVerifyTimer.start();
        setEnabled(false);
    }

    private class VerifyTimer extends CountDownTimer {

        public VerifyTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the fraction, so 59,600 ms left shows 59.
            mRemainTime = (int) (millisUntilFinished / 1000);
            VerifyCodeButton.this.setText(getResources().getString(R.string.txt_remaining_time, mRemainTime));
        }

        @Override
        public void onFinish() {
            mRemainTime = -1;
            VerifyCodeButton.this.setText(getResources().getString(R.string.txt_get_verify_code));
            VerifyCodeButton.this.setEnabled(true);
        }
    }

}
