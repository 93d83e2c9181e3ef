/*
 * Builds a popup with two wheel lists: one picks a pause from 0.0s to 10.0s and the other an
 * interval from 1.0s to 5.0s, both in half-second steps. The constructor preselects each wheel
 * from the label strings passed in. The wheel listeners then overwrite those same fields as the
 * user scrolls. OK parses both fields into floats and hands them to the change listener before
 * dismissing, while cancel only notifies the listener and dismisses. On Android 5.0 and later the
 * window animation is switched off, and showOnAnchor plays a circular reveal centred on the anchor
 * instead.
 */
package com.zenlerel.emscontrol;

import android.animation.Animator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import cn.addapp.pickers.common.LineConfig;
import cn.addapp.pickers.listeners.OnMoreItemPickListener;
import cn.addapp.pickers.listeners.OnMoreWheelListener;
import cn.addapp.pickers.picker.CarNumberPicker;
import cn.addapp.pickers.util.ConvertUtils;
import cn.addapp.pickers.widget.WheelListView;

import com.zenlerel.commonlib.Common.LogPrintUtils;
import com.zenlerel.commonlib.widget.recordbutton.RelativePopupWindow;
import com.zenlerel.emscontrol.proto.IEMSPlusChangeListener;

public class PlusPauseIntervalWheelPopup extends RelativePopupWindow {

    private Context mContext;
    private WheelListView wheelviewPlusPause;
    private WheelListView wheelviewPlusInterval;
    private Button btOk;
    private ImageView btCancel;
    /**
     * Pause labels: 21 entries from 0.0s to 10.0s in 0.5s steps, so index i shows i × 0.5 seconds
     * (index 5 is 2.5s).
     */
    private String[] plusArr = new String[]{
            "0.0s",
            "0.5s",
            "1.0s",
            "1.5s",
            "2.0s",
            "2.5s",
            "3.0s",
            "3.5s",
            "4.0s",
            "4.5s",
            "5.0s",
            "5.5s",
            "6.0s",
            "6.5s",
            "7.0s",
            "7.5s",
            "8.0s",
            "8.5s",
            "9.0s",
            "9.5s",
            "10.0s"
    };
    /**
     * Interval labels: 9 entries from 1.0s to 5.0s in 0.5s steps, so index i shows 1.0 + i × 0.5
     * seconds (index 2 is 2.0s).
     */
    private String[] intervalArr = new String[]{
            "1.0s",
            "1.5s",
            "2.0s",
            "2.5s",
            "3.0s",
            "3.5s",
            "4.0s",
            "4.5s",
            "5.0s"
    };
    /**
     * The chosen pause label starts as the constructor argument, is replaced by the wheel listener
     * on each selection, and is parsed when OK is pressed.
     */
    private String plusPause;
    /**
     * The chosen interval label follows the same lifecycle as plusPause, fed by the second wheel.
     */
    private String plusInterval;
    View tvShowView;
    IEMSPlusChangeListener iemsChangeListeners;
    int operatorTypes;
    private CarNumberPicker picker;

    public PlusPauseIntervalWheelPopup(Context context, int operatorType, View tvShowView, String plusPause, String plusInterval, IEMSPlusChangeListener iemsChangeListener) {
        mContext = context;
        this.operatorTypes = operatorType;
        this.tvShowView = tvShowView;
        this.plusPause = plusPause;
        this.plusInterval = plusInterval;
        this.iemsChangeListeners = iemsChangeListener;

        // 设置Contentview
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.view_plus_pause_interval_wheel, null);
        setContentView(contentView);

        wheelviewPlusPause = (WheelListView) contentView.findViewById(R.id.wheelview_plus_pause);

        // A label with no exact match in plusArr starts the wheel at index 0, which is 0.0s.
        wheelviewPlusPause.setItems(plusArr, getPlusPauseIntem(this.plusPause));

