/*
 * Drives an EMS training session over Bluetooth Low Energy from one Android activity. The user
 * picks body parts and strengths on screen, and changePartStrength turns the checkboxes, labels
 * and the current emsConfigBean into a command string. sendBlueData encodes that string for the
 * current ems_type and writes it through the bound BleService, or through IEMSCommunicate while no
 * service is bound. Device notifications reach the main handler, where receiverData and
 * receiverPwnData reassemble frames; the parsed reply then drives changeViewByPutEms and
 * changeViewByGetEms. The string currentWorkMethod holds the session state that most handlers
 * read, and Hourglass timers count run time, retry device reads and drive the pulse icon. Strength
 * snapshots go into a local table during training and are submitted with peak values when training
 * stops, and a YModem firmware update can start once the device reports its version.
 */
package com.zenlerel.emscontrol;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.Service;
import android.bluetooth.BluetoothGatt;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;
import cn.addapp.pickers.listeners.OnItemPickListener;
import cn.addapp.pickers.picker.SinglePicker;
import cn.addapp.pickers.widget.CustomPopWindow;
import com.afollestad.materialdialogs.MaterialDialog;
import com.app.hubert.guide.NewbieGuide;
import com.app.hubert.guide.core.Controller;
import com.app.hubert.guide.listener.OnGuideChangedListener;
import com.app.hubert.guide.listener.OnLayoutInflatedListener;
import com.app.hubert.guide.listener.OnPageChangedListener;
import com.app.hubert.guide.model.GuidePage;
import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleScanAndConnectCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.scan.BleScanRuleConfig;
import com.clj.fastble.utils.HexUtil;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.jude.easyrecyclerview.decoration.DividerDecoration;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.zenlerel.commonlib.Base.BaseActivity;
import com.zenlerel.commonlib.Common.AppConstant;
import com.zenlerel.commonlib.Common.BaseApplication;
import com.zenlerel.commonlib.Common.CrcUtil;
import com.zenlerel.commonlib.Common.GsonUtils;
import com.zenlerel.commonlib.Common.IntentUtils;
import com.zenlerel.commonlib.Common.LogPrintUtils;
import com.zenlerel.commonlib.Common.RxConvertHelper;
import com.zenlerel.commonlib.Common.RxFileUtils;
import com.zenlerel.commonlib.Common.RxPermissionsUtils;
import com.zenlerel.commonlib.Common.RxRegUtils;
import com.zenlerel.commonlib.Common.RxSPUtils;
import com.zenlerel.commonlib.Common.RxTimeUtils;
import com.zenlerel.commonlib.Common.TimerButton;
import com.zenlerel.commonlib.Common.WriteLogUtil;
import com.zenlerel.commonlib.bean.ConfigBean;
import com.zenlerel.commonlib.bean.EMSPayRestultEntity;
import com.zenlerel.commonlib.bean.EMSPayStatusEntity;
import com.zenlerel.commonlib.bean.EmsConfigBean;
import com.zenlerel.commonlib.bean.EmsConfigMaxBean;
import com.zenlerel.commonlib.bean.HeartBean;
import com.zenlerel.commonlib.bean.TrainPayStatusEntity;
import com.zenlerel.commonlib.bean.TrainResultCommitEntity;
import com.zenlerel.commonlib.bean.TrainResultResponseEntity;
import com.zenlerel.commonlib.bean.UpLoadApkEntity;
import com.zenlerel.commonlib.countDown.Hourglass;
import com.zenlerel.commonlib.db.TrainEMSNoteImpl;
import com.zenlerel.commonlib.db.TrainHearNoteImpl;
import com.zenlerel.commonlib.event.HeartInfoEvent;
import com.zenlerel.commonlib.interfaces.onRequestPermissionsListener;
import com.zenlerel.commonlib.net.HttpResult;
import com.zenlerel.commonlib.net.NetUtils;
import com.zenlerel.commonlib.updatefun.utils.Tools;
import com.zenlerel.commonlib.widget.recordbutton.DonutProgress;
import com.zenlerel.commonlib.widget.recordbutton.LongTouchButton;
import com.zenlerel.commonlib.widget.recordbutton.MxAlertDialog;
import com.zenlerel.commonlib.widget.recordbutton.popup.EasyPopup;
import com.zenlerel.emscontrol.adapter.EmsParamAdapter;
import com.zenlerel.emscontrol.adapter.EmsViewHolder;
import com.zenlerel.emscontrol.blue.BleService;
import com.zenlerel.emscontrol.event.BlueConnectStatusEvent;
import com.zenlerel.emscontrol.event.EmsConfigRefreshEvent;
import com.zenlerel.emscontrol.event.FinishActivityEvent;
import com.zenlerel.emscontrol.event.OnRefreshEmsMaxEvent;
import com.zenlerel.emscontrol.net.EmsConnectReponseStatus;
import com.zenlerel.emscontrol.net.HttpMethod;
import com.zenlerel.emscontrol.present.EMSVoucherContract;
import com.zenlerel.emscontrol.present.EMSVoucherModel;
import com.zenlerel.emscontrol.present.EmsListConstract;
import com.zenlerel.emscontrol.present.EmsListModel;
import com.zenlerel.emscontrol.present.EmsListPresent;
import com.zenlerel.emscontrol.present.EmsUpDateConstract;
import com.zenlerel.emscontrol.present.EmsUpDateModel;
import com.zenlerel.emscontrol.present.EmsUpDatePresent;
import com.zenlerel.emscontrol.present.EmsVoucherPresent;
import com.zenlerel.emscontrol.proto.EMSCommunicateImpl;
import com.zenlerel.emscontrol.proto.EMSOperatorInterface;
import com.zenlerel.emscontrol.proto.EmsUtils;
import com.zenlerel.emscontrol.proto.IEMSChangeListener;
import com.zenlerel.emscontrol.proto.IEMSCommunicate;
import com.zenlerel.otaupdata.YModemListener;
import com.zenlerel.otaupdata.YModemManager;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;
import rx.Observable;
import rx.Subscriber;

/*
 * EMS 控制界面：模式切换、生命周期处理、计时器与运动时间展示。
 */
public class EMSControlActivityV7 extends BaseActivity<EmsListPresent, EmsListModel> implements View.OnClickListener, EmsListConstract.View {

    /**
     * 长按点击事件
     */
     private class PartLongClickListener implements View.OnLongClickListener {

         /**
          * The checkbox that a long press leaves selected after the other parts are cleared.
          */
         CheckBox checkBox;

         public PartLongClickListener(CheckBox checkBox) {
             this.checkBox = checkBox;
         }

         /**
          * Unchecks both front toggles, and setFontAllStatus and setBackAllStatus then copy that
          * unchecked state to the parts they manage. Only after that is the pressed part checked
          * again, so a long press leaves this part selected and clears the others those two
          * methods touch. Returning true consumes the event, so Android does not also deliver the
          * short click.
          */
         @Override
         public boolean onLongClick(View v) {
             setCbFrontStatus(false);
             setFontAllStatus();
             setBackAllStatus();
             checkBox.setChecked(true);
             return true;
         }
     }

    /**
     * 短按事件 与长按共存
     */
    private class PartClickListener implements View.OnClickListener {
        /**
         * Keeps the front toggles in step with the parts: they turn on only when checkBackIsAll
         * and checkFontIsAll both pass. Because && short-circuits, checkFontIsAll is not run when
         * the back group fails. Each check also unchecks its own toggle at the first unchecked
         * part it finds.
         */
        @Override
        public void onClick(View v) {
            if (checkBackIsAll() && checkFontIsAll()) {
                setCbFrontStatus(true);
            } else {
                setCbFrontStatus(false);
            }
        }
    }

    private final String TAG = "EMSControlActivity";
    /**
     * Drives the short loading dialog shown after a mode or state command; startSwitchModelTimer
     * restarts it.
     */
    private Hourglass sendtimer;//模式切换计时器
    private Dialog mEmsUpdataLoadingDialog;
    private Dialog mLoadingDialog;
    private ImageView btPlayVideo;
     private ImageView imgPlusState;

    private boolean isViewVisable;
    private TextView tvBlueState;
    MxAlertDialog mxAlertDialog;
    private MxAlertDialog mxRunTimeAlertDialog;
    private MxAlertDialog mxDisConnectAlertDialog;
    /**
     * Codes accepted by sendOnlyControlData, compared with == in the order STOP_STATUS,
     * PAUSE_STATUS, CONTINUE_STATUS.
     */
    private final int STOP_STATUS = 1;//停止
    private final int PAUSE_STATUS = 1;//暂停
    private final int CONTINUE_STATUS = 3;//恢复
    /**
     * Milliseconds that unAbleViewClick keeps a button disabled after a tap.
     */
    private final long clickInterval = 300;//防止多次点击按钮
    /**
     * ·········心率·········
     */
    private DonutProgress circleProgressHeart;
    /**
     * Read from preferences in initView before the guide writes the same key. When true, onResume
     * binds the Bluetooth service itself; otherwise the guide's onRemoved callback does it.
     */
    boolean unShowGuide;
    private ToggleButton cbFrontPart;
    private ToggleButton cbFront;
    private CheckBox tvBiceps;
    private CheckBox tvBicepsLabel;
    private ProgressBar pgbBicepsStrength; //肩
    private CheckBox tvChest;
    private CheckBox tvChestLabel;
    private ProgressBar pgbChestStrength; //胸部
    private CheckBox tvBelly;
    private CheckBox tvBellyLabel;
    private ProgressBar pgbBellyStrength; //腹部
    private CheckBox tvExtra;
    private CheckBox tvExtraLabel;
    //部位
    private ProgressBar pgbExtraStrength;//附加部位
    private CheckBox tvQuadriceps;
    private CheckBox tvQuadricepsLabel;
    private ProgressBar pgbQuadricepsStrength; //股四
    private CheckBox cbBack;
    private CheckBox tvTrapezius;
    private CheckBox tvTrapeziusLabel;
    private ProgressBar pgbTrapeziusStrength; //斜方肌
    private CheckBox tvBack;
    private CheckBox tvBackLabel;
    private ProgressBar pgbBackStrength; //背
    private CheckBox tvWaist;
    private CheckBox tvWaistLabel;
    private ProgressBar pgbWaistStrength; //腰部
    private CheckBox tvGluteus;
    private CheckBox tvGluteusLabel;
    private ProgressBar pgbGluteusStrength; //臀肌
    private CheckBox tvThigh;
    private CheckBox tvThighLabel;
    private ProgressBar pgbThighStrength; //大腿后侧
    private RelativeLayout rlltHeader;
    private BleService bleService;
    private BleDevice bleDevice;
    private ImageView imgBack;
    private ImageView imgSet;
    private Button btStop;
    private TextView tvTime;
    private TextView tvHeartRate;
    private LongTouchButton llytSub;
    private TextView tvStrength;
    private Button llytAdd;
    private Button btStart;
    private Button btPauseResume;
    private TextView tvTrainModel;
    private TextView tvTrainTime;
    private TextView tvTrainInterval;
    private LinearLayout llytBottom;
    /**
     * Created in the constructor and dispatches by message what: 1 carries raw notification bytes,
     * 2 carries the parsed reply as JSON, and RUN_TIME_TYPE opens the run-time pause dialog.
     */
    Handler handler;
    /**
     * Number of bytes collected into receiverDataByte for the frame being assembled. It drops back
     * to 0 when a new header arrives and after a frame has been handled.
     */
    private int receiverCount;
    private int receiverPwmCount;
    private StringBuffer receiverDataBuffer;
    /**
     * Fixed 60-byte assembly buffers, one for ordinary frames and one for pulse frames. A chunk
     * that does not fit in the remaining space discards the partial frame.
     */
    private byte[] receiverDataByte = new byte[60];
    private byte[] receiverPwmDataByte = new byte[60];
    /**
     * Payload length read from bytes 2 and 3 of the frame header. A frame is complete when the
     * buffered count minus the 4 header bytes equals this value.
     */
    private int dateLength;
    private int datePwmLength;
    /**
     * Working copy of the pulse pause or the pulse interval while PlusPauseIntervalPopup is open.
     * setPlusIntervalPause steps it and writes it back to emsConfigBean on every step.
     */
    private double tmpIntervalPause;
    private boolean isRunGet;
    private EasyPopup mCirclePopModel;
    private CustomPopWindow mQuickSetPopModel;
    private EasyPopup mCirclePopModelEmsParam;
    /**
     * 是不是EMS支付
     */
    private boolean isEmsPay;

    private Vibrator mVibrator;
    /**
     * Counts device-info reads sent since the last reset; writeGetDeviceInfo stops retrying after
     * the fourth send.
     */
    private int sendReadEmsCount;
    /**
     * Run time in ms at the last local snapshot. changeCountTextView writes a new snapshot once
     * the run time is more than 30 s away from this value.
     */
    private long lastCommitEms;//上次提交ems参数时的运动时间
    /**
     * Wall-clock ms of the last low-power dialog; showPowEmptyDialog uses it with
     * alertLowPowerInterval to space the dialogs.
     */
    private long lastAlertLowPower;
    private ImageView btPartSwtich;
    private EasyRecyclerView emsRecyclerView;
    //EMS 仪器数据
    private List<EmsConfigEntity.EmsParamObject> emsParamEntityList;
    boolean isVideo;//是否视频
    private List<EmsConfigEntity.EmsParamObject> emsTempParamEntityList;
    /**
     * Config of the selected program. changePartStrength returns an empty command while it is
     * null.
     */
    private EmsConfigEntity.EmsParamObject.ConfigBean emsConfigBean;//ems 配置项
    private UpLoadApkEntity.DataBean.EmsRunUpdateInfoBean emsRunUpdateInfoBean;

    //当前工作模式方法
    private String currentWorkMethod = "";//当前工作模式

    private LinearLayout viewPart;
    private LinearLayout viewBelt;
    private View viewBicepsExc;
    private View viewChestExc;
    private View viewBellyExc;
    private View viewQuadricepsExc;
    private View viewExtraExc;
    private View viewTrapeziusExc;
    private View viewBackExc;
    private View viewWaistExc;
    private View viewGluteusExc;
    private View viewThighExc;
    private RelativeLayout rlltQuadriceps;
    private RelativeLayout rlltGlute;
    private RelativeLayout rlltWaist;
    private RelativeLayout rrltThight;
    private EmsParamAdapter emsParamAdapter;
    private ImageView imgScanSet;
    private TextView loadingText;
    private ProgressDialog progressDialog;
    private final long sendSwitchModelTime = 2000; //ems 切换训练模式间隔时间 不小于2s
    private ImageView imgPowTag;
    private ProgressBar pbEmsUpDate;
    private long lastAlertTime;
    /**
     * Finishes 2100 ms after each device-info request and calls writeGetDeviceInfo again, which is
     * how an unanswered read is retried.
     */
    private Hourglass readEmsTimer;//读取ems状态计时器
    private Runnable mSendGetRunnable;
    /**
     * Allows device-info reads. It is cleared once a reply parses and set again after a reconnect
     * in autoConnected.
     */
    private boolean isNeedGet = true;
    /**
     * Five minutes, 1000 * 60 * 5 = 300,000 ms, between low-power dialogs.
     */
    private long alertLowPowerInterval = 1000 * 60 * 5;
    private String trainId = "1";
    private long sendGetTimeInterval = 10 * 1000;
    /**
     * When it finishes it turns the pulse icon off, then lets changePwmStatusByModel turn it back
     * on for a running program 2.
     */
    private Hourglass pwmTimer;//pwm状态检测计时器
    private TextView tvUpDateTip;
    /**
     * Counts the session down from runTime. Each tick adds 1000 ms to currentRunTime, and its
     * finish stops the session.
     */
    private Hourglass timer;//运动时间计时器
    private String TAG_GET = "send get time";
    /**
     * Starts true and is kept in step by onBlueStatusChange. While it is false, every sendBlueData
     * call only shows the disconnect dialog.
     */
    private boolean isEmsConnected = true;
    private IEMSCommunicate iemsCommunicate;
    /**
     * Session length, 2 * 60 * 60 * 1000 = 7,200,000 ms. It is also sent to the device as 120
     * training minutes.
     */
    private long runTime = 2 * 60 * 60 * 1000L;
    private long currentRunTime;//当前运动时间
    private final int RUN_TIME_TYPE = 3;
    /**
     * Last battery value reported by the device, or -1 until one arrives. At -1,
     * showOtaUpDateDialog skips its low-battery check.
     */
    private int powLevel = -1;

    private int devType;//ems 设备类型
    /**
     * Makes the OTA failure dialog open only once per attempt; it is reset whenever an OTA starts.
     */
    private boolean isOtaUpDataFailed;
    //判断ems是升级
    private boolean isHaveShowOta = false;
    /**
     * 2 selects the part layout and 3 the belt layout. The intent extra can replace it, and
     * btPartSwtich flips it.
     */
    private int ems_type = 2;//ems 类型
    private TextView tvEmsUpDateProgress;
    private EmsConfigEntity.EmsParamObject emsParamObject;//ems 配置项
    /**
     * 蓝牙服务连接回调，开始心率检测
     */
    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Each level is null-checked before use, and notifications start only once the service
            // exposes its binder. starteEmsNotify gets false, so a successful notify also loads
            // the config list.
            BleService.BluetoothBinder binder = (BleService.BluetoothBinder) service;
            if (binder != null) {
                if (binder.getService() != null) {
                    if (binder.getService().mBinder != null) {
                        bleService = binder.getService();
                        bleService.mBinder.startHeartNotify();
                        starteEmsNotify(bleDevice, false);
                    }
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // A disconnected event is posted only for a device whose name passes
            // EmsUtils.checkEmsDevice; onBlueStatusChange handles it on the main thread.
            if (EmsUtils.checkEmsDevice(bleDevice.getName())) {
                EventBus.getDefault().post(new BlueConnectStatusEvent(false));
            }
        }
    };
    private ImageView btQuickSet;
    private EMSPayRestultEntity restultEntity;

