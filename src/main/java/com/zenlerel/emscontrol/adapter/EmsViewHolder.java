/*
 * Binds one EMS parameter object to a row inflated from item_ems_method. The row's title shows
 * only the name from the object's config.
 */
package com.zenlerel.emscontrol.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.zenlerel.emscontrol.EmsConfigEntity;
import com.zenlerel.emscontrol.R;

public class EmsViewHolder extends BaseViewHolder<EmsConfigEntity.EmsParamObject> {
    LinearLayout llytMain;
    TextView tvMessageTitle;
    TextView tv_message_time;
    ImageView imgPersonFace;

    public EmsViewHolder(ViewGroup parent) {
        super(parent, R.layout.item_ems_method);
        llytMain = $(R.id.llytMain);
        tvMessageTitle = $(R.id.tv_message_title);
        tv_message_time = $(R.id.tv_message_time);
    }

    @Override
    public void setData(EmsConfigEntity.EmsParamObject data) {
        // The string concatenation shows a null name as the word null, while a null data or config
        // throws NullPointerException.
        tvMessageTitle.setText("" + data.getConfig().getName());

    }
}
