/*
 * Drives the EMS config screen. Each server operation takes an Observable from mModel and wraps it
 * in an RxSubscriber whose error handler stops the View's loading indicator and shows the error.
 * The subscriber is registered with mRxManage and started through HttpMethod.toSubscribe. Config
 * lists also pass through a local database: a non-empty accepted server list is written via
 * EmsConfigImpl. An empty, rejected or failed fetch reads that table back, rebuilds the network
 * model and attaches each config's stored lastMax from EmsConfigMaxImpl. Training-result responses
 * store their returned max records in that same max table.
 */
package com.zenlerel.emscontrol.present;

import com.zenlerel.commonlib.Baserx.RxSubscriber;
import com.zenlerel.commonlib.Common.LogPrintUtils;
import com.zenlerel.commonlib.bean.EmsConfigBean;
import com.zenlerel.commonlib.bean.EmsConfigMaxBean;
import com.zenlerel.commonlib.bean.TrainResultCommitEntity;
import com.zenlerel.commonlib.bean.TrainResultResponseEntity;
import com.zenlerel.commonlib.db.EmsConfigImpl;
import com.zenlerel.commonlib.db.EmsConfigMaxImpl;
import com.zenlerel.commonlib.db.IEmsConfigDb;
import com.zenlerel.commonlib.net.HttpResult;
import com.zenlerel.commonlib.net.NetUtils;
import com.zenlerel.emscontrol.EmsConfigEntity;
import com.zenlerel.emscontrol.OnItemClickCustomListener;
import com.zenlerel.emscontrol.R;
import com.zenlerel.emscontrol.net.EmsConnectReponseStatus;
import com.zenlerel.emscontrol.net.EmsConnectStatus;
import com.zenlerel.emscontrol.net.HttpMethod;
import com.zenlerel.emscontrol.proto.EmsUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

public class EmsListPresent extends EmsListConstract.EmsPresent {

    /**
     * Fetches the config list from the server and keeps the local copy in step. An accepted
     * response with at least one config is saved locally and shown. A response that
     * checkNetResponse rejects, or one with totalCount 0, shows the local configs instead,
     * filtered by the devType in hashMap. For example, with {devType: 2} and an empty reply, the
     * View receives whatever listEmsConfig(null, 2) finds.
     */
    @Override
    public void getEmsConfigList(String id, final HashMap<String, Object> hashMap) {
        Observable observable = mModel.getEmsConfigList(id, hashMap);
        RxSubscriber subscriber = new RxSubscriber<HttpResult<EmsConfigEntity>>(mContext, false) {

            @Override
            public void onStart() {
                super.onStart();
                // The loading text shown here is cleared by stopLoading in both _onNext and
                // _onError.
                mView.showLoading(mContext.getString(R.string.loading));
            }


            @Override
            protected void _onNext(HttpResult<EmsConfigEntity> entity) {

                if (NetUtils.checkNetResponse(entity, mView)) {
                    if (entity.getData().getTotalCount() > 0) {
                        // The null listener means the save runs without any callback, and the View
                        // is refreshed from the server data on the next line rather than from the
                        // database.
                        upDataEmsConfig(entity.getData().getResult(), null);//更新数据到本地
                        mView.returnEmsConfigList(entity.getData());//刷新内存数据
                    } else {
                        listEmsConfigFromDB(hashMap);
                    }
                } else {
                    listEmsConfigFromDB(hashMap);
                }
                // Runs after every branch, so the indicator also clears when the View is filled
                // from the database.
                mView.stopLoading();
            }

            @Override
            protected void _onError(String message) {
                mView.stopLoading();
                mView.showErrorTip(message);
                // Errors still show cached data so the screen is usable offline.
                listEmsConfigFromDB(hashMap);
            }
        };
        // Every server call below follows the same order: register the subscriber with mRxManage,
        // then start the request through HttpMethod.toSubscribe.
        mRxManage.add(subscriber);
        HttpMethod.getInstance().toSubscribe(observable, subscriber);

    }

    /**
     * Reads devType from the request map and defaults to 0 when the key is absent. A value that is
     * present must be an Integer, because the cast unboxes it and a null or another type throws.
     */
    private void listEmsConfigFromDB(HashMap<String, Object> map) {
        int devType = 0;
        if (map.containsKey("devType")) {
            devType = (int) map.get("devType");
        }
        listEmsConfig(null, devType);
    }

