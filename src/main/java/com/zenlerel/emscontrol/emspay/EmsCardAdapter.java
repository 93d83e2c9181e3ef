package com.zenlerel.emscontrol.emspay;

import android.content.Context;

import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

/**
 * Adapter of the voucher cards; the screen supplies the holders (EmsCardViewHolder).
 */
public abstract class EmsCardAdapter extends RecyclerArrayAdapter<EmsCouponEntity.ResultBean> {

    public EmsCardAdapter(Context context) {
        super(context);
    }
}
