/*
 * A PopupWindow positioned beside an anchor view. Before showing, showOnAnchor measures the
 * content with the window's width and height settings. It then turns the requested vertical and
 * horizontal placement into x and y offsets, using the popup's measured size and the anchor's
 * size, and passes them to showAsDropDown. measureSpec maps a layout size to a measure spec
 * bounded by the screen.
 */
package com.zenlerel.commonlib.widget.recordbutton;

import android.support.annotation.NonNull;
import android.support.v4.widget.PopupWindowCompat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * PopupWindow placed relative to an anchor view: vertPos one of the VerticalPosition values,
 * horizPos one of the HorizontalPosition values, then moved by x and y pixels.
 */
public class RelativePopupWindow extends PopupWindow {

    public static final class VerticalPosition {
        public static final int CENTER = 0;
        public static final int ABOVE = 1;
        public static final int BELOW = 2;
        public static final int ALIGN_TOP = 3;
        public static final int ALIGN_BOTTOM = 4;
    }

    public static final class HorizontalPosition {
        public static final int CENTER = 0;
        public static final int LEFT = 1;
        public static final int RIGHT = 2;
        public static final int ALIGN_LEFT = 3;
        public static final int ALIGN_RIGHT = 4;
    }

    public RelativePopupWindow() {
        super();
    }

    public void showOnAnchor(@NonNull View anchor, int vertPos, int horizPos, boolean fitInScreen) {
        showOnAnchor(anchor, vertPos, horizPos, 0, 0, fitInScreen);
    }

    /**
     * @param fitInScreen true keeps the popup inside the screen, false lets it reach past the edges
     */
    public void showOnAnchor(@NonNull View anchor, int vertPos, int horizPos, int x, int y, boolean fitInScreen) {
        // With clipping enabled, the framework keeps the popup inside the screen; with it
        // disabled, the popup may extend past the edges.
        setClippingEnabled(fitInScreen);
        View contentView = getContentView();
        DisplayMetrics dm = anchor.getResources().getDisplayMetrics();
        // The content has not been laid out yet, so it is measured here to get the width and
        // height that the offset arithmetic below needs.
        contentView.measure(measureSpec(getWidth(), dm.widthPixels), measureSpec(getHeight(), dm.heightPixels));
        int width = contentView.getMeasuredWidth();
        int height = contentView.getMeasuredHeight();
        int anchorWidth = anchor.getWidth();
        int anchorHeight = anchor.getHeight();
        // showAsDropDown measures from the anchor's bottom-left corner
        switch (vertPos) {
            case VerticalPosition.ABOVE:
                // Example: an anchor 100px high and a popup 60px high give y -= 160, putting the
                // popup's bottom edge on the anchor's top edge.
                y -= anchorHeight + height;
                break;
            case VerticalPosition.ALIGN_BOTTOM:
                y -= height;
                break;
            case VerticalPosition.CENTER:
                // With the same sizes, y -= 80 puts the popup's top 20px below the anchor's top,
                // so both centres line up. With odd sizes, integer division can be one pixel off.
                y -= anchorHeight / 2 + height / 2;
                break;
            case VerticalPosition.ALIGN_TOP:
                y -= anchorHeight;
                break;
            case VerticalPosition.BELOW:
            default:
                break;
        }
        switch (horizPos) {
            case HorizontalPosition.LEFT:
                x -= width;
                break;
            case HorizontalPosition.ALIGN_RIGHT:
                // Moves the popup so its right edge lines up with the anchor's right edge.
                x -= width - anchorWidth;
                break;
            case HorizontalPosition.CENTER:
                // Example: an anchor 200px wide and a popup 120px wide give x += 40, centring the
                // popup over the anchor.
                x += anchorWidth / 2 - width / 2;
                break;
            case HorizontalPosition.RIGHT:
                x += anchorWidth;
                break;
            case HorizontalPosition.ALIGN_LEFT:
            // An unknown value is treated like ALIGN_LEFT, just as an unknown vertical value is
            // treated like BELOW.
            default:
                break;
        }
        PopupWindowCompat.showAsDropDown(this, anchor, x, y, Gravity.NO_GRAVITY);
    }

    /**
     * WRAP_CONTENT lets the content take up to the screen size, MATCH_PARENT forces exactly the
     * screen size, and any other value is used as an exact pixel size.
     */
    private static int measureSpec(int size, int screenSize) {
        if (size == ViewGroup.LayoutParams.WRAP_CONTENT) {
            return View.MeasureSpec.makeMeasureSpec(screenSize, View.MeasureSpec.AT_MOST);
        }
        if (size == ViewGroup.LayoutParams.MATCH_PARENT) {
            return View.MeasureSpec.makeMeasureSpec(screenSize, View.MeasureSpec.EXACTLY);
        }
        return View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY);
    }
}
