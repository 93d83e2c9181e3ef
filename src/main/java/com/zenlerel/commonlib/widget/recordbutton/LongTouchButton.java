package com.zenlerel.commonlib.widget.recordbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

/**
 * Button that, while held, calls its LongTouchListener once every interval. clickdown turns true
 * with the first repeat and stays so until the next press, so the click that ends a held press
 * can be told apart from a plain tap.
 */
public class LongTouchButton extends Button {

    public boolean clickdown;
    private LongTouchListener mListener;
    private int mIntervalTime;

    private final Runnable mRepeat = new Runnable() {
        @Override
        public void run() {
            clickdown = true;
            mListener.onLongTouch();
            postDelayed(this, mIntervalTime);
        }
    };

    public LongTouchButton(Context context) {
        super(context);
    }

    public LongTouchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LongTouchButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** @param time ms from the press to the first call and between the following calls */
    public void setOnLongTouchListener(LongTouchListener listener, int time) {
        mListener = listener;
        mIntervalTime = time;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                clickdown = false;
                removeCallbacks(mRepeat);
                if (mListener != null) {
                    postDelayed(mRepeat, mIntervalTime);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(mRepeat);
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mRepeat);
        super.onDetachedFromWindow();
    }

    public interface LongTouchListener {
        void onLongTouch();
    }
}
