/*
 * Coupon-selection screen that shows the user's coupons as a horizontal strip of cards. initView
 * binds the views and builds the strip, then sends two coupon requests, one with type 5 and one
 * with type 6. Each response arrives through returnEmsCouponist and is appended to the same
 * adapter, so the strip can hold cards of both types. Tapping a card goes from the view holder's
 * OnItemClickCustomListener to changeCardItem, which keeps at most one card selected.
 * getCardItemSelected reads that selection back.
 */
package com.zenlerel.emscontrol;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.decoration.DividerDecoration;
import com.zenlerel.commonlib.Base.BaseActivity;
import com.zenlerel.commonlib.Common.BaseApplication;
import com.zenlerel.commonlib.Common.Utils;
import com.zenlerel.commonlib.net.HttpResult;
import com.zenlerel.emscontrol.emspay.EmsCardAdapter;
import com.zenlerel.emscontrol.emspay.EmsCardViewHolder;
import com.zenlerel.emscontrol.emspay.EmsCouponEntity;
import com.zenlerel.emscontrol.emspay.EmsPayContract;
import com.zenlerel.emscontrol.emspay.EmsPayModel;
import com.zenlerel.emscontrol.emspay.EmsPayPresent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EmsPayConfirmActivity extends BaseActivity<EmsPayPresent, EmsPayModel> implements EmsPayContract.View, View.OnClickListener {
    private LinearLayout container;
    private TextView tvDeviceCode;
    private TextView tvFee;
    private EasyRecyclerView recyclerView;
    private Button btBookCourse;
    /**
     * Holds this activity as a Context for building the strip; it is assigned at the very start of
     * initView because initRecyclerView needs it.
     */
    private Activity activity;
    private EmsCardAdapter rechargeCardAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_ems_pay_confirm;
    }

    private void assignViews() {
        container = (LinearLayout) findViewById(R.id.container);
        tvDeviceCode = (TextView) findViewById(R.id.tvDeviceCode);
        tvFee = (TextView) findViewById(R.id.tvFee);
        recyclerView = (EasyRecyclerView) findViewById(R.id.recyclerView);
        btBookCourse = (Button) findViewById(R.id.btBookCourse);
        btBookCourse.setOnClickListener(this);
    }

    @Override
    public void initView() {
        activity = this;
        // Runs before initRecyclerView, which reuses the recycler view and needs the bound views.
        assignViews();
        initRecyclerView();
        getIntentData();
        // Two independent requests; the presenter's response to each is passed to
        // returnEmsCouponist and appended, not swapped in.
        getEmsCouponCard(5);
        getEmsCouponCard(6);
    }

    private void initRecyclerView() {
        recyclerView = (EasyRecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        // Horizontal orientation lays the coupon cards out side by side in one scrolling row.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        DividerDecoration itemDecorationRecharger = getDividerItme(activity);
        recyclerView.addItemDecoration(itemDecorationRecharger);
        rechargeCardAdapter = new EmsCardAdapter(activity) {
            @Override
            public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
                EmsCardViewHolder viewHolder = new EmsCardViewHolder(parent);
                // A listener is attached to each view holder as it is created; it passes the
                // tapped card's position to changeCardItem.
                viewHolder.setOnItemClickCustomListener(new OnItemClickCustomListener<EmsCouponEntity.ResultBean>() {
                    @Override
                    public void onItemClick(EmsCouponEntity.ResultBean data, int position) {
                        changeCardItem(position);

                    }
                });
                return viewHolder;
            }
        };
        recyclerView.setAdapter(rechargeCardAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    /**
     * @description 获取意图数据
     */
    private void getIntentData() {

        getIntent().getExtras();
    }

    @Override
    public void showErrorTip(String msgInfo) {
        showErrorToast(msgInfo);
    }

    @Override
    public void initPresenter() {
        mPresenter.setVM(this, mModel);
    }

    @Override
    public void showLoading(String title) {

    }

    @Override
    public void stopLoading() {

    }

    @Override
    public void showSuccessTip(String msgInfo) {

    }

    /**
     * Clears the flag on every card, then sets it on the card at position, so at most one card is
     * selected. For example, with three cards and position 1, only the second card is selected;
     * position 3 leaves all three cleared. The position must not be negative.
     */
    private void changeCardItem(int position) {
        List<EmsCouponEntity.ResultBean> resultBeans = rechargeCardAdapter.getAllData();
        for (int i = 0; i < resultBeans.size(); i++) {
            resultBeans.get(i).setSelected(false);
        }
        if (position < resultBeans.size()) {
            resultBeans.get(position).setSelected(true);
        }
        rechargeCardAdapter.notifyDataSetChanged();
    }

    /**
     * Returns the first card whose flag is set, or null when the adapter is empty or no card is
     * flagged.
     */
    private EmsCouponEntity.ResultBean getCardItemSelected() {
        List<EmsCouponEntity.ResultBean> resultBeans = rechargeCardAdapter.getAllData();
        for (int i = 0; i < resultBeans.size(); i++) {
            if (resultBeans.get(i).isSelected()) {
                return resultBeans.get(i);
            }
        }
        return null;
    }

    public static DividerDecoration getDividerItme(Context mContext) {
        // Divider 1 dp high, thicker than the 0.05 dp used in the configuration list, with the
        // same colour and insets and no line after the last card.
        int dividerHeight = Utils.dip2px(mContext, 1F);
        DividerDecoration itemDecoration =
                new DividerDecoration(mContext.getResources().getColor(R.color.line_white)
                        , dividerHeight, mContext.getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin),
                        mContext.getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin));
        itemDecoration.setDrawLastItem(false);
        return itemDecoration;
    }

    @Override
    public void returnPayResult(HttpResult rechargeResult) {

    }


    @Override
    public void returnEmsCouponist(HttpResult<EmsCouponEntity> emsCouponEntityHttpResult) {

        // Cards are added only when data is present and its reported totalCount is at least 1; a
        // null body or a count of 0 leaves the strip as it was.
        if (emsCouponEntityHttpResult.getData() != null && emsCouponEntityHttpResult.getData().getTotalCount() >= 1) {
            rechargeCardAdapter.addAll(emsCouponEntityHttpResult.getData().getResult());
            rechargeCardAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 获取E痧卷
     */
    private void getEmsCouponCard(int type) {
        // Requests a single page of at most 20 coupons from offset 0 for the current user, with
        // venueId 0 and the given type.
        Map<String, Object> couponParamMap = new HashMap<>();
        couponParamMap.put("limit", 20);
        couponParamMap.put("offset", 0);
        couponParamMap.put("userId", BaseApplication.baseApplication.getUserId_2());
        couponParamMap.put("venueId", 0);
        couponParamMap.put("type", type);
        mPresenter.getAllEmsCoupon(couponParamMap);

    }
}
