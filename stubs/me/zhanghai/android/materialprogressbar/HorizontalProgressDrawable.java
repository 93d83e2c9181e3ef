// Stand-in for the unserved MaterialProgressBar library (me.zhanghai.android.materialprogressbar): only the members material-dialogs calls.
/*
 * The progress drawables that material-dialogs builds for its progress dialogs, in the forms it calls
 * (a constructor taking a Context, setTint). This one draws the track and, over it, the part the
 * ProgressBar's level (0-10000) has reached, in the tint colour.
 */
package me.zhanghai.android.materialprogressbar;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class HorizontalProgressDrawable extends Drawable {
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint track = new Paint(Paint.ANTI_ALIAS_FLAG);

    public HorizontalProgressDrawable(Context context) {
        setTint(0xFF009688);
    }

    @Override
    public void setTintList(ColorStateList tint) {
        int color = tint == null ? 0xFF009688 : tint.getDefaultColor();
        paint.setColor(color);
        // the track is the same colour, faint
        track.setColor(color);
        track.setAlpha(0x42);
        invalidateSelf();
    }

    @Override
    protected boolean onLevelChange(int level) {
        invalidateSelf();
        return true;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        canvas.drawRect(b, track);
        drawProgress(canvas, b, getLevel() / 10000f);
    }

    /** The reached part: from the start to fraction of the width. */
    protected void drawProgress(Canvas canvas, Rect b, float fraction) {
        canvas.drawRect(b.left, b.top, b.left + b.width() * fraction, b.bottom, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        track.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
