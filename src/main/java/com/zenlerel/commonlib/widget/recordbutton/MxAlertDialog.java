/*
 * Builds an alert dialog entirely in code, with no layout file. builder() creates every view and
 * the Dialog itself. The setters fill these views and make them visible, and show() displays the
 * dialog. Because the view and dialog fields stay null until builder() runs, calling any setter,
 * show() or isCurrentShowing() first throws NullPointerException. Each button's click wrapper
 * calls the caller's listener and then dismisses the dialog.
 */
package com.zenlerel.commonlib.widget.recordbutton;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Alert dialog with a title, a message and up to two buttons (negative left, positive right).
 * Call builder() first; a button shows once it is set, and a tap on it runs its listener and
 * closes the dialog.
 */
public class MxAlertDialog {

    private final Context mContext;
    private Dialog mDialog;
    private TextView mTxtTitle;
    private TextView mTxtMsg;
    private Button mBtnNeg;
    private Button mBtnPos;

    public MxAlertDialog(Context context) {
        mContext = context;
    }

    /** Builds the dialog and its views. */
    public MxAlertDialog builder() {
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        // 20dp in pixels. At density 2 this gives 40px on three sides and 20px at the bottom,
        // below the buttons.
        int pad = (int) (20 * dm.density);

        LinearLayout root = new LinearLayout(mContext);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad / 2);
        // A white card with 8dp rounded corners. The transparent window background set later lets
        // these corners show instead of the window's own background.
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(8 * dm.density);
        root.setBackground(bg);

        mTxtTitle = new TextView(mContext);
        mTxtTitle.setTextColor(Color.BLACK);
        mTxtTitle.setTextSize(18);
        mTxtTitle.setTypeface(Typeface.DEFAULT_BOLD);
        mTxtTitle.setGravity(Gravity.CENTER);
        // Title, message and both buttons start hidden (GONE) and take no space until their setter
        // gives them text.
        mTxtTitle.setVisibility(View.GONE);
        root.addView(mTxtTitle, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mTxtMsg = new TextView(mContext);
        mTxtMsg.setTextColor(Color.DKGRAY);
        mTxtMsg.setTextSize(15);
        mTxtMsg.setGravity(Gravity.CENTER);
        mTxtMsg.setPadding(0, pad / 2, 0, pad / 2);
        mTxtMsg.setVisibility(View.GONE);
        root.addView(mTxtMsg, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout buttons = new LinearLayout(mContext);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        mBtnNeg = new Button(mContext);
        mBtnNeg.setTextColor(Color.DKGRAY);
        mBtnNeg.setVisibility(View.GONE);
        // Width 0 with weight 1 makes the visible buttons share the row equally. A lone visible
        // button fills the whole row because GONE views get no share.
        buttons.addView(mBtnNeg, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        mBtnPos = new Button(mContext);
        mBtnPos.setTextColor(Color.rgb(236, 21, 82));
        mBtnPos.setVisibility(View.GONE);
        buttons.addView(mBtnPos, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mDialog = new Dialog(mContext);
        // A window feature must be requested before content is set, so this call comes before
        // setContentView.
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The dialog is 80% of the screen width; a 1080px-wide screen gives 864px.
        mDialog.setContentView(root, new ViewGroup.LayoutParams((int) (dm.widthPixels * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = mDialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return this;
    }

    public MxAlertDialog setTitle(String title) {
        mTxtTitle.setText(title);
        // A null or empty title hides the view again, so the title row collapses.
        mTxtTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        return this;
    }

    public MxAlertDialog setMsg(String msg) {
        mTxtMsg.setText(msg);
        mTxtMsg.setVisibility(TextUtils.isEmpty(msg) ? View.GONE : View.VISIBLE);
        return this;
    }

    public MxAlertDialog setCanceledOnTouchOutside(boolean cancel) {
        mDialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public MxAlertDialog setPositiveButton(String text, View.OnClickListener listener) {
        setButton(mBtnPos, text, listener);
        return this;
    }

    public MxAlertDialog setNegativeButton(String text, View.OnClickListener listener) {
        setButton(mBtnNeg, text, listener);
        return this;
    }

    public void show() {
        mDialog.show();
    }

    public boolean isCurrentShowing() {
        return mDialog.isShowing();
    }

    /**
     * Setting a button again replaces its text and listener. A null listener still gives a button
     * that only dismisses the dialog.
     */
    private void setButton(Button button, String text, final View.OnClickListener listener) {
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                // The dialog is dismissed after the caller's listener returns, so that listener
                // can still read the dialog's state.
                mDialog.dismiss();
            }
        });
    }
}
