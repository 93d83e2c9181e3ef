// Stand-in for the cn.addapp pickers library (not served by any registry): only the members this app calls.
package cn.addapp.pickers.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.addapp.pickers.common.LineConfig;

/**
 * Stand-in for the unserved cn.addapp pickers library: a scrolling list of text items shown as a
 * wheel. It shows offset rows above and below the selected (middle) row, snaps to a whole row
 * when a scroll stops or a row is tapped, and reports the item that comes to rest in the middle
 * through OnWheelChangeListener. With canLoop the items repeat endlessly.
 */
public class WheelListView extends ListView implements AbsListView.OnScrollListener {

    public interface OnWheelChangeListener {
        void onItemSelected(int position, String item);
    }

    /** Copies of the items a looping wheel holds on either side of its start. */
    private static final int LOOP_HALF = 1000;

    private String[] items = new String[0];
    private int selectedIndex;
    /** The list row in the middle of the wheel. */
    private int middleRow;
    private int offset = 2;
    private final int itemHeight;
    private float textSize = 18;
    private int selectedTextColor = 0xFF000000;
    private int unSelectedTextColor = 0xFF999999;
    private boolean canLoop;
    private LineConfig lineConfig = new LineConfig();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shadePaint = new Paint();
    private OnWheelChangeListener onWheelChangeListener;
    private final WheelAdapter adapter = new WheelAdapter();

    public WheelListView(Context context) {
        this(context, null);
    }

    public WheelListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        itemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
        setVerticalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
        setDivider(null);
        setDividerHeight(0);
        setSelector(new ColorDrawable(0));
        setOnScrollListener(this);
        setAdapter(adapter);
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int row, long id) {
                // A tapped item row moves to the middle; the blank rows at the ends do nothing.
                if (canLoop || (row >= offset && row < offset + items.length)) {
                    settleAt(row - offset);
                }
            }
        });
    }

    public void setItems(String[] items, int selectedIndex) {
        this.items = items;
        this.selectedIndex = Math.max(0, Math.min(selectedIndex, items.length - 1));
        moveTo(firstRowFor(this.selectedIndex));
    }

    public void setOnWheelChangeListener(OnWheelChangeListener listener) {
        this.onWheelChangeListener = listener;
    }

    public void setSelectedTextColor(int color) {
        this.selectedTextColor = color;
        adapter.notifyDataSetChanged();
    }

    public void setUnSelectedTextColor(int color) {
        this.unSelectedTextColor = color;
        adapter.notifyDataSetChanged();
    }

    /** Text size in sp. */
    public void setTextSize(float textSize) {
        this.textSize = textSize;
        adapter.notifyDataSetChanged();
    }

    public void setLineConfig(LineConfig lineConfig) {
        this.lineConfig = lineConfig;
        invalidate();
    }

    /** Number of rows shown above and below the selected row. */
    public void setOffset(int offset) {
        this.offset = offset;
        moveTo(firstRowFor(selectedIndex));
        requestLayout();
    }

    public void setCanLoop(boolean canLoop) {
        this.canLoop = canLoop;
        moveTo(firstRowFor(selectedIndex));
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /** The list row that must be first on screen for item index to sit in the middle. */
    private int firstRowFor(int index) {
        return canLoop ? items.length * LOOP_HALF + index - offset : index;
    }

    /** The item index shown in the middle when firstRow is the first row on screen. */
    private int indexForFirstRow(int firstRow) {
        return canLoop ? (firstRow + offset) % items.length : firstRow;
    }

    private void moveTo(int firstRow) {
        middleRow = firstRow + offset;
        adapter.notifyDataSetChanged();
        setSelectionFromTop(firstRow, 0);
    }

    private void settleAt(int firstRow) {
        moveTo(firstRow);
        int index = indexForFirstRow(firstRow);
        if (index != selectedIndex) {
            selectedIndex = index;
            if (onWheelChangeListener != null) {
                onWheelChangeListener.onItemSelected(index, items[index]);
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState != SCROLL_STATE_IDLE || getChildCount() == 0 || items.length == 0) {
            return;
        }
        int firstRow = getFirstVisiblePosition();
        // Snap to the nearer whole row.
        if (-getChildAt(0).getTop() > itemHeight / 2) {
            firstRow++;
        }
        settleAt(Math.min(firstRow, adapter.getCount() - 2 * offset - 1));
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(itemHeight * (2 * offset + 1), MeasureSpec.EXACTLY));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int top = itemHeight * offset;
        int bottom = top + itemHeight;
        if (lineConfig.isShadowVisible()) {
            shadePaint.setShader(new LinearGradient(0, 0, 0, top, 0xCCFFFFFF, 0x00FFFFFF, Shader.TileMode.CLAMP));
            canvas.drawRect(0, 0, getWidth(), top, shadePaint);
            shadePaint.setShader(new LinearGradient(0, bottom, 0, getHeight(), 0x00FFFFFF, 0xCCFFFFFF, Shader.TileMode.CLAMP));
            canvas.drawRect(0, bottom, getWidth(), getHeight(), shadePaint);
        }
        linePaint.setColor(lineConfig.getColor());
        linePaint.setAlpha(lineConfig.getAlpha());
        linePaint.setStrokeWidth(lineConfig.getThick());
        canvas.drawLine(0, top, getWidth(), top, linePaint);
        canvas.drawLine(0, bottom, getWidth(), bottom, linePaint);
    }

    private class WheelAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            if (items.length == 0) {
                return 0;
            }
            return canLoop ? items.length * LOOP_HALF * 2 : items.length + 2 * offset;
        }

        /** The item text of a row; the blank rows at the ends of a non-looping wheel give "". */
        @Override
        public String getItem(int row) {
            if (canLoop) {
                return items[row % items.length];
            }
            int index = row - offset;
            return index >= 0 && index < items.length ? items[index] : "";
        }

        @Override
        public long getItemId(int row) {
            return row;
        }

        @Override
        public View getView(int row, View convertView, ViewGroup parent) {
            TextView tv = (TextView) convertView;
            if (tv == null) {
                tv = new TextView(parent.getContext());
                tv.setGravity(Gravity.CENTER);
                tv.setSingleLine(true);
                tv.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
            }
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            tv.setText(getItem(row));
            tv.setTextColor(row == middleRow ? selectedTextColor : unSelectedTextColor);
            return tv;
        }
    }
}
