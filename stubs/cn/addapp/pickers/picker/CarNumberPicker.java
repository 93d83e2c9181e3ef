// Stand-in for the cn.addapp pickers library (not served by any registry): only the members this app calls.
package cn.addapp.pickers.picker;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.addapp.pickers.listeners.OnMoreItemPickListener;
import cn.addapp.pickers.listeners.OnMoreWheelListener;
import cn.addapp.pickers.widget.WheelListView;

/**
 * Stand-in for the unserved cn.addapp pickers library: a three-wheel picker of the start of a
 * vehicle plate (region abbreviation, issuing-office letter, next plate character). Each wheel that
 * settles is reported to the OnMoreWheelListener; submit reports the three items. Column widths
 * follow setColumnWeight when weights are enabled; wheel mode shades the rows around the middle.
 */
public class CarNumberPicker extends WheelPicker {

    private static final String[] REGIONS = {"京", "津", "沪", "渝", "冀", "豫", "云", "辽", "黑", "湘", "皖",
            "鲁", "新", "苏", "浙", "赣", "鄂", "桂", "甘", "晋", "蒙", "陕", "吉", "闽", "贵", "粤", "青", "藏",
            "川", "宁", "琼"};
    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "J", "K", "L", "M", "N",
            "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
    private static final String[] CHARACTERS = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "A", "B",
            "C", "D", "E", "F", "G", "H", "J", "K", "L", "M", "N", "P", "Q", "R", "S", "T", "U", "V", "W",
            "X", "Y", "Z"};

    private boolean weightEnable;
    private float[] columnWeights = {1f, 1f, 1f};
    private boolean wheelModeEnable;
    private final int[] selected = new int[3];
    private OnMoreItemPickListener<String> onMoreItemPickListener;
    private OnMoreWheelListener onMoreWheelListener;

    public CarNumberPicker(Activity activity) {
        super(activity);
    }

    public void setWeightEnable(boolean weightEnable) {
        this.weightEnable = weightEnable;
    }

    public void setColumnWeight(float first, float second, float third) {
        this.columnWeights = new float[]{first, second, third};
    }

    public void setWheelModeEnable(boolean wheelModeEnable) {
        this.wheelModeEnable = wheelModeEnable;
    }

    public void setOnMoreItemPickListener(OnMoreItemPickListener<String> listener) {
        this.onMoreItemPickListener = listener;
    }

    public void setOnMoreWheelListener(OnMoreWheelListener listener) {
        this.onMoreWheelListener = listener;
    }

    public String getSelectedFirstItem() {
        return REGIONS[selected[0]];
    }

    public String getSelectedSecondItem() {
        return LETTERS[selected[1]];
    }

    @Override
    protected View makeCenterView() {
        LinearLayout row = new LinearLayout(activity);
        row.setOrientation(LinearLayout.HORIZONTAL);
        String[][] columns = {REGIONS, LETTERS, CHARACTERS};
        for (int c = 0; c < 3; c++) {
            final int column = c;
            WheelListView wheel = newWheel(columns[c], selected[c], wheelModeEnable);
            wheel.setOnWheelChangeListener(new WheelListView.OnWheelChangeListener() {
                @Override
                public void onItemSelected(int position, String item) {
                    selected[column] = position;
                    if (onMoreWheelListener == null) {
                        return;
                    }
                    if (column == 0) {
                        onMoreWheelListener.onFirstWheeled(position, item);
                    } else if (column == 1) {
                        onMoreWheelListener.onSecondWheeled(position, item);
                    } else {
                        onMoreWheelListener.onThirdWheeled(position, item);
                    }
                }
            });
            row.addView(wheel, weightEnable
                    ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, columnWeights[c])
                    : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
        return row;
    }

    @Override
    protected void onSubmit() {
        if (onMoreItemPickListener != null) {
            onMoreItemPickListener.onItemPicked(REGIONS[selected[0]], LETTERS[selected[1]], CHARACTERS[selected[2]]);
        }
    }
}
