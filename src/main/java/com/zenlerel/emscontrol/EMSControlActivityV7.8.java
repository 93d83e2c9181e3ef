package com.zenlerel.emscontrol;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.clj.fastble.data.BleDevice;
import com.zenlerel.commonlib.Base.BaseActivity;
import com.zenlerel.commonlib.Common.AppConstant;
import com.zenlerel.commonlib.Common.BaseApplication;
import com.zenlerel.commonlib.Common.LogPrintUtils;
import com.zenlerel.commonlib.Common.RxTimeUtils;
import com.zenlerel.commonlib.Common.TimerButton;
import com.zenlerel.commonlib.bean.ConfigBean;
import com.zenlerel.commonlib.bean.EmsConfigMaxBean;
import com.zenlerel.commonlib.bean.HeartBean;
import com.zenlerel.commonlib.bean.TrainResultCommitEntity;
import com.zenlerel.commonlib.bean.UpLoadApkEntity;
import com.zenlerel.commonlib.db.TrainEMSNoteImpl;
import com.zenlerel.commonlib.db.TrainHearNoteImpl;
import com.zenlerel.commonlib.net.HttpResult;
import com.zenlerel.commonlib.net.NetUtils;
import com.zenlerel.commonlib.updatefun.utils.Tools;
import com.zenlerel.commonlib.widget.recordbutton.MxAlertDialog;
import com.zenlerel.emscontrol.blue.BleService;
import com.zenlerel.emscontrol.event.BlueConnectStatusEvent;
import com.zenlerel.emscontrol.event.EmsConfigRefreshEvent;
import com.zenlerel.emscontrol.net.EmsConnectReponseStatus;
import com.zenlerel.emscontrol.net.HttpMethod;
import com.zenlerel.emscontrol.present.EmsListConstract;
import com.zenlerel.emscontrol.present.EmsListModel;
import com.zenlerel.emscontrol.present.EmsListPresent;
import com.zenlerel.emscontrol.present.EmsUpDateConstract;
import com.zenlerel.emscontrol.present.EmsUpDateModel;
import com.zenlerel.emscontrol.present.EmsUpDatePresent;
import com.zenlerel.emscontrol.proto.EMSOperatorInterface;
import com.zenlerel.emscontrol.proto.IEMSCommunicate;
import com.zenlerel.otaupdata.YModemListener;
import com.zenlerel.otaupdata.YModemManager;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscriber;

public class EMSControlActivityV7 extends BaseActivity<EmsListPresent, EmsListModel> implements View.OnClickListener, EmsListConstract.View {
    private String  TAG_GET;
    private IEMSCommunicate iemsCommunicate;
    private BleService bleService;
    private BleDevice bleDevice;
    private TextView tvUpDateTip;
    private ProgressBar pbEmsUpDate;
    private TextView tvEmsUpDateProgress;
    private Dialog mEmsUpdataLoadingDialog;
    private int powLevel;
    private boolean isViewVisable;
    private List<EmsConfigEntity.EmsParamObject> emsTempParamEntityList;

    private boolean isOtaUpDataFailed;
    private UpLoadApkEntity.DataBean.EmsRunUpdateInfoBean emsRunUpdateInfoBean;


