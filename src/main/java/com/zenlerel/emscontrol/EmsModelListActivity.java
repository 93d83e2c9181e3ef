/*
 * Lists the current user's configuration entries and opens an editor for whichever one is tapped.
 * initView sets up the recycler view, then asks the presenter for the first 100 entries. The
 * presenter answers through returnEmsConfigList, which appends the entries to a local list and to
 * the adapter. A tap puts that row's EmsParamObject into a Bundle and starts
 * CustomEmsParamActivity. The other contract callbacks have empty bodies.
 */
package com.zenlerel.emscontrol;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.ViewGroup;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.jude.easyrecyclerview.decoration.DividerDecoration;
import com.zenlerel.commonlib.Base.BaseActivity;
import com.zenlerel.commonlib.Common.BaseApplication;
import com.zenlerel.commonlib.Common.IntentUtils;
import com.zenlerel.commonlib.Common.Utils;
import com.zenlerel.commonlib.net.HttpResult;
import com.zenlerel.emscontrol.adapter.EmsParamAdapter;
import com.zenlerel.emscontrol.adapter.EmsViewHolder;
import com.zenlerel.emscontrol.net.EmsConnectReponseStatus;
import com.zenlerel.emscontrol.present.EmsListConstract;
import com.zenlerel.emscontrol.present.EmsListModel;
import com.zenlerel.emscontrol.present.EmsListPresent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EmsModelListActivity extends BaseActivity<EmsListPresent, EmsListModel> implements EmsListConstract.View {
    private EasyRecyclerView recyclerView;
    /**
     * Accumulates every entry received; returnEmsConfigList appends to it rather than replacing
     * it.
     */
    private List<EmsConfigEntity.EmsParamObject> emsParamEntityList;
    private EmsParamAdapter emsParamAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.view_ems_param;
    }

    @Override
    public void initView() {
        recyclerView = (EasyRecyclerView) findViewById(R.id.rcyEms);
        // Must run before the request, because returnEmsConfigList uses both emsParamEntityList
        // and emsParamAdapter, and this call creates them.
        initRecyclerView();
        HashMap<String, Object> map = new HashMap<>();
        // Only a single page is requested: at most 100 entries starting at offset 0, so later
        // entries are never asked for.
        map.put("limit", 100);
        map.put("offset", 0);
        mPresenter.getEmsConfigList(BaseApplication.baseApplication.getUserId_2(), map);
    }

    @Override
    public void initPresenter() {
        // setVM links this view and the model to the presenter, which is how the presenter's
        // results reach the callbacks below.
        mPresenter.setVM(this, mModel);
    }


    private void initRecyclerView() {
        emsParamEntityList = new ArrayList<>();
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(layoutManager);
        // Takes its Context from the presenter's mContext instead of the activity's own mContext.
        DividerDecoration itemDecoration = getDividerItem(mPresenter.mContext);
        recyclerView.addItemDecoration(itemDecoration);
        // Anonymous subclass that makes every row an EmsViewHolder, whatever the viewType.
        emsParamAdapter = new EmsParamAdapter(mContext) {
            @Override
            public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
                return new EmsViewHolder(parent);
            }
        };
        recyclerView.setAdapterWithProgress(emsParamAdapter);
        emsParamAdapter.setOnItemLongClickListener(new RecyclerArrayAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(int position) {

                // Returning true reports the long press as handled; apart from that it does
                // nothing.
                return true;
            }
        });
        emsParamAdapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(int position) {
                Bundle bundle = new Bundle();
                // putSerializable relies on EmsParamObject being Serializable. The receiving activity
                // reads it back under the key "ems".
                bundle.putSerializable("ems", emsParamAdapter.getItem(position));
                IntentUtils.startActivity(EmsModelListActivity.this, CustomEmsParamActivity.class, bundle);
            }
        });
    }

    @Override
    public void showLoading(String title) {

    }

    /**
     * Builds a divider 0.05 dp high, converted to pixels by Utils.dip2px and inset on both sides
     * by activity_horizontal_margin; setDrawLastItem(false) leaves no line under the final row.
     */
    public static DividerDecoration getDividerItem(Context mContext) {
        int dividerHeight = Utils.dip2px(mContext, 0.05F);
        DividerDecoration itemDecoration =
                new DividerDecoration(mContext.getResources().getColor(R.color.line_white)
                        , dividerHeight, mContext.getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin),
                        mContext.getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin));
        itemDecoration.setDrawLastItem(false);
        return itemDecoration;
    }

    @Override
    public void stopLoading() {

    }

    @Override
    public void showErrorTip(String msgInfo) {

    }

    @Override
    public void showSuccessTip(String msgInfo) {

    }

    @Override
    public void returnEmsConnectStatus(HttpResult<EmsConnectReponseStatus> result) {

    }

    /**
     * Presenter callback that delivers the requested page of entries.
     */
    @Override
    public void returnEmsConfigList(EmsConfigEntity result) {
        // A null list throws here.
        emsParamEntityList.addAll(result.getResult());
        emsParamAdapter.addAll(emsParamEntityList);
        emsParamAdapter.notifyDataSetChanged();
    }

    @Override
    public void returnPutEmsConfig(HttpResult result) {

    }
}
