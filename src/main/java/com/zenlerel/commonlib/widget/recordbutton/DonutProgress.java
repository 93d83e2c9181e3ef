/*
 * Draws a ring progress indicator. The constructor reads max and progress once from the layout
 * attributes and sets up three paints. The setters change only the text or a colour and request a
 * redraw. onDraw recomputes the square ring bounds from the current size and padding on every
 * pass, then draws the grey arc, the coloured arc and the centred text.
 */
package com.zenlerel.commonlib.widget.recordbutton;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Ring progress with a text in its middle. The finished part of the ring (progress of max,
 * clockwise from the top) is drawn in the finished stroke colour, the rest in a light grey.
 * progress and max come from android:progress and android:max in the layout (0 of 100 if absent).
 */
public class DonutProgress extends View {

    private final Paint mFinishedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mUnfinishedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRing = new RectF();
    private int mProgress;
    private int mMax = 100;
    private String mText = "";

    public DonutProgress(Context context) {
        this(context, null);
    }

    public DonutProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DonutProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // ids in ascending order, as obtainStyledAttributes needs them
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.max, android.R.attr.progress});
        // Index 0 is max and index 1 is progress, matching the id array, and each keeps its field
        // default when the attribute is absent.
        mMax = a.getInt(0, mMax);
        mProgress = a.getInt(1, mProgress);
        a.recycle();
        // 6dp converted to pixels for this screen; both ring paints share this width so the two
        // arcs overlap exactly.
        float strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
        mFinishedPaint.setStyle(Paint.Style.STROKE);
        mFinishedPaint.setStrokeWidth(strokeWidth);
        mFinishedPaint.setColor(Color.rgb(66, 165, 245));
        mUnfinishedPaint.setStyle(Paint.Style.STROKE);
        mUnfinishedPaint.setStrokeWidth(strokeWidth);
        mUnfinishedPaint.setColor(Color.rgb(221, 221, 221));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
        mTextPaint.setColor(Color.rgb(66, 165, 245));
    }

    public void setText(String text) {
        // Null becomes an empty string, so onDraw always has a text to pass to drawText.
        mText = text == null ? "" : text;
        invalidate();
    }

    public void setTextColor(int textColor) {
        mTextPaint.setColor(textColor);
        invalidate();
    }

    public void setFinishedStrokeColor(int finishedStrokeColor) {
        mFinishedPaint.setColor(finishedStrokeColor);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Half the stroke width: the stroke is centred on the arc's path, so the ring is pulled in
        // by this much to keep it from being clipped at the view's edges.
        float inset = mFinishedPaint.getStrokeWidth() / 2;
        // The ring is drawn as a circle in the smaller content dimension. For example, 300x200
        // with no padding gives size 200, left 50 and top 0, centring it horizontally.
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2;
        mRing.set(left + inset, top + inset, left + size - inset, top + size - inset);
        // Progress is capped at max, and a max of 0 or less draws no finished arc. For example,
        // progress 25 of 100 gives a 90 degree sweep.
        float sweep = mMax > 0 ? 360f * Math.min(mProgress, mMax) / mMax : 0;
        // Canvas angles run clockwise from three o'clock, so -90 is the top. The grey arc starts
        // where the finished arc ends and covers the remaining 360 - sweep degrees.
        canvas.drawArc(mRing, -90 + sweep, 360 - sweep, false, mUnfinishedPaint);
        canvas.drawArc(mRing, -90, sweep, false, mFinishedPaint);
        // ascent is negative, so subtracting half of descent + ascent moves the baseline down
        // until the glyphs sit centred on the ring's centre.
        float textY = mRing.centerY() - (mTextPaint.descent() + mTextPaint.ascent()) / 2;
        canvas.drawText(mText, mRing.centerX(), textY, mTextPaint);
    }
}
