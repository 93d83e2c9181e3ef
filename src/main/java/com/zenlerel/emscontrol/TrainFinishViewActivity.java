/*
 * Activity that only shows the layout supplied by getLayoutId; initView wires no views or
 * listeners.
 */
package com.zenlerel.emscontrol;

import com.zenlerel.commonlib.Base.BaseAppCompatActivity;

public class TrainFinishViewActivity extends BaseAppCompatActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_train_finish_view;
    }

    @Override
    public void initView() {
    }

}
