// Stand-in for the BubbleSeekBar library (com.xw.repo) (not served by any registry): only the members this app calls.
package com.xw.repo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Stand-in for the unserved BubbleSeekBar library: a seek bar over a float range (0..100 unless
 * getConfigBuilder() sets min / max / progress / section marks / texts). Dragging moves the thumb to
 * whole values and shows the value in a bubble above it; the listener hears every change, then on
 * release getProgressOnActionUp and getProgressOnFinally. correctOffsetWhenContainerOnScrolling
 * moves a showing bubble back over the thumb after its container scrolled.
 */
public class BubbleSeekBar extends View {

    public interface OnProgressChangedListener {
        void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat);

        void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat);

        void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat);
    }

    /** Collects range and display settings; build() applies them to the bar. */
    public class ConfigBuilder {
        private float min = BubbleSeekBar.this.min;
        private float max = BubbleSeekBar.this.max;
        private float progress = BubbleSeekBar.this.progress;
        private int sectionCount = BubbleSeekBar.this.sectionCount;
        private boolean showSectionText = BubbleSeekBar.this.showSectionText;
        private boolean showThumbText = BubbleSeekBar.this.showThumbText;

        public ConfigBuilder min(float min) {
            this.min = min;
            return this;
        }

        public ConfigBuilder max(float max) {
            this.max = max;
            return this;
        }

        public ConfigBuilder progress(float progress) {
            this.progress = progress;
            return this;
        }

        public ConfigBuilder sectionCount(int sectionCount) {
            this.sectionCount = sectionCount;
            return this;
        }

        public ConfigBuilder showSectionText() {
            this.showSectionText = true;
            return this;
        }

        public ConfigBuilder showThumbText() {
            this.showThumbText = true;
            return this;
        }

        public void build() {
            BubbleSeekBar.this.min = min;
            BubbleSeekBar.this.max = max;
            BubbleSeekBar.this.sectionCount = sectionCount;
            BubbleSeekBar.this.showSectionText = showSectionText;
            BubbleSeekBar.this.showThumbText = showThumbText;
            requestLayout();
            setProgress(progress);
        }
    }

    private float min = 0;
    private float max = 100;
    private float progress = 0;
    private int sectionCount = 10;
    private boolean showSectionText;
    private boolean showThumbText;
    private OnProgressChangedListener listener;

    private final float density;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int trackColor = 0xFFBDBDBD;
    private final int activeColor = 0xFFEC1552;
    private PopupWindow bubble;
    private TextView bubbleText;

    public BubbleSeekBar(Context context) {
        this(context, null);
    }

    public BubbleSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BubbleSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = getResources().getDisplayMetrics().density;
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public ConfigBuilder getConfigBuilder() {
        return new ConfigBuilder();
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        this.listener = listener;
    }

    public int getProgress() {
        return Math.round(progress);
    }

    public void setProgress(float progress) {
        this.progress = Math.max(min, Math.min(max, progress));
        invalidate();
        if (listener != null) {
            listener.onProgressChanged(this, getProgress(), this.progress);
            listener.getProgressOnFinally(this, getProgress(), this.progress);
        }
    }

    public void correctOffsetWhenContainerOnScrolling() {
        if (bubble != null && bubble.isShowing()) {
            int[] xy = bubbleLocation();
            bubble.update(xy[0], xy[1], -1, -1);
        }
    }

    private float thumbRadius() {
        return 8 * density;
    }

    private float trackLeft() {
        return getPaddingLeft() + thumbRadius();
    }

    private float trackRight() {
        return getWidth() - getPaddingRight() - thumbRadius();
    }

    private float thumbX() {
        float fraction = max > min ? (progress - min) / (max - min) : 0;
        return trackLeft() + fraction * (trackRight() - trackLeft());
    }

    private String format(float value) {
        return value == Math.round(value) ? String.valueOf(Math.round(value)) : String.valueOf(Math.round(value * 10) / 10f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float textHeight = paint.getFontSpacing();
        int height = (int) (2 * thumbRadius() + ((showSectionText || showThumbText) ? textHeight + 4 * density : 0))
                + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getPaddingTop() + thumbRadius();
        float left = trackLeft();
        float right = trackRight();
        float x = thumbX();
        paint.setStrokeWidth(2 * density);
        paint.setColor(trackColor);
        canvas.drawLine(x, cy, right, cy, paint);
        paint.setColor(activeColor);
        canvas.drawLine(left, cy, x, cy, paint);
        for (int i = 0; i <= sectionCount && sectionCount > 0; i++) {
            float sx = left + i * (right - left) / sectionCount;
            paint.setColor(sx <= x ? activeColor : trackColor);
            canvas.drawCircle(sx, cy, 2 * density, paint);
        }
        paint.setColor(activeColor);
        canvas.drawCircle(x, cy, thumbRadius(), paint);
        float textY = cy + thumbRadius() + 2 * density - paint.ascent();
        paint.setColor(0xFF757575);
        if (showSectionText) {
            canvas.drawText(format(min), left, textY, paint);
            canvas.drawText(format(max), right, textY, paint);
        }
        if (showThumbText) {
            paint.setColor(activeColor);
            canvas.drawText(format(progress), x, textY, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                moveThumbTo(event.getX());
                showBubble();
                return true;
            case MotionEvent.ACTION_MOVE:
                moveThumbTo(event.getX());
                correctOffsetWhenContainerOnScrolling();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (bubble != null) {
                    bubble.dismiss();
                }
                if (listener != null) {
                    listener.getProgressOnActionUp(this, getProgress(), progress);
                    listener.getProgressOnFinally(this, getProgress(), progress);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /** Moves the thumb to the whole value under x and reports a change. */
    private void moveThumbTo(float x) {
        float width = trackRight() - trackLeft();
        float fraction = width > 0 ? Math.max(0, Math.min(1, (x - trackLeft()) / width)) : 0;
        float value = Math.round(min + fraction * (max - min));
        value = Math.max(min, Math.min(max, value));
        if (value != progress) {
            progress = value;
            invalidate();
            if (bubbleText != null) {
                bubbleText.setText(format(progress));
            }
            if (listener != null) {
                listener.onProgressChanged(this, getProgress(), progress);
            }
        }
    }

    private void showBubble() {
        if (bubble == null) {
            bubbleText = new TextView(getContext());
            bubbleText.setTextColor(0xFFFFFFFF);
            bubbleText.setGravity(Gravity.CENTER);
            int pad = (int) (6 * density);
            bubbleText.setPadding(pad, pad, pad, pad);
            GradientDrawable shape = new GradientDrawable();
            shape.setColor(activeColor);
            shape.setCornerRadius(12 * density);
            bubbleText.setBackground(shape);
            bubble = new PopupWindow(bubbleText, (int) (48 * density), (int) (32 * density), false);
            bubble.setTouchable(false);
        }
        bubbleText.setText(format(progress));
        if (getWindowToken() != null) {
            int[] xy = bubbleLocation();
            bubble.showAtLocation(this, Gravity.NO_GRAVITY, xy[0], xy[1]);
        }
    }

    /** Screen position of the bubble: centred over the thumb, just above the bar. */
    private int[] bubbleLocation() {
        int[] xy = new int[2];
        getLocationOnScreen(xy);
        xy[0] += (int) thumbX() - bubble.getWidth() / 2;
        xy[1] -= bubble.getHeight();
        return xy;
    }
}
