/*
 * Binds one voucher to the card layout. setData stores the voucher and fills the name, type and
 * checkbox. The single click handler, set up in the constructor, reads the stored voucher and its
 * current position when tapped, so it always reports the card as last bound.
 */
package com.zenlerel.emscontrol.emspay;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.zenlerel.emscontrol.OnItemClickCustomListener;
import com.zenlerel.emscontrol.R;

/**
 * One voucher card: its name and type, checked when selected; a tap on the card goes to the
 * listener with the card's voucher and position.
 */
public class EmsCardViewHolder extends BaseViewHolder<EmsCouponEntity.ResultBean> {
    private TextView tvCardName;
    private TextView tvCardType;
    private CheckBox cbCardSelected;
    /**
     * The voucher from the latest setData call, which the click handler reads.
     */
    private EmsCouponEntity.ResultBean data;
    private OnItemClickCustomListener<EmsCouponEntity.ResultBean> onItemClickCustomListener;

    public EmsCardViewHolder(ViewGroup parent) {
        super(parent, R.layout.item_emspay_coupon_card);
        tvCardName = $(R.id.tvEmsCardName);
        tvCardType = $(R.id.tvEmsCardType);
        cbCardSelected = $(R.id.cbEmsCardSelected);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is looked up at tap time, so it can be set after the holder is
                // created.
                if (onItemClickCustomListener != null) {
                    // The position comes from the adapter at tap time and may be -1
                    // (RecyclerView.NO_POSITION) while the item is being removed.
                    onItemClickCustomListener.onItemClick(data, getAdapterPosition());
                }
            }
        });
    }

    public void setOnItemClickCustomListener(OnItemClickCustomListener<EmsCouponEntity.ResultBean> listener) {
        this.onItemClickCustomListener = listener;
    }

    @Override
    public void setData(EmsCouponEntity.ResultBean data) {
        this.data = data;
        // Concatenating with "" shows a null name as the text "null".
        tvCardName.setText("" + data.getName());
        tvCardType.setText(String.valueOf(data.getType()));
        // The checkbox shows only the stored selection, so a change made with setSelected appears
        // after the card is bound again.
        cbCardSelected.setChecked(data.isSelected());
    }
}