    private void startOTA(String filePath, String cmac128) {
        // Both the local firmware path and the cmac128 key are required; if either is empty the
        // update does not start and no dialog is shown.
        if( TextUtils.isEmpty(filePath) ||TextUtils.isEmpty(cmac128))return;
        // The file name is everything after the last slash, so "/a/b/fw.bin" gives "fw.bin". A
        // path with no slash gives lastIndexOf -1, plus 1 is 0, so the whole path is used.
        String fileName=filePath.substring(filePath.lastIndexOf("/")+1);
        // The dialog must be created first because it assigns tvUpDateTip and the progress views
        // that the next line and onProgress write to.
        showUpdateEMS("智盒升级中...");
        tvUpDateTip.setText("智盒升级中...");
        isOtaUpDataFailed=false;
        YModemManager.initYModem(this, filePath, fileName,cmac128,new YModemListener() {
            @Override
            public void onDataReady(byte[] byteArray) {
                //准备好数据，开始发数据过去
                sendBlueData(byteArray,"updata");
            }

            @Override
            public void onProgress(int sent_size, int total_size) {
                LogPrintUtils.e("currentsent:"+sent_size);
                upDataEmsProgress(sent_size,total_size);
            }

            @Override
            public void onSuccess() {
                LogPrintUtils.e("ota Success");
                hideEmsUpDataDialog();
                // The transfer is stopped before the success prompt so no further YModem data is
                // sent while the device restarts.
                stopOTA();
                showCommonDialog("智盒升级成功","设备需要重新连接",true, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Confirming the prompt runs the same path as a lost connection, so the
                        // device has to be connected again after the update.
                        onBlueStatusChange(new BlueConnectStatusEvent(false));
                    }
                });
            }

            @Override
            public void onFailed(String msg) {
                LogPrintUtils.e("ota failed");
                stopOTA();
                hideEmsUpDataDialog();
                if (isOtaUpDataFailed){
                    isOtaUpDataFailed=true;
                }else {
                    showOtaUpDateFail();
                }

            }
        });
        // initYModem must run before this call, since it gives the manager the file, the key and
        // the listener.
        YModemManager.startYmodem();
    }

    private void stopOTA() {
        YModemManager.stopYmodem();
    }

    private void otaReceiverData(byte[] receiverData) {
        // Frames shorter than 11 bytes are dropped because index 10 is read below; only when byte
        // 9 equals 0x0a is the single byte at offset 10 passed to the YModem receiver.
        if (receiverData.length < 11) return;
        if (receiverData[9] == 0x0a) {
            YModemManager.onBleReceiverData(new byte[]{receiverData[10]});
        }
    }

    /**
     * 查询已经插入本地的历史记录  提交服务器端保存
     */
    private synchronized void queryEmsHistoy() {
        String  tableName = BaseApplication.getEMSHistoryTable();
        if (TextUtils.isEmpty(tableName)) return;
        TrainEMSNoteImpl historyEMSNote = new TrainEMSNoteImpl();
        // Reads at most 100 rows, starting at offset 0, from the EMS history table. A missing
        // table name skips the upload entirely.
        Observable<List<ConfigBean>> observable = historyEMSNote.listTableData(mContext, tableName, 0, 100);
        Subscriber<List<ConfigBean>> subscriber = new Subscriber<List<ConfigBean>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                LogPrintUtils.e(e.getMessage());
            }

            @Override
            public void onNext(List<ConfigBean> configBeanList) {
                commitEMSInfo(configBeanList);
            }
        };
        HttpMethod.getInstance().toSubscribe(observable, subscriber);
    }

    private void commitEMSInfo(List<ConfigBean> configBeanList) {
        TrainResultCommitEntity trainResultCommitEntity=new TrainResultCommitEntity();
        List<TrainResultCommitEntity.EmsInfoBean> emsInfoBeans=new ArrayList<>();
        if(configBeanList!=null)
        {
            for (int i=0;i<configBeanList.size()  ;i++) {

                TrainResultCommitEntity.EmsInfoBean emsInfoBean=new TrainResultCommitEntity.EmsInfoBean();
                emsInfoBean.setEmsConfig(configBeanList.get(i));
                emsInfoBean.setPointTime(configBeanList.get(i).getPointTime());
                emsInfoBeans.add(emsInfoBean);
            }
        trainResultCommitEntity.setEmsInfo(emsInfoBeans);
        }

        List<EmsConfigMaxBean> emsConfigMaxList=new ArrayList<>();
        // emsTempParamEntityList must be non-null here. Each entry contributes its last maximum,
        // in list order, to the upload.
        for (int i=0;i<emsTempParamEntityList.size();i++){
            emsConfigMaxList.add(emsTempParamEntityList.get(i).getLastMax());
        }

        trainResultCommitEntity.setEmsConfigMax(emsConfigMaxList);
        mPresenter.commitTrainResult("0",trainResultCommitEntity);
    }

    /**
     * 读取本地保存的心率数据  上传到服务器端
     */
    private synchronized void queryHeartInfo() {
        // The heart table name is also kept in the shared AppConstant field, so other readers see
        // the same table.
        AppConstant.heartTable = BaseApplication.getHeartTable();
        if (TextUtils.isEmpty(AppConstant.heartTable)) return;
        startProgressDialog("数据提交中...");
        TrainHearNoteImpl hearNote = new TrainHearNoteImpl();
        // Reads at most 500 heart rows from offset 0.
        Observable<List<HeartBean>> observable = hearNote.listTableData(mContext, AppConstant.heartTable, 0, 500);
        Subscriber<List<HeartBean>> subscriber = new Subscriber<List<HeartBean>>() {
            @Override
            public void onCompleted() {
                stopProgressDialog();
            }

            @Override
            public void onError(Throwable e) {
                LogPrintUtils.e(e.getMessage());
            }

            @Override
            public void onNext(List<HeartBean> heartBeans) {
                // A null result closes the progress dialog here. A non-null result leaves closing
                // to onCompleted.
                if(heartBeans!=null){
                    commitHeartInfo(heartBeans);
                }else {
                    stopProgressDialog();
                }


            }
        };
        HttpMethod.getInstance().toSubscribe(observable, subscriber);
    }

    private void commitHeartInfo(List<HeartBean> heartBeans) {
        if (heartBeans==null) return;
        TrainResultCommitEntity trainResultCommitEntity=new TrainResultCommitEntity();
        trainResultCommitEntity.setInfo(heartBeans);
        List<EmsConfigMaxBean> emsConfigMaxBeans=new ArrayList<>();
        for (int i=0;i<emsTempParamEntityList.size();i++){
            emsConfigMaxBeans.add(emsTempParamEntityList.get(i).getLastMax());
        }
        trainResultCommitEntity.setEmsConfigMax(emsConfigMaxBeans);

        mPresenter.commitTrainResult("0",trainResultCommitEntity);
    }

    /**
     * 显示EMS智能软件升级提示框
     *
     * @param msg
     */
    private void showUpdateEMS(String msg) {
        View downloadView = LayoutInflater.from(this).inflate(com.zenlerel.commonlib.R.layout.ems_download_dialog, null);
        ImageView downloadDialogClose = (ImageView) downloadView.findViewById(com.zenlerel.commonlib.R.id.downloaddialog_close);
        pbEmsUpDate = (ProgressBar) downloadView.findViewById(com.zenlerel.commonlib.R.id.downloaddialog_progress);
        tvUpDateTip = (TextView) downloadView.findViewById(com.zenlerel.commonlib.R.id.tvUpDateTip);
        tvEmsUpDateProgress = (TextView) downloadView.findViewById(com.zenlerel.commonlib.R.id.downloaddialog_count);
        // Only one Dialog object is kept and reused, but a new content view is inflated on every
        // call, so the progress fields always point at the most recently shown layout.
        if (mEmsUpdataLoadingDialog == null) {
            mEmsUpdataLoadingDialog = new Dialog(this, com.zenlerel.commonlib.R.style.CustomProgressDialog);
        }
        tvUpDateTip.setText(msg);
        mEmsUpdataLoadingDialog.setCancelable(false);
        mEmsUpdataLoadingDialog.setCanceledOnTouchOutside(false);
        mEmsUpdataLoadingDialog.setContentView(downloadView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        mEmsUpdataLoadingDialog.show();
    }

    /**
     * 隐藏OTA升级提示框
     */
    private void hideEmsUpDataDialog() {
        if (mEmsUpdataLoadingDialog != null) {
            mEmsUpdataLoadingDialog.dismiss();
        }
    }

    /**
     * @param currentSend Ems升降级更新进度
     * @param totalSize
     */
    private void upDataEmsProgress(int currentSend, int totalSize) {
        if (pbEmsUpDate != null && tvEmsUpDateProgress != null) {
            if (totalSize == -1)
                pbEmsUpDate.setIndeterminate(true);
            else {
                pbEmsUpDate.setMax(totalSize);
                pbEmsUpDate.setProgress(currentSend);
            }
            // Multiplying before dividing keeps integer precision; for example 512 of 2048 sent
            // gives 512 * 100 / 2048 = 25, shown as "25%".
            int progress = (int) currentSend * 100 / totalSize;
            tvEmsUpDateProgress.setText(progress + "%");
        }

    }


    /**
     * 通用提示框
     */
    private void showCommonDialog(String title, String msg, boolean isCancel, View.OnClickListener clickListener) {
        MxAlertDialog mxAlertDialog = new MxAlertDialog(this).builder();
        mxAlertDialog.setTitle(title);
        mxAlertDialog.setMsg(msg);
        // When isCancel is true, only the positive button is added, so the dialog offers a single
        // choice.
        if (!isCancel) {
            mxAlertDialog.setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }
        mxAlertDialog.setPositiveButton("是", clickListener);
        mxAlertDialog.show();
    }

    /**
     * 记录发送查询时间时的当前时间
     *
     * @param getTime
     */
    private void sendGetTime(int getTime) {
        LogPrintUtils.e(TAG_GET, "send get time getTime>>time" + RxTimeUtils.getCurTimeString());
    }

    /**
     * Synchronized so that concurrent callers send their frames one at a time. EMS_LAST_TIME is
     * stamped before each write, and onEmsConfigStatusChange compares refresh times against that
     * stamp.
     */
    private synchronized void sendBlueByteData(byte[] bytes) {
        AppConstant.EMS_LAST_TIME = RxTimeUtils.getCurTimeString();
        // The bound BleService is used when present; otherwise the write goes through
        // iemsCommunicate on the EMS service and characteristic. A failed write on either path is
        // handled as a disconnect.
        if (bleService != null) {
            bleService.mBinder.wirteEmsData(bytes, bleDevice, new EMSOperatorInterface() {
                @Override
                public void receiverNotifyData(byte[] bytes) {

                }

                @Override
                public void writeData(boolean isSuccess) {
                    if (!isSuccess) {
                        onBlueStatusChange(new BlueConnectStatusEvent(false));
                    }
                }

                @Override
                public void startNotify(boolean isSuccess) {

                }
            });
        } else {
            iemsCommunicate.writeData(bytes, bleDevice, BlueDeviceConfig.Service.EMS_SERVER.toString(), BlueDeviceConfig.Characteristic.EMS_SERVER.toString(), new EMSOperatorInterface() {
                @Override
                public void receiverNotifyData(byte[] bytes) {

                }

                @Override
                public void writeData(boolean isSuccess) {
                    if (!isSuccess) {
                        onBlueStatusChange(new BlueConnectStatusEvent(false));
                    }
                }

                @Override
                public void startNotify(boolean isSuccess) {

                }
            });
        }
    }

    @Override
    public void returnEmsConnectStatus(HttpResult<EmsConnectReponseStatus> t) {
        if (NetUtils.checkNetResponse(t, null)) {
            EmsConnectReponseStatus.UserStatusBean userStatus= t.getData().getUserStatus();
            // A missing user status, or a user connect value of 0 or 2, only sets the global
            // connected status to 2 and does not check the coach status.
            if(userStatus==null ||userStatus.getConnect()==0 ||userStatus.getConnect()==2)
            {
                AppConstant.IS_EMS_CONNECTED_STATUS=2;
            }else
            {
                EmsConnectReponseStatus.CoachStatusBean coachStatus= t.getData().getCoachStatus();
                // A missing coach status, or a coach connect value of 1, leaves everything
                // unchanged; only a coach value of 0 triggers disconnect handling.
                if(coachStatus==null || coachStatus.getConnect()==1)
                {
                    return;
                }else if(coachStatus.getConnect()==0){
                    sendGetTime(0);
                    onBlueStatusChange(new BlueConnectStatusEvent(false));
                }
            }
        }
    }

    /**
     * 监听配置设置
     *
     * @param emsConfigRefreshEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEmsConfigStatusChange(EmsConfigRefreshEvent emsConfigRefreshEvent) {
        try {
            ConfigBean configBean=emsConfigRefreshEvent.configBean;
            Date cmdDate= RxTimeUtils.string2Date(AppConstant.EMS_LAST_TIME);
            Date refreshDate=RxTimeUtils.string2Date(emsConfigRefreshEvent.updateTime);
            if (configBean != null) {

                // EMS_LAST_TIME only ever moves forward: a refresh time that is not later than the
                // last command time is ignored. A time string that cannot be parsed ends up in the
                // catch and is only logged.
                if(refreshDate.getTime()>cmdDate.getTime())
                {
                    AppConstant.EMS_LAST_TIME=emsConfigRefreshEvent.updateTime;
                }
            }
        }catch (Exception e)
        {
            LogPrintUtils.e(e.getMessage());
        }

    }
    //OTA升级失败提示框

    private void  showOtaUpDateFail(){
        MaterialDialog dialog = new MaterialDialog.Builder(this)
                .customView(R.layout.view_ota_dialog, true)
                .build();
        dialog.setCanceledOnTouchOutside(false);
        try {
            TimerButton timerButton=(TimerButton)dialog.findViewById(R.id.btCancelOta);
            // The cancel button counts down for 7000 ms. Until the countdown ends, its click
            // handler ignores taps because isResponseClickEvent is still false.
            timerButton.setTimeLength(7000L);
            timerButton.setTextAfter("秒可取消");
            timerButton.setTextBefore(getString(R.string.cancel));
            timerButton.setTimeButtonListener(new TimerButton.TimerButtonEndList() {
                @Override
                public void onTimeFinish() {
                }
            });
            timerButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!timerButton.isResponseClickEvent){
                        return;
                    }else {
                        dialog.dismiss();
                    }
                }
            });
            dialog.findViewById(R.id.btReUpData).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // A retry reuses the firmware path and key saved from the last update query.
                    // If no query result has arrived, the dialog simply closes.
                    if(emsRunUpdateInfoBean!=null){
                        startOTA(emsRunUpdateInfoBean.getFileLocalPath(),emsRunUpdateInfoBean.getCmac128());
                    }
                    dialog.dismiss();
                }
            });
            dialog.show();
            // The click is performed after show() so that the countdown starts only once the
            // dialog is visible.
            timerButton.performClick();
        }catch (Exception e)
        {
            LogPrintUtils.e(e.getMessage());
        }
    }
    private void getEmsUpDateInfo() {
        EmsUpDatePresent emsUpDatePresent = new EmsUpDatePresent();
        EmsUpDateModel emsUpDateModel = new EmsUpDateModel();
        EmsUpDateConstract.View emsUpDateView = new EmsUpDateConstract.View() {
            @Override
            public void returnEmsUpDateInfo(UpLoadApkEntity apkEntity) {
                if (apkEntity!=null && apkEntity.getData()!=null){
                    // The result arrives asynchronously and is stored for checkEmsUpData and for
                    // retries. checkEmsUpData makes no prompt while this value is still null.
                    emsRunUpdateInfoBean=apkEntity.getData().getEmsRunUpdateInfo();
                }

            }

            @Override
            public void showSuccessTip(String content) {

            }

            @Override
            public void showErrorTip(String content) {

            }

            @Override
            public void showLoading(String loadingMsg) {

            }

            @Override
            public void stopLoading() {

            }
        };
        emsUpDatePresent.mContext = this;
        emsUpDatePresent.setVM(emsUpDateView, emsUpDateModel);
        emsUpDatePresent.getVersionUpDate();
    }

    //判断ems是升级

    private boolean isHaveShowOta;
    private void  checkEmsUpData(String emsVersion){
        // The flag is set before any check, so the prompt is considered at most once per activity
        // instance, even if the version or update info is not yet available.
        if (isHaveShowOta) return;
        isHaveShowOta=true;
        boolean isUpDate=false;
        try {
            if(TextUtils.isEmpty(emsVersion)||emsRunUpdateInfoBean==null ||TextUtils.isEmpty(emsRunUpdateInfoBean.getVersionCode())){
                return;
            }
            int result= Tools.compareVersion(emsRunUpdateInfoBean.getVersionCode(),emsVersion);
            // The prompt is offered only when compareVersion reports a result greater than zero
            // for the server version compared with the device version. A comparison that throws is
            // logged and treated as no update.
            if(result>0){
                isUpDate=true;
            }
        }catch (Exception e)
        {
            LogPrintUtils.e(e.getMessage());
        }
        if(isUpDate)
        {
            if(emsRunUpdateInfoBean!=null ){
                // Both the download URL and the cmac128 key are needed, because the upgrade button
                // passes them on to the download.
                if(!TextUtils.isEmpty(emsRunUpdateInfoBean.getApkURL()) &&!TextUtils.isEmpty(emsRunUpdateInfoBean.getCmac128())){
                    showOtaUpDateDialog(emsRunUpdateInfoBean);
                }
            }
        }
    }
    //显示OTA升级提示框

    private void   showOtaUpDateDialog(UpLoadApkEntity.DataBean.EmsRunUpdateInfoBean emsRunUpdateInfoBean){


        MxAlertDialog mxAlertDialog = new MxAlertDialog(this).builder();
        mxAlertDialog.setTitle("升级提示!");
        mxAlertDialog.setMsg(emsRunUpdateInfoBean.getChangeLog());
        mxAlertDialog.setPositiveButton("升级", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A powLevel of -1 is let through, so the download starts. Any other level below
                // 40 shows a warning instead of downloading.
                if(powLevel!=-1 && powLevel<40 ){
                    showCommonDialog("提示",getString(R.string.power_low_oat_tip),true, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                }else {
                    startDownLoadOtaFile(emsRunUpdateInfoBean.getApkURL(),emsRunUpdateInfoBean.getCmac128());
                }
            }
        });
        mxAlertDialog.setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // The dialog is built but shown only while the view is visible. Because isHaveShowOta is
        // already set, a prompt skipped here is not offered again.
        if (isViewVisable) {
            mxAlertDialog.show();
        }
    }


}
