/*
 * Supplies a RecyclerView with EMS parameter objects through EasyRecyclerView's
 * RecyclerArrayAdapter. Every row gets an EmsViewHolder, whatever its view type.
 */
package com.zenlerel.emscontrol.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.zenlerel.emscontrol.EmsConfigEntity;

public class EmsParamAdapter extends RecyclerArrayAdapter<EmsConfigEntity.EmsParamObject> {

    public EmsParamAdapter(Context context) {
        super(context);
    }
    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new EmsViewHolder(parent);
    }
}