    /**
     * Sends an edited config. Only a response that passes checkNetResponse reaches
     * returnPutEmsConfig, and no success tip follows, unlike create, delete and bind.
     */
    @Override
    public void putEmsConfig(String id, String emsconfigId, EmsConfigEntity.EmsParamObject object) {
        Observable observable = mModel.putEmsConfig(id, emsconfigId, object);
        RxSubscriber subscriber = new RxSubscriber<HttpResult>(mContext, false) {

            @Override
            public void onStart() {
                super.onStart();
                mView.showLoading(mContext.getString(R.string.loading));
            }

            @Override
            protected void _onNext(HttpResult result) {
                if (NetUtils.checkNetResponse(result, mView)) {
                    mView.returnPutEmsConfig(result);
                }
                // stopLoading runs even when the check fails.
                mView.stopLoading();
            }

            @Override
            protected void _onError(String message) {
                mView.stopLoading();
                mView.showErrorTip(message);
            }
        };
        mRxManage.add(subscriber);
        HttpMethod.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * Same flow as putEmsConfig, adding a creation success tip after the View has been notified.
     */
    @Override
    public void createEmsConfig(String id, EmsConfigEntity.EmsParamObject object) {
        Observable observable = mModel.createEmsConfig(id, object);
        RxSubscriber subscriber = new RxSubscriber<HttpResult>(mContext, false) {

            @Override
            public void onStart() {
                super.onStart();
                mView.showLoading(mContext.getString(R.string.loading));
            }

            @Override
            protected void _onNext(HttpResult result) {
                if (NetUtils.checkNetResponse(result, mView)) {
                    mView.returnPutEmsConfig(result);
                    mView.showSuccessTip("创建成功");
                }
                mView.stopLoading();
            }

            @Override
            protected void _onError(String message) {
                mView.stopLoading();
                mView.showErrorTip(message);
            }
        };
        mRxManage.add(subscriber);
        HttpMethod.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * Same acknowledge-then-tip flow with the deletion message; the local database is not touched
     * here.
     */
    @Override
    public void deleteEmsConfig(String id, String emsconfigId) {
        Observable observable = mModel.deleteEmsConfig(id, emsconfigId);
        RxSubscriber subscriber = new RxSubscriber<HttpResult>(mContext, false) {

            @Override
            public void onStart() {
                super.onStart();
                mView.showLoading(mContext.getString(R.string.loading));
            }

            @Override
            protected void _onNext(HttpResult result) {

                if (NetUtils.checkNetResponse(result, mView)) {
                    mView.returnPutEmsConfig(result);
                    mView.showSuccessTip("删除成功");
                }
                mView.stopLoading();
            }

            @Override
            protected void _onError(String message) {
                mView.stopLoading();
                mView.showErrorTip(message);

            }
        };
        mRxManage.add(subscriber);
        HttpMethod.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * Sends the bind request with both ids and the map. On an accepted response the View gets the
     * shared acknowledgement and a binding tip.
     */
    @Override
    public void bindTrainEms(String id, String emsconfigId, HashMap<String, Object> map) {
        Observable observable = mModel.bindTrainEms(id, emsconfigId, map);
        RxSubscriber subscriber = new RxSubscriber<HttpResult>(mContext, false) {

            @Override
            public void onStart() {
                super.onStart();
                mView.showLoading(mContext.getString(R.string.loading));
            }

            @Override
            protected void _onNext(HttpResult result) {

                if (NetUtils.checkNetResponse(result, mView)) {
                    mView.returnPutEmsConfig(result);
                    mView.showSuccessTip("绑定成功");
                }
                mView.stopLoading();
            }

            @Override
            protected void _onError(String message) {
                mView.stopLoading();
                mView.showErrorTip(message);

            }
        };
        mRxManage.add(subscriber);
        HttpMethod.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * Fetches configs through mModel.getEmsConfig and passes result.getData() straight to
     * returnEmsConfigList. Unlike getEmsConfigList, it neither saves to the local database nor
     * falls back on it.
     */
    @Override
    public void getUserEmsConfig(String id, HashMap<String, Object> map) {
        Observable observable = mModel.getEmsConfig(id, map);
        RxSubscriber subscriber = new RxSubscriber<HttpResult<EmsConfigEntity>>(mContext, false) {

            @Override
            public void onStart() {
                super.onStart();
                mView.showLoading(mContext.getString(R.string.loading));
            }

            @Override
            protected void _onNext(HttpResult<EmsConfigEntity> result) {

                if (NetUtils.checkNetResponse(result, mView)) {
                    mView.returnEmsConfigList(result.getData());
                }
                mView.stopLoading();
            }

            @Override
            protected void _onError(String message) {
                mView.stopLoading();
                mView.showErrorTip(message);

            }
        };
        mRxManage.add(subscriber);
        HttpMethod.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * Queries the local config table for devType and, on a successful query, converts the rows and
     * pushes them to the View through paraDataFromDb. Query failures are only logged, so in that
     * case the View receives nothing and keeps its current list.
     */
    @Override
    public void listEmsConfig(final OnItemClickCustomListener<List<EmsConfigBean>> listener, int devType) {
        IEmsConfigDb<EmsConfigBean, Long> db = new EmsConfigImpl();
        Subscriber o = new Subscriber<List<EmsConfigBean>>() {

            @Override
            public void onError(Throwable e) {

                LogPrintUtils.e("ems 参数查询失败 " + e.getMessage());
            }

            @Override
            public void onNext(List<EmsConfigBean> emsConfigBeans) {
                LogPrintUtils.e("ems 参数查询成功!");
                //返回到内存中
                try {
                    // Conversion errors are caught here and only printed; the View then receives
                    // nothing for this query.
                    paraDataFromDb(emsConfigBeans);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCompleted() {

            }
        };
        db.list(0, 100, devType).subscribe(o);
    }

    /**
     * Rebuilds an EmsConfigEntity from database rows. Each bean is converted with
     * EmsUtils.paraseEntityToNet, wrapped in an EmsParamObject with its emsconfigId, and given its
     * stored lastMax by listEmsconfigMaxBean. Null or empty input returns without notifying the
     * View.
     */
    private void paraDataFromDb(List<EmsConfigBean> list) {
        if (list == null) {
            return;
        }
        if (list.size() < 1) {
            return;
        }
        EmsConfigEntity entity = new EmsConfigEntity();
        List<EmsConfigEntity.EmsParamObject> objectList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            //转成网络模型对象
            EmsConfigEntity.EmsParamObject.ConfigBean configBean = EmsUtils.paraseEntityToNet(list.get(i));
            EmsConfigEntity.EmsParamObject object = new EmsConfigEntity.EmsParamObject();
            object.setConfig(configBean);
            object.setEmsconfigId(list.get(i).getEmsconfigId());
            listEmsconfigMaxBean(object);
            // Overwritten on each pass, so the entity keeps the last row's id; for rows with ids
            // a, b and c it ends as c, with totalCount 3.
            entity.setEmsConfigId(list.get(i).getEmsconfigId());
            objectList.add(object);
        }
        entity.setResult(objectList);
        entity.setTotalCount(objectList.size());

        mView.returnEmsConfigList(entity);
    }

    /**
     * Converts each server EmsParamObject to an EmsConfigBean with EmsUtils.paraseEntityFromNet
     * and writes the batch through EmsConfigImpl.upDataEms. A null list returns at once, while an
     * empty list still issues the write with no beans. Write errors are only logged.
     */
    @Override
    public void upDataEmsConfig(List<EmsConfigEntity.EmsParamObject> result, final OnItemClickCustomListener<List<EmsConfigBean>> listener) {
        if (result == null) {
            return;
        }
        List<EmsConfigBean> list = new ArrayList<>();
        List<EmsConfigMaxBean> lastMaxList = new ArrayList<>();
        for (int i = 0; i < result.size(); i++) {
            //转成内存模型对象
            list.add(EmsUtils.paraseEntityFromNet(result.get(i)));
            lastMaxList.add(result.get(i).getLastMax());
        }
        IEmsConfigDb<EmsConfigBean, Long> db = new EmsConfigImpl();
        Subscriber o = new Subscriber<Iterable<EmsConfigBean>>() {
            @Override
            public void onError(Throwable e) {

                LogPrintUtils.e("ems参数 upDataEmsConfig:" + e.getMessage());
            }

            @Override
            public void onNext(Iterable<EmsConfigBean> emsConfigBeans) {
                LogPrintUtils.e("ems 参数更新成功!");
                if (listener == null) {
                    return;
                }
                // The listener gets null and position 0 only as a completion signal; no data is
                // passed.
                listener.onItemClick(null, 0);//返回到内存中
            }

            @Override
            public void onCompleted() {

            }
        };

        db.upDataEms(list).subscribe(o);
    }

    /**
     * Submits a training result without showing a loading indicator, though both handlers call
     * stopLoading. No checkNetResponse is applied here: any emitted response reaches
     * returnPutEmsConfig. When the data and its emsConfigMax list are both present, that list is
     * first saved locally by upDataEmsMax.
     */
    @Override
    public void commitTrainResult(String id, TrainResultCommitEntity entity) {
        Observable observable = mModel.commitTrainResult(id, entity);
        RxSubscriber subscriber = new RxSubscriber<HttpResult<TrainResultResponseEntity>>(mContext, false) {

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            protected void _onNext(HttpResult<TrainResultResponseEntity> httpResult) {

                mView.stopLoading();
                // Each level is checked separately because the response, its data or the max list
                // may be absent. A null httpResult is still passed to the View below.
                if (httpResult != null) {
                    if (httpResult.getData() != null) {
                        if (httpResult.getData().getEmsConfigMax() != null) {
                            upDataEmsMax(httpResult.getData().getEmsConfigMax());
                        }
                    }
                }
                mView.returnPutEmsConfig(httpResult);
            }

            @Override
            protected void _onError(String message) {
                mView.stopLoading();
                mView.showErrorTip(message);
            }
        };
        mRxManage.add(subscriber);
        HttpMethod.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * Reports the device connection state. The response goes to returnEmsConnectStatus without
     * passing through checkNetResponse, so the View receives it unchecked.
     */
    @Override
    public void postEmsConnectStatus(EmsConnectStatus status) {
        Observable observable = mModel.postEmsConnectStatus(status);
        RxSubscriber subscriber = new RxSubscriber<HttpResult<EmsConnectReponseStatus>>(mContext, false) {

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            protected void _onNext(HttpResult<EmsConnectReponseStatus> httpResult) {


                mView.returnEmsConnectStatus(httpResult);
                mView.stopLoading();
            }

            @Override
            protected void _onError(String message) {
                mView.stopLoading();
                mView.showErrorTip(message);
            }
        };
        mRxManage.add(subscriber);
        HttpMethod.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * Writes the max records from a training-result response into the EmsConfigMaxImpl table, and
     * paraDataFromDb later reads them back through listEmsconfigMaxBean. Null input does nothing,
     * and write errors are only logged.
     */
    private void upDataEmsMax(List<EmsConfigMaxBean> list) {
        if (list == null) {
            return;
        }
        IEmsConfigDb<EmsConfigMaxBean, Long> db = new EmsConfigMaxImpl();
        Subscriber o = new Subscriber<Iterable<EmsConfigMaxBean>>() {
            @Override
            public void onError(Throwable e) {

                LogPrintUtils.e("ems参数 upDataEmsConfig:" + e.getMessage());
            }

            @Override
            public void onNext(Iterable<EmsConfigMaxBean> emsConfigBeans) {
                LogPrintUtils.e("ems 参数更新成功!");
            }

            @Override
            public void onCompleted() {

            }
        };

        db.upDataEms(list).subscribe(o);
    }


    /**
     * Looks up stored max records by the object's device type and training program and sets the
     * first match as its lastMax; no match leaves lastMax unchanged. The object is changed in
     * place, which is how the entries built in paraDataFromDb pick up the value.
     */
    private void listEmsconfigMaxBean(final EmsConfigEntity.EmsParamObject emsConfigBeans) {
        IEmsConfigDb<EmsConfigMaxBean, Long> db = new EmsConfigMaxImpl();
        Subscriber o = new Subscriber<List<EmsConfigMaxBean>>() {

            @Override
            public void onError(Throwable e) {

                LogPrintUtils.e("ems 参数查询失败 " + e.getMessage());
            }

            @Override
            public void onNext(List<EmsConfigMaxBean> list) {
                LogPrintUtils.e("ems 参数查询成功!");
                //返回到内存中
                try {
                    if (list != null) {
                        if (list.size() > 0) {
                            emsConfigBeans.setLastMax(list.get(0));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCompleted() {

            }
        };
        // The object's config must be set first, since its devType and trainingProgram form the
        // query; paraDataFromDb calls setConfig before calling this method.
        db.list(0, 100, emsConfigBeans.getConfig().getDevType(), emsConfigBeans.getConfig().getTrainingProgram()).subscribe(o);

    }


}
