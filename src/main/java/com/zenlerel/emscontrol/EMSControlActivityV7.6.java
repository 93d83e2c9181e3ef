package com.zenlerel.emscontrol;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.clj.fastble.BleManager;
import com.clj.fastble.data.BleDevice;
import com.zenlerel.commonlib.Base.BaseActivity;
import com.zenlerel.commonlib.Common.AppConstant;
import com.zenlerel.commonlib.Common.BaseApplication;
import com.zenlerel.commonlib.Common.GsonUtils;
import com.zenlerel.commonlib.Common.IntentUtils;
import com.zenlerel.commonlib.Common.LogPrintUtils;
import com.zenlerel.commonlib.Common.RxRegUtils;
import com.zenlerel.commonlib.Common.RxTimeUtils;
import com.zenlerel.commonlib.bean.EMSPayRestultEntity;
import com.zenlerel.commonlib.bean.EMSPayStatusEntity;
import com.zenlerel.commonlib.bean.TrainPayStatusEntity;
import com.zenlerel.commonlib.db.TrainEMSNoteImpl;
import com.zenlerel.commonlib.db.TrainHearNoteImpl;
import com.zenlerel.commonlib.event.HeartInfoEvent;
import com.zenlerel.commonlib.net.HttpResult;
import com.zenlerel.commonlib.widget.recordbutton.DonutProgress;
import com.zenlerel.commonlib.widget.recordbutton.MxAlertDialog;
import com.zenlerel.emscontrol.event.BlueConnectStatusEvent;
import com.zenlerel.emscontrol.net.HttpMethod;
import com.zenlerel.emscontrol.present.EMSVoucherContract;
import com.zenlerel.emscontrol.present.EMSVoucherModel;
import com.zenlerel.emscontrol.present.EmsListConstract;
import com.zenlerel.emscontrol.present.EmsListModel;
import com.zenlerel.emscontrol.present.EmsListPresent;
import com.zenlerel.emscontrol.present.EmsVoucherPresent;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.List;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscriber;

public class EMSControlActivityV7 extends BaseActivity<EmsListPresent, EmsListModel> implements View.OnClickListener, EmsListConstract.View {

    private TextView loadingText;
    private Dialog mLoadingDialog;
    private boolean isEmsPay;
    private EMSPayRestultEntity restultEntity;
    private TextView tvHeartRate;
    private boolean isEmsConnected;
    private BleDevice bleDevice;
    private boolean isViewVisable;
    private EmsConfigEntity.EmsParamObject.ConfigBean emsConfigBean;
    private List<EmsConfigEntity.EmsParamObject> emsParamEntityList;
    private List<EmsConfigEntity.EmsParamObject> emsTempParamEntityList;
    private ImageView imgPlusState;
    private ImageView imgPowTag;
    boolean isVideo;
    private TextView tvBlueState;
    private View viewBackExc;
    private View viewBellyExc;
    private View viewBicepsExc;
    private View viewChestExc;
    private View viewExtraExc;
    private View viewGluteusExc;
    private View viewQuadricepsExc;
    private View viewThighExc;
    private View viewTrapeziusExc;
    private View viewWaistExc;

    /**
     * ·········心率·········
     */
    private DonutProgress circleProgressHeart;
    /**
     * Synchronized so battery and electrode updates from overlapping device messages are applied
     * one whole message at a time. A message with no mtd value is dropped entirely, so neither the
     * battery icon nor the electrode markers change.
     */
    private synchronized void changeViewByPutEms(String blueMsg) {
        BlueParameEntityV2 blueParam = GsonUtils.getGosnInstance().fromJson(blueMsg, BlueParameEntityV2.class);
        if (blueParam == null || blueParam.getData() == null || TextUtils.isEmpty(blueParam.getData().getMtd())) {
            return;
        }
        if (!TextUtils.isEmpty(blueParam.getData().getPow())) {
                changePowIcon(blueParam.getData().getPow());
        }
        handleDeviceException(blueParam);
    }

