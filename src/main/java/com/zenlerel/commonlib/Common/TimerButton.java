package com.zenlerel.commonlib.Common;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

/**
 * Button that counts down once it is clicked: for the time length it shows the seconds left
 * followed by the "after" text, then the "before" text again, sets isResponseClickEvent and tells
 * its TimerButtonEndList. The click listener set on it is called on every click; it reads
 * isResponseClickEvent to know whether the count is over.
 */
public class TimerButton extends Button {

    /** True once the count has run out. */
    public boolean isResponseClickEvent;
    private long mTimeLength;
    private String mTextBefore = "";
    private String mTextAfter = "";
    private TimerButtonEndList mEndListener;
    private OnClickListener mOnClickListener;
    private CountDownTimer mTimer;

    public TimerButton(Context context) {
        super(context);
        init();
    }

    public TimerButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TimerButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickListener != null) {
                    mOnClickListener.onClick(v);
                }
                if (mTimer == null && !isResponseClickEvent) {
                    startCountDown();
                }
            }
        });
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        mOnClickListener = l;
    }

    public void setTimeLength(long timeLength) {
        mTimeLength = timeLength;
    }

    public void setTextBefore(String textBefore) {
        mTextBefore = textBefore;
        if (mTimer == null) {
            setText(textBefore);
        }
    }

    public void setTextAfter(String textAfter) {
        mTextAfter = textAfter;
    }

    public void setTimeButtonListener(TimerButtonEndList listener) {
        mEndListener = listener;
    }

    private void startCountDown() {
        mTimer = new CountDownTimer(mTimeLength, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                setText((millisUntilFinished + 999) / 1000 + mTextAfter);
            }

            @Override
            public void onFinish() {
                mTimer = null;
                isResponseClickEvent = true;
                setText(mTextBefore);
                if (mEndListener != null) {
                    mEndListener.onTimeFinish();
                }
            }
        };
        mTimer.start();
    }

    public interface TimerButtonEndList {
        void onTimeFinish();
    }
}