        wheelviewPlusPause.setOnWheelChangeListener(new WheelListView.OnWheelChangeListener() {
            /**
             * 当item被选中时回调
             * @param position select item index from 0
             * @param item item
             */
            public void onItemSelected(int position, String item) {
                PlusPauseIntervalWheelPopup.this.plusPause = item;
            }
        });
        setWheelStype(wheelviewPlusPause);

        wheelviewPlusInterval = (WheelListView) contentView.findViewById(R.id.wheelview_plus_interval);
        wheelviewPlusInterval.setItems(intervalArr, getPlusIntervalIntem(this.plusInterval));
        wheelviewPlusInterval.setOnWheelChangeListener(new WheelListView.OnWheelChangeListener() {
            /**
             * 当item被选中时回调
             * @param position select item index from 0
             * @param item item
             */
            public void onItemSelected(int position, String item) {
                PlusPauseIntervalWheelPopup.this.plusInterval = item;
            }
        });
        setWheelStype(wheelviewPlusInterval);

        btOk = (Button) contentView.findViewById(R.id.btOk);
        btOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cuts the text at the last 's', so "2.5s" becomes "2.5" and then 2.5f. A field
                // not yet changed by a wheel still holds the constructor string, so that string
                // needs the same trailing-s form.
                float plusItme = Float.valueOf(PlusPauseIntervalWheelPopup.this.plusPause.substring(0, PlusPauseIntervalWheelPopup.this.plusPause.lastIndexOf("s")));
                float intervalItme = Float.valueOf(PlusPauseIntervalWheelPopup.this.plusInterval.substring(0, PlusPauseIntervalWheelPopup.this.plusInterval.lastIndexOf("s")));
                // Both values go out in seconds, pause first and interval second, matching
                // changeData's argument order.
                iemsChangeListeners.changeData(plusItme, intervalItme);
                dismiss();
            }
        });
        btCancel = (ImageView) contentView.findViewById(R.id.btCancel);
        btCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel reports no values, so the listener only learns that the selection was
                // abandoned.
                iemsChangeListeners.cancelSelect();
                dismiss();
            }
        });
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable plus outside-touchable lets a tap outside the popup close it. The transparent
        // ColorDrawable below gives the window a background for that, so only the inflated layout
        // is visible.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0));


        // Android 5.0以上一样有动画
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Style 0 turns off the window animation so it does not overlap the circular reveal
            // started in showOnAnchor.
            setAnimationStyle(0);
        }

        //构建PickView控件
        initPickerView();
    }

    /**
     * Applies the shared wheel look: a selected-text colour plus a divider-line config with fixed
     * colour, alpha 100 and a 3dp thickness converted to pixels for this context.
     */
    private void setWheelStype(WheelListView wheelListView) {
        wheelListView.setSelectedTextColor(0xFFFFFFFF);
        LineConfig config = new LineConfig();
        config.setColor(Color.parseColor("#ec1552"));//线颜色
        config.setAlpha(100);//线透明度
        config.setThick(ConvertUtils.toPx(mContext, 3));//线粗细
        config.setShadowVisible(false);
        wheelListView.setLineConfig(config);
    }

    private void initPickerView() {
        // The cast requires the popup's Context to be an Activity; any other Context throws
        // ClassCastException during construction.
        picker = new CarNumberPicker((Activity) mContext);
        picker.setWeightEnable(true);
        // With weights enabled, the third column is twice as wide as each of the first two (0.5 :
        // 0.5 : 1).
        picker.setColumnWeight(0.5f, 0.5f, 1f);
        picker.setWheelModeEnable(true);
        picker.setTextSize(22);
        picker.setSelectedTextColor(0xff279baa);
        picker.setUnSelectedTextColor(0xff9b9b9b);
        picker.setWheelModeEnable(true);
        picker.setCanLoop(true);
        picker.setOffset(3);
        picker.setGravity(Gravity.CENTER);
        // The pick and wheel listeners below only log the current selections and change no state
        // of the popup.
        picker.setOnMoreItemPickListener(new OnMoreItemPickListener<String>() {

            @Override
            public void onItemPicked(String item1, String item2, String item3) {
                LogPrintUtils.e("item1: " + item1 + ",item2: " + item2 + item3);
            }
        });
        picker.setOnMoreWheelListener(new OnMoreWheelListener() {
            @Override
            public void onFirstWheeled(int index, String item) {
                LogPrintUtils.e(item+":"+picker.getSelectedSecondItem());
            }

            @Override
            public void onSecondWheeled(int index, String item) {
                LogPrintUtils.e(picker.getSelectedFirstItem()+":"+item);
            }

            @Override
            public void onThirdWheeled(int index, String item) {

            }
        });
    }


    /**
     * 显示popupWindow
     *
     * @param anchor
     */
    @Override
    public void showOnAnchor(@NonNull View anchor, int vertPos, int horizPos, int x, int y, boolean isFullScreen) {
        // The reveal runs after the superclass has placed the window, because it needs the screen
        // positions of both the popup and the anchor.
        super.showOnAnchor(anchor, vertPos, horizPos, x, y, isFullScreen);

        // Android 5.0以上一样有动画
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // createCircularReveal exists only from API 21, hence the version check; older devices
            // keep the default window animation instead.
            circularReveal(anchor);
        }
    }

    /**
     * 圆形展开动画
     *
     * @param anchor 显示的位置锚点
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void circularReveal(@NonNull final View anchor) {
        // 获取要显示的View
        final View contentView = getContentView();
        // 等待contentView绘制完毕
        contentView.post(new Runnable() {
            @Override
            public void run() {
                // 获取PopupView相对屏幕的坐标
                int[] location1 = new int[2];
                contentView.getLocationOnScreen(location1);

                // 获取锚点View相对屏幕的坐标
                int[] location2 = new int[2];
                anchor.getLocationOnScreen(location2);

                // 计算中心点
                int cx = location2[0] - location1[0] + anchor.getWidth() / 2;
                // cx and cy are the anchor's centre in the popup's own coordinates. For example,
                // an anchor at screen x 300 with width 80 and a popup at x 200 give cx = 300 - 200
                // + 40 = 140.
                int cy = location2[1] - location1[1] + anchor.getHeight() / 2;

                // 计算最大半径
                contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                // The end radius reaches the farthest corner. For a 400×300 view with cx = 100 and
                // cy = 50, w = max(100, 300) = 300, h = max(50, 250) = 250, and r = hypot(300,
                // 250) ≈ 390.5, so the circle covers the whole view.
                int w = Math.max(cx, contentView.getMeasuredWidth() - cx);
                int h = Math.max(cy, contentView.getMeasuredHeight() - cy);
                float r = (float) Math.hypot(w, h);

                // 参数分别是：View, x, y, startRadius, endRadius
                Animator mAnimator = ViewAnimationUtils.createCircularReveal(contentView, cx, cy, 0, r);
                // Half-second reveal that grows from radius 0 at the anchor centre.
                mAnimator.setDuration(500);
                mAnimator.start();
            }
        });
    }

    /**
     * Linear search for the exact label in plusArr that returns its index, or 0 when nothing
     * matches. For example, "2.0s" gives 4 and "2.2s" gives 0.
     */
    private int getPlusPauseIntem(String plusItme) {
        int itme = 0;
        for (int i = 0; i < plusArr.length; i++) {
            if (plusArr[i].contentEquals(plusItme)) {
                itme = i;
                break;
            }
        }
        return itme;
    }

    /**
     * Same lookup over intervalArr: "2.0s" gives 2, while "0.5s" is not listed and gives 0, which
     * is "1.0s".
     */
    private int getPlusIntervalIntem(String interval) {
        int itme = 0;
        for (int i = 0; i < intervalArr.length; i++) {
            if (intervalArr[i].contentEquals(interval)) {
                itme = i;
                break;
            }
        }
        return itme;
    }
}