    /**
     * The Handler uses the no-argument constructor, so it binds to the looper of the thread that
     * builds the activity, which Android does on the main thread. Every message below is handled
     * there.
     */
    public EMSControlActivityV7() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    // The same chunk goes to all three parsers, and each one decides from the
                    // chunk's bytes whether it should act on it.
                    receiverData((byte[]) msg.obj);
                    receiverPwnData((byte[]) msg.obj);
                    otaReceiverData((byte[]) msg.obj);
                }
                if (msg.what == 2) {
                    paraseRecierData((String) msg.obj);
                }
                if (msg.what == RUN_TIME_TYPE) {
                    showEmsPauseDialog();
                }
            }
        };

    }

    /**
     * Looks up and wires the header, control and part views. The video button is shown only when
     * the intent asked for it. The method then selects the part or belt layout and queries the pay
     * status with a progress dialog.
     */
    private void assignViews() {
        imgScanSet = (ImageView) findViewById(R.id.imgScanSet);
        imgScanSet.setOnClickListener(this);
        btPartSwtich = (ImageView) findViewById(R.id.btPartSwtich);
        btPartSwtich.setOnClickListener(this);
        btQuickSet = (ImageView) findViewById(R.id.btQuickSet);
        btQuickSet.setOnClickListener(this);

        circleProgressHeart = (DonutProgress) findViewById(R.id.circleProgressHeart);

        btPlayVideo = (ImageView) findViewById(R.id.btPlayVideo);
        // Tapping the video button closes this screen.
        btPlayVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        imgPlusState = (ImageView) findViewById(R.id.imgPlusState);
        rlltHeader = (RelativeLayout) findViewById(R.id.rlltHeader);
        imgBack = (ImageView) findViewById(R.id.imgBack);
        imgBack.setOnClickListener(this);
        tvBlueState = (TextView) findViewById(R.id.tvBlueState);
        imgPowTag = (ImageView) findViewById(R.id.imgPowTag);
        imgSet = (ImageView) findViewById(R.id.imgSet);
        imgSet.setOnClickListener(this);
        btStop = (Button) findViewById(R.id.btStop);
        tvTime = (TextView) findViewById(R.id.tvTime);
        tvHeartRate = (TextView) findViewById(R.id.tvHeartRate);
        llytSub = (LongTouchButton) findViewById(R.id.llytSub);
        // While the minus button is still pressed, each long-touch callback lowers every selected
        // part by 10 and sends the result; subtraction stops at 0. The 1000 is passed to
        // LongTouchButton as its timing argument.
        llytSub.setOnLongTouchListener(new LongTouchButton.LongTouchListener() {
            @Override
            public void onLongTouch() {
                if (llytSub.isPressed()) {
                    if (!checkBoadyPartSelected()) {
                        showErrorToast("请选择部位");
                        return;
                    }
                    String cmb = changePartStrength(currentWorkMethod, 10, false, false, false, 0);
                    sendBlueData(cmb, currentWorkMethod);
                }
            }
        }, 1000);

        tvStrength = (TextView) findViewById(R.id.tvStrength);
        llytAdd = (Button) findViewById(R.id.llytAdd);
        btStart = (Button) findViewById(R.id.btStart);

        btPauseResume = (Button) findViewById(R.id.btPauseResume);

        llytBottom = (LinearLayout) findViewById(R.id.llytBottom);
        tvTrainModel = (TextView) findViewById(R.id.tvTrainModel);
        tvTrainTime = (TextView) findViewById(R.id.tvTrainTime);
        tvTrainInterval = (TextView) findViewById(R.id.tvTrainInterval);
        viewPart = (LinearLayout) findViewById(R.id.viewPart);
        viewBelt = (LinearLayout) findViewById(R.id.viewBelt);
        btPlayVideo = (ImageView) findViewById(R.id.btPlayVideo);
        if (isVideo) {
            btPlayVideo.setVisibility(View.VISIBLE);
        }
        initViewPart(viewPart);
        switchEmsType(ems_type);
        // Type 3 asks the server for the pay status. unShowGuidePay is false, so a paid reply does
        // not start training, and isShowDialog shows the progress dialog.
        getMyVoucherPayStatus(RUN_TIME_TYPE, "0", false, true);
    }

    /**
     * Binds the part fields to children of the given layout, so after switchEmsType the same
     * fields point into either viewPart or viewBelt. cbFrontPart is looked up on the activity
     * rather than on the given view. Each part gets a short-click listener that syncs the front
     * toggles and a long-click listener that selects only that part.
     */
    private void initViewPart(View view) {
        isViewVisable = true;
        cbFrontPart = (ToggleButton) findViewById(R.id.cbFrontPart);
        cbFront = (ToggleButton) view.findViewById(R.id.cbFront);
        cbFront.setOnClickListener(this);
        viewBicepsExc = view.findViewById(R.id.viewBicepsExc);
        tvBiceps = (CheckBox) view.findViewById(R.id.tvBiceps);
        tvBiceps.setOnClickListener(new PartClickListener());
        tvBiceps.setOnLongClickListener(new PartLongClickListener(tvBiceps));


        tvBicepsLabel = (CheckBox) view.findViewById(R.id.tvBicepsLabel);
        pgbBicepsStrength = (ProgressBar) view.findViewById(R.id.pgbBicepsStrength);
        viewChestExc = view.findViewById(R.id.viewChestExc);
        tvChest = (CheckBox) view.findViewById(R.id.tvChest);
        tvChest.setOnClickListener(new PartClickListener());
        tvChest.setOnLongClickListener(new PartLongClickListener(tvChest));

        tvChestLabel = (CheckBox) view.findViewById(R.id.tvChestLabel);
        pgbChestStrength = (ProgressBar) view.findViewById(R.id.pgbChestStrength);
        viewBellyExc = view.findViewById(R.id.viewBellyExc);
        tvBelly = (CheckBox) view.findViewById(R.id.tvBelly);
        tvBelly.setOnClickListener(new PartClickListener());
        tvBelly.setOnLongClickListener(new PartLongClickListener(tvBelly));

        tvBellyLabel = (CheckBox) view.findViewById(R.id.tvBellyLabel);
        pgbBellyStrength = (ProgressBar) view.findViewById(R.id.pgbBellyStrength);
        viewQuadricepsExc = view.findViewById(R.id.viewQuadricepsExc);
        tvQuadriceps = (CheckBox) view.findViewById(R.id.tvQuadriceps);
        tvQuadriceps.setOnClickListener(new PartClickListener());
        tvQuadriceps.setOnLongClickListener(new PartLongClickListener(tvQuadriceps));

        tvQuadricepsLabel = (CheckBox) view.findViewById(R.id.tvQuadricepsLabel);
        pgbQuadricepsStrength = (ProgressBar) view.findViewById(R.id.pgbQuadricepsStrength);
        viewExtraExc = view.findViewById(R.id.viewExtraExc);
        tvExtra = (CheckBox) view.findViewById(R.id.tvExtra);
        tvExtraLabel = (CheckBox) view.findViewById(R.id.tvExtraLabel);
        pgbExtraStrength = (ProgressBar) view.findViewById(R.id.pgbExtraStrength);
        tvExtra.setOnClickListener(new PartClickListener());
        tvExtra.setOnLongClickListener(new PartLongClickListener(tvExtra));

        cbBack = (CheckBox) view.findViewById(R.id.cbBack);
        cbBack.setOnClickListener(this);
        viewTrapeziusExc = view.findViewById(R.id.viewTrapeziusExc);
        tvTrapezius = (CheckBox) view.findViewById(R.id.tvTrapezius);
        tvTrapezius.setOnClickListener(new PartClickListener());
        tvTrapezius.setOnLongClickListener(new PartLongClickListener(tvTrapezius));

        tvTrapeziusLabel = (CheckBox) view.findViewById(R.id.tvTrapeziusLabel);
        pgbTrapeziusStrength = (ProgressBar) view.findViewById(R.id.pgbTrapeziusStrength);
        viewBackExc = view.findViewById(R.id.viewBackExc);
        tvBack = (CheckBox) view.findViewById(R.id.tvBack);
        tvBack.setOnClickListener(new PartClickListener());
        tvBack.setOnLongClickListener(new PartLongClickListener(tvBack));

        tvBackLabel = (CheckBox) view.findViewById(R.id.tvBackLabel);
        pgbBackStrength = (ProgressBar) view.findViewById(R.id.pgbBackStrength);
        viewWaistExc = view.findViewById(R.id.viewWaistExc);
        // The waist box is disabled here and gets no listeners. It changes only through
        // setBackAllStatus when ems_type is 3.
        tvWaist = (CheckBox) view.findViewById(R.id.tvWaist);
        tvWaist.setEnabled(false);
        tvWaist.setClickable(false);

        tvWaistLabel = (CheckBox) view.findViewById(R.id.tvWaistLabel);
        pgbWaistStrength = (ProgressBar) view.findViewById(R.id.pgbWaistStrength);
        viewGluteusExc = view.findViewById(R.id.viewGluteusExc);
        tvGluteus = (CheckBox) view.findViewById(R.id.tvGluteus);
        tvGluteus.setOnClickListener(new PartClickListener());
        tvGluteus.setOnLongClickListener(new PartLongClickListener(tvGluteus));

        tvGluteusLabel = (CheckBox) view.findViewById(R.id.tvGluteusLabel);
        pgbGluteusStrength = (ProgressBar) view.findViewById(R.id.pgbGluteusStrength);
        viewThighExc = view.findViewById(R.id.viewThighExc);
        tvThigh = (CheckBox) view.findViewById(R.id.tvThigh);
        tvThigh.setOnClickListener(new PartClickListener());
        tvThigh.setOnLongClickListener(new PartLongClickListener(tvThigh));

        tvThighLabel = (CheckBox) view.findViewById(R.id.tvThighLabel);
        pgbThighStrength = (ProgressBar) view.findViewById(R.id.pgbThighStrength);

        rrltThight = (RelativeLayout) view.findViewById(R.id.rrltThight);
        rlltWaist = (RelativeLayout) view.findViewById(R.id.rlltWaist);
        rlltGlute = (RelativeLayout) view.findViewById(R.id.rlltGlute);
        rlltQuadriceps = (RelativeLayout) view.findViewById(R.id.rlltQuadriceps);
        findViewById(R.id.btOatTest).setOnClickListener(this);
    }

	//切换 ems 类型 3-腰背 2-部位
	private void switchEmsType(int type) {
		// Publishes the type in AppConstant, rebinds the fields to the matching layout and saves
		// it under "ems_type"; type 3 also hides the front toggle. Values other than 2 and 3 only
		// update AppConstant.CURRENT_EMS_TYPE.
		AppConstant.CURRENT_EMS_TYPE = type;
		if (type == 3) {
			initViewPart(viewBelt);
			viewPart.setVisibility(View.GONE);
			viewBelt.setVisibility(View.VISIBLE);
			cbFrontPart.setVisibility(View.GONE);
			btPartSwtich.setImageResource(R.drawable.ic_run_switch);
			RxSPUtils.putInt(mContext, "ems_type", 3);
		} else if (type == 2) {
			initViewPart(viewPart);
			cbFrontPart.setVisibility(View.VISIBLE);
			viewBelt.setVisibility(View.GONE);
			viewPart.setVisibility(View.VISIBLE);
			RxSPUtils.putInt(mContext, "ems_type", 2);
			btPartSwtich.setImageResource(R.drawable.ic_blet_switch);
		}
	}

	@Override
	public int getLayoutId() {
		// Intent extras are read here, so bleDevice, ems_type, isVideo and the starting config are
		// set by the time the layout id is requested.
		getIntentData();
		return R.layout.actvity_ems_controlv4;
	}

	@Override
	public void initView() {
		// Permissions are requested first. The guide flag is read before showGuideView writes it,
		// so this launch still sees the value saved before it.
		checkPermission();
		unShowGuide = RxSPUtils.getBoolean(EMSControlActivityV7.this, "unShowGuidePartEMSGuide");

		// Keeps the screen on for as long as the activity's window is open.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		assignViews();
		// Fallback writer that sendBlueByteData uses while bleService is still null.
		iemsCommunicate = new EMSCommunicateImpl();
		initTimer();
		initButtonClickEvent();
		initVibrator();
		//根据 ems 类型显示引导
		if (ems_type == 2) {
			// Type 2 gets the seven-page part guide and any other type the six-page belt guide.
			// Both return at once when unShowGuide is true.
			showGuideView();
		}else {
			showGuideViewBlet();

		}
		// Stores firmware update info for checkEmsUpData, which runs when the device reports a
		// stopped state.
		getEmsUpDateInfo(); //检查更新

	}



	@Override
	protected void onPause() {
		super.onPause();
		// isViewVisable gates several dialogs and cancelDialogForLoading; it is false between
		// onPause and onResume.
		isViewVisable = false;
	}

	private void initVibrator() {
		try {
			// A failed lookup is only logged, and mVibrator may then stay null.
			mVibrator = (Vibrator)               getApplication().getSystemService(Service.VIBRATOR_SERVICE);
		} catch (Exception e) {
			LogPrintUtils.e(e.getMessage());
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		isViewVisable = true;
		// Binds here only if the guide was seen on an earlier launch. On the first launch the
		// guide's onRemoved binds instead.
		if(unShowGuide)bindService();//绑定蓝牙服务

		// Registration is checked first because onResume runs on every return to the screen, and
		// EventBus rejects a second registration of the same subscriber.
		if (!EventBus.getDefault().isRegistered(this)){
			EventBus.getDefault().register(this);
		}
		//判断当前蓝牙链接状态
		if(!BleManager.getInstance().isConnected(bleDevice)) {
			// A device lost while the screen was hidden is treated as a disconnect: the countdown
			// pauses and the reconnect dialog opens.
			onBlueStatusChange(new BlueConnectStatusEvent(false));
		}
	}

	@Override
	protected void onDestroy() {
		try {
			// The timers stop through stopTimerNoFinish, so finish callbacks such as stopEMSWork
			// do not run during teardown. unbindService throws IllegalArgumentException if the
			// service was never bound, and the surrounding try only logs it.
			super.onDestroy();
			if (timer != null) {
				timer.stopTimerNoFinish();
			}
			if (pwmTimer != null) {
				pwmTimer.stopTimerNoFinish();
			}
			if (sendtimer != null) {
				sendtimer.stopTimerNoFinish();
			}
			stopReadEmsTimerNotFinish();;
			if (EventBus.getDefault().isRegistered(this)){
				EventBus.getDefault().unregister(this);
			}
			//解绑蓝牙
			unbindService(mConnection);
			//停止更新
			hideEmsUpDataDialog();
		}  catch (Exception e) {
			e.printStackTrace();
		}

	}



	//
	private void getIntentData() {
		// Reads the launch extras. Nothing is read unless "blueDevice" is present, and a present
		// but null device closes the screen. "ems" supplies the starting program and
		// emsConfigBean, "trainId" is kept only when non-empty, and "ems_type" and "devType"
		// replace their defaults.
		Intent intent = getIntent();
		if (intent != null) {
			if (intent.hasExtra("blueDevice")) {
				bleDevice = getIntent().getParcelableExtra("blueDevice");
				if (bleDevice == null){
					finish();
					return ;
				}
				//获取ems 参数
				Bundle bundle = getIntent().getExtras();
				if (bundle != null && bundle.containsKey("ems"))
				{
					emsParamObject = (EmsConfigEntity.EmsParamObject) bundle.getSerializable("ems");
					if (null != emsParamObject) emsConfigBean = emsParamObject.getConfig();
				}
				if (bundle != null && bundle.containsKey("isVideo"))
				{
					isVideo = bundle.getBoolean("isVideo",false);
				}



				//获取课程ID
				if (bundle != null && bundle.containsKey("trainId")) {
					String s = bundle.getString("trainId");
					if (!TextUtils.isEmpty(s)) trainId = s;
				}
				//获取ems 类型
				if (bundle != null &&bundle.containsKey("ems_type")){
					ems_type =   bundle.getInt("ems_type");
				}
				if (bundle != null &&bundle.containsKey("devType")){
					devType =   bundle.getInt("devType");
				}
			}
		}
	}

	//根据 Ems_TYPE 改变View
	private void changeViewByEmsType(int ems_type) {
		// Only type 3 changes anything: the waist box is made unclickable, disabled and
		// unfocusable.
		if (ems_type == 3){
			tvWaist.setClickable(false);//关闭腰背按钮
			tvWaist.setEnabled(false);
			tvWaist.setFocusable(false);
		}
	}

	/**
	 * Creates the four Hourglass timers; none of them is started here.
	 */
	private void initTimer() {
		timer = new Hourglass() {
			@Override
			public void onTimerTick(long millisUntilFinished) {
				// Elapsed time grows by exactly 1000 per tick, whatever interval startTimer set.
				// changeCountTextView both renders the value and runs the snapshot and alert
				// checks.
				currentRunTime += 1000;
				LogPrintUtils.e("changeTime-->" + changeCountTextView(currentRunTime));
			}

			@Override
			public void onTimerFinish() {
				// Reaching the end of runTime ends the session the same way as the stop button.
				stopEMSWork();
				LogPrintUtils.e("onTimerFinish");
			}
		};

		//模式 切换 指令计时器
		sendtimer = new Hourglass() {
			@Override
			public void onTimerTick(long millisUntilFinished) {
				LogPrintUtils.e("sendtimer-->" + millisUntilFinished);
				// The text changes only on ticks whose remaining time is exactly 2000, 1000 or 0
				// ms.
				if (millisUntilFinished == 2000) {
					showDialogForLoading(mContext, "模式切换中...");
				}
				if (millisUntilFinished == 1000) {
					showDialogForLoading(mContext, "数据发送成功");
				}
				if (0 == millisUntilFinished) {
					cancelDialogForLoading();
				}
			}

			@Override
			public void onTimerFinish() {
				cancelDialogForLoading();
			}
		};

		//读取蓝牙信息 计时器
		readEmsTimer = new Hourglass() {
			@Override
			public void onTimerTick(long millisUntilFinished) {
				if (0 == millisUntilFinished) {
					LogPrintUtils.e("resend changeTime-->" + millisUntilFinished + " resend changeTime:");
				}
			}

			@Override
			public void onTimerFinish() {
				// Retry path: a device-info read with no reply within 2100 ms is sent again, this
				// time without a loading dialog.
				writeGetDeviceInfo(bleDevice,false);
				LogPrintUtils.e("resend changeTime--> onTimerFinish");
			}
		};

		//定时更新 pwm 状态
		pwmTimer = new Hourglass() {
			@Override
			public void onTimerTick(long millisUntilFinished) {

			}

			@Override
			public void onTimerFinish() {
				// When the pulse window closes the icon goes off; changePwmStatusByModel then
				// turns it back on if program 2 is running.
				startPmm(false);
				changePwmStatusByModel();
			}
		};

	}


	//重新连接链接设备
	private void reConnectDevice() {
		// Drops and reopens the connection to the stored device and reads its info once connected;
		// the other callbacks are empty.
		if (bleDevice != null) {
			BleManager.getInstance().disconnect(bleDevice);
			BleManager.getInstance().connect(bleDevice, new BleGattCallback() {

				@Override
				public void onStartConnect() {


				}

				@Override
				public void onConnectFail(BleException exception) {

				}

				@Override
				public void onConnectSuccess(BleDevice bleDevice1, BluetoothGatt gatt, int status) {
					//连接成功后读取设备信息
					writeGetDeviceInfo(bleDevice1,true);
				}

				@Override
				public void onDisConnected(boolean isActiveDisConnected, BleDevice bleDevice, BluetoothGatt gatt, int status) {

				}
			});
		}
	}

	//开始计时器
	private void startTimer(long millisInFuture, long countDownInterval) {
		// A running timer is paused before setTime so the new duration replaces the old countdown.
		if (timer.isRunning()) timer.pauseTimer();
		LogPrintUtils.e("EMSControlActivitystartTimer:" + millisInFuture);
		timer.setTime(millisInFuture);
		timer.setInterval(countDownInterval);
		timer.startTimer();
	}

	//停止计时器
	private void stopTimer() {
		if (timer == null) return;
		timer.stopTimer();
	}

	//停止计时器 不触发结束回调
	private void stopTimerNofinish() {
		if (timer == null) return;
		timer.stopTimerNoFinish();
	}

	//恢复计时器
	private void resumeTimer() {
		if (timer == null) return;
		timer.resumeTimer();
	}

	//重置计时器
	private void resumeTimer(long millisInFuture) {
		// Sets a new remaining time by pausing, setting and resuming. It is used when the device
		// reports a session that is already under way.
		if (timer == null) return;
		pauseTimer();
		timer.setTime(millisInFuture);
		timer.resumeTimer();
	}

	//暂停计时器
	private void pauseTimer() {
		if (timer == null) return;
		timer.pauseTimer();
	}

	//清除运动的本地时间
	private void clearTrainLocalTime() {
		timer.clearTrainLocalTime();
	}

	//模式切换计时器 开始计时
	private void startSwitchModelTimer(long millisInFuture, long countDownInterval) {
		// clearTrainLocalTime and pauseTimer clear any earlier countdown before resumeTimer starts
		// the new one.
		if (sendtimer == null) return;
		sendtimer.clearTrainLocalTime();
		sendtimer.pauseTimer();
		sendtimer.setTime(millisInFuture);
		sendtimer.setInterval(countDownInterval);
		sendtimer.resumeTimer();
	}

	//读取 ems 状态计时器 开始计时
	private void startReadEmsTimer(long millisInFuture, long countDownInterval) {
		// No null check or stop happens here; receiverData stops the timer before it calls this
		// again.
		readEmsTimer.setTime(millisInFuture);
		readEmsTimer.setInterval(countDownInterval);
		readEmsTimer.startTimer();
	}

	//暂停 读取 ems 状态计时器
	private void pauseReadEmsTimer() {
		if (readEmsTimer == null) return;
		readEmsTimer.pauseTimer();
	}

	//恢复 读取 ems 状态计时器
	private void resumeReadEmsTimer() {
		if (readEmsTimer == null) return;
		readEmsTimer.resumeTimer();
	}



	//切换pwm状态计时器 开始计时
	private void startPlusStatusTimer(long millisInFuture, long countDownInterval) {
		// Stops any running pulse window without its finish callback, starts a new one and turns
		// the pulse icon on right away.
		if (pwmTimer == null) return;
		pwmTimer.stopTimerNoFinish();
		pwmTimer.setTime(millisInFuture);
		pwmTimer.setInterval(countDownInterval);
		pwmTimer.startTimer();
		startPmm(true);
	}


	//停止读取ems
	private synchronized void stopReadEmsTimer() {
		if (readEmsTimer == null) return;
		readEmsTimer.stopTimerNoFinish();
	}

	//停止读取ems
	private synchronized void stopReadEmsTimerNotFinish() {
		if (readEmsTimer == null) return;
		readEmsTimer.stopTimerNoFinish();
	}

	//时间转化 展示在textview
	@NonNull
	private synchronized String changeCountTextView(long runTime) {
		// Formats as minutes:seconds with hours folded into minutes. For example 3,725,000 ms
		// gives hour 1, minute 2 + 60 = 62 and second 5, shown as "62:05". Zero or negative
		// returns "00:00" and skips the work below, including the tvTime update.
		if (runTime <= 0) {
			return "00:00";
		}

		int hour = 0;
		int minute = 0;
		int second = 0;
		minute = (int) ((runTime % (60 * 60 * 1000)) / (60 * 1000));
		hour = (int) (runTime / (60 * 60 * 1000));
		minute = minute + hour * 60;
		String mm;
		if (minute > 9) {
			mm = "" + minute;
		} else {
			mm = "0" + minute;
		}
		second = (int) ((runTime % (60 * 1000)) / 1000);
		String ss;
		if (second > 9) {
			ss = "" + second;
		} else {
			ss = "0" + second;
		}
		String s = mm + ":" + ss;
		// Besides formatting, the method writes tvTime and may below store a snapshot and post the
		// run-time alert, so calling it has side effects.
		tvTime.setText(s);

		//实时上传当前运动时间到后台  30秒同步一次时间
		if (Math.abs(runTime-lastCommitEms) > 30 *1000 )
		{
			// With 1000 ms ticks the first snapshot is written at 31,000 ms, because 30,000 is not
			// more than 30 s from 0, and then every 31 s after that.
			lastCommitEms = runTime;
			commitEmsParameter();
		}
		
		// The interval in minutes is the stored picker choice times 10. Choice 3 gives 30 minutes,
		// so the alert fires whenever runTime is a non-zero multiple of 1,800,000 ms.
		int runTimeAlertInterval =	getRunTimeAlertInterval();
		//每多少分钟提醒一次
		if (runTime != 0 &&  runTime % (runTimeAlertInterval*60*1000) == 0) {
			handler.sendEmptyMessage(RUN_TIME_TYPE);//震动提醒
		}
		return s;
	}


	//开始ems训练指令
	private void startEmsWork() {
		// Clears the start-train flag, so jumpToTrainResult later submits the EMS history rather
		// than heart data unless other code sets the flag. It needs a selected part for the
		// current layout and a loaded config.
		BaseApplication.baseApplication.setStartTrain(false);
		if (!checkBoadyPartSelected()) {
			showErrorToast("请选择部位!");
			return;
		}
		if (emsConfigBean == null) {
			return;
		}

		// Total strength is fixed at 100 before the start command is built.
		emsConfigBean.setTotalStrength(100);
		// isSwitchModel is true here. addOrSub 0 with addStrength true leaves every label at its
		// current value.
		String command = changePartStrength("start", 0, true, true, false, 0);
		long runTime = this.runTime;
		//模式初始切换
		startSwitchModelTimer(1000,500);

		// sendBlueData records "start" as currentWorkMethod. The next line replaces it with
		// "continue", so pause toggles and strength changes then treat the session as running.
		this.sendBlueData(command, "start");

		this.currentWorkMethod = "continue";
		// The local countdown starts from the full runTime with 1 s ticks.
		startTimer(runTime, 1000);
		changeStartStatusView();

		// Creates heart and EMS tables named with a time suffix. Their names are kept in
		// BaseApplication for the snapshots and the final submit.
		startHeartNote();
		startEMSNote();


		//根据当前pwm配置 发送 pwm指令
		changePwmStatusByModel();


		//获取 红包支付状态
		getMyVoucherPayStatus(5, "0",true,true);
	}

	/**
	 * Shows the pause and stop buttons in place of start, with the pause label and icon. The
	 * drawable bounds must be set because setCompoundDrawables uses them as given.
	 */
	private void changeStartStatusView(){
		btStart.setVisibility(View.GONE);
		btPauseResume.setVisibility(View.VISIBLE);
		btStop.setVisibility(View.VISIBLE);
		btPauseResume.setText("暂停");
		Drawable drawable = getResources().getDrawable(R.drawable.ic_ems_pause);
		drawable.setBounds(0,0, drawable.getMinimumWidth(),drawable.getMinimumHeight());
		btPauseResume.setCompoundDrawables(drawable,null,null,null);

	}


    /**
     * 改变每个部位的强度
     */
    private synchronized String changePartStrength(String workMethod, int addOrSub, boolean addStrength, boolean isSwitchModel, boolean isSwitchTemplate, float restRandom) {
        // Builds one command that covers every part. A checked part's label moves by addOrSub, up
        // when addStrength is true and down otherwise, staying within 0 to 100, and the part is
        // sent as selected. An unchecked part keeps its label and is sent unselected, or selected
        // at strength 0 when workMethod is "stop". Part numbers are 1 belly, 2 chest, 3 biceps, 4
        // extra, 5 trapezius, 6 back, 7 waist, 8 gluteus, 9 thigh, 10 quadriceps.
        if (emsConfigBean == null) return "";
        boolean isStop = workMethod.contentEquals("stop");

        List<BlueParameEntityV2.BlueData.McesBean> bluePartSwitchList = new ArrayList<BlueParameEntityV2.BlueData.McesBean>();
        if (tvBiceps.isChecked()) {
            // Template switch: the label is reset to 0 and the step becomes the program's last
            // maximum times restRandom. A maximum of 80 with 0.75 gives 60, so the part ends at
            // 60. When getEmsMaxConfig returns null the label is kept and addOrSub keeps its
            // earlier value.
            if (isSwitchTemplate && getEmsMaxConfig() != null) {
                tvBicepsLabel.setText("0");
                addOrSub = Float.valueOf(getEmsMaxConfig().getMuscle3() * restRandom).intValue();//应该先置为0
            }
            changeCheckStrength(addOrSub, tvBicepsLabel, pgbBicepsStrength, addStrength, emsConfigBean.getMuscle3());
            BlueParameEntityV2.BlueData.McesBean bluePartsSwitchBean = new BlueParameEntityV2.BlueData.McesBean();
            bluePartsSwitchBean.setMce(Integer.valueOf("3"));
            bluePartsSwitchBean.setStr(getMceStrength(tvBicepsLabel));
            bluePartsSwitchBean.setSelected(true);
            bluePartSwitchList.add(bluePartsSwitchBean);
        } else {
            // An unchecked part passes 0, so its label keeps its value whether adding or
            // subtracting.
            changeCheckStrength(0, tvBicepsLabel, pgbBicepsStrength, addStrength, emsConfigBean.getMuscle3());
            BlueParameEntityV2.BlueData.McesBean bluePartsSwitchBean = new BlueParameEntityV2.BlueData.McesBean();
            bluePartsSwitchBean.setMce(Integer.valueOf("3"));
            bluePartsSwitchBean.setStr(getMceStrength(tvBicepsLabel));
            // A stop command sends every unchecked part as selected at strength 0; any other
            // command sends it unselected.
            if (isStop) {
                bluePartsSwitchBean.setSelected(true);
                bluePartsSwitchBean.setStr(0);
            } else {
                bluePartsSwitchBean.setSelected(false);
            }
            bluePartSwitchList.add(bluePartsSwitchBean);
        }
        if (tvChest.isChecked()) {
            if (isSwitchTemplate && getEmsMaxConfig() != null) {
                tvChestLabel.setText("0");
                addOrSub = Float.valueOf(getEmsMaxConfig().getMuscle2() * restRandom).intValue();//应该先置为0
            }
            changeCheckStrength(addOrSub, tvChestLabel, pgbChestStrength, addStrength, emsConfigBean.getMuscle2());
            BlueParameEntityV2.BlueData.McesBean bluePartsSwitchBean = new BlueParameEntityV2.BlueData.McesBean();
            bluePartsSwitchBean.setMce(Integer.valueOf("2"));
            bluePartsSwitchBean.setStr(getMceStrength(tvChestLabel));
            bluePartsSwitchBean.setSelected(true);
            bluePartSwitchList.add(bluePartsSwitchBean);
        } else {
            changeCheckStrength(0, tvChestLabel, pgbChestStrength, addStrength, emsConfigBean.getMuscle2());
            BlueParameEntityV2.BlueData.McesBean bluePartsSwitchBean = new BlueParameEntityV2.BlueData.McesBean();
            bluePartsSwitchBean.setMce(Integer.valueOf("2"));
            bluePartsSwitchBean.setStr(getMceStrength(tvChestLabel));
            if (isStop) {
                bluePartsSwitchBean.setSelected(true);
                bluePartsSwitchBean.setStr(0);
            } else {
                bluePartsSwitchBean.setSelected(false);
            }
            bluePartSwitchList.add(bluePartsSwitchBean);
        }
        if (tvBelly.isChecked()) {
            if (isSwitchTemplate && getEmsMaxConfig() != null) {
                tvBellyLabel.setText("0");
                addOrSub = Float.valueOf(getEmsMaxConfig().getMuscle1() * restRandom).intValue();//应该先置为0
            }
            changeCheckStrength(addOrSub, tvBellyLabel, pgbBellyStrength, addStrength, emsConfigBean.getMuscle1());
            BlueParameEntityV2.BlueData.McesBean bluePartsSwitchBean = new BlueParameEntityV2.BlueData.McesBean();
            bluePartsSwitchBean.setMce(Integer.valueOf("1"));
            bluePartsSwitchBean.setStr(getMceStrength(tvBellyLabel));
            bluePartsSwitchBean.setSelected(true);
            bluePartSwitchList.add(bluePartsSwitchBean);
        } else {
            changeCheckStrength(0, tvBellyLabel, pgbBellyStrength, addStrength, emsConfigBean.getMuscle1());
            BlueParameEntityV2.BlueData.McesBean bluePartsSwitchBean = new BlueParameEntityV2.BlueData.McesBean();
            bluePartsSwitchBean.setMce(Integer.valueOf("1"));
            bluePartsSwitchBean.setStr(getMceStrength(tvBellyLabel));
            if (isStop) {
                bluePartsSwitchBean.setSelected(true);
                bluePartsSwitchBean.setStr(0);
            } else {
                bluePartsSwitchBean.setSelected(false);
            }
            bluePartSwitchList.add(bluePartsSwitchBean);
        }
        if (tvExtra.isChecked()) {
            if (isSwitchTemplate && getEmsMaxConfig() != null) {
                tvExtraLabel.setText("0");
                addOrSub = Float.valueOf(getEmsMaxConfig().getMuscle4() * restRandom).intValue();//应该先置为0
            }
            changeCheckStrength(addOrSub, tvExtraLabel, pgbExtraStrength, addStrength, emsConfigBean.getMuscle4());
            BlueParameEntityV2.BlueData.McesBean bluePartsSwitchBean = new BlueParameEntityV2.BlueData.McesBean();
            bluePartsSwitchBean.setMce(Integer.valueOf("4"));
            bluePartsSwitchBean.setStr(getMceStrength(tvExtraLabel));
            bluePartsSwitchBean.setSelected(true);
            bluePartSwitchList.add(bluePartsSwitchBean);
        } else {
            changeCheckStrength(0, tvExtraLabel, pgbExtraStrength, addStrength, emsConfigBean.getMuscle4());
            BlueParameEntityV2.BlueData.McesBean bluePartsSwitchBean = new BlueParameEntityV2.BlueData.McesBean();
            bluePartsSwitchBean.setMce(Integer.valueOf("4"));
            bluePartsSwitchBean.setStr(getMceStrength(tvExtraLabel));
            if (isStop) {
                bluePartsSwitchBean.setSelected(true);
                bluePartsSwitchBean.setStr(0);
            } else {
                bluePartsSwitchBean.setSelected(false);
            }
            bluePartSwitchList.add(bluePartsSwitchBean);
        }
        if (tvTrapezius.isChecked()) {
            if (isSwitchTemplate && getEmsMaxConfig() != null) {
                tvTrapeziusLabel.setText("0");
                addOrSub = Float.valueOf(getEmsMaxConfig().getMuscle5() * restRandom).intValue();//应该先置为0
            }
            changeCheckStrength(addOrSub, tvTrapeziusLabel, pgbTrapeziusStrength, addStrength, emsConfigBean.getMuscle5());
            BlueParameEntityV2.BlueData.McesBean bluePartsSwitchBean = new BlueParameEntityV2.BlueData.McesBean();
            bluePartsSwitchBean.setMce(Integer.valueOf("5"));
            bluePartsSwitchBean.setStr(getMceStrength(tvTrapeziusLabel));
            bluePartsSwitchBean.setSelected(true);
            bluePartSwitchList.add(bluePartsSwitchBean);
        } else {
            changeCheckStrength(0, tvTrapeziusLabel, pgbTrapeziusStrength, addStrength, emsConfigBean.getMuscle5());
            BlueParameEntityV2.BlueData.McesBean bluePartsSwitchBean = new BlueParameEntityV2.BlueData.McesBean();
            bluePartsSwitchBean.setMce(Integer.valueOf("5"));
            bluePartsSwitchBean.setStr(getMceStrength(tvTrapeziusLabel));
            if (isStop) {
                bluePartsSwitchBean.setSelected(true);
                bluePartsSwitchBean.setStr(0);
            } else {
                bluePartsSwitchBean.setSelected(false);
            }
            bluePartSwitchList.add(bluePartsSwitchBean);
        }
        if (tvBack.isChecked()) {
            if (isSwitchTemplate && getEmsMaxConfig() != null) {
                tvBackLabel.setText("0");
                addOrSub = Float.valueOf(getEmsMaxConfig().getMuscle6() * restRandom).intValue();//应该先置为0
            }
            changeCheckStrength(addOrSub, tvBackLabel, pgbBackStrength, addStrength, emsConfigBean.getMuscle6());
            BlueParameEntityV2.BlueData.McesBean bluePartsSwitchBean = new BlueParameEntityV2.BlueData.McesBean();
            bluePartsSwitchBean.setMce(Integer.valueOf("6"));
            bluePartsSwitchBean.setStr(getMceStrength(tvBackLabel));
            bluePartsSwitchBean.setSelected(true);
            bluePartSwitchList.add(bluePartsSwitchBean);
        } else {
            changeCheckStrength(0, tvBackLabel, pgbBackStrength, addStrength, emsConfigBean.getMuscle6());
            BlueParameEntityV2.BlueData.McesBean bluePartsSwitchBean = new BlueParameEntityV2.BlueData.McesBean();
            bluePartsSwitchBean.setMce(Integer.valueOf("6"));
            bluePartsSwitchBean.setStr(getMceStrength(tvBackLabel));
            if (isStop) {
                bluePartsSwitchBean.setSelected(true);
                bluePartsSwitchBean.setStr(0);
            } else {
                bluePartsSwitchBean.setSelected(false);
            }
            bluePartSwitchList.add(bluePartsSwitchBean);
        }
        // The waist is sent as selected only on the belt layout (ems_type 3). On the part layout
        // it takes the unchecked branch even if its box is checked.
        if (tvWaist.isChecked() && ems_type == 3) {
            if (isSwitchTemplate && getEmsMaxConfig() != null) {
                tvWaistLabel.setText("0");
                addOrSub = Float.valueOf(getEmsMaxConfig().getMuscle7() * restRandom).intValue();//应该先置为0
            }
            changeCheckStrength(addOrSub, tvWaistLabel, pgbWaistStrength, addStrength, emsConfigBean.getMuscle7());
            BlueParameEntityV2.BlueData.McesBean bluePartsSwitchBean = new BlueParameEntityV2.BlueData.McesBean();
            bluePartsSwitchBean.setMce(Integer.valueOf("7"));
            bluePartsSwitchBean.setStr(getMceStrength(tvWaistLabel));
            bluePartsSwitchBean.setSelected(true);
            bluePartSwitchList.add(bluePartsSwitchBean);
        } else {
            changeCheckStrength(0, tvWaistLabel, pgbWaistStrength, addStrength, emsConfigBean.getMuscle7());
            BlueParameEntityV2.BlueData.McesBean bluePartsSwitchBean = new BlueParameEntityV2.BlueData.McesBean();
            bluePartsSwitchBean.setMce(Integer.valueOf("7"));
            bluePartsSwitchBean.setStr(getMceStrength(tvWaistLabel));
            if (isStop) {
                bluePartsSwitchBean.setSelected(true);
                bluePartsSwitchBean.setStr(0);
            } else {
                bluePartsSwitchBean.setSelected(false);
            }
            bluePartSwitchList.add(bluePartsSwitchBean);
        }
        // Gluteus, thigh and quadriceps count as selected only on the part layout (ems_type 2).
        if (tvGluteus.isChecked() && ems_type == 2) {
            if (isSwitchTemplate && getEmsMaxConfig() != null) {
                tvGluteusLabel.setText("0");
                addOrSub = Float.valueOf(getEmsMaxConfig().getMuscle8() * restRandom).intValue();
            }
            changeCheckStrength(addOrSub, tvGluteusLabel, pgbGluteusStrength, addStrength, emsConfigBean.getMuscle8());
            BlueParameEntityV2.BlueData.McesBean bluePartsSwitchBean = new BlueParameEntityV2.BlueData.McesBean();
            bluePartsSwitchBean.setMce(Integer.valueOf("8"));
            bluePartsSwitchBean.setStr(getMceStrength(tvGluteusLabel));
            bluePartsSwitchBean.setSelected(true);
            bluePartSwitchList.add(bluePartsSwitchBean);
        } else {
            changeCheckStrength(0, tvGluteusLabel, pgbGluteusStrength, addStrength, emsConfigBean.getMuscle8());
            BlueParameEntityV2.BlueData.McesBean bluePartsSwitchBean = new BlueParameEntityV2.BlueData.McesBean();
            bluePartsSwitchBean.setMce(Integer.valueOf("8"));
            bluePartsSwitchBean.setStr(getMceStrength(tvGluteusLabel));
            if (isStop) {
                bluePartsSwitchBean.setSelected(true);
                bluePartsSwitchBean.setStr(0);
            } else {
                bluePartsSwitchBean.setSelected(false);
            }
            bluePartSwitchList.add(bluePartsSwitchBean);
        }
        if (tvThigh.isChecked() && ems_type == 2) {
            if (isSwitchTemplate && getEmsMaxConfig() != null) {
                tvThighLabel.setText("0");
                addOrSub = Float.valueOf(getEmsMaxConfig().getMuscle9() * restRandom).intValue();
            }
            changeCheckStrength(addOrSub, tvThighLabel, pgbThighStrength, addStrength, emsConfigBean.getMuscle9());
            BlueParameEntityV2.BlueData.McesBean bluePartsSwitchBean = new BlueParameEntityV2.BlueData.McesBean();
            bluePartsSwitchBean.setMce(Integer.valueOf("9"));
            bluePartsSwitchBean.setStr(getMceStrength(tvThighLabel));
            bluePartsSwitchBean.setSelected(true);
            bluePartSwitchList.add(bluePartsSwitchBean);
        } else {
            changeCheckStrength(0, tvThighLabel, pgbThighStrength, addStrength, emsConfigBean.getMuscle9());
            BlueParameEntityV2.BlueData.McesBean bluePartsSwitchBean = new BlueParameEntityV2.BlueData.McesBean();
            bluePartsSwitchBean.setMce(Integer.valueOf("9"));
            bluePartsSwitchBean.setStr(getMceStrength(tvThighLabel));
            if (isStop) {
                bluePartsSwitchBean.setSelected(true);
                bluePartsSwitchBean.setStr(0);
            } else {
                bluePartsSwitchBean.setSelected(false);
            }
            bluePartSwitchList.add(bluePartsSwitchBean);
        }
        if (tvQuadriceps.isChecked() && ems_type == 2) {
            if (isSwitchTemplate && getEmsMaxConfig() != null) {
                tvQuadricepsLabel.setText("0");
                addOrSub = Float.valueOf(getEmsMaxConfig().getMuscle10() * restRandom).intValue();
            }
            changeCheckStrength(addOrSub, tvQuadricepsLabel, pgbQuadricepsStrength, addStrength, emsConfigBean.getMuscle10());
            BlueParameEntityV2.BlueData.McesBean bluePartsSwitchBean = new BlueParameEntityV2.BlueData.McesBean();
            bluePartsSwitchBean.setMce(Integer.valueOf("10"));
            bluePartsSwitchBean.setStr(getMceStrength(tvQuadricepsLabel));
            bluePartsSwitchBean.setSelected(true);
            bluePartSwitchList.add(bluePartsSwitchBean);
        } else {
            changeCheckStrength(0, tvQuadricepsLabel, pgbQuadricepsStrength, addStrength, emsConfigBean.getMuscle10());
            BlueParameEntityV2.BlueData.McesBean bluePartsSwitchBean = new BlueParameEntityV2.BlueData.McesBean();
            bluePartsSwitchBean.setMce(Integer.valueOf("10"));
            bluePartsSwitchBean.setStr(getMceStrength(tvQuadricepsLabel));
            if (isStop) {
                bluePartsSwitchBean.setSelected(true);
                bluePartsSwitchBean.setStr(0);
            } else {
                bluePartsSwitchBean.setSelected(false);
            }
            bluePartSwitchList.add(bluePartsSwitchBean);
        }

        // Training minutes come from the fixed session length, not from elapsed time: 7,200,000 /
        // 60,000 = 120.
        Long runMinute = runTime / 60000L;

        emsConfigBean.setTrainingTime(runMinute.intValue());

        // The alert interval in minutes times 60 is passed to EmsUtils as the rest time; 30
        // minutes gives 1800.
        int restTime = Long.valueOf(getRunTimeAlertInterval() * 60).intValue();

        String bluetoothStr = EmsUtils.getBlueEnitiyString(emsConfigBean, workMethod, restTime, bluePartSwitchList);
        // After the labels change, the temp list's peaks for the type-specific parts are raised to
        // the current bar values.
        changeEmsMaxConfig();
        return bluetoothStr;
    }

    /**
     * Moves one label and its bar by subNum. Adding stops at 100 (98 + 1 gives 99, 99 + 5 gives
     * 100); subtracting stops at 0 (3 - 10 gives 0). A blank or non-numeric label is left as it
     * is, and the bar is set to the same value as the label.
     */
    private synchronized void changeCheckStrength(int subNum, CheckBox currentCheckBoat, final ProgressBar currentBar, boolean addStrength, int totalStrength) {
        final String subText = currentCheckBoat.getText().toString();
        int subStrengthNum;
        if (!TextUtils.isEmpty(subText) && RxRegUtils.isNumeric(subText)) {
            if (addStrength) {
                subStrengthNum = Integer.valueOf(subText);
                if ((subStrengthNum + subNum) < 100) {
                    subStrengthNum = subStrengthNum + subNum;
                } else {
                    subStrengthNum = 100;
                }
            } else {
                int tempNum = Integer.valueOf(subText);
                subStrengthNum = tempNum - subNum;
                if (subStrengthNum <= 0) {
                    subStrengthNum = 0;
                }
            }
            currentBar.setProgress(subStrengthNum);
            currentCheckBoat.setText(String.valueOf(subStrengthNum));
        }
    }

    /**
     * Reads the label as an Integer, or 0 when blank. A non-blank, non-numeric label makes
     * Integer.valueOf throw NumberFormatException.
     */
    private Integer getMceStrength(CheckBox currentCheckBoat) {
        if (currentCheckBoat != null && !TextUtils.isEmpty(currentCheckBoat.getText().toString())) {
            return Integer.valueOf(currentCheckBoat.getText().toString());
        } else {
            return 0;
        }
    }

    /**
     * 停止训练
     */
    private void stopEMSWork() {
        // Checked labels are zeroed before the stop command is built, so it carries zero strength
        // for them, and unchecked parts go out at 0 through the stop branch. The countdown stops
        // without its finish callback, because that callback calls this method. The paid session
        // is then closed with type 5 and no dialog, and the stored results are submitted.
        setCheckValue(null, true);
        changeControlButton(true);
        startSwitchModelTimer(1000, 500);
        sendOnlyControlData(STOP_STATUS);
        stopTimerNofinish();
        currentRunTime = 0;
        tvTime.setText("00:00");
        getMyVoucherPayStatus(5, "0", false, false);
        jumpToTrainResult();

    }

    /**
     * 跳转到运动结果界面
     */
    private void jumpToTrainResult() {
        // The start-train flag picks which stored table is submitted: heart data when it is set,
        // EMS snapshots otherwise.
        if (BaseApplication.baseApplication.isStartTrain()) {
            queryHeartInfo();
        } else {
            queryEmsHistoy();
        }
    }

    /**
     * 暂停或继续
     */
    private void pauseOrContinueEmsWork() {
        // Toggles on currentWorkMethod: a running state ("start" or "continue") sends pause, any
        // other state sends continue. sendBlueData updates the state before
        // changePauseOrContinueView reads it. When disconnected, sendBlueData returns before the
        // update and the view shows the old state.
        if (currentWorkMethod.contentEquals("continue") || currentWorkMethod.contentEquals("start")) {
            sendBlueData(changePartStrength("pause", 0, true, false, false, 0), "pause");
            changePauseOrContinueView();
        } else {
            sendBlueData(changePartStrength("continue", 0, true, false, false, 0), "continue");
            changePauseOrContinueView();
        }
    }

    /**
     * 按当前状态重新发送各部位强度
     */
    private void sendRestStrength() {
        // Resends each part's current label under the current state; btPartSwtich calls it before
        // the layout type changes.
        sendBlueData(changePartStrength(currentWorkMethod, 0, true, false, false, 0), currentWorkMethod);
    }

    /**
     * 修改暂停继续的view
     */
    private void changePauseOrContinueView() {
        // Runs on the UI thread and refreshes the pulse icon first. A running state then resumes
        // the local countdown and any other state pauses it, with the button label and icon to
        // match.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                btStart.setVisibility(View.GONE);
                btPauseResume.setVisibility(View.VISIBLE);
                btStop.setVisibility(View.VISIBLE);
                changePwmStatusByModel();
                if (currentWorkMethod.contentEquals("continue") || currentWorkMethod.contentEquals("start")) {
                    btPauseResume.setText("暂停");
                    Drawable drawable = getResources().getDrawable(R.drawable.ic_ems_pause);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    btPauseResume.setCompoundDrawables(drawable, null, null, null);
                    resumeTimer();
                } else {
                    pauseTimer();
                    btPauseResume.setText("继续");
                    Drawable drawable = getResources().getDrawable(R.drawable.ic_ems_start);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    btPauseResume.setCompoundDrawables(drawable, null, null, null);
                }

            }
        });
    }

    /**
     * 加强度或减强度
     *
     * @param isAddStrength true (加强度 ) false(减强度)
     */
    private void addOrSubStrength(boolean isAddStrength) {
        // Steps every selected part by 1. The command is built in every state, so labels move even
        // while paused, but it is sent only when the state is neither "get" nor "pause".
        if (!checkBoadyPartSelected()) {//需要确定是否选择了部位
            showErrorToast("请选择部位");
            return;
        }
        String bluetoothString = changePartStrength(currentWorkMethod, 1, isAddStrength, false, false, 0f);
        if (!currentWorkMethod.contentEquals("get") && !currentWorkMethod.contentEquals("pause")) {
            sendBlueData(bluetoothString, currentWorkMethod);
        }

    }


    /**
     * 改变停止和开始两个按键
     */
    private void changeControlButton(boolean status) {
        // Only true is handled. It restores the idle buttons, resets the shown time and
        // currentRunTime, and zeroes the labels of the checked parts.
        if (status) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    btStart.setVisibility(View.VISIBLE);
                    btPauseResume.setVisibility(View.GONE);
                    btStop.setVisibility(View.INVISIBLE);
                    tvTime.setText("00:00");
                    currentRunTime = 0;
                    setCheckValue(null, true);
                }
            });
        }
    }

    /**
     * 仅更新一个控制的数据
     */
    private void sendOnlyControlData(int controlId) {
        // Sends a bare state command built from the current labels and sets the buttons to match.
        LogPrintUtils.e("EMSControlActivitysendOnlyControlData" + controlId);
        if (controlId == STOP_STATUS) {
            changeControlButton(true);
            sendBlueData(changePartStrength("stop", 0, true, false, false, 0f), "stop");
        } else if (controlId == PAUSE_STATUS) {
            sendBlueData(changePartStrength("pause", 0, true, false, false, 0f), "pause");
            changePauseOrContinueView();
        } else if (controlId == CONTINUE_STATUS) {
            sendBlueData(changePartStrength("continue", 0, true, false, false, 0f), "continue");
            changePauseOrContinueView();
        }
    }

    /**
     * Points the control buttons at onClick. cbBack and cbFront were wired in initViewPart, and
     * setting the same listener again replaces it with an equal one.
     */
    private void initButtonClickEvent() {
        cbBack.setOnClickListener(this);
        cbFront.setOnClickListener(this);
        cbFrontPart.setOnClickListener(this);
        btPauseResume.setOnClickListener(this);
        btStart.setOnClickListener(this);
        btStop.setOnClickListener(this);
        llytAdd.setOnClickListener(this);
        llytSub.setOnClickListener(this);


        tvTrainModel.setOnClickListener(this);
        tvTrainTime.setOnClickListener(this);
        tvTrainInterval.setOnClickListener(this);

    }


    /**
     * The order of checks matters. While disconnected the dialog opens and the command is dropped.
     * Otherwise currentWorkMethod is updated before the empty checks, so even an empty command
     * changes the state, and "stop" then resets it to "". The string is converted to bytes for the
     * current ems_type, and conversion errors are only logged.
     */
    private synchronized void sendBlueData(String strByteData, String work_type) {

        if (!isEmsConnected) {
            showDisconnectDialog();
            return;
        }

        if (!work_type.contentEquals("getTime")) {
            currentWorkMethod = work_type;
        }

        if (TextUtils.isEmpty(strByteData) || TextUtils.isEmpty(work_type)
                || bleDevice == null) {

            return;
        } else {
            if (work_type.contentEquals("stop")) {
                currentWorkMethod = "";
            }
            try {
                byte[] datas = EmsUtils.getSendDataToByteArr(strByteData, ems_type);
                this.sendBlueByteData(datas);
            } catch (Exception e) {
                LogPrintUtils.e(e.getMessage());
            }

        }
    }

    /**
     * Same rules as the string overload but for raw packets, used for device-info reads and OTA
     * blocks. An OTA packet sets currentWorkMethod to "updata".
     */
    private synchronized void sendBlueData(byte[] datas, String work_type) {

        if (!isEmsConnected) {
            showDisconnectDialog();
            return;
        }

        if (!work_type.contentEquals("getTime")) {
            currentWorkMethod = work_type;
        }

        if (datas == null || TextUtils.isEmpty(work_type) || bleDevice == null) {

            return;
        } else {
            if (work_type.contentEquals("stop")) {
                currentWorkMethod = "";
            }
            try {
                this.sendBlueByteData(datas);
            } catch (Exception e) {
                LogPrintUtils.e(e.getMessage());
            }

        }
    }


    @Override
    public void onClick(View v) {
        // Both front toggles apply the front state to the back group too. cbBack alone touches
        // only the back group, with its own state.
        if (v == cbFront || v == cbFrontPart) {
            setFontAllStatus();
            setBackAllStatus();
        }
        if (v == cbBack) {
            setBackAllStatus(cbBack.isChecked());
        }

        // Pause or continue toggles the device, locks the button for 300 ms and shows the
        // mode-switch dialog.
        if (v == btPauseResume) {
            pauseOrContinueEmsWork();
            unPauseConitueAbleViewClick(v);

            startSwitchModelTimer(1000L, 500L);
        }


        if (v == btStart) {
            // Start needs a part selected for the current layout; startEmsWork repeats the same
            // check.
            if (!checkBoadyPartSelected()) {
                showLongToast("请选择部位!");
                return;
            }
            startEmsWork();
            unAbleViewClick(v);

        }
        if (v == btStop) {
            showStopDialog();
        }
        if (v == llytAdd) {

            // Plus and minus work only while training runs. Idle, stopped or paused states show a
            // toast instead.
            if (TextUtils.isEmpty(currentWorkMethod) || "stop".contentEquals(currentWorkMethod)) {
                showLongToast("请开启设备后操作!");
                return;
            }
            if ("pause".contentEquals(currentWorkMethod)) {
                showLongToast("请继续后再操作!");
                return;
            }

            addOrSubStrength(true);

            unAbleViewClick(v);
        }
        if (v == llytSub) {

            if (TextUtils.isEmpty(currentWorkMethod) || "stop".contentEquals(currentWorkMethod)) {
                showLongToast("请开启设备后操作!");
                return;
            }
            if ("pause".contentEquals(currentWorkMethod)) {
                showLongToast("请继续后再操作!");
                return;
            }
            if (llytSub.clickdown) {
                return;

            } else {
                unAbleViewClick(v);
                addOrSubStrength(false);
            }

        }

        if (v == tvTrainModel) {
            showSetModelParasem();
        }

        // The interval button edits the pulse pause (type 4) and the time button edits the pulse
        // interval (type 3).
        if (v.getId() == R.id.tvTrainInterval) {
            showSelectEmsParam(tvTrainInterval, 4);
            unAbleViewClick(v);
        }

        if (v == tvTrainTime) {
            showSelectEmsParam(tvTrainTime, 3);
            unAbleViewClick(v);
        }

        if (v == imgBack) {
            finish();
        }
        // Opens the picker for the run-time alert interval.
        if (v == imgSet) {
            showRunTimeAlertDialog();
        }


        if (v.getId() == R.id.btOatTest) {


        }


        if (v == btQuickSet) {
            showQuickSetModelParasem();
        }

        // Switching layouts first resets the toggles and the selection, zeroes the checked labels
        // and sends the current strengths encoded for the old type. Only then does ems_type flip
        // between 2 and 3, and switchEmsType rebinds the views.
        if (v == btPartSwtich) {
            setCbFrontStatus(true);
            setFontAllStatus();
            setCheckValue(null, true);
            sendRestStrength();
            if (ems_type == 3) {
                ems_type = 2;
            } else if (ems_type == 2) {
                ems_type = 3;
            }
            switchEmsType(ems_type);
        }

        // Opens the scan screen and closes this one.
        if (v == imgScanSet) {
            jumpToDeviceScanView();
            finish();
        }

    }

    /**
     * Checks biceps, chest, belly, quadriceps and extra in that order. The first unchecked one
     * unchecks both front toggles and returns false.
     */
    private boolean checkFontIsAll() {

        if (!tvBiceps.isChecked()) {
            setCbFrontStatus(false);
            return false;
        }
        if (!tvChest.isChecked()) {
            setCbFrontStatus(false);
            return false;
        }
        if (!tvBelly.isChecked()) {
            setCbFrontStatus(false);
            return false;
        }
        if (!tvQuadriceps.isChecked()) {
            setCbFrontStatus(false);
            return false;
        }
        if (!tvExtra.isChecked()) {
            setCbFrontStatus(false);
            return false;
        }

        return true;

    }

    /**
     * Keeps the two front toggles in the same state.
     */
    private void setCbFrontStatus(boolean isChecked) {
        cbFront.setChecked(isChecked);
        cbFrontPart.setChecked(isChecked);
    }

    /**
     * The visible front toggle decides: cbFrontPart on the part layout, or cbFront when
     * cbFrontPart is hidden on the belt layout. Only biceps, chest, belly and extra are set here;
     * quadriceps is set by setBackAllStatus.
     */
    private void setFontAllStatus() {
        boolean isChecked = cbFrontPart.getVisibility() == View.VISIBLE ? cbFrontPart.isChecked() : cbFront.isChecked();
        tvBiceps.setChecked(isChecked);
        tvChest.setChecked(isChecked);
        tvBelly.setChecked(isChecked);

        tvExtra.setChecked(isChecked);


    }

    /**
     * Same pattern for the back group: the first unchecked part among trapezius, back, waist,
     * gluteus and thigh unchecks cbBack and returns false.
     */
    private boolean checkBackIsAll() {
        if (!tvTrapezius.isChecked()) {
            cbBack.setChecked(false);
            return false;
        }
        if (!tvBack.isChecked()) {
            cbBack.setChecked(false);
            return false;
        }
        if (!tvWaist.isChecked()) {
            cbBack.setChecked(false);
            return false;
        }
        if (!tvGluteus.isChecked()) {
            cbBack.setChecked(false);
            return false;
        }
        if (!tvThigh.isChecked()) {
            cbBack.setChecked(false);
            return false;
        }
        return true;
    }

    /**
     * Only some parts count as a selection: one of quadriceps, gluteus or thigh on the part
     * layout, or the waist on the belt layout. Chest alone therefore returns false, and any other
     * ems_type also returns false.
     */
    private boolean checkBoadyPartSelected() {
        if (ems_type == 2) {
            if (tvQuadriceps.isChecked() || tvGluteus.isChecked() || tvThigh.isChecked()) {
                return true;
            }
        } else if (ems_type == 3) {
            if (tvWaist.isChecked()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Disables the view and enables it again 300 ms later, so taps in between are ignored.
     */
    private synchronized void unAbleViewClick(final View v) {
        try {
            v.setEnabled(false);
            v.postDelayed(new Runnable() {
                @Override
                public void run() {
                    v.setEnabled(true);
                }
            }, clickInterval);
        } catch (Exception e) {
            LogPrintUtils.e("" + e.getMessage());
        }
    }

    private synchronized void unPauseConitueAbleViewClick(View v) {
        try {
            playVibrator();
            unAbleViewClick(v);
        } catch (Exception e) {
            LogPrintUtils.e("" + e.getMessage());
        }
    }


    /**
     * Uses the same visible-toggle rule as setFontAllStatus.
     */
    private void setBackAllStatus() {
        setBackAllStatus(cbFrontPart.getVisibility() == View.VISIBLE ? cbFrontPart.isChecked() : cbFront.isChecked());
    }

    /**
     * Trapezius and back follow the value on both layouts. The waist follows it only when ems_type
     * is 3, and gluteus, thigh and quadriceps only when it is 2.
     */
    private void setBackAllStatus(boolean isChecked) {
        tvTrapezius.setChecked(isChecked);
        tvBack.setChecked(isChecked);
        if (ems_type == 3) {
            tvWaist.setChecked(isChecked);
        }
        if (ems_type == 2) {
            tvGluteus.setChecked(isChecked);
            tvThigh.setChecked(isChecked);
            tvQuadriceps.setChecked(isChecked);
        }


    }

    /***
     * 设置暂停间隔选择
     */
    private void showSelectEmsParam(View btnView, final int pause_type) {
        // Opens the plus/minus popup for type 4 (pulse pause) or type 3 (pulse interval), seeded
        // from emsConfigBean. Each step is applied to emsConfigBean at once. If the popup closes
        // during training a continue command is sent, so the device receives all the changes in
        // one command.
        PlusPauseIntervalPopup popup = new PlusPauseIntervalPopup(this, pause_type, btnView,
                new IEMSChangeListener() {
                    @Override
                    public void changeData(boolean isPlus, int valueType, View v) {
                        if (isPlus) {
                            setPlusIntervalPause(true, valueType, (TextView) v);
                        } else {
                            setPlusIntervalPause(false, valueType, (TextView) v);
                        }

                    }
                });
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                LogPrintUtils.e("showSelectEmsParam");
                if (currentWorkMethod.contentEquals("continue") || currentWorkMethod.contentEquals("start")) {
                    startSwitchModelTimer(1000L, 500L);
                    String strData = changePartStrength("continue", 0, true, false, false, 0);
                    sendBlueData(strData, currentWorkMethod);
                }
            }
        });
        // -1 and -2 are the MATCH_PARENT and WRAP_CONTENT layout constants.
        popup.setWidth(-1);
        popup.setHeight(-2);
        if (pause_type == 4) {
            tmpIntervalPause = emsConfigBean.getPulsePause();
            popup.setPlusPauseInterval(tmpIntervalPause);
        } else if (pause_type == 3) {
            tmpIntervalPause = emsConfigBean.getPulseInterval();
            popup.setPlusPauseInterval(tmpIntervalPause);
        }
        popup.showOnAnchor(btnView, 1, 0, true);
    }

    /**
     * Steps the working value by 5, in tenths of a second. Pause (4) runs up to 100 and down to 0:
     * 97 + 5 gives 100 and 3 - 5 gives 0. Interval (3) runs up to 50 and down to 10: 48 + 5 gives
     * 50 and 15 - 5 gives 10. The value is shown divided by 10, so 35 appears as "3.5秒".
     */
    synchronized void setPlusIntervalPause(boolean isPlus, int valueType, TextView tvShow) {
        if (valueType == 4) {
            if (isPlus) {
                if (tmpIntervalPause < 100) {
                    tmpIntervalPause += 5;
                    if (tmpIntervalPause > 100) {
                        tmpIntervalPause = 100;
                    }
                }
            } else {
                if (tmpIntervalPause > 5) {
                    tmpIntervalPause -= 5;
                } else {
                    tmpIntervalPause = 0;
                }
            }
            tvShow.setText(String.valueOf(tmpIntervalPause / 10) + "秒");
            tvTrainInterval.setText("脉冲间隔:" + String.valueOf(tmpIntervalPause / 10));
            emsConfigBean.setPulsePause(tmpIntervalPause);
        } else if (valueType == 3) {
            if (isPlus) {
                if (tmpIntervalPause < 50) {
                    tmpIntervalPause += 5;
                    if (tmpIntervalPause >= 50) {
                        tmpIntervalPause = 50;
                    }
                }
            } else {
                if (tmpIntervalPause > 15) {
                    tmpIntervalPause -= 5;
                } else {
                    tmpIntervalPause = 10;
                }
            }
            emsConfigBean.setPulseInterval(tmpIntervalPause);
            tvShow.setText(String.valueOf(tmpIntervalPause / 10) + "秒");
            tvTrainTime.setText("脉冲时间:" + String.valueOf(tmpIntervalPause / 10));
        }

    }

    /**
     * Rebuilds the program list popup from emsParamEntityList on every call. Choosing a program
     * checks all parts through the front toggles and applies it with isNeedSend true, so a running
     * session switches program on the device.
     */
    private void showSetModelParasem() {
        if (mCirclePopModel == null) {
            mCirclePopModel = new EasyPopup(this);
        }
        mCirclePopModel.setContentView(R.layout.view_ems_param)
                .setAnimationStyle(R.style.CirclePopAnim)
                .setFocusAndOutsideEnable(true)
                .createPopup();

        emsRecyclerView = (EasyRecyclerView) mCirclePopModel.getView(R.id.rcyEms);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        emsRecyclerView.setLayoutManager(layoutManager);
        DividerDecoration itemDecoration = WidgetUtils.getDividerItme(mContext);
        emsRecyclerView.addItemDecoration(itemDecoration);

        emsParamAdapter = new EmsParamAdapter(mContext) {
            @Override
            public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
                return new EmsViewHolder(parent);
            }
        };
        emsRecyclerView.setAdapterWithProgress(emsParamAdapter);

        emsParamAdapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                EmsConfigEntity.EmsParamObject emsParamObject = emsParamAdapter.getItem(position);
                setCbFrontStatus(true);
                setFontAllStatus();
                setBackAllStatus();
                chanegeEmsByModelSelected(emsParamObject.getConfig(), true);
                mCirclePopModel.dismiss();
            }
        });

        emsParamAdapter.clear();
        emsParamAdapter.addAll(emsParamEntityList);
        emsParamAdapter.notifyDataSetChanged();


        mCirclePopModel.showAtAnchorView(tvTrainModel, 1, 0, 0, 0);

    }

    /*************************** ems配置参数Present**************************************************************/
    @Override
    public void showLoading(String title) {

        showDialogForLoading(this.mContext, title);

    }

    @Override
    public void showErrorTip(String msg) {
        showShortToast(msg);
    }

    @Override
    public void showSuccessTip(String msg) {
        showShortToast(msg);
    }

    @Override
    public void returnEmsConfigList(EmsConfigEntity entity) {

        // Both lists are recreated on each reply. A null or empty result opens a dialog whose
        // button closes the screen. Otherwise the first program is applied without sending, the
        // temp list gets a serialized copy passed through EmsUtils.resetLastMax, and a device-info
        // read follows while reads are still allowed.
        emsParamEntityList = new ArrayList<>();
        emsTempParamEntityList = new ArrayList<>();
        if (entity == null || entity.getTotalCount() < 1) {
            showReConnectDialog();
        } else {
            for (int i = 0; i < entity.getResult().size(); i++) {
                emsParamEntityList.add(entity.getResult().get(i));
            }
            try {
                // If the copy fails the error is logged and the temp list stays empty.
                emsTempParamEntityList = deepCopy(emsParamEntityList);
                EmsUtils.resetLastMax(emsTempParamEntityList, emsConfigBean);
            } catch (Exception e) {

                LogPrintUtils.e(e.getMessage());
            }
            chanegeEmsByModelSelected(emsParamEntityList.get(0).getConfig(), false);

            if (isNeedGet) {
                writeGetDeviceInfo(bleDevice,true);
            }
        }


    }

    @Override
    public void returnPutEmsConfig(HttpResult<TrainResultResponseEntity> result) {
        // After a successful submit the stored table names are cleared, so the next session
        // creates new tables, and the server's peaks are merged.
        if (NetUtils.checkNetResponse(result, null)) {
            BaseApplication.setHeartTable("");
            BaseApplication.setEMSHistoryTable("");
            AppConstant.heartTable = null;
            try {
                upDateEmsConfigMax(result);
            } catch (Exception e) {
                LogPrintUtils.e(e.getMessage());
            }
        }
    }

    /**
     * 用服务器返回的最大值更新对应训练项目的配置
     */
    private void upDateEmsConfigMax(HttpResult<TrainResultResponseEntity> result) throws IOException, ClassNotFoundException {
        // Matches server peaks to programs by training program, and every matching entry receives
        // one. The temp list is then rebuilt as a new copy and passed to EmsUtils.resetLastMax
        // with the current config.
        if (result != null && result.getData() != null && result.getData().getEmsConfigMax() != null) {
            List<EmsConfigMaxBean> emsConfigMax = result.getData().getEmsConfigMax();
            for (int i = 0; i < emsConfigMax.size(); i++) {
                for (int j = 0; j < emsParamEntityList.size(); j++) {
                    if (emsParamEntityList.get(j).getConfig().getTrainingProgram()
                            == emsConfigMax.get(i).getTrainingProgram()) {
                        emsParamEntityList.get(j).setLastMax(emsConfigMax.get(i));
                    }
                }
            }
            emsTempParamEntityList = deepCopy(emsParamEntityList);
            EmsUtils.resetLastMax(emsTempParamEntityList, emsConfigBean);
        }
    }

    @Override
    public void initPresenter() {
        mPresenter.mContext = this;
        mPresenter.setVM(this, mModel);
    }

    private void getEmsConfigList() {
        // Only devType and a listener with an empty body reach the presenter; the programs come
        // back through returnEmsConfigList.
        HashMap<String, Object> map = new HashMap<>();
        map.put("id", BaseApplication.baseApplication.getUserId_2());
        map.put("limit", 100);
        map.put("offset", 0);
        mPresenter.listEmsConfig(new OnItemClickCustomListener<List<EmsConfigBean>>() {
            @Override
            public void onItemClick(List<EmsConfigBean> list, int position) {
            }
        }, devType);
    }

    /***********
     * 模式变化
     ******************/
    private synchronized void chanegeEmsByModelSelected(
            EmsConfigEntity.EmsParamObject.ConfigBean param, boolean isNeedSend) {
        // Makes param the current config by reference, so later edits to emsConfigBean also change
        // that list entry. Checked labels are zeroed first. In a working state the command is
        // rebuilt and sent when isNeedSend is true, the temp peaks are reset and the pulse icon
        // turns on. Idle and "get" states only refresh the view.
        if (param == null) {
            return;
        }
        emsConfigBean = param;
        changeViewInfo(emsConfigBean);

        // isClear true zeroes the checked labels and returns without loading the program's
        // strengths.
        setCheckValue(emsConfigBean, true);
        String strData = "";
        //如果当前的状态是在工作状态
        if ("continue".contentEquals(currentWorkMethod)
                || "start".contentEquals(currentWorkMethod)
                || "pause".contentEquals(currentWorkMethod)) {
            startSwitchModelTimer(1000L, 500L);
            strData = changePartStrength(currentWorkMethod, 0, true, true, false, 0);
            if (isNeedSend) {
                sendBlueData(strData, currentWorkMethod);
            }
            EmsUtils.resetLastMax(emsTempParamEntityList, emsConfigBean);
            startPmm(true);
        } else if (currentWorkMethod.contentEquals("")) {

        } else if (currentWorkMethod.contentEquals("get")) {
            //什么也不需要操作，只需要重新显示数据
        }


    }


    private void changeModelIcon(String modelName) {
        // Maps the program name to its icon: "有氧" also refreshes the pulse state, "力量" uses the
        // power icon, and any other name uses the massage icon.
        if (modelName == null || TextUtils.isEmpty(modelName)) return;
        Drawable drawable;
        if ("有氧".contentEquals(modelName)) {//有氧运动  脉冲恒定
            drawable = getResources().getDrawable(R.drawable.ic_oxygen);
            changePwmStatusByModel();
        } else if ("力量".contentEquals(modelName)) {
            drawable = getResources().getDrawable(R.drawable.ic_power_model);
        } else {
            drawable = getResources().getDrawable(R.drawable.ic_massage);
        }
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tvTrainModel.setCompoundDrawables(null, drawable, null, null);
    }

    private void changePwmStatusByModel() {

        //只有训练方案为2时才需要启动拦截

        if (emsConfigBean.getTrainingProgram() != 2) {
            return;
        }

        // In program 2 the pulse icon follows the run state: on for "start" or "continue", off
        // otherwise.
        if ("start".contentEquals(currentWorkMethod) ||
                "continue".contentEquals(currentWorkMethod)) {
            startPmm(true);
        } else {
            startPmm(false);
        }
    }


    /**
     * 更新训练信息
     *
     * @param configBean
     */
    private void changeViewInfo(final EmsConfigEntity.EmsParamObject.ConfigBean configBean) {

        // Runs on the UI thread. Pulse values are in tenths of a second and shown divided by 10,
        // so 25 appears as 2.5s, and negative values show 0. The pulse fields are copied into
        // emsConfigBean, which may be configBean itself. A pulse pause of 0 turns the pulse icon
        // on.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogPrintUtils.e("EMSControlActivitychangeViewInfo train time:" + configBean.getTrainingTime());

                double totalTime = configBean.getPulseInterval();
                if (totalTime <= 0) totalTime = 0;
                tvTrainTime.setText(getString(R.string.pulse_time) + (totalTime / 10.0) + "s");
                emsConfigBean.setPulseInterval(configBean.getPulseInterval());
                if (!TextUtils.isEmpty(configBean.getName()))
                    tvTrainModel.setText("" + configBean.getName());
                //暂停时长（单位：100ms）
                emsConfigBean.setPulsePause(configBean.getPulsePause());
                double totalPleTime = configBean.getPulsePause();
                if (totalPleTime <= 0) totalPleTime = 0;
                tvTrainInterval.setText("脉冲间隔:" + totalPleTime / 10.0 + "s");

                if (configBean.getPulsePause() == 0.0) {
                    startPmm(true);
                }
                changeModelIcon(configBean.getName());
            }
        });
    }


    /**
     * 改变肌肉强度
     *
     * @param getConfigBean
     */
    private synchronized void setCheckValue(final EmsConfigEntity.EmsParamObject.ConfigBean getConfigBean, boolean isClear) {
        // With isClear, only checked parts are zeroed and the method returns; getConfigBean may be
        // null on that path. Otherwise any strength above 100 in the given config is replaced by 0
        // (120 becomes 0). All ten labels and bars are then loaded from it, whether their parts
        // are checked or not.
        if (isClear) {
            if (tvBiceps.isChecked()) {
                tvBicepsLabel.setText("0");
                pgbBicepsStrength.setProgress(0);
            }
            if (tvChest.isChecked()) {
                tvChestLabel.setText("0");
                pgbChestStrength.setProgress(0);
            }
            if (tvBelly.isChecked()) {
                tvBellyLabel.setText("0");
                pgbBellyStrength.setProgress(0);
            }

            if (tvQuadriceps.isChecked()) {
                tvQuadricepsLabel.setText("0");
                pgbQuadricepsStrength.setProgress(0);
            }
            if (tvExtra.isChecked()) {
                tvExtraLabel.setText("0");
                pgbExtraStrength.setProgress(0);
            }

            if (tvTrapezius.isChecked()) {
                tvTrapeziusLabel.setText("0");
                pgbTrapeziusStrength.setProgress(0);
            }

            if (tvBack.isChecked()) {
                tvBackLabel.setText("0");
                pgbBackStrength.setProgress(0);
            }
            if (tvWaist.isChecked()) {
                tvWaistLabel.setText("0");
                pgbWaistStrength.setProgress(0);
            }
            if (tvGluteus.isChecked()) {
                tvGluteusLabel.setText("0");
                pgbGluteusStrength.setProgress(0);
            }
            if (tvThigh.isChecked()) {
                tvThighLabel.setText("0");
                pgbThighStrength.setProgress(0);
            }
            return;
        } else {//超过100的强度置为0

            if (getConfigBean.getMuscle1() > 100)
                getConfigBean.setMuscle1(0);
            if (getConfigBean.getMuscle2() > 100)
                getConfigBean.setMuscle2(0);
            if (getConfigBean.getMuscle3() > 100)
                getConfigBean.setMuscle3(0);
            if (getConfigBean.getMuscle4() > 100)
                getConfigBean.setMuscle4(0);
            if (getConfigBean.getMuscle5() > 100)
                getConfigBean.setMuscle5(0);
            if (getConfigBean.getMuscle6() > 100)
                getConfigBean.setMuscle6(0);
            if (getConfigBean.getMuscle7() > 100)
                getConfigBean.setMuscle7(0);
            if (getConfigBean.getMuscle8() > 100)
                getConfigBean.setMuscle8(0);
            if (getConfigBean.getMuscle9() > 100)
                getConfigBean.setMuscle9(0);
            if (getConfigBean.getMuscle10() > 100)
                getConfigBean.setMuscle10(0);

        }
        tvBicepsLabel.setText("" + (getConfigBean.getMuscle3()));
        pgbBicepsStrength.setProgress(getConfigBean.getMuscle3());
        tvChestLabel.setText("" + (getConfigBean.getMuscle2()));
        pgbChestStrength.setProgress(getConfigBean.getMuscle2());
        tvBellyLabel.setText("" + (getConfigBean.getMuscle1()));
        pgbBellyStrength.setProgress(getConfigBean.getMuscle1());
        tvQuadricepsLabel.setText("" + (getConfigBean.getMuscle10()));
        pgbQuadricepsStrength.setProgress(getConfigBean.getMuscle10());
        tvExtraLabel.setText("" + (getConfigBean.getMuscle4()));
        pgbExtraStrength.setProgress(getConfigBean.getMuscle4());
        tvTrapeziusLabel.setText("" + (getConfigBean.getMuscle5()));
        pgbTrapeziusStrength.setProgress(getConfigBean.getMuscle5());
        tvBackLabel.setText("" + (getConfigBean.getMuscle6()));
        pgbBackStrength.setProgress(getConfigBean.getMuscle6());
        tvWaistLabel.setText("" + (getConfigBean.getMuscle7()));
        pgbWaistStrength.setProgress(getConfigBean.getMuscle7());
        tvGluteusLabel.setText("" + (getConfigBean.getMuscle8()));
        pgbGluteusStrength.setProgress(getConfigBean.getMuscle8());
        tvThighLabel.setText("" + (getConfigBean.getMuscle9()));
        pgbThighStrength.setProgress(getConfigBean.getMuscle9());

    }

    /**
     * BIND_AUTO_CREATE creates the service if needed, and mConnection then starts the
     * notifications.
     */
    public void bindService() {
        Intent bindIntent = new Intent(this, BleService.class);
        bindService(bindIntent, mConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * 向蓝牙写入读取设备信息的指令
     *
     * @param data
     * @param withResponse 是否显示加载框
     */
    private synchronized void writeGetDeviceInfo(final BleDevice data, boolean withResponse) {

        // Sends one device-info request and arms the 2100 ms retry timer. Sends happen at counts
        // 0, 1, 2 and 3. The fifth call sees 4 > 3, stops the timer, resets the count and the
        // state and reports a disconnect. When isNeedGet is false the call takes the same path,
        // including the disconnect report.
        if (data == null || bleService.mBinder == null)
            return;
        try {
            if (data != null) {
                if (sendReadEmsCount > 3 || !isNeedGet) {
                    currentWorkMethod = "";
                    stopReadEmsTimer();
                    sendReadEmsCount = 0;
                    cancelDialogForLoading();
                    onBlueStatusChange(new BlueConnectStatusEvent(false));
                    return;
                }
                byte[] sendData = EmsUtils.getWriteDeviceData();
                // The "get" state makes receiverData refresh the retry timer and paraseRecierData
                // finish the read.
                currentWorkMethod = "get";
                if (withResponse) {
                    showDialogForLoading(mContext, "请稍后..");
                }
                sendReadEmsCount++;
                startReadEmsTimer(2100, 100);
                sendBlueData(sendData, currentWorkMethod);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 收到应答数据
     *
     * @param seq
     */
    private void handReceiverData(String seq) {
        // Logs the sequence and closes the loading dialog.
        LogPrintUtils.e("收到应答数据");

        LogPrintUtils.e("seq " + seq + "发送成功");

        cancelDialogForLoading();


    }

    /**
     * 生成读取设备信息的请求数据
     */
    private String getDeviceInfoByBlue() {
        // Builds a "get" request as JSON with a CRC over the serialized data block. The CRC bytes
        // are formatted as hex, parsed as base 16 and stored as a decimal string, so bytes shown
        // as 1A2B become "6699". A hex value above 7FFFFFFF makes parseInt throw, and the method
        // then returns null.
        String dataJson = null;
        try {
            BlueParameEntityV2 postJavaBean = new BlueParameEntityV2();
            BlueParameEntityV2.BlueData blueData = new BlueParameEntityV2.BlueData();
            blueData.setMtd("get");
            blueData.setVer("0.0.1");
            blueData.setDev("12345678");
            blueData.setTid("0");
            postJavaBean.setData(blueData);
            byte[] crcData = CrcUtil.getParamCRC(GsonUtils.getGosnInstance().toJson(blueData).getBytes());
            LogPrintUtils.e(" read deviceInfo crc data:" + HexUtil.formatHexString(crcData));

            int crc = Integer.parseInt(HexUtil.formatHexString(crcData), 16);
            postJavaBean.setCrc(String.valueOf(crc));
            dataJson = GsonUtils.getGosnInstance().toJson(postJavaBean);
        } catch (Exception e) {
            LogPrintUtils.e(e.getMessage());
        }

        return dataJson;
    }

    private synchronized void receiverData(byte[] data) {

        // A frame starts with the two PREAMBLE_NUM bytes and two length bytes. A chunk that starts
        // a frame clears the buffer, and later chunks without that header are appended to it.
        // Frames whose header length reads as 8 are left to receiverPwnData.
        LogPrintUtils.e("EMSControlActivity", "receiverData data real:" + RxConvertHelper.byte2HexStr(data));
        if (data == null || data.length < 2) {
            return;
        }
        if (data[0] == EMSOperatorInterface.PREAMBLE_NUM[0] && data[1] == EMSOperatorInterface.PREAMBLE_NUM[1]) {

            if (checkPwmData(data)) {
                return;
            }
            // A header chunk needs all 4 header bytes before the length can be read.
            if (data.length < 4) {
                return;
            }

            receiverDataByte = new byte[60];
            receiverCount = 0;
            LogPrintUtils.e("clear Data " + "1:" + receiverCount);
            byte[] lenth = new byte[2];
            lenth[1] = data[2];
            lenth[0] = data[3];

            dateLength = RxConvertHelper.byteArrayToInt2(lenth);
        }
        // A chunk that would overflow the 60-byte buffer discards the partial frame. With 50 bytes
        // buffered, a 20-byte chunk is dropped because 20 > 60 - 50.
        if (receiverDataByte == null || receiverCount < 0 || data.length > receiverDataByte.length - receiverCount) {
            resetReceiverData();
            return;
        }
        RxConvertHelper.CombineByteArray(receiverDataByte, data, receiverCount);
        receiverCount = receiverCount + data.length;
        LogPrintUtils.e("EMSControlActivity", "receiverData data:" + RxConvertHelper.byte2HexStr(receiverDataByte));
        // A frame is complete when the buffered bytes minus the 4 header bytes equal the announced
        // length; a length of 20 completes at 24 buffered bytes.
        if (dateLength == receiverCount - 4) {

            int realCount = receiverCount;
            byte[] realData = new byte[realCount];
            RxConvertHelper.substractByteArrayWithEnd(receiverDataByte, realData, 0, realCount);


            // A complete frame of length 8 is dropped here.
            if (dateLength == 8) {
                resetReceiverData();
                LogPrintUtils.e("clear Data " + "2:" + realCount);
                return;
            }

            // During a read, a complete reply restarts the 2100 ms retry window before it is
            // parsed.
            if (currentWorkMethod.contentEquals("get")) {
                stopReadEmsTimer();
                startReadEmsTimer(2100, 100);
            }
            paraseRecevierData(realData, realCount);
            LogPrintUtils.e("receiver data length:" + realCount);

            LogPrintUtils.e("clear Data " + "3:" + realCount);
            resetReceiverData();


        }

    }

    //检测是否是pwm数据
    private boolean checkPwmData(byte[] data) {
        // Needs at least 5 bytes. It reads bytes 2 and 3 with lenth[0] = data[2] through
        // bigByteArrayToInt2, while receiverData uses the opposite placement and byteArrayToInt2.
        // A length of 8 marks a pulse frame.
        if (data.length < 5) return false;
        byte[] lenth = new byte[2];
        lenth[0] = data[2];
        lenth[1] = data[3];

        int length = RxConvertHelper.bigByteArrayToInt2(lenth);

        return length == 8;
    }


    private void resetReceiverData() {
        receiverDataBuffer = null;
        receiverCount = 0;
        receiverDataByte = new byte[60];
        receiverCount = 0;
    }

    /**
     * A reply that EmsUtils can parse stops the read timer, clears isNeedGet and is posted to the
     * handler as JSON with what 2. A reply it cannot parse posts nothing.
     */
    private synchronized void paraseRecevierData(final byte[] realData, final int length) {

        LogPrintUtils.e("paraseRecevierData length:" + length);
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                BlueParameEntityV2 reciver = EmsUtils.paraseReceiverData(realData, length);
                if (reciver != null) {
                    stopReadEmsTimer();
                    isNeedGet = false;
                    String data = GsonUtils.getGosnInstance().toJson(reciver, BlueParameEntityV2.class);
                    LogPrintUtils.e("paraseRecevierData data:" + data);
                    Message message = new Message();
                    message.what = 2;
                    message.obj = data;
                    handler.sendMessage(message);
                }
            }
        };
        new Thread(runnable).run();
    }

    /**
     * Assembles pulse frames the same way as receiverData, in a separate buffer. Chunks carrying
     * an ordinary header return early, while chunks without a header are appended here too. When
     * an 8-byte frame is complete, handlePwm runs and the buffer is cleared.
     */
    private void receiverPwnData(byte[] data) {
        if (data == null || data.length < 2) {
            return;
        }
        if (data[0] == EMSOperatorInterface.PREAMBLE_NUM[0] && data[1] == EMSOperatorInterface.PREAMBLE_NUM[1]) {

            //判断是否是脉冲数据
            if (!checkPwmData(data)) {
                return;
            }
            receiverPwmDataByte = new byte[60];
            receiverPwmCount = 0;
            LogPrintUtils.e("clear Data " + "pwm 1:" + receiverPwmCount);
            byte[] lenth = new byte[2];
            lenth[1] = data[2];
            lenth[0] = data[3];

            datePwmLength = RxConvertHelper.byteArrayToInt2(lenth);

        }
        // Overflow resets this buffer and its expected length without handling the chunk.
        if (receiverPwmDataByte == null || receiverPwmCount < 0 || data.length > receiverPwmDataByte.length - receiverPwmCount) {
            receiverPwmDataByte = new byte[60];
            receiverPwmCount = 0;
            datePwmLength = 0;
            return;
        }
        RxConvertHelper.CombineByteArray(receiverPwmDataByte, data, receiverPwmCount);
        receiverPwmCount = receiverPwmCount + data.length;
        LogPrintUtils.e("EMSControlActivity", "receiverData pwm data:" + RxConvertHelper.byte2HexStr(receiverPwmDataByte));
        if (datePwmLength == receiverPwmCount - 4) {

            if (datePwmLength == 8) {
                receiverPwmCount = 0;
                byte[] realData = new byte[8];
                RxConvertHelper.substractByteArrayWithEnd(receiverPwmDataByte, realData, 0, datePwmLength);


                handlePwm(realData);
                receiverPwmDataByte = new byte[60];
                LogPrintUtils.e("clear Data" + " pwm 2:" + receiverPwmCount);
                datePwmLength = 0;
            }
        }

    }

    /**
     * Ignored while every bar is at 0 or no config is loaded. The window is the pulse interval in
     * tenths of a second times 100, minus 50 ms. The (int) cast applies before the multiply, so 30
     * gives 2950 ms and 2.5 gives 150 ms, with 100 ms ticks.
     */
    private void handlePwm(byte[] realData) {
        if (!isCurrentStrength()) return;

        if (emsConfigBean == null) return;
        int time = (int) Double.valueOf(emsConfigBean.getPulseInterval()).doubleValue() * 100 - 50;
        startPlusStatusTimer(time, 100);
    }

    /**
     * Needs a non-empty "data" field in the JSON. A pending read is finished here: isNeedGet goes
     * false, the state is cleared, the loading dialog closes, the start button shows and the read
     * timer stops. The reply then updates battery and part warnings first and the session view
     * second; parse errors are logged.
     */
    private void paraseRecierData(String result) {
        if (TextUtils.isEmpty(result)) {
            return;
        }
        LogPrintUtils.e("paraseRecierData：" + result);

        try {
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject.has("data")) {
                String data = jsonObject.getString("data");
                LogPrintUtils.e("crc 计算前数据的:" + data);
                if (TextUtils.isEmpty(data)) {
                    if (currentWorkMethod.contentEquals("get")) {
                    }
                    return;
                }

                LogPrintUtils.e("crc  验证通过curentWork:" + currentWorkMethod);


                if (currentWorkMethod.contentEquals("get")) {
                    isNeedGet = false;
                    currentWorkMethod = "";
                    cancelDialogForLoading();
                    btStart.setVisibility(View.VISIBLE);
                    stopReadEmsTimer();

                    sendGetTime(1);
                }
                changeViewByPutEms(result);
                changeViewByGetEms(result);
            }


        } catch (Exception e) {
            if (currentWorkMethod.contentEquals("get")) {
            }
            LogPrintUtils.e(e.getMessage());
        }


    }


    /**
     * 根据设备应答修改界面
     *
     * @param reponse
     */
    private synchronized void changeViewByGetEms(final String reponse) {
        // Applies a device reply to the screen. A 0 from getTtm forces the method to "stop". "pwm"
        // restarts the pulse window, "stop" resets the controls and runs the one-time firmware
        // version check, and "put" is not handled here.
        final BlueParameEntityV2 getConfigBean = GsonUtils.getGosnInstance().fromJson(reponse, BlueParameEntityV2.class);
        if (getConfigBean == null || getConfigBean.getData() == null || TextUtils.isEmpty(getConfigBean.getData().getMtd()))
            return;
        if (getConfigBean.getData().getTtm() == 0) {
            getConfigBean.getData().setMtd("stop");
        }
        final String work = getConfigBean.getData().getMtd();
        if (!TextUtils.isEmpty(work) && "pwm".contentEquals(work)) {
            if (emsConfigBean == null) return;
            // For "pwm" the pulse timer uses the pulse interval (tenths of a second) * 100, e.g. 30
            // gives 3000 ms, with a 200 ms tick.
            startPlusStatusTimer(Double.valueOf((emsConfigBean.getPulseInterval() * 1.0) * 100).longValue(), 200);
            return;
        }

        if (work.contentEquals("stop")) {
            currentWorkMethod = "";
            changeControlButton(true);
            checkEmsUpData(AppConstant.EMS_VERSION);
            return;
        }
        if (!TextUtils.isEmpty(work) && !"put".contentEquals(work) && !"pwm".contentEquals(work) && !work.contentEquals("stop")) {

            LogPrintUtils.e(TAG_GET, "clear get time >>" + RxTimeUtils.getCurTimeString());
            if (work.contentEquals("stop")) {
                currentWorkMethod = "";
                if (emsTempParamEntityList == null || emsTempParamEntityList.size() <= 0) {

                } else {
                    chanegeEmsByModelSelected(emsParamEntityList.get(0).getConfig(), false);
                }
                return;
            }
            // Any other method becomes the session state. When getTpm matches a loaded program,
            // the reply's config takes that program's name and emsConfigBean switches to that
            // program's entry in the temp list.
            currentWorkMethod = work;
            EmsConfigEntity.EmsParamObject emsEntity = null;
            if (emsTempParamEntityList != null) {
                for (int i = 0; i < emsTempParamEntityList.size(); i++) {
                    if (emsTempParamEntityList.get(i).getConfig().getTrainingProgram() == getConfigBean.getData().getTpm()) {
                        emsEntity = EmsUtils.getEntityFromBlueParameV2(getConfigBean);
                        emsEntity.getConfig().setName(emsTempParamEntityList.get(i).getConfig().getName());
                        emsConfigBean = emsTempParamEntityList.get(i).getConfig();
                        break;
                    }
                }
            }
            if (emsEntity == null)
                emsEntity = EmsUtils.getEntityFromBlueParameV2(getConfigBean);

            emsEntity.getConfig();
            emsEntity.getConfig().getName();
            // getStm is multiplied by 1000, and the remaining countdown is runTime minus the
            // result. A value of 600 gives 600,000 ms elapsed and 7,200,000 - 600,000 = 6,600,000
            // ms left.
            currentRunTime = getConfigBean.getData().getStm() * 1000;
            final long readtime = runTime - currentRunTime;

            changeViewInfo(emsEntity.getConfig());
            changeCountTextView(currentRunTime);
            // isClear false loads all ten strengths from the reply, with values above 100 replaced
            // by 0.
            setCheckValue(emsEntity.getConfig(), false);
            String mtd = getConfigBean.getData().getMtd();

            //运行状态
            if (mtd.contentEquals("start") || mtd.contentEquals("continue")) {
                // A running device continues here as "continue", with the local countdown cleared
                // and resumed from the remaining time.
                currentWorkMethod = "continue";

                clearTrainLocalTime();
                resumeTimer(readtime);
                changeStartStatusView();
            }
            if (mtd.contentEquals("stop") || mtd.contentEquals("pause")) {
                // A stopped or paused device gets the view for its state, and the countdown only
                // stores the remaining time.
                changePauseOrContinueView();
                timer.setTime(readtime);
            }
        }
    }
    /**
     * Runs for every reply that has a method. It updates the battery icon when the reply has a
     * value and shows or hides each part's warning view.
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
        // Levels fall into buckets of 20. "35" gives 1, which shows ic_pow_1 and the low-power
        // dialog; "0" to "39" show that dialog, "40" to "99" show icons 2 to 4, and 100 or more
        // takes the default icon.
        int powInt = Integer.valueOf(powLevel) / 20;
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
     * The getStat value of each entry drives the warning view of the part that entry names.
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
     * Part numbers match those used by changePartStrength, for example 6 for the back and 10 for
     * the quadriceps.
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

    private void changeEmsExceptionView(View view, int stat) {
        // Any non-zero status shows the warning and 0 hides it.
        if (stat != 0) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }



    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiverHeart(HeartInfoEvent heartInfoEvent) {
        // Empty messages are skipped; otherwise the text is shown and the ring is colored by the
        // event's level.
        if (heartInfoEvent != null && !TextUtils.isEmpty(heartInfoEvent.heartMsg)) {
            tvHeartRate.setText(heartInfoEvent.heartMsg);
            changeHeartRateColor(heartInfoEvent.level, heartInfoEvent.progress);
        }
    }

    /**
     * The negative button "结束" ends the session, while the positive "继续" only closes the dialog.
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
     * A single dialog is inflated on the first call and reused. Later calls only change its text
     * and show it if it is hidden. Back or an outside touch can cancel it.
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

    /**
     * Dismisses only while the screen is visible; a call made while paused leaves the dialog open.
     */
    public void cancelDialogForLoading() {
        try {
            if (mLoadingDialog != null && isViewVisable) {
                LogPrintUtils.e("cancelDialogForLoading");
                mLoadingDialog.dismiss();
            }
        }catch (Exception e){
            LogPrintUtils.e(e.getMessage());
        }
    }

    /**
     * Copies through Java serialization, so every element must be Serializable or writeObject
     * throws NotSerializableException. The result shares no objects with src.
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
     * Same serialization copy for a single config.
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

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBlueStatusChange(BlueConnectStatusEvent blueConnectStatus) {
        // Connected updates the label and allows commands again. Disconnected blocks commands,
        // shows the reconnect dialog, pauses the local countdown and disconnects the device.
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

    private void showDisconnectDialog() {
        // Reuses one dialog and returns if it is already showing. "取消" opens the scan screen and
        // closes this one, and "重新连接" rescans for the saved address. The dialog shows only while
        // the screen is visible.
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
                jumpToDeviceScanView();
                finish();
            }
        });
        mxDisConnectAlertDialog.setPositiveButton("重新连接", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bleDevice != null) {
                    autoConnected(bleDevice.getMac());
                }
            }
        });
        if (isViewVisable) {
            mxDisConnectAlertDialog.show();
        }
    }

    /**
     * Passes isFromControl and the current isVideo value to the scan screen.
     */
    private void jumpToDeviceScanView() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isFromControl", true);
        bundle.putBoolean("isVideo", isVideo);
        IntentUtils.startActivity(EMSControlActivityV7.this, DeviceScanActivity.class, bundle);
    }

    /**
     * Copies the training time from the current program's temp entry and puts emsConfigBean into
     * that program's list entry. It then sends a put for every entry, sleeping 20 ms on the
     * calling thread between them, and finishes with one upDataEmsConfig for the whole list.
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
                    Thread.sleep(20);
                }
                mPresenter.upDataEmsConfig(emsParamEntityList, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only switches the pulse icon between its on and off images.
     */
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
        // The table name is "Heart" plus a time suffix, and it is stored in BaseApplication only
        // when creation reports true.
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
        // Same for the "EMS" table, whose name commitEmsParameter and queryEmsHistoy read back.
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
     * level is used as a color resource id for the ring's text and stroke.
     */
    private void changeHeartRateColor(int level, int progress) {
        String text = progress + " %";
        circleProgressHeart.setTextColor(getResources().getColor(level));
        circleProgressHeart.setText(text);
        circleProgressHeart.setFinishedStrokeColor(getResources().getColor(level));
    }

    /**
     * Returns while the earlier dialog is still open. Otherwise it builds a new dialog but shows
     * it at most once per 300,000 ms, and only while the screen is visible.
     */
    private void showPowEmptyDialog() {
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
        if (System.currentTimeMillis() - lastAlertLowPower < alertLowPowerInterval) {
            return;
        }
        lastAlertLowPower = System.currentTimeMillis();
        if (isViewVisable) {
            mxAlertDialog.show();
        }
    }


    /**
     * Each call uses a new voucher presenter and view. Type 3 queries the pay status; a reply with
     * an id is recorded and, when unShowGuidePay is true, training starts. Type 5 ends the paid
     * session when a pay result is held, or commits a new pay entry otherwise. The device id comes
     * from getEui.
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
                // Every pay status reply replaces restultEntity, which decides which type 5 branch
                // runs later.
                restultEntity = mHttpResult.getData();
                stopProgressDialog();
                if (restultEntity != null && !TextUtils.isEmpty(restultEntity.getId())) {
                    AppConstant.EMS_CONSUMPER_ID = restultEntity.getId();
                    isEmsPay = true;
                    if (unShowGuidePay) {
                        startEmsWork();
                    }
                } else {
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
            entity.setAccountId(BaseApplication.baseApplication.getUserId_2());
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
     * "是" opens the payment screen, and cancel does nothing.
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

    /**
     * The action string depends on getEnv_type, where 2 selects the test action. Request code 1 is
     * matched in onActivityResult.
     */
    public void emsPayView(Activity mContext) {
        Intent intent = new Intent();
        if (BaseApplication.baseApplication.getEnv_type() == 2) {
            intent.setAction("com.zenlerel.test.emsPay");
        } else {
            intent.setAction("com.zenlerel.emsPay");
        }
        Bundle bundle = new Bundle();
        bundle.putString("deviceEUI", getEui());
        bundle.putInt("pay_type", 2);
        intent.putExtras(bundle);
        mContext.startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a successful payment the status is queried again with unShowGuidePay true, so a
        // paid reply starts training.
        if (resultCode == RESULT_OK && requestCode == 1) {
            getMyVoucherPayStatus(3, "0", true, true);
        }
    }

    private void showPayError(String msg) {
        final MxAlertDialog mxAlertDialog = new MxAlertDialog(EMSControlActivityV7.this).builder();
        mxAlertDialog.setTitle("支付提示!");
        mxAlertDialog.setMsg(msg);
        mxAlertDialog.setPositiveButton("是", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        if (isViewVisable) {
            mxAlertDialog.show();
        }
    }

    /**
     * Takes the second underscore-separated piece of the device name, so "A_B_C" gives "B".
     * Without a device, or without an underscore in its name, it uses the registration id.
     */
    private String getEui() {
        String name;
        if (bleDevice != null) {
            name = bleDevice.getName();
        } else {
            name = "";
        }
        String eui;
        if (bleDevice != null && !TextUtils.isEmpty(name) && name.contains("_")) {
            eui = name.split("_")[1];
        } else {
            eui = BaseApplication.getRegisterId();
        }
        return eui;
    }

    /**
     * The dialog's only button closes the screen.
     */
    private void showReConnectDialog() {
        final MxAlertDialog mxAlertDialog = new MxAlertDialog(EMSControlActivityV7.this).builder();
        mxAlertDialog.setTitle("提示!");
        mxAlertDialog.setMsg("网络信号不良,请重新获取!");
        mxAlertDialog.setNegativeButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mxAlertDialog.show();
    }

    /**
     * Shown only once, because the preference is written before the guide appears and later
     * launches return early. Its onRemoved binds the Bluetooth service when controller.current
     * equals 6 for ems_type 2, or 5 otherwise. This guide adds seven pages and the belt guide six,
     * and each page's image depends on ems_type.
     */
    private void showGuideView() {
        if (unShowGuide) return;


        RxSPUtils.putBoolean(this, "unShowGuidePartEMSGuide", true);


        Animation enterAnimation = new AlphaAnimation(0f, 1f);
        enterAnimation.setDuration(50);
        enterAnimation.setFillAfter(true);
        Animation exitAnimation = new AlphaAnimation(1f, 0f);
        exitAnimation.setDuration(50);
        exitAnimation.setFillAfter(true);
        NewbieGuide.with(this).setLabel("page1").setShowCounts(1).setOnGuideChangedListener(new OnGuideChangedListener() {
            @Override
            public void onShowed(Controller controller) {
                Log.e("", "NewbieGuide onShowed: ");
                EMSControlActivityV7.this.SetTranslanteBar();
            }

            @Override
            public void onRemoved(Controller controller) {
                Log.e("", "NewbieGuide  onRemoved: ");
                EMSControlActivityV7.this.SetStatusBarColor();
                if (ems_type == 2) {
                    if (controller.current == 6) {
                        bindService();
                    }
                } else {
                    if (controller.current == 5) {
                        bindService();
                    }
                }

            }
        }).setOnPageChangedListener(new OnPageChangedListener() {
            @Override
            public void onPageChanged(int page) {

            }
        }).alwaysShow(true)
                .addGuidePage(GuidePage.newInstance()
                        .setLayoutRes(R.layout.view_guide)
                        .setOnLayoutInflatedListener(new OnLayoutInflatedListener() {
                            @Override
                            public void onLayoutInflated(View view, Controller controller) {
                                int imaId = R.drawable.ic_part_ems1;
                                if (ems_type == 3){
                                    imaId = R.drawable.ic_part_ems11;
                                }
                                ImageView imageView = (ImageView) view.findViewById(R.id.iv);
                                imageView.setImageResource(imaId);
                            }
                        })
                        .setEnterAnimation(enterAnimation)
                        .setExitAnimation(exitAnimation)
                )
                .addGuidePage(GuidePage.newInstance()
                        .setLayoutRes(R.layout.view_guide)
                        .setOnLayoutInflatedListener(new OnLayoutInflatedListener() {
                            @Override
                            public void onLayoutInflated(View view, Controller controller) {
                                int imaId2 = R.drawable.ic_part_ems2;
                                if (ems_type == 3){
                                    imaId2 = R.drawable.ic_part_ems21;
                                }
                                ImageView imageView = (ImageView) view.findViewById(R.id.iv);
                                imageView.setImageResource(imaId2);
                            }
                        })
                        .setEnterAnimation(enterAnimation)
                        .setExitAnimation(exitAnimation)
                )
                .addGuidePage(GuidePage.newInstance()
                        .setLayoutRes(R.layout.view_guide)
                        .setOnLayoutInflatedListener(new OnLayoutInflatedListener() {
                            @Override
                            public void onLayoutInflated(View view, Controller controller) {
                                int imaId3 = R.drawable.ic_part_ems3;
                                if (ems_type == 3){
                                    imaId3 = R.drawable.ic_part_ems31;
                                }
                                ImageView imageView = (ImageView) view.findViewById(R.id.iv);
                                imageView.setImageResource(imaId3);
                            }
                        })
                        .setEnterAnimation(enterAnimation)
                        .setExitAnimation(exitAnimation)
                )
                .addGuidePage(GuidePage.newInstance()
                        .setLayoutRes(R.layout.view_guide)
                        .setOnLayoutInflatedListener(new OnLayoutInflatedListener() {
                            @Override
                            public void onLayoutInflated(View view, Controller controller) {
                                int imaId4 = R.drawable.ic_part_ems4;
                                if (ems_type == 3){
                                    imaId4 = R.drawable.ic_part_ems41;
                                }
                                ImageView imageView = (ImageView) view.findViewById(R.id.iv);
                                imageView.setImageResource(imaId4);
                            }
                        })
                        .setEnterAnimation(enterAnimation)
                        .setExitAnimation(exitAnimation)
                )
                .addGuidePage(GuidePage.newInstance()
                        .setLayoutRes(R.layout.view_guide)
                        .setOnLayoutInflatedListener(new OnLayoutInflatedListener() {
                            @Override
                            public void onLayoutInflated(View view, Controller controller) {
                                int imaId5 = R.drawable.ic_part_ems5;
                                if (ems_type == 3){
                                    imaId5 = R.drawable.ic_part_ems51;
                                }
                                ImageView imageView = (ImageView) view.findViewById(R.id.iv);
                                imageView.setImageResource(imaId5);
                            }
                        })
                        .setEnterAnimation(enterAnimation)
                        .setExitAnimation(exitAnimation)
                )
                .addGuidePage(GuidePage.newInstance()
                        .setLayoutRes(R.layout.view_guide)
                        .setOnLayoutInflatedListener(new OnLayoutInflatedListener() {
                            @Override
                            public void onLayoutInflated(View view, Controller controller) {
                                int imaId6 = R.drawable.ic_part_ems6;
                                if (ems_type == 3){
                                    imaId6 = R.drawable.ic_part_ems61;
                                }
                                ImageView imageView = (ImageView) view.findViewById(R.id.iv);
                                imageView.setImageResource(imaId6);
                            }
                        })
                        .setEnterAnimation(enterAnimation)
                        .setExitAnimation(exitAnimation)
                )
                .addGuidePage(GuidePage.newInstance()
                        .setLayoutRes(R.layout.view_guide)
                        .setOnLayoutInflatedListener(new OnLayoutInflatedListener() {
                            @Override
                            public void onLayoutInflated(View view, Controller controller) {
                                int imaId7 = R.drawable.ic_part_ems7;
                                ImageView imageView = (ImageView) view.findViewById(R.id.iv);
                                imageView.setImageResource(imaId7);
                            }
                        })
                        .setEnterAnimation(enterAnimation)
                        .setExitAnimation(exitAnimation)
                ).show();
    }

    /**
     * Same as showGuideView with six pages. The removal check still compares with 6 when ems_type
     * is 2.
     */
    private void showGuideViewBlet() {
        if (unShowGuide) return;


        RxSPUtils.putBoolean(this, "unShowGuidePartEMSGuide", true);

        Animation enterAnimation = new AlphaAnimation(0f, 1f);
        enterAnimation.setDuration(50);
        enterAnimation.setFillAfter(true);
        Animation exitAnimation = new AlphaAnimation(1f, 0f);
        exitAnimation.setDuration(50);
        exitAnimation.setFillAfter(true);
        NewbieGuide.with(this).setLabel("page1").setShowCounts(1).setOnGuideChangedListener(new OnGuideChangedListener() {
            @Override
            public void onShowed(Controller controller) {
                Log.e("", "NewbieGuide onShowed: ");
                EMSControlActivityV7.this.SetTranslanteBar();
            }

            @Override
            public void onRemoved(Controller controller) {
                Log.e("", "NewbieGuide  onRemoved: ");
                EMSControlActivityV7.this.SetStatusBarColor();
                if (ems_type == 2) {
                    if (controller.current == 6) {
                        bindService();
                    }
                } else {
                    if (controller.current == 5) {
                        bindService();
                    }
                }

            }
        }).setOnPageChangedListener(new OnPageChangedListener() {
            @Override
            public void onPageChanged(int page) {

            }
        }).alwaysShow(true)
                .addGuidePage(GuidePage.newInstance()
                        .setLayoutRes(R.layout.view_guide)
                        .setOnLayoutInflatedListener(new OnLayoutInflatedListener() {
                            @Override
                            public void onLayoutInflated(View view, Controller controller) {
                                int imaId = R.drawable.ic_part_ems1;
                                if (ems_type == 3){
                                    imaId = R.drawable.ic_part_ems11;
                                }
                                ImageView imageView = (ImageView) view.findViewById(R.id.iv);
                                imageView.setImageResource(imaId);
                            }
                        })
                        .setEnterAnimation(enterAnimation)
                        .setExitAnimation(exitAnimation)
                )
                .addGuidePage(GuidePage.newInstance()
                        .setLayoutRes(R.layout.view_guide)
                        .setOnLayoutInflatedListener(new OnLayoutInflatedListener() {
                            @Override
                            public void onLayoutInflated(View view, Controller controller) {
                                int imaId2 = R.drawable.ic_part_ems2;
                                if (ems_type == 3){
                                    imaId2 = R.drawable.ic_part_ems21;
                                }
                                ImageView imageView = (ImageView) view.findViewById(R.id.iv);
                                imageView.setImageResource(imaId2);
                            }
                        })
                        .setEnterAnimation(enterAnimation)
                        .setExitAnimation(exitAnimation)
                )
                .addGuidePage(GuidePage.newInstance()
                        .setLayoutRes(R.layout.view_guide)
                        .setOnLayoutInflatedListener(new OnLayoutInflatedListener() {
                            @Override
                            public void onLayoutInflated(View view, Controller controller) {
                                int imaId3 = R.drawable.ic_part_ems3;
                                if (ems_type == 3){
                                    imaId3 = R.drawable.ic_part_ems31;
                                }
                                ImageView imageView = (ImageView) view.findViewById(R.id.iv);
                                imageView.setImageResource(imaId3);
                            }
                        })
                        .setEnterAnimation(enterAnimation)
                        .setExitAnimation(exitAnimation)
                )
                .addGuidePage(GuidePage.newInstance()
                        .setLayoutRes(R.layout.view_guide)
                        .setOnLayoutInflatedListener(new OnLayoutInflatedListener() {
                            @Override
                            public void onLayoutInflated(View view, Controller controller) {
                                int imaId4 = R.drawable.ic_part_ems4;
                                if (ems_type == 3){
                                    imaId4 = R.drawable.ic_part_ems41;
                                }
                                ImageView imageView = (ImageView) view.findViewById(R.id.iv);
                                imageView.setImageResource(imaId4);
                            }
                        })
                        .setEnterAnimation(enterAnimation)
                        .setExitAnimation(exitAnimation)
                )
                .addGuidePage(GuidePage.newInstance()
                        .setLayoutRes(R.layout.view_guide)
                        .setOnLayoutInflatedListener(new OnLayoutInflatedListener() {
                            @Override
                            public void onLayoutInflated(View view, Controller controller) {
                                int imaId5 = R.drawable.ic_part_ems5;
                                if (ems_type == 3){
                                    imaId5 = R.drawable.ic_part_ems51;
                                }
                                ImageView imageView = (ImageView) view.findViewById(R.id.iv);
                                imageView.setImageResource(imaId5);
                            }
                        })
                        .setEnterAnimation(enterAnimation)
                        .setExitAnimation(exitAnimation)
                )
                .addGuidePage(GuidePage.newInstance()
                        .setLayoutRes(R.layout.view_guide)
                        .setOnLayoutInflatedListener(new OnLayoutInflatedListener() {
                            @Override
                            public void onLayoutInflated(View view, Controller controller) {
                                int imaId6 = R.drawable.ic_part_ems6;
                                if (ems_type == 3){
                                    imaId6 = R.drawable.ic_part_ems61;
                                }
                                ImageView imageView = (ImageView) view.findViewById(R.id.iv);
                                imageView.setImageResource(imaId6);
                            }
                        })
                        .setEnterAnimation(enterAnimation)
                        .setExitAnimation(exitAnimation)
                ).show();
    }

    /**
     * Appends one snapshot of the current labels and program to the EMS table. It is skipped while
     * the start-train flag is set or no table exists. Errors, including a non-numeric label, are
     * only logged.
     */
    private void commitEmsParameter() {
        try {
            String emsHistoryTable = BaseApplication.getEMSHistoryTable();
            if (BaseApplication.baseApplication.isStartTrain() || TextUtils.isEmpty(emsHistoryTable))
                return;

            TrainEMSNoteImpl emsTrain = new TrainEMSNoteImpl();
            ConfigBean config = getCurrentConfig();
            List<ConfigBean> configs = new ArrayList<>();
            configs.add(config);
            Observable<Boolean> observable = emsTrain.insertTableData(getApplicationContext(), emsHistoryTable, configs);
            Subscriber<Boolean> subscriber = new Subscriber<Boolean>() {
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
                        LogPrintUtils.e("insert ems success");
                    }
                }
            };
            HttpMethod.getInstance().toSubscribe(observable, subscriber);
        } catch (Exception e) {
            LogPrintUtils.e(e.getMessage());
        }
    }

    /**
     * Reads every label with Integer.valueOf, so each one must hold a number. Pulse values are
     * truncated to int, so 25.0 becomes 25.
     */
    private ConfigBean getCurrentConfig() {
        ConfigBean configBean = new ConfigBean();
        configBean.setMuscle3(Integer.valueOf(tvBicepsLabel.getText().toString()));
        configBean.setMuscle2(Integer.valueOf(tvChestLabel.getText().toString()));
        configBean.setMuscle1(Integer.valueOf(tvBellyLabel.getText().toString()));
        configBean.setMuscle3(Integer.valueOf(tvBicepsLabel.getText().toString()));
        configBean.setMuscle10(Integer.valueOf(tvQuadricepsLabel.getText().toString()));
        configBean.setMuscle4(Integer.valueOf(tvExtraLabel.getText().toString()));
        configBean.setMuscle5(Integer.valueOf(tvTrapeziusLabel.getText().toString()));
        configBean.setMuscle6(Integer.valueOf(tvBackLabel.getText().toString()));
        configBean.setMuscle7(Integer.valueOf(tvWaistLabel.getText().toString()));
        configBean.setMuscle8(Integer.valueOf(tvGluteusLabel.getText().toString()));
        configBean.setMuscle9(Integer.valueOf(tvThighLabel.getText().toString()));

        configBean.setTrainingProgram(emsConfigBean.getTrainingProgram());
        configBean.setWaveform(emsConfigBean.getWaveform());
        configBean.setPulseWidth(emsConfigBean.getPulseWidth());
        configBean.setPulseIncrement(emsConfigBean.getPulseIncrement());
        configBean.setPulsePause(Double.valueOf(emsConfigBean.getPulsePause()).intValue());
        configBean.setPulseFrequency(emsConfigBean.getPulseFrequency());
        configBean.setIsTemp(emsConfigBean.getIsTemp());
        configBean.setTrainingTime(emsConfigBean.getTrainingTime());
        configBean.setPulseInterval(Double.valueOf(emsConfigBean.getPulseInterval()).intValue());

        return configBean;
    }

    /**
     * Loads the labels from a stored snapshot and names the program by its number: 2 is "有氧", 3 is
     * "力量", anything else is "按摩". The pulse fields are shown in seconds.
     */
    private void setCurrentConfig(ConfigBean emsConfigEntity) {
        tvBellyLabel.setText("" + emsConfigEntity.getMuscle1());
        tvChestLabel.setText("" + emsConfigEntity.getMuscle2());
        tvBicepsLabel.setText("" + emsConfigEntity.getMuscle3());
        tvExtraLabel.setText("" + emsConfigEntity.getMuscle4());
        tvTrapeziusLabel.setText("" + emsConfigEntity.getMuscle5());
        tvBackLabel.setText("" + emsConfigEntity.getMuscle6());
        tvWaistLabel.setText("" + emsConfigEntity.getMuscle7());
        tvGluteusLabel.setText("" + emsConfigEntity.getMuscle8());
        tvThighLabel.setText("" + emsConfigEntity.getMuscle9());
        tvQuadricepsLabel.setText("" + emsConfigEntity.getMuscle10());

        emsConfigBean.setTrainingProgram(emsConfigEntity.getTrainingProgram());
        if (emsConfigEntity.getTrainingProgram() == 2) {
            tvTrainModel.setText("有氧");
        } else if (emsConfigEntity.getTrainingProgram() == 3) {
            tvTrainModel.setText("力量");
        } else {
            tvTrainModel.setText("按摩");
        }
        changeModelIcon(tvTrainModel.getText().toString());


        double pulseInterval = emsConfigEntity.getPulseInterval();
        if (pulseInterval <= 0) {
            pulseInterval = 0;
        }
        tvTrainTime.setText(getString(R.string.pulse_time) + pulseInterval / 10.0 + "s");

        double pulsePause = emsConfigEntity.getPulsePause();
        if (pulsePause <= 0) {
            pulsePause = 0;
        }
        tvTrainInterval.setText("脉冲间隔:" + pulsePause / 10.0 + "s");

    }

    /**
     * Sends the firmware bundled in the assets through YModem, with the constant passed as the
     * fourth argument. Each packet goes out through sendBlueData as "updata", and device replies
     * come back through otaReceiverData. Success asks for a reconnect, and failure shows the retry
     * dialog once.
     */
    private void startOTA13() {
        showUpdateEMS("智盒升级中...");
        tvUpDateTip.setText("智盒升级中...");
        isOtaUpDataFailed = false;

        String downPath = "assets://ems-run-0.1.3.bin";
        YModemManager.initYModem(EMSControlActivityV7.this, downPath, "ems-run-0.1.3.bin", "F19ABA8BE0807812B2D94AD2B3E0B2F3", new YModemListener() {
            @Override
            public void onProgress(final int currentSent, int totalSize) {
                LogPrintUtils.e("currentsent:" + currentSent);
                upDataEmsProgress(currentSent, totalSize);
            }

            @Override
            public void onSuccess() {
                LogPrintUtils.e("ota Success");
                hideEmsUpDataDialog();
                stopOTA();
                showCommonDialog("智盒升级成功", "设备需要重新连接", true, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBlueStatusChange(new BlueConnectStatusEvent(false));
                    }
                });
            }

            @Override
            public void onFailed(String error) {
                LogPrintUtils.e("ota failed");
                stopOTA();
                hideEmsUpDataDialog();

                if (!isOtaUpDataFailed) {
                    isOtaUpDataFailed = true;
                    showOtaUpDateFail();
                }
            }

            @Override
            public void onDataReady(byte[] packet) {
                sendBlueData(packet, "updata");
            }
        });
        YModemManager.startYmodem();
    }


    private void startOTA(String filePath, String cmac128) {
        if( TextUtils.isEmpty(filePath) ||TextUtils.isEmpty(cmac128))return;
        String fileName=filePath.substring(filePath.lastIndexOf("/")+1);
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
                stopOTA();
                showCommonDialog("智盒升级成功","设备需要重新连接",true, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBlueStatusChange(new BlueConnectStatusEvent(false));
                    }
                });
            }

            @Override
            public void onFailed(String msg) {
                LogPrintUtils.e("ota failed");
                stopOTA();
                hideEmsUpDataDialog();
                if (!isOtaUpDataFailed){
                    isOtaUpDataFailed=true;
                    showOtaUpDateFail();
                }

            }
        });
        YModemManager.startYmodem();
    }

    private void stopOTA() {
        YModemManager.stopYmodem();
    }

    /**
     * Chunks of at least 11 bytes whose byte 9 equals 0x0a pass byte 10 to YModemManager, and
     * other chunks are ignored. It sees every notification chunk, not only those sent during an
     * update.
     */
    private void otaReceiverData(byte[] receiverData) {
        if (receiverData.length < 11) return;
        if (receiverData[9] == 0x0a) {
            YModemManager.onBleReceiverData(new byte[]{receiverData[10]});
        }
    }

    /**
     * 查询已经插入本地的历史记录  提交服务器端保存
     */
    private synchronized void queryEmsHistoy() {
        // Reads up to 100 snapshots from offset 0 and submits them.
        String  tableName = BaseApplication.getEMSHistoryTable();
        if (TextUtils.isEmpty(tableName)) return;
        TrainEMSNoteImpl historyEMSNote = new TrainEMSNoteImpl();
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
        // Each snapshot keeps its own pointTime. The peaks come from the temp list, so they
        // include the maxima raised during this session.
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
        // Publishes the table name in AppConstant.heartTable, reads up to 500 heart rows and
        // submits them. The progress dialog closes on completion, on error or when the list is
        // null.
        AppConstant.heartTable = BaseApplication.getHeartTable();
        if (TextUtils.isEmpty(AppConstant.heartTable)) return;
        startProgressDialog("数据提交中...");
        TrainHearNoteImpl hearNote = new TrainHearNoteImpl();
        Observable<List<HeartBean>> observable = hearNote.listTableData(mContext, AppConstant.heartTable, 0, 500);
        Subscriber<List<HeartBean>> subscriber = new Subscriber<List<HeartBean>>() {
            @Override
            public void onCompleted() {
                stopProgressDialog();
            }

            @Override
            public void onError(Throwable e) {
                LogPrintUtils.e(e.getMessage());
                stopProgressDialog();
            }

            @Override
            public void onNext(List<HeartBean> heartBeans) {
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
        // Submits the heart rows with the temp list's peaks; a null list does nothing.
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
        // Inflates a new view on every call and installs it in the reused, non-cancelable dialog,
        // so pbEmsUpDate and tvUpDateTip point at the latest view.
        View downloadView = LayoutInflater.from(this).inflate(com.zenlerel.commonlib.R.layout.ems_download_dialog, null);
        ImageView downloadDialogClose = (ImageView) downloadView.findViewById(com.zenlerel.commonlib.R.id.downloaddialog_close);
        pbEmsUpDate = (ProgressBar) downloadView.findViewById(com.zenlerel.commonlib.R.id.downloaddialog_progress);
        tvUpDateTip = (TextView) downloadView.findViewById(com.zenlerel.commonlib.R.id.tvUpDateTip);
        tvEmsUpDateProgress = (TextView) downloadView.findViewById(com.zenlerel.commonlib.R.id.downloaddialog_count);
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
            // gives 512 * 100 / 2048 = 25, shown as "25%". An unknown total shows no percentage.
            if (totalSize > 0) {
                int progress = currentSend * 100 / totalSize;
                tvEmsUpDateProgress.setText(progress + "%");
            }
        }

    }


    /**
     * 通用提示框
     */
    private void showCommonDialog(String title, String msg, boolean isCancel, View.OnClickListener clickListener) {
        // isCancel true leaves only the positive button, and false also adds a cancel button.
        MxAlertDialog mxAlertDialog = new MxAlertDialog(this).builder();
        mxAlertDialog.setTitle(title);
        mxAlertDialog.setMsg(msg);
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
     * Stamps AppConstant.EMS_LAST_TIME on every write. The bound service's binder is used when
     * bleService is set; otherwise IEMSCommunicate writes to the EMS service and characteristic. A
     * failed write on either path is handled as a disconnect.
     */
    private synchronized void sendBlueByteData(byte[] bytes) {
        AppConstant.EMS_LAST_TIME = RxTimeUtils.getCurTimeString();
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
        // A missing user status, or a user connect value of 0 or 2, sets IS_EMS_CONNECTED_STATUS
        // to 2. Otherwise a missing coach status or a coach value of 1 changes nothing, and a
        // coach value of 0 is handled as a disconnect.
        if (NetUtils.checkNetResponse(t, null)) {
            EmsConnectReponseStatus.UserStatusBean userStatus= t.getData() == null ? null : t.getData().getUserStatus();
            if(userStatus==null ||userStatus.getConnect()==0 ||userStatus.getConnect()==2)
            {
                AppConstant.IS_EMS_CONNECTED_STATUS=2;
            }else
            {
                EmsConnectReponseStatus.CoachStatusBean coachStatus= t.getData().getCoachStatus();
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
        // Moves AppConstant.EMS_LAST_TIME forward to the event's updateTime when a config is
        // present and that time is later. Parse failures are logged.
        try {
            ConfigBean configBean=emsConfigRefreshEvent.configBean;
            Date cmdDate= RxTimeUtils.string2Date(AppConstant.EMS_LAST_TIME);
            Date refreshDate=RxTimeUtils.string2Date(emsConfigRefreshEvent.updateTime);
            if (configBean != null) {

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
        // The cancel button gets a 7000 ms length and ignores clicks until isResponseClickEvent is
        // set. Retry restarts the OTA from the saved local path. performClick is called right
        // after the dialog is shown.
        MaterialDialog dialog = new MaterialDialog.Builder(this)
                .customView(R.layout.view_ota_dialog, true)
                .build();
        dialog.setCanceledOnTouchOutside(false);
        try {
            TimerButton timerButton=(TimerButton)dialog.findViewById(R.id.btCancelOta);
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

                    if(emsRunUpdateInfoBean!=null){
                        startOTA(emsRunUpdateInfoBean.getFileLocalPath(),emsRunUpdateInfoBean.getCmac128());
                    }
                    dialog.dismiss();
                }
            });
            dialog.show();
            timerButton.performClick();
        }catch (Exception e)
        {
            LogPrintUtils.e(e.getMessage());
        }
    }
    /**
     * Only the result is used: the update info is kept in emsRunUpdateInfoBean.
     */
    private void getEmsUpDateInfo() {
        EmsUpDatePresent emsUpDatePresent = new EmsUpDatePresent();
        EmsUpDateModel emsUpDateModel = new EmsUpDateModel();
        EmsUpDateConstract.View emsUpDateView = new EmsUpDateConstract.View() {
            @Override
            public void returnEmsUpDateInfo(UpLoadApkEntity apkEntity) {
                if (apkEntity!=null && apkEntity.getData()!=null){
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
    /**
     * Runs once per activity, because the flag is set before any check and an early return also
     * ends it. A positive result from Tools.compareVersion with the server version first leads to
     * a prompt, but only when the download URL and the key are both present.
     */
    private void  checkEmsUpData(String emsVersion){
        if (isHaveShowOta) return;
        isHaveShowOta=true;
        boolean isUpDate=false;
        try {
            if(TextUtils.isEmpty(emsVersion)||emsRunUpdateInfoBean==null ||TextUtils.isEmpty(emsRunUpdateInfoBean.getVersionCode())){
                return;
            }
            int result= Tools.compareVersion(emsRunUpdateInfoBean.getVersionCode(),emsVersion);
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
                if(!TextUtils.isEmpty(emsRunUpdateInfoBean.getApkURL()) &&!TextUtils.isEmpty(emsRunUpdateInfoBean.getCmac128())){
                    showOtaUpDateDialog(emsRunUpdateInfoBean);
                }
            }
        }
    }
    //显示OTA升级提示框

    private void   showOtaUpDateDialog(UpLoadApkEntity.DataBean.EmsRunUpdateInfoBean emsRunUpdateInfoBean){


        // The upgrade button refuses when a known battery level is below 40, such as 35, and
        // otherwise downloads the file. A level of -1 means none has been reported yet, and the
        // download is allowed.
        MxAlertDialog mxAlertDialog = new MxAlertDialog(this).builder();
        mxAlertDialog.setTitle("升级提示!");
        mxAlertDialog.setMsg(emsRunUpdateInfoBean.getChangeLog());
        mxAlertDialog.setPositiveButton("升级", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
        if (isViewVisable) {
            mxAlertDialog.show();
        }
    }

    private void startDownLoadOtaFile(String fileOnlineUrl, String fileAes128) {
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


    private void playVibrator() {
    }

    /**
     * Saves the picked index plus 1 under "runTime", which getRunTimeAlertInterval multiplies by
     * 10 minutes. The picker opens on the stored value minus 1, or on the first entry when nothing
     * positive is stored.
     */
    private void showRunTimeAlertDialog() {

        String alertIntervalTimer[] = getResources().getStringArray(R.array.run_time_alert);
        SinglePicker<String> picker = new SinglePicker<String>(this, alertIntervalTimer);
        picker.setOffset(1);//偏移量
        picker.setGravity(Gravity.BOTTOM);
        picker.setSelectedTextColor(getResources().getColor(R.color.main_color));
        picker.setSubmitTextColor(getResources().getColor(R.color.main_color));
        picker.setTitleText(R.string.alert_time_title);
        picker.setOnItemPickListener(new OnItemPickListener<String>() {
            @Override
            public void onItemPicked(int index, String item) {
                setRunTimeAlertInterval(index + 1);
            }
        });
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
        // A stored -1 is replaced by 3 and saved, which gives 30 minutes. Other values are used as
        // stored, so 2 gives 20.
        int result = RxSPUtils.getInt(mContext, "runTime");
        if (result == -1) {
            RxSPUtils.putInt(mContext, "runTime", 3);
            result = 3;
        }
        return result * 10;
    }

    /**
     * Toggles the session first, which pauses a running one. The dialog is built only once; "继续训练"
     * toggles again to continue, and "结束训练" stops the session.
     */
    private void showEmsPauseDialog() {
        pauseOrContinueEmsWork();//自动暂停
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
     * Finds the temp entry whose lastMax matches the current devType and program; this is the
     * entry whose peaks are raised and submitted.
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

    /**
     * Same match on emsParamEntityList, whose stored maxima quick set uses.
     */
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
     * Raises stored peaks to the current bar value and never lowers them: the waist on the belt
     * layout, and gluteus, quadriceps and thigh on the part layout. A peak of 40 with a bar at 55
     * becomes 55.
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

    /**
     * Requests read and write access to storage; both listeners have empty bodies.
     */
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


    /**
     * Sets each selected part to a share of its stored peak through the template path of
     * changePartStrength, so 0.5 of 80 gives 40. It is blocked when idle, stopped or paused, or
     * when no counted part is selected.
     */
    private void quickChangeStrength(float percent) {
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
        String sendData = changePartStrength(currentWorkMethod, 0, true, true, true, percent);
        if (!TextUtils.isEmpty(sendData)) {
            sendBlueData(sendData, currentWorkMethod);
        }
    }

    /**
     * The four choices map to 1, 0.75, 0.5 and 0.25. A negative y offset of the button height plus
     * the popup height places the popup above btQuickSet.
     */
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
        mQuickSetPopModel.showAsDropDown(btQuickSet, 0, -(btQuickSet.getHeight() + mQuickSetPopModel.getHeight()));
    }



    /**
     * Scans for up to 5 s for the saved MAC address and connects to it. On success the scan stops,
     * the screen is marked connected, the read counter resets and reads are allowed again.
     * Notifications start with isAutoStatus true, so the config list is not reloaded.
     */
    private void autoConnected(String address) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("重新连接中...");
        progressDialog.show();
        BleScanRuleConfig.Builder builder = new BleScanRuleConfig.Builder();
        builder.setAutoConnect(false);
        builder.setScanTimeOut(5 * 1000);
        builder.setDeviceMac(address);
        BleManager.getInstance().initScanRule(builder.build());

        BleManager.getInstance().scanAndConnect(new BleScanAndConnectCallback() {

            @Override
            public void onStartConnect() {

            }

            @Override
            public void onScanFinished(BleDevice scanResult) {
                // A null result means the device was not found, and only the progress dialog is
                // closed.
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
                BleManager.getInstance().getBleScanner().stopLeScan();
                onBlueStatusChange(new BlueConnectStatusEvent(true));
                sendReadEmsCount = 0;
                //修改标记
                isNeedGet = true;
                bleDevice = bleDevices;
                starteEmsNotify(bleDevices, true);//开启通知
                try {
                    // The device info request is written on the UI thread two seconds after
                    // notifications are requested, so notify setup has this time to finish.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismiss();
                            writeGetDeviceInfo(bleDevices, true);
                        }
                    }, 2000);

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

    /**
     * Needs the bound service. When notifications start for a device whose name passes
     * checkEmsDevice, a connected event is posted, and on the non-auto path the config list is
     * requested. Every notification chunk is posted to the handler with what 1.
     */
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
                if (EmsUtils.checkEmsDevice(mBluetoothDevice.getName())) {
                    EventBus.getDefault().post(new BlueConnectStatusEvent(true));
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
     * True when any bar is above 0; handlePwm uses it.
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
            // Closes only when the event names this activity.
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
                // Merges the peaks carried by the event, then closes the progress and loading
                // dialogs; any error is logged.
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


    /**
     * Holds a popup, the operator type it was built for, and its minus, value and plus views
     * looked up by id.
     */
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
