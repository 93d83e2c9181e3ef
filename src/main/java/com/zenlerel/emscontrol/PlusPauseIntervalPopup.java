/*
 * Popup with subtract and add buttons around a label. The buttons never change a value themselves:
 * each forwards to IEMSChangeListener.changeData, passing true for add or false for subtract, the
 * type given to the constructor, and the label, so the listener can update it.
 * setPlusPauseInterval writes a value into the label. On API 21 and later, showing the popup plays
 * a circular reveal centred on the anchor instead of the window animation.
 */
package com.zenlerel.emscontrol;

import android.animation.Animator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zenlerel.commonlib.widget.recordbutton.RelativePopupWindow;
import com.zenlerel.emscontrol.proto.IEMSChangeListener;

public class PlusPauseIntervalPopup extends RelativePopupWindow {
    Button llytSub;
    TextView tvPulsIntervalPause;
    Button llytAdd;
    IEMSChangeListener iemsChangeListeners;
    /**
     * Passed unchanged with every click, so one listener can tell apart several popups built with
     * different types.
     */
    int operatorTypes;
    View tvShowView;

    public PlusPauseIntervalPopup(Context context, int types, View tvShowView, IEMSChangeListener iemsChangeListener) {
        this.operatorTypes = types;
        this.tvShowView = tvShowView;
        this.iemsChangeListeners = iemsChangeListener;

        // Inflated with a null root, so the layout's own root size is not applied; the popup is
        // sized with WRAP_CONTENT below.
        View contentView = LayoutInflater.from(context).inflate(R.layout.view_custom_ems_param, null);
        setContentView(contentView);
        llytSub = ((Button) contentView.findViewById(R.id.llytSub));
        tvPulsIntervalPause = ((TextView) contentView.findViewById(R.id.tvPulsIntervalPause));
        llytAdd = ((Button) contentView.findViewById(R.id.llytAdd));
        llytAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                iemsChangeListeners.changeData(true, operatorTypes, tvPulsIntervalPause);

            }
        });
        llytSub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                iemsChangeListeners.changeData(false, operatorTypes, tvPulsIntervalPause);
            }

        });

        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);

        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // A transparent background keeps the popup see-through; on older Android versions a
        // PopupWindow without a background does not dismiss on an outside touch.
        setBackgroundDrawable(new ColorDrawable(0));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Turns off the window animation so the circular reveal in showOnAnchor is the only
            // entrance effect.
            setAnimationStyle(0);
        }
    }

    public void setPlusPauseInterval(double pulsePause) {
        // Divides by 10 and appends 秒; the double is concatenated as is, so 15 shows "1.5秒" and 10
        // shows "1.0秒".
        tvPulsIntervalPause.setText((pulsePause / 10) + "秒");
    }


    @Override
    public void showOnAnchor(@NonNull View anchor, int vertPos, int horizPos, int x, int y, boolean fitInScreen) {
        // The popup is positioned first; the reveal then works from where the content and the
        // anchor actually sit on screen.
        super.showOnAnchor(anchor, vertPos, horizPos, x, y, fitInScreen);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            circularReveal(anchor);
        }
    }

    // CircularReveal requires api 21
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void circularReveal(@NonNull final View anchor) {
        final View contentView = getContentView();
        // Deferred with post so the popup is laid out before screen positions are read.
        contentView.post(new Runnable() {
            @Override
            public void run() {
                int[] location1 = new int[2];
                int[] location2 = new int[2];
                contentView.getLocationOnScreen(location1);
                anchor.getLocationOnScreen(location2);
                // Centre of the anchor relative to the content's top-left corner. For example,
                // content at x=100 and an anchor at x=160 that is 40 px wide give cx = 60 + 20 =
                // 80.
                int cx = location2[0] - location1[0] + anchor.getWidth() / 2;
                int cy = location2[1] - location1[1] + anchor.getHeight() / 2;
                contentView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                // The radius reaches the content's farthest corner. With a measured width of 200
                // and cx 80, w = 120; with a height of 60 and cy 30, h = 30; r = hypot(120, 30) ≈
                // 123.7.
                int w = Math.max(cx, contentView.getMeasuredWidth() - cx);
                int h = Math.max(cy, contentView.getMeasuredHeight() - cy);
                float r = (float) Math.hypot(w, h);
                Animator animator = ViewAnimationUtils.createCircularReveal(contentView, cx, cy, 0, r);
                animator.setDuration(500L);
                animator.start();
            }
        });
    }
}
