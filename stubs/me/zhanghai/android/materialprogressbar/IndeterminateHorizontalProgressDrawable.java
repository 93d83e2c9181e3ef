// Stand-in for the unserved MaterialProgressBar library (me.zhanghai.android.materialprogressbar): only the members material-dialogs calls.
/*
 * The horizontal bar for progress of unknown length. The ProgressBar runs its level from 0 to 10000
 * over and over; a segment a third of the width wide moves across the track with it.
 */
package me.zhanghai.android.materialprogressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;

public class IndeterminateHorizontalProgressDrawable extends HorizontalProgressDrawable {

    public IndeterminateHorizontalProgressDrawable(Context context) {
        super(context);
    }

    @Override
    protected void drawProgress(Canvas canvas, Rect b, float fraction) {
        float segment = b.width() / 3f;
        float start = b.left - segment + (b.width() + segment) * fraction;
        canvas.drawRect(Math.max(b.left, start), b.top, Math.min(b.right, start + segment), b.bottom, paint);
    }
}
