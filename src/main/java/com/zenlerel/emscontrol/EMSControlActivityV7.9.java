package com.zenlerel.emscontrol;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothGatt;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.addapp.pickers.listeners.OnItemPickListener;
import cn.addapp.pickers.picker.SinglePicker;
import cn.addapp.pickers.widget.CustomPopWindow;
import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleScanAndConnectCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.scan.BleScanRuleConfig;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.zenlerel.commonlib.Base.BaseActivity;
import com.zenlerel.commonlib.Common.LogPrintUtils;
import com.zenlerel.commonlib.Common.RxConvertHelper;
import com.zenlerel.commonlib.Common.RxFileUtils;
import com.zenlerel.commonlib.Common.RxPermissionsUtils;
import com.zenlerel.commonlib.Common.RxSPUtils;
import com.zenlerel.commonlib.Common.WriteLogUtil;
import com.zenlerel.commonlib.bean.EmsConfigMaxBean;
import com.zenlerel.commonlib.bean.UpLoadApkEntity;
import com.zenlerel.commonlib.interfaces.onRequestPermissionsListener;
import com.zenlerel.commonlib.widget.recordbutton.MxAlertDialog;
import com.zenlerel.commonlib.widget.recordbutton.popup.EasyPopup;
import com.zenlerel.emscontrol.blue.BleService;
import com.zenlerel.emscontrol.event.BlueConnectStatusEvent;
import com.zenlerel.emscontrol.event.FinishActivityEvent;
import com.zenlerel.emscontrol.event.OnRefreshEmsMaxEvent;
import com.zenlerel.emscontrol.present.EmsListConstract;
import com.zenlerel.emscontrol.present.EmsListModel;
import com.zenlerel.emscontrol.present.EmsListPresent;
import com.zenlerel.emscontrol.proto.EMSOperatorInterface;
import com.zenlerel.emscontrol.proto.EmsUtils;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EMSControlActivityV7 extends BaseActivity<EmsListPresent, EmsListModel> implements View.OnClickListener, EmsListConstract.View {

    private Dialog mLoadingDialog;


    private MxAlertDialog mxRunTimeAlertDialog;

    private void startDownLoadOtaFile(String fileOnlineUrl, String fileAes128) {
        // Both the download URL and the AES key are required; with either empty nothing is
        // downloaded and no dialog appears.
        if (TextUtils.isEmpty(fileOnlineUrl) || TextUtils.isEmpty(fileAes128)) {
            return;
        }
        showUpdateEMS("数据下载中...");
        final String fileLocalPath = RxFileUtils.getEmsFileSavePath(fileOnlineUrl);
        FileDownloader.getImpl().create(fileOnlineUrl)
                .setPath(fileLocalPath, false)
                .setCallbackProgressTimes(300)
                .setMinIntervalUpdateSpeed(400)
                .setListener(new FileDownloadListener() {
                    @Override
                    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                    }

                    @Override
                    protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {

                    }

                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        LogPrintUtils.e("download" + soFarBytes + ">>" + totalBytes);
                        upDataEmsProgress(soFarBytes, totalBytes);
                    }

                    @Override
                    protected void blockComplete(BaseDownloadTask task) {

                    }

                    @Override
                    protected void retry(final BaseDownloadTask task, final Throwable ex, final int retryingTimes, final int soFarBytes) {

                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        hideEmsUpDataDialog();
                        // The OTA step runs only if update info is still held; otherwise the
                        // downloaded file is kept but nothing is flashed.
                        if (emsRunUpdateInfoBean != null) {
                            String path = "file://" + fileLocalPath;
                            emsRunUpdateInfoBean.setFileLocalPath(path);
                            startOTA(path, fileAes128);
                        }
                    }

                    @Override
                    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        hideEmsUpDataDialog();
                        showLongToast("结束升级");
                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {

                    }
                }).start();
    }

    private UpLoadApkEntity.DataBean.EmsRunUpdateInfoBean emsRunUpdateInfoBean;

    Handler handler;


    private void playVibrator() {
    }

    private int devType;
    private EmsConfigEntity.EmsParamObject.ConfigBean emsConfigBean;
    //部位

    private ProgressBar pgbExtraStrength;//附加部位
    private ProgressBar pgbTrapeziusStrength; //斜方肌

    private ProgressBar pgbBackStrength; //背

    private ProgressBar pgbWaistStrength; //腰部


    private ProgressBar pgbBicepsStrength; //肩
    private ProgressBar pgbChestStrength; //胸部

    private ProgressBar pgbBellyStrength; //腹部

    private ProgressBar pgbQuadricepsStrength; //股四
    private ProgressBar pgbGluteusStrength; //臀肌
    private ProgressBar pgbThighStrength; //大腿后侧


    private CustomPopWindow mQuickSetPopModel;

    private ProgressDialog progressDialog;


    //EMS 仪器数据
    private List<EmsConfigEntity.EmsParamObject> emsParamEntityList;
    private List<EmsConfigEntity.EmsParamObject> emsTempParamEntityList;

    private int sendReadEmsCount;
    private BleService bleService;
    private String currentWorkMethod; //当前工作模式方法
    private BleDevice bleDevice;

    private boolean isNeedGet;
    private int ems_type;

    private void showRunTimeAlertDialog() {

        String cities[] = getResources().getStringArray(R.array.run_time_alert);
        SinglePicker<String> picker = new SinglePicker<String>(this, cities);
        picker.setOffset(1);//偏移量
        picker.setGravity(Gravity.BOTTOM);
        picker.setSelectedTextColor(getResources().getColor(R.color.main_color));
        picker.setSubmitTextColor(getResources().getColor(R.color.main_color));
        picker.setTitleText(R.string.alert_time_title);
        picker.setOnItemPickListener(new OnItemPickListener<String>() {
            @Override
            public void onItemPicked(int index, String item) {
                // Index is zero-based while the stored interval starts at 1, so the first row
                // saves 1 and getRunTimeAlertInterval turns it into 10.
                setRunTimeAlertInterval(index + 1);
            }
        });
        // The saved interval is picker index + 1, so subtracting 1 restores the matching row; a
        // missing or non-positive value selects the first row.
        int runTime = RxSPUtils.getInt(mContext, "runTime");
        if (runTime > 0) {
            picker.setSelectedIndex(runTime - 1);
        } else {
            picker.setSelectedIndex(0);
        }
        picker.show();
    }

    //运动时长
    private void setRunTimeAlertInterval(int interval) {
        RxSPUtils.putInt(mContext, "runTime", interval);
    }

    //运动时长
    private int getRunTimeAlertInterval() {
        int result = RxSPUtils.getInt(mContext, "runTime");
        // Only -1 is treated as unset; a stored 0 passes through and gives a result of 0.
        if (result == -1) {
            RxSPUtils.putInt(mContext, "runTime", 3);
            result = 3;
        }
        // The stored value is an index-based step (picker index + 1), multiplied by 10 here; e.g.
        // a stored 3 yields 30. A missing value reads as -1 and is replaced by 3, so the default
        // result is 30.
        return result * 10;
    }

    private void showEmsPauseDialog() {
        // The first call pauses the work; the "continue" button calls the same toggle again to
        // resume.
        pauseOrContinueEmsWork();//自动暂停
        // The dialog is built once and reused, and it is only shown when not already visible, so
        // repeated time-outs never stack dialogs.
        if (mxRunTimeAlertDialog == null) {
            mxRunTimeAlertDialog = new MxAlertDialog(this).builder();
            mxRunTimeAlertDialog.setTitle("已达到您设置的训练时长");
            mxRunTimeAlertDialog.setMsg("是否继续训练?");
            mxRunTimeAlertDialog.setCanceledOnTouchOutside(false);
            mxRunTimeAlertDialog.setPositiveButton("结束训练", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    stopEMSWork();
                }
            });
            mxRunTimeAlertDialog.setNegativeButton("继续训练", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pauseOrContinueEmsWork();
                }
            });
        }
        if (!mxRunTimeAlertDialog.isCurrentShowing()) {
            mxRunTimeAlertDialog.show();
        }
    }

    /**
     * Looks up the working copy list, unlike getEmsMaxConfig, which reads emsParamEntityList; a
     * match needs both devType and training program equal, and null is returned when either source
     * is null or nothing matches.
     */
    private EmsConfigMaxBean getCurrentEmsMaxConfig() {
        if (emsConfigBean != null && emsTempParamEntityList != null) {
            for (int i = 0; i < emsTempParamEntityList.size(); i++) {
                int devType = emsTempParamEntityList.get(i).getLastMax().getDevType();
                int trainingProgram = emsTempParamEntityList.get(i).getLastMax().getTrainingProgram();
                if (emsConfigBean.getDevType() == devType && emsConfigBean.getTrainingProgram() == trainingProgram) {
                    return emsTempParamEntityList.get(i).getLastMax();
                }
            }
        }
        return null;
    }

    private EmsConfigMaxBean getEmsMaxConfig() {
        if (emsConfigBean != null && emsParamEntityList != null) {
            for (int i = 0; i < emsParamEntityList.size(); i++) {
                int devType = emsParamEntityList.get(i).getLastMax().getDevType();
                int trainingProgram = emsParamEntityList.get(i).getLastMax().getTrainingProgram();
                if (emsConfigBean.getDevType() == devType && emsConfigBean.getTrainingProgram() == trainingProgram) {
                    return emsParamEntityList.get(i).getLastMax();
                }
            }
        }
        return null;
    }

    /**
     * Raises the stored maximums to the current bar levels but never lowers them; only waist is
     * tracked for ems_type 3, and gluteus, quadriceps and thigh for ems_type 2.
     */
    private void changeEmsMaxConfig() {
        EmsConfigMaxBean emsConfigMaxBean = getCurrentEmsMaxConfig();
        if (emsConfigMaxBean == null) {
            return;
        }
        if (ems_type == 3) {
            if (emsConfigMaxBean.getMuscle7() < pgbWaistStrength.getProgress()) {
                emsConfigMaxBean.setMuscle7(pgbWaistStrength.getProgress());
            }
        }
        if (ems_type == 2) {
            if (emsConfigMaxBean.getMuscle8() < pgbGluteusStrength.getProgress()) {
                emsConfigMaxBean.setMuscle8(pgbGluteusStrength.getProgress());
            }
            if (emsConfigMaxBean.getMuscle10() < pgbQuadricepsStrength.getProgress()) {
                emsConfigMaxBean.setMuscle10(pgbQuadricepsStrength.getProgress());
            }
            if (emsConfigMaxBean.getMuscle9() < pgbThighStrength.getProgress()) {
                emsConfigMaxBean.setMuscle9(pgbThighStrength.getProgress());
            }
        }

    }

    private void checkPermission() {
        RxPermissionsUtils.requestReadExternalStorage(this, new onRequestPermissionsListener() {
            @Override
            public void onRequestBefore() {

            }

            @Override
            public void onRequestLater() {

            }
        });
        RxPermissionsUtils.requestWriteExternalStorage(this, new onRequestPermissionsListener() {
            @Override
            public void onRequestBefore() {

            }

            @Override
            public void onRequestLater() {

            }
        });
    }


    private void quickChangeStrength(float percent) {
        // Quick set is refused while stopped or paused, or when no body part is selected, because
        // no command can be built for those states.
        if (TextUtils.isEmpty(currentWorkMethod) || "stop".contentEquals(currentWorkMethod)) {
            showLongToast("请开启设备后操作!");
            return;
        }
        if ("pause".contentEquals(currentWorkMethod)) {
            showLongToast("请继续后再操作!");
            return;
        }
        if (!checkBoadyPartSelected()) {
            showLongToast("请选择部位!");
            return;
        }
        // The percent is applied to the selected parts in the current work mode; an empty result
        // means nothing is sent.
        String sendData = changePartStrength(currentWorkMethod, 0, true, true, true, percent);
        if (!TextUtils.isEmpty(sendData)) {
            sendBlueData(sendData, currentWorkMethod);
        }
    }


    private ImageView btQuickSet;

    private void showQuickSetModelParasem() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.view_time_selected, null);
        mQuickSetPopModel = new CustomPopWindow.PopupWindowBuilder(this)
                .setView(contentView)
                .enableBackgroundDark(true) //弹出popWindow时，背景是否变暗
                .setBgDarkAlpha(0.5f) // 控制亮度
                .create();
        contentView.findViewById(R.id.bt100).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                quickChangeStrength(1f);
                mQuickSetPopModel.dismiss();
            }
        });
        contentView.findViewById(R.id.bt75).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                quickChangeStrength(0.75f);
                mQuickSetPopModel.dismiss();
            }
        });
        contentView.findViewById(R.id.bt50).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                quickChangeStrength(0.5f);
                mQuickSetPopModel.dismiss();
            }
        });
        contentView.findViewById(R.id.bt25).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                quickChangeStrength(0.25f);
                mQuickSetPopModel.dismiss();
            }
        });
        // The negative y offset of the anchor height plus the popup height places the popup above
        // the quick-set button instead of below it.
        mQuickSetPopModel.showAsDropDown(btQuickSet, 0, -(btQuickSet.getHeight() + mQuickSetPopModel.getHeight()));
    }


    private class PartClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The "all" checkbox is ticked only when every front and every back part is selected.
            if (checkBackIsAll() && checkFontIsAll()) {
                setCbFrontStatus(true);
            } else {
                setCbFrontStatus(false);
            }

        }
    }

    private class PartLongClickListener implements View.OnLongClickListener {

        CheckBox checkBox;

        public PartLongClickListener(CheckBox checkBox) {
            this.checkBox = checkBox;
        }

        @Override
        public boolean onLongClick(View v) {
            // A long press clears the whole selection and then selects only this part's checkbox.
            setCbFrontStatus(false);
            setFontAllStatus();
            setBackAllStatus();
            checkBox.setChecked(true);
            return true;
        }
    }



    private void autoConnected(String address) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("重新连接中...");
        progressDialog.show();
        BleScanRuleConfig.Builder builder = new BleScanRuleConfig.Builder();
        // Scan is limited to the given MAC with a 5000 ms timeout; if nothing is found,
        // onScanFinished receives null and only the progress dialog is closed.
        builder.setAutoConnect(false);
        builder.setScanTimeOut(5 * 1000);
        builder.setDeviceMac(address);
        BleManager.getInstance().initScanRule(builder.build());

        BleManager.getInstance().connect(bleDevice, new BleScanAndConnectCallback() {

            @Override
            public void onStartConnect() {

            }

            @Override
            public void onScanFinished(BleDevice scanResult) {
                if (scanResult == null) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onScanStarted(boolean success) {

            }

            @Override
            public void onConnectFail(BleException exception) {
                progressDialog.dismiss();
                showDisconnectDialog();
            }

            @Override
            public void onConnectSuccess(final BleDevice bleDevices, BluetoothGatt gatt, int status) {
                // Stops the scan that was started to find the device by MAC, since the connection
                // is already established.
                BleManager.getInstance().getBleScanner().stopLeScan();
                onBlueStatusChange(new BlueConnectStatusEvent(true));
                // Reset after each successful reconnect so the read-retry count starts again from
                // zero for the new link.
                sendReadEmsCount = 0;
                //修改标记
                isNeedGet = true;
                bleDevice = bleDevices;
                // Passing true marks this as an automatic reconnect, so startNotify skips
                // getEmsConfigList and the config is requested through writeGetDeviceInfo instead.
                starteEmsNotify(bleDevices, true);//开启通知
                try {
                    // Sleeps on the connect callback's thread for two seconds after notifications
                    // are requested, before the device info request is written on the UI thread;
                    // removing it sends the request before notify setup has had this time to
                    // finish.
                    Thread.sleep(2000);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismiss();
                            writeGetDeviceInfo(bleDevices, true);
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status) {
                progressDialog.dismiss();
                onBlueStatusChange(new BlueConnectStatusEvent(false));
            }
        });
    }

    private void starteEmsNotify(BleDevice mBluetoothDevice, boolean isAutoStatus) {
        if (mBluetoothDevice == null) {
            return;
        }
        bleService.mBinder.startEMSNotify(mBluetoothDevice, new EMSOperatorInterface() {
            @Override
            public void writeData(boolean status) {
                LogPrintUtils.e("startEMSNotify1 status:" + status);
            }

            @Override
            public void startNotify(boolean status) {
                LogPrintUtils.e("startEMSNotify2 status:" + status + "device name" + mBluetoothDevice.getName());
                // Connected status is posted only when the device name passes the EMS device
                // check.
                if (EmsUtils.checkEmsDevice(mBluetoothDevice.getName())) {
                    EventBus.getDefault().post(new BlueConnectStatusEvent(true));
                    // The config list is fetched here only for a manual connection; automatic
                    // reconnects load it elsewhere.
                    if (!isAutoStatus) {
                        getEmsConfigList();
                    }
                }
            }

            @Override
            public void receiverNotifyData(byte[] data) {
                LogPrintUtils.e("receiverNotifyData receiverNotifyData");
                WriteLogUtil.e("receiverData<<<", RxConvertHelper.byte2HexStr(data));
                try {
                    // Notify data arrives off the UI thread, so it is handed to the handler as
                    // message 1 with the raw bytes in obj.
                    Message message = new Message();
                    message.obj = data;
                    message.what = 1;
                    handler.sendMessage(message);
                } catch (Exception e) {
                    LogPrintUtils.e(e.getMessage());
                }
            }
        });
    }

    /**
     * True when any body part has a strength above zero.
     */
    private boolean isCurrentStrength() {
        return pgbBicepsStrength.getProgress() > 0 ||
                pgbChestStrength.getProgress() > 0 ||
                pgbBellyStrength.getProgress() > 0 ||
                pgbQuadricepsStrength.getProgress() > 0 ||
                pgbExtraStrength.getProgress() > 0 ||
                pgbTrapeziusStrength.getProgress() > 0 ||
                pgbBackStrength.getProgress() > 0 ||
                pgbWaistStrength.getProgress() > 0 ||
                pgbGluteusStrength.getProgress() > 0 ||
                pgbThighStrength.getProgress() > 0;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFinishActivity(FinishActivityEvent event) {
        try {
            // Several activities share this event, so only the one whose name matches closes.
            if (event.getActivityName().contentEquals("EMSControlActivityV7")) {
                this.finish();
            }
        } catch (Exception e) {
            LogPrintUtils.e(e.getMessage());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEmsMaxActivity(OnRefreshEmsMaxEvent event) {
        try {
            if (event != null) {
                // A null event skips the update, but the dialogs are still closed.
                upDateEmsConfigMax(event.getEmsConfigMaxBeanList());
            }
            stopProgressDialog();
            mLoadingDialog.dismiss();
        } catch (Exception e) {
            LogPrintUtils.e(e.getMessage());
        }
    }

    @Override
    public void stopLoading() {

    }


    static class EmsParamViewHolder {
        private int operatorType;
        EasyPopup view;
        private Button llytSub;
        private TextView tvPulsIntervalPause;//功能部值表示
        private Button llytAdd;//功能部加强

        EmsParamViewHolder(EasyPopup info, int type) {
            this.view = info;
            operatorType = type;
            llytSub = (Button) info.getView(R.id.llytSub);
            tvPulsIntervalPause = (TextView) info.getView(R.id.tvPulsIntervalPause);
            llytAdd = (Button) info.getView(R.id.llytAdd);
        }

    }
}
