// Stand-in for the unserved MaterialProgressBar library (me.zhanghai.android.materialprogressbar): only the members material-dialogs calls.
/*
 * The spinning ring for progress of unknown length. The ProgressBar runs its level from 0 to 10000
 * over and over; a quarter arc turns once round the circle with it.
 */
package me.zhanghai.android.materialprogressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

public class IndeterminateCircularProgressDrawable extends HorizontalProgressDrawable {

    public IndeterminateCircularProgressDrawable(Context context) {
        super(context);
        paint.setStyle(Paint.Style.STROKE);
    }

    @Override
    public void draw(Canvas canvas) {
        drawProgress(canvas, getBounds(), getLevel() / 10000f);
    }

    @Override
    protected void drawProgress(Canvas canvas, Rect b, float fraction) {
        float size = Math.min(b.width(), b.height());
        float stroke = size / 10f;
        paint.setStrokeWidth(stroke);
        RectF ring = new RectF(b.exactCenterX() - size / 2 + stroke, b.exactCenterY() - size / 2 + stroke,
                b.exactCenterX() + size / 2 - stroke, b.exactCenterY() + size / 2 - stroke);
        canvas.drawArc(ring, 360 * fraction - 90, 90, false, paint);
    }
}
