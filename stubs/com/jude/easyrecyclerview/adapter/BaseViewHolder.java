// Stand-in for the EasyRecyclerView library (com.jude.easyrecyclerview) (not served by any registry): only the members this app calls.
package com.jude.easyrecyclerview.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the unserved EasyRecyclerView library: a row holder that inflates its layout into
 * the list, finds its views with $(id) and is filled by setData with the row's item.
 */
public abstract class BaseViewHolder<M> extends RecyclerView.ViewHolder {

    public BaseViewHolder(ViewGroup parent, int layoutRes) {
        super(LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false));
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T $(int id) {
        return (T) itemView.findViewById(id);
    }

    public abstract void setData(M data);
}