    private void changePowIcon(String powLevel) {
        if (TextUtils.isEmpty(powLevel)) {
            return;
        }
        if (!RxRegUtils.isNumeric(powLevel)) {
            return;
        }
        // Each step of 20 picks the next battery icon: 35 gives 1 (ic_pow_1, plus the low-power
        // alert), 100 gives 5 and falls to the default full icon. Levels below 40 always raise the
        // low-power alert.
        int powInt = Integer.valueOf(powLevel) / 20;
        // The raw level is kept, not the bucket, so later readers see the device's own number.
        this.powLevel = Integer.valueOf(powLevel);
        switch (powInt) {
            case 0:
                imgPowTag.setImageResource(R.mipmap.ic_power_empty);
                showPowEmptyDialog();
                break;
            case 1:
                imgPowTag.setImageResource(R.mipmap.ic_pow_1);
                showPowEmptyDialog();
                break;
            case 2:
                imgPowTag.setImageResource(R.mipmap.ic_pow_2);
                break;
            case 3:
                imgPowTag.setImageResource(R.mipmap.ic_pow_3);
                break;
            case 4:
                imgPowTag.setImageResource(R.mipmap.ic_pow_4);
                break;
            default:
                imgPowTag.setImageResource(R.mipmap.ic_pow_4);
                break;
        }
    }

    /**
     * Every reported channel is applied, so a channel that goes back to 0 in a later message has
     * its marker cleared.
     */
    private void handleDeviceException(BlueParameEntityV2 blueParam) {
        if (blueParam == null || blueParam.getData() == null || blueParam.getData().getMces() == null) {
            return;
        }
        List<BlueParameEntityV2.BlueData.McesBean> mces = blueParam.getData().getMces();
        for (int i = 0; i < mces.size(); i++) {
            BlueParameEntityV2.BlueData.McesBean mces1 = mces.get(i);
            changeEmsException(mces1.getMce(), mces1.getStat());
        }
    }

    /**
     * Maps each electrode channel code from the device to its marker view, for example 6 to the
     * back marker and 10 to the quadriceps marker. Codes outside 1 to 10 match nothing and are
     * ignored.
     */
    private void changeEmsException(int mce, int stat) {
        if (mce == Integer.valueOf("6")) {
            changeEmsExceptionView(viewBackExc, stat);
        }
        if (mce == Integer.valueOf("1")) {
            changeEmsExceptionView(viewBellyExc, stat);
        }
        if (mce == Integer.valueOf("3")) {
            changeEmsExceptionView(viewBicepsExc, stat);
        }
        if (mce == Integer.valueOf("2")) {
            changeEmsExceptionView(viewChestExc, stat);
        }
        if (mce == Integer.valueOf("4")) {
            changeEmsExceptionView(viewExtraExc, stat);
        }
        if (mce == Integer.valueOf("8")) {
            changeEmsExceptionView(viewGluteusExc, stat);
        }
        if (mce == Integer.valueOf("10")) {
            changeEmsExceptionView(viewQuadricepsExc, stat);
        }
        if (mce == Integer.valueOf("9")) {
            changeEmsExceptionView(viewThighExc, stat);
        }
        if (mce == Integer.valueOf("5")) {
            changeEmsExceptionView(viewTrapeziusExc, stat);
        }
        if (mce == Integer.valueOf("7")) {
            changeEmsExceptionView(viewWaistExc, stat);
        }
    }

    /**
     * Any non-zero stat shows the fault marker for that channel; only 0 hides it.
     */
    private void changeEmsExceptionView(View view, int stat) {
        if (stat != 0) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }



    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiverHeart(HeartInfoEvent heartInfoEvent) {
        if (heartInfoEvent != null && !TextUtils.isEmpty(heartInfoEvent.heartMsg)) {
            tvHeartRate.setText(heartInfoEvent.heartMsg);
            changeHeartRateColor(heartInfoEvent.level, heartInfoEvent.progress);
        }
    }

