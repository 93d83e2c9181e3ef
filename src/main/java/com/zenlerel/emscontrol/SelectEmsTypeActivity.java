/*
 * Lets the user pick one of two EMS types and opens EMSControlActivityV7 with that choice. The
 * choice is written both into the forwarded extras under "ems_type" and into the global
 * AppConstant.CURRENT_EMS_TYPE.
 */
package com.zenlerel.emscontrol;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.zenlerel.commonlib.Base.BaseAppCompatActivity;
import com.zenlerel.commonlib.Common.AppConstant;
import com.zenlerel.commonlib.Common.IntentUtils;

/**
 * @Title: SelectEmsTypeActivity
 * @Description: 选择ems类型
 */
public class SelectEmsTypeActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private Button imgBeltEms;
    private Button imgRunEms;

    @Override
    public int getLayoutId() {
        return R.layout.actvity_ems_select;
    }

    @Override
    public void initView() {
        imgBeltEms = (Button) findViewById(R.id.imgBeltEms);
        imgBeltEms.setOnClickListener(this);
        imgRunEms = (Button) findViewById(R.id.imgRunEms);
        imgRunEms.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Reuses the extras this activity was started with, so any values from the caller travel
        // on to the next screen alongside ems_type.
        Bundle bundle = getIntent().getExtras();
        if (null == bundle) {
            bundle = new Bundle();
        }
        if (v.getId() == R.id.imgBeltEms) {
            bundle.putInt("ems_type", 3);
            AppConstant.CURRENT_EMS_TYPE = 3;
        }
        if (v.getId() == R.id.imgRunEms) {
            AppConstant.CURRENT_EMS_TYPE = 2;
            bundle.putInt("ems_type", 2);
        }
        IntentUtils.startActivity(this, EMSControlActivityV7.class, bundle);
        // Finishing removes this chooser from the back stack, so pressing Back on the control
        // screen skips it.
        this.finish();
    }
}
