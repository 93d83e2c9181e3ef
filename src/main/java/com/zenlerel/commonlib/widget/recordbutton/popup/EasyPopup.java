package com.zenlerel.commonlib.widget.recordbutton.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenlerel.commonlib.widget.recordbutton.RelativePopupWindow;

/**
 * Builder-style popup: set the content layout, animation and focus, createPopup, then find its
 * views with getView and show it next to an anchor with showAtAnchorView (positions as in
 * RelativePopupWindow). The same object can be set up and created again.
 */
public class EasyPopup {

    private final Context mContext;
    private int mLayoutId;
    private int mAnimationStyle = -1;
    private boolean mFocusAndOutsideEnable = true;
    private View mContentView;
    private RelativePopupWindow mPopupWindow;

    public EasyPopup(Context context) {
        mContext = context;
    }

    public EasyPopup setContentView(int layoutId) {
        mLayoutId = layoutId;
        return this;
    }

    public EasyPopup setAnimationStyle(int animationStyle) {
        mAnimationStyle = animationStyle;
        return this;
    }

    /** true: the popup takes focus and a touch outside it closes it. */
    public EasyPopup setFocusAndOutsideEnable(boolean focusAndOutsideEnable) {
        mFocusAndOutsideEnable = focusAndOutsideEnable;
        return this;
    }

    /** Inflates the content layout into a new window, closing the one made before if it shows. */
    public EasyPopup createPopup() {
        dismiss();
        mContentView = LayoutInflater.from(mContext).inflate(mLayoutId, null);
        mPopupWindow = new RelativePopupWindow();
        mPopupWindow.setContentView(mContentView);
        mPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setAnimationStyle(mAnimationStyle);
        mPopupWindow.setFocusable(mFocusAndOutsideEnable);
        mPopupWindow.setOutsideTouchable(mFocusAndOutsideEnable);
        // outside touches only reach the popup when it has a background
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
        return this;
    }

    public View getView(int viewId) {
        return mContentView.findViewById(viewId);
    }

    public void showAtAnchorView(View anchor, int vertGravity, int horizGravity, int x, int y) {
        mPopupWindow.showOnAnchor(anchor, vertGravity, horizGravity, x, y, true);
    }

    public void dismiss() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }
}