    /**
     * "结束" stops the session; "继续" only closes the dialog and leaves training running.
     */
    private void showStopDialog() {
        MxAlertDialog mxAlertDialog = new MxAlertDialog(EMSControlActivityV7.this).builder();
        mxAlertDialog.setTitle("是否结束训练?");
        mxAlertDialog.setMsg(" ");
        mxAlertDialog.setNegativeButton("结束", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopEMSWork();
            }
        });
        mxAlertDialog.setPositiveButton("继续", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        mxAlertDialog.show();
    }

    /**
     * The loading dialog is created once and reused; later calls only change its text and show it
     * if hidden.
     */
    public Dialog showDialogForLoading(Context context, String tip) {
        if (mLoadingDialog == null) {
            View view = LayoutInflater.from(context).inflate(com.zenlerel.commonlib.R.layout.dialog_loading, null);
            loadingText = (TextView) view.findViewById(com.zenlerel.commonlib.R.id.id_tv_loading_dialog_text);
            loadingText.setText(tip);
            mLoadingDialog = new Dialog(context, com.zenlerel.commonlib.R.style.CustomProgressDialog);
            mLoadingDialog.setCancelable(true);
            mLoadingDialog.setCanceledOnTouchOutside(true);
            mLoadingDialog.setContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        } else {
            loadingText.setText(tip);
        }
        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
        return mLoadingDialog;
    }

    public void cancelDialogForLoading() {
        try {
            // Dismissed only while the view is visible; any error from dismissing is logged rather
            // than thrown.
            if (mLoadingDialog != null && isViewVisable) {
                LogPrintUtils.e("cancelDialogForLoading");
                mLoadingDialog.dismiss();
            }
        }catch (Exception e){
            LogPrintUtils.e(e.getMessage());
        }
    }

    /**
     * Copies by Java serialization round trip, so the list and every element must be Serializable
     * or an IOException is thrown. The result shares no objects with the source.
     */
    public static <T> List<T> deepCopy(List<T> src) throws IOException, ClassNotFoundException {
        ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(byteOut);
        out.writeObject(src);
        ByteArrayInputStream byteIn = new ByteArrayInputStream(byteOut.toByteArray());
        ObjectInputStream in = new ObjectInputStream(byteIn);
        List<T> dest = (List<T>) in.readObject();
        return dest;
    }

    /**
     * Same serialization round trip for a single config, so edits to the copy never reach the
     * original bean.
     */
    public static EmsConfigEntity.EmsParamObject.ConfigBean deepCopy(EmsConfigEntity.EmsParamObject.ConfigBean src) throws IOException, ClassNotFoundException {
        ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(byteOut);
        out.writeObject(src);
        ByteArrayInputStream byteIn = new ByteArrayInputStream(byteOut.toByteArray());
        ObjectInputStream in = new ObjectInputStream(byteIn);
        EmsConfigEntity.EmsParamObject.ConfigBean dest = (EmsConfigEntity.EmsParamObject.ConfigBean) in.readObject();
        return dest;
    }

    /**
     * On disconnect the order is: update the label, offer the reconnect dialog, pause the session
     * timer, then release the BLE link so a later reconnect starts from a closed connection.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBlueStatusChange(BlueConnectStatusEvent blueConnectStatus) {
        if (blueConnectStatus.isConnected) {
            tvBlueState.setText("EMS(已连接)");
            isEmsConnected = true;
            tvBlueState.setTextColor(getResources().getColor(R.color.black));
        } else {
            isEmsConnected = false;
            tvBlueState.setTextColor(getResources().getColor(R.color.red));
            tvBlueState.setText("EMS(已断开)");
            showDisconnectDialog();
            /**
             * 手动暂停训练
             */
            pauseTimer();
            BleManager.getInstance().disconnect(bleDevice);
        }
    }

    private MxAlertDialog mxDisConnectAlertDialog;

    /**
     * One dialog instance is reused; if it is already showing, nothing happens, so repeated
     * disconnect events give one prompt. It is only shown while the view is visible.
     */
    private void showDisconnectDialog() {
        if (mxDisConnectAlertDialog == null) {
            mxDisConnectAlertDialog = new MxAlertDialog(EMSControlActivityV7.this).builder();
        }
        if (mxDisConnectAlertDialog.isCurrentShowing()) {
            return;
        }
        mxDisConnectAlertDialog.setTitle("提示!");
        mxDisConnectAlertDialog.setMsg("蓝牙已断开,请重新连接!");
        mxDisConnectAlertDialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling gives up on this device: the scan screen is opened with the current
                // video flag and this screen closes.
                jumpToDeviceScanView();
                finish();
            }
        });
        mxDisConnectAlertDialog.setPositiveButton("重新连接", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reconnect needs the last known device; without it the button does nothing.
                if (bleDevice != null) {
                    autoConnected(bleDevice.getMac());
                }
            }
        });
        if (isViewVisable) {
            mxDisConnectAlertDialog.show();
        }
    }

    private void jumpToDeviceScanView() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isFromControl", true);
        bundle.putBoolean("isVideo", isVideo);
        IntentUtils.startActivity(EMSControlActivityV7.this, DeviceScanActivity.class, bundle);
    }


    MxAlertDialog mxAlertDialog;

    /**
     * Order matters: the training time is first taken from the entry in emsTempParamEntityList
     * with the same program, then the edited bean replaces matching entries in emsParamEntityList.
     * Every entry, changed or not, is sent one by one before the whole list is sent in one batch.
     */
    private void upDataEmsParam() {
        try {
            if (emsParamEntityList != null) {
                for (int j = 0; j < emsTempParamEntityList.size(); j++) {
                    if (emsTempParamEntityList.get(j).getConfig().getTrainingProgram() == emsConfigBean.getTrainingProgram()) {
                        emsConfigBean.setTrainingTime(emsTempParamEntityList.get(j).getConfig().getTrainingTime());
                    }
                }
                for (int i = 0; i < emsParamEntityList.size(); i++) {
                    if (emsParamEntityList.get(i).getConfig().getTrainingProgram() == emsConfigBean.getTrainingProgram()) {
                        emsParamEntityList.get(i).setConfig(emsConfigBean);
                    }
                    mPresenter.putEmsConfig(BaseApplication.baseApplication.getUserId_2(), emsParamEntityList.get(i).getEmsconfigId(), emsParamEntityList.get(i));
                    // Spaces out the per-entry requests by 20 ms. This blocks the calling thread,
                    // so a list of n entries costs about n times 20 ms.
                    Thread.sleep(20);
                }
                mPresenter.upDataEmsConfig(emsParamEntityList, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startPmm(boolean isStart) {
        if (isStart) {
            imgPlusState.setImageResource(R.drawable.ic_plus_s);
        } else {
            imgPlusState.setImageResource(R.drawable.ic_plus_n);
        }
    }

    /**
     * 创建心率表
     */
    private void startHeartNote() {
        // The table name is registered globally only when creation reports true; on error it is
        // only logged and the previous table name stays.
        final String tableName = "Heart" + RxTimeUtils.getTableSuffix();
        rx.Observable observable = new TrainHearNoteImpl().createTable(tableName, getApplicationContext());
        Subscriber subscriber = new Subscriber<Boolean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                LogPrintUtils.e(e.getMessage());
            }

            @Override
            public void onNext(Boolean aBoolean) {
                if (aBoolean) {
                    BaseApplication.setHeartTable(tableName);
                }
            }
        };
        HttpMethod.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * 创建EMS表
     */
    private void startEMSNote() {
        // Same rule as the heart table: the EMS history table is registered only after a
        // successful create.
        final String tableName = "EMS" + RxTimeUtils.getTableSuffix();
        rx.Observable observable = new TrainEMSNoteImpl().createTable(tableName, getApplicationContext());
        Subscriber subscriber = new Subscriber<Boolean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                LogPrintUtils.e(e.getMessage());
            }

            @Override
            public void onNext(Boolean aBoolean) {
                if (aBoolean) {
                    BaseApplication.setEMSHistoryTable(tableName);
                }
            }
        };
        HttpMethod.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * level is a color resource id, used for both the text and the finished ring; progress is
     * shown as a percentage such as "72 %".
     */
    private void changeHeartRateColor(int level, int progress) {
        String text = progress + " %";
        circleProgressHeart.setTextColor(getResources().getColor(level));
        circleProgressHeart.setText(text);
        circleProgressHeart.setFinishedStrokeColor(getResources().getColor(level));
    }

    private long lastAlertLowPower;
    private int powLevel;
    private long alertLowPowerInterval;

    private void showPowEmptyDialog() {
        // A low-power dialog already on screen is left alone, so repeated battery reports do not
        // stack dialogs.
        if (mxAlertDialog != null && mxAlertDialog.isCurrentShowing()) {
            return;
        }
        mxAlertDialog = new MxAlertDialog(EMSControlActivityV7.this).builder();
        mxAlertDialog.setTitle("提示!");
        mxAlertDialog.setCanceledOnTouchOutside(false);
        mxAlertDialog.setMsg(getResources().getString(R.string.alter_power_low));
        mxAlertDialog.setNegativeButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // Throttle: within alertLowPowerInterval of the last alert nothing is shown, even though a
        // new dialog was already built above. The timestamp is set before the visibility check, so
        // an alert suppressed while the view is hidden still starts a new quiet period.
        if (System.currentTimeMillis() - lastAlertLowPower < alertLowPowerInterval) {
            return;
        }
        lastAlertLowPower = System.currentTimeMillis();
        if (isViewVisable) {
            mxAlertDialog.show();
        }
    }


    /**
     * type 3 asks for the pay status of a session; type 5 ends the paid session when a pay result
     * is known, and otherwise commits a new pay record with user train id "0". Any other type
     * sends nothing.
     */
    private void getMyVoucherPayStatus(final int type, String userTrainId, final boolean unShowGuidePay, final boolean isShowDialog) {
        final EmsVoucherPresent present = new EmsVoucherPresent();
        EMSVoucherModel emsVoucherModel = new EMSVoucherModel();
        EMSVoucherContract.View iView = new EMSVoucherContract.View() {

            @Override
            public void showLoading(String msg) {
                if (isShowDialog) {
                    startProgressDialog(msg);
                }
            }

            @Override
            public void stopLoading() {
                stopProgressDialog();
            }

            @Override
            public void showErrorTip(String msg) {
                showLongToast(msg);
            }

            @Override
            public void showSuccessTip(String msg) {
            }

            @Override
            public void retrunEmsStatus(HttpResult mHttpResult) {
                stopProgressDialog();
                if (mHttpResult.getCode() == 0) {
                    TextUtils.isEmpty(mHttpResult.getErrmsg());
                }
            }

            @Override
            public void returnTrainPayStatus(HttpResult<EMSPayRestultEntity> mHttpResult) {
                restultEntity = mHttpResult.getData();
                stopProgressDialog();
                // A pay result counts only if it carries an id; that id becomes the shared
                // consumer id. Training starts automatically only when unShowGuidePay is true.
                if (restultEntity != null && !TextUtils.isEmpty(restultEntity.getId())) {
                    AppConstant.EMS_CONSUMPER_ID = restultEntity.getId();
                    isEmsPay = true;
                    if (unShowGuidePay) {
                        startEmsWork();
                    }
                } else {
                    // Without an id the session is treated as unpaid.
                    isEmsPay = false;
                    if (!unShowGuidePay) {
                        TextUtils.isEmpty(mHttpResult.getErrmsg());
                    }
                }
            }

            @Override
            public void returnCommitResult(HttpResult mHttpResult) {

            }
        };
        present.mContext = EMSControlActivityV7.this;
        present.setVM(iView, emsVoucherModel);
        String eui = getEui();
        if (type == 3) {
            EMSPayStatusEntity entity = new EMSPayStatusEntity();
            entity.setUserTrainId(userTrainId);
            entity.setDeviceEUI(eui);
            present.getTrainPayStatus(entity);
        } else if (type == 5 && restultEntity != null) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("accountId", restultEntity.getAccountId());
            map.put("userTrainId", "0");
            map.put("status", 1);
            map.put("vType", restultEntity.getVType());
            map.put("deviceEUI", eui);
            present.endEmsStatus(map);
        } else if (type == 5) {
            TrainPayStatusEntity entity = new TrainPayStatusEntity();
            entity.setOwnerId(BaseApplication.baseApplication.getUserId_2());
            entity.setVType(5);
            entity.setUserTrainId("0");
            entity.setOwnerType(3);
            entity.setDeviceEUI(eui);
            present.commitTrainPay(entity);
        }
    }

    /**
     * Cancel does nothing; "是" opens the pay screen, whose result comes back through
     * onActivityResult.
     */
    private void showPayDialog() {
        MxAlertDialog alter = new MxAlertDialog(this).builder();
        alter.setTitle("支付提示!");
        alter.setMsg("开启训练，需要支付EMS！");
        alter.setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        alter.setPositiveButton("是", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                emsPayView(EMSControlActivityV7.this);
            }
        });
        alter.show();
    }

    public void emsPayView(Activity mContext) {
        Intent intent = new Intent();
        // env_type 2 sends the pay screen to the test action; every other value uses the normal
        // one.
        if (BaseApplication.baseApplication.getEnv_type() == 2) {
            intent.setAction("com.zenlerel.test.emsPay");
        } else {
            intent.setAction("com.zenlerel.emsPay");
        }
        Bundle bundle = new Bundle();
        bundle.putString("deviceEUI", getEui());
        bundle.putInt("pay_type", 2);
        intent.putExtras(bundle);
        // Request code 1 must match the check in onActivityResult.
        mContext.startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a successful payment the status is checked again with auto start and a loading
        // dialog, so training begins once the server confirms.
        if (resultCode == RESULT_OK && requestCode == 1) {
            getMyVoucherPayStatus(3, "0", true, true);
        }
    }
}
