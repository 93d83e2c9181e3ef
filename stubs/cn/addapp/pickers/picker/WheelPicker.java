// Stand-in for the cn.addapp pickers library (not served by any registry): only the members this app calls.
package cn.addapp.pickers.picker;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.addapp.pickers.common.LineConfig;
import cn.addapp.pickers.widget.WheelListView;

/**
 * Stand-in for the unserved cn.addapp pickers library: common part of the pickers. show() opens a
 * dialog (placed by setGravity) with a cancel / title / submit bar above the picker's wheels;
 * submit closes it and hands the selection to the picker's listener, cancel only closes it.
 */
public abstract class WheelPicker {

    protected final Activity activity;
    protected int offset = 2;
    protected float textSize = 18;
    protected int selectedTextColor = 0xFF000000;
    protected int unSelectedTextColor = 0xFF999999;
    protected boolean canLoop;
    private int gravity = Gravity.BOTTOM;
    private int submitTextColor = 0xFF000000;
    private CharSequence title = "";

    protected WheelPicker(Activity activity) {
        this.activity = activity;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setSelectedTextColor(int color) {
        this.selectedTextColor = color;
    }

    public void setUnSelectedTextColor(int color) {
        this.unSelectedTextColor = color;
    }

    public void setCanLoop(boolean canLoop) {
        this.canLoop = canLoop;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public void setSubmitTextColor(int color) {
        this.submitTextColor = color;
    }

    public void setTitleText(int resId) {
        this.title = activity.getString(resId);
    }

    /** A wheel with this picker's look, showing items with selectedIndex in the middle. */
    protected WheelListView newWheel(String[] items, int selectedIndex, boolean shaded) {
        WheelListView wheel = new WheelListView(activity);
        wheel.setOffset(offset);
        wheel.setCanLoop(canLoop);
        wheel.setTextSize(textSize);
        wheel.setSelectedTextColor(selectedTextColor);
        wheel.setUnSelectedTextColor(unSelectedTextColor);
        LineConfig lineConfig = new LineConfig();
        lineConfig.setColor(selectedTextColor);
        lineConfig.setShadowVisible(shaded);
        wheel.setLineConfig(lineConfig);
        wheel.setItems(items, selectedIndex);
        return wheel;
    }

    /** The wheels of the picker, laid out under the bar. */
    protected abstract View makeCenterView();

    /** Reports the current selection to the picker's listener. */
    protected abstract void onSubmit();

    public void show() {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);

        LinearLayout bar = new LinearLayout(activity);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        int pad = (int) (12 * activity.getResources().getDisplayMetrics().density);
        TextView cancel = new TextView(activity);
        cancel.setText(android.R.string.cancel);
        cancel.setPadding(pad, pad, pad, pad);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        TextView titleView = new TextView(activity);
        titleView.setText(title);
        titleView.setGravity(Gravity.CENTER);
        titleView.setPadding(pad, pad, pad, pad);
        TextView submit = new TextView(activity);
        submit.setText(android.R.string.ok);
        submit.setTextColor(submitTextColor);
        submit.setPadding(pad, pad, pad, pad);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                onSubmit();
            }
        });
        bar.addView(cancel);
        bar.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        bar.addView(submit);
        root.addView(bar);
        root.addView(makeCenterView(), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        dialog.setContentView(root);
        Window window = dialog.getWindow();
        window.setGravity(gravity);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }
}
