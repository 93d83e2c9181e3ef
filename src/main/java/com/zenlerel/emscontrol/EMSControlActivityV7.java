package com.zenlerel.emscontrol;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Vibrator;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;
import cn.addapp.pickers.widget.CustomPopWindow;
import com.clj.fastble.data.BleDevice;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.zenlerel.commonlib.Base.BaseActivity;
import com.zenlerel.commonlib.bean.EMSPayRestultEntity;
import com.zenlerel.commonlib.bean.UpLoadApkEntity;
import com.zenlerel.commonlib.countDown.Hourglass;
import com.zenlerel.commonlib.widget.recordbutton.DonutProgress;
import com.zenlerel.commonlib.widget.recordbutton.LongTouchButton;
import com.zenlerel.commonlib.widget.recordbutton.MxAlertDialog;
import com.zenlerel.commonlib.widget.recordbutton.popup.EasyPopup;
import com.zenlerel.emscontrol.adapter.EmsParamAdapter;
import com.zenlerel.emscontrol.blue.BleService;
import com.zenlerel.emscontrol.event.BlueConnectStatusEvent;
import com.zenlerel.emscontrol.present.EmsListConstract;
import com.zenlerel.emscontrol.present.EmsListModel;
import com.zenlerel.emscontrol.present.EmsListPresent;
import com.zenlerel.emscontrol.proto.EmsUtils;
import com.zenlerel.emscontrol.proto.IEMSCommunicate;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class EMSControlActivityV7 extends BaseActivity<EmsListPresent, EmsListModel> implements View.OnClickListener, EmsListConstract.View {

    /**
     * 长按点击事件
     */
     private class PartLongClickListener implements View.OnLongClickListener {

         CheckBox checkBox;

         public PartLongClickListener(CheckBox checkBox) {
             this.checkBox = checkBox;
         }

         @Override
         public boolean onLongClick(View v) {
             setCbFrontStatus(false);
             setFontAllStatus();
             setBackAllStatus();
             checkBox.setChecked(true);
             // Returning true consumes the long press, so the short-press listener does not also
             // fire for the same touch.
             return true;
         }
     }

    /**
     * 短按事件 与长按共存
     */
    private class PartClickListener implements View.OnClickListener {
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
    private Hourglass sendtimer;
    private Dialog mEmsUpdataLoadingDialog;
    private Dialog mLoadingDialog;
    private ImageView btPlayVideo;
     private ImageView imgPlusState;

    private boolean isViewVisable;
    private TextView tvBlueState;
    MxAlertDialog mxAlertDialog;
    private MxAlertDialog mxRunTimeAlertDialog;
    private MxAlertDialog mxDisConnectAlertDialog;
    private final int STOP_STATUS = 1;//停止
    private final int PAUSE_STATUS = 1;//暂停
    private final int CONTINUE_STATUS = 3;//恢复
    /**
     * Clicks closer together than 300 ms are meant to be ignored.
     */
    private final long clickInterval = 300;//防止多次点击按钮
    private DonutProgress circleProgressHeart;
    boolean unShowGuide;
    private ToggleButton cbFrontPart;
    private ToggleButton cbFront;
    private CheckBox tvBiceps;
    private CheckBox tvBicepsLabel;
    private ProgressBar pgbBicepsStrength;
    private CheckBox tvChest;
    private CheckBox tvChestLabel;
    private ProgressBar pgbChestStrength;
    private CheckBox tvBelly;
    private CheckBox tvBellyLabel;
    private ProgressBar pgbBellyStrength;
    private CheckBox tvExtra;
    private CheckBox tvExtraLabel;
    private ProgressBar pgbExtraStrength;
    private CheckBox tvQuadriceps;
    private CheckBox tvQuadricepsLabel;
    private ProgressBar pgbQuadricepsStrength;
    private CheckBox cbBack;
    private CheckBox tvTrapezius;
    private CheckBox tvTrapeziusLabel;
    private ProgressBar pgbTrapeziusStrength;
    private CheckBox tvBack;
    private CheckBox tvBackLabel;
    private ProgressBar pgbBackStrength;
    private CheckBox tvWaist;
    private CheckBox tvWaistLabel;
    private ProgressBar pgbWaistStrength;
    private CheckBox tvGluteus;
    private CheckBox tvGluteusLabel;
    private ProgressBar pgbGluteusStrength;
    private CheckBox tvThigh;
    private CheckBox tvThighLabel;
    private ProgressBar pgbThighStrength;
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
    Handler handler;
    private int receiverCount;
    private int receiverPwmCount;
    private StringBuffer receiverDataBuffer;
    /**
     * Incoming frames are collected into fixed 60-byte buffers, one for data and one for PWM; a
     * frame longer than 60 bytes does not fit.
     */
    private byte[] receiverDataByte = new byte[60];
    private byte[] receiverPwmDataByte = new byte[60];
    private int dateLength;
    private int datePwmLength;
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
    private int sendReadEmsCount;
    private long lastCommitEms;
    private long lastAlertLowPower;
    private ImageView btPartSwtich;
    private EasyRecyclerView emsRecyclerView;
    private List<EmsConfigEntity.EmsParamObject> emsParamEntityList;
    boolean isVideo;
    private List<EmsConfigEntity.EmsParamObject> emsTempParamEntityList;
    private EmsConfigEntity.EmsParamObject.ConfigBean emsConfigBean;
    private UpLoadApkEntity.DataBean.EmsRunUpdateInfoBean emsRunUpdateInfoBean;

    private String currentWorkMethod = "";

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
    /**
     * Switching training mode must wait at least 2000 ms after the previous switch.
     */
    private final long sendSwitchModelTime = 2000; //ems 切换训练模式间隔时间 不小于2s
    private ImageView imgPowTag;
    private ProgressBar pbEmsUpDate;
    private long lastAlertTime;
    private Hourglass readEmsTimer;
    private Runnable mSendGetRunnable;
    private boolean isNeedGet = true;
    /**
     * 1000 * 60 * 5 = 300000 ms, so the low-power alert repeats at most every five minutes.
     */
    private long alertLowPowerInterval = 1000 * 60 * 5;
    private String trainId = "1";
    /**
     * 10 * 1000 = 10000 ms between get requests.
     */
    private long sendGetTimeInterval = 10 * 1000;
    private Hourglass pwmTimer;
    private TextView tvUpDateTip;
    private Hourglass timer;
    private String TAG_GET = "send get time";
    private boolean isEmsConnected = true;
    private IEMSCommunicate iemsCommunicate;
    /**
     * 2 * 60 * 60 * 1000 = 7200000 ms, a two-hour run limit; the L suffix keeps the product in
     * long.
     */
    private long runTime = 2 * 60 * 60 * 1000L;
    private long currentRunTime;
    private final int RUN_TIME_TYPE = 3;
    /**
     * Starts at -1 until a power level is assigned.
     */
    private int powLevel = -1;

    private int devType;
    private boolean isOtaUpDataFailed;
    private boolean isHaveShowOta = false;
    /**
     * Starts at 2 and is applied by switchEmsType during assignViews.
     */
    private int ems_type = 2;
    private TextView tvEmsUpDateProgress;
    private EmsConfigEntity.EmsParamObject emsParamObject;
    /**
     * 蓝牙服务连接回调，开始心率检测
     */
    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Each level is checked before use, and bleService is assigned only when the service
            // and its mBinder both exist; otherwise it stays as it was and no notify is started.
            BleService.BluetoothBinder binder = (BleService.BluetoothBinder) service;
            if (binder != null) {
                if (binder.getService() != null) {
                    if (binder.getService().mBinder != null) {
                        bleService = binder.getService();
                        // Heart-rate notification is started before the EMS notify on the same
                        // binder.
                        bleService.mBinder.startHeartNotify();
                        starteEmsNotify(bleDevice, false);
                    }
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // bleDevice must be non-null here, since its name is read without a check; the
            // disconnect event is posted only when that name passes the EMS device check.
            if (EmsUtils.checkEmsDevice(bleDevice.getName())) {
                EventBus.getDefault().post(new BlueConnectStatusEvent(false));
            }
        }
    };
    private ImageView btQuickSet;
    private EMSPayRestultEntity restultEntity;

    /**
     * The Handler is created without an explicit Looper, so it binds to the thread that constructs
     * the activity, which is the main thread; every parser below therefore runs on the UI thread.
     */
    public EMSControlActivityV7() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Each what-1 message carries raw bytes that go through all three parsers in turn,
                // so one notification can feed the data, PWM and OTA paths; all three get the same
                // array, not copies.
                if (msg.what == 1) {
                    receiverData((byte[]) msg.obj);
                    receiverPwnData((byte[]) msg.obj);
                    otaReceiverData((byte[]) msg.obj);
                }
                // what-2 messages carry an already assembled String rather than bytes, so the cast
                // differs from the what-1 branch.
                if (msg.what == 2) {
                    paraseRecierData((String) msg.obj);
                }
                if (msg.what == 3) {
                    showEmsPauseDialog();
                }
            }
        };

    }

    private void assignViews() {
        imgScanSet = (ImageView) findViewById(R.id.imgScanSet);
        imgScanSet.setOnClickListener(this);
        btPartSwtich = (ImageView) findViewById(R.id.btPartSwtich);
        btPartSwtich.setOnClickListener(this);
        btQuickSet = (ImageView) findViewById(R.id.btQuickSet);
        btQuickSet.setOnClickListener(this);

        circleProgressHeart = (DonutProgress) findViewById(R.id.circleProgressHeart);

        btPlayVideo = (ImageView) findViewById(R.id.btPlayVideo);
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
        // Repeats every 1000 ms while held; each repeat rechecks isPressed so a release between
        // ticks sends nothing more.
        llytSub.setOnLongTouchListener(new LongTouchButton.LongTouchListener() {
            @Override
            public void onLongTouch() {
                if (llytSub.isPressed()) {
                    // With no body part selected, no command is built or sent and only a toast is
                    // shown.
                    if (!checkBoadyPartSelected()) {
                        showErrorToast("请选择部位");
                        return;
                    }
                    // Builds the command for the current work method with a step of 10 and sends
                    // it for that same method, so the two must use the same currentWorkMethod.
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
        // isVideo must already be set before assignViews runs; the button is only ever made
        // visible here, never hidden.
        if (isVideo) {
            btPlayVideo.setVisibility(View.VISIBLE);
        }
        // The part views are bound first, then the EMS type is applied, then the pay status is
        // requested with RUN_TIME_TYPE.
        initViewPart(viewPart);
        switchEmsType(ems_type);
        getMyVoucherPayStatus(RUN_TIME_TYPE, "0", false, true);
    }

    private void initViewPart(View view) {
        isViewVisable = true;
        // cbFrontPart is looked up from the activity, not from the passed view, so it can sit
        // outside the part layout.
        cbFrontPart = (ToggleButton) findViewById(R.id.cbFrontPart);
        cbFront = (ToggleButton) view.findViewById(R.id.cbFront);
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
        tvWaist = (CheckBox) view.findViewById(R.id.tvWaist);
        // The waist box is disabled and gets no click or long-click listener, so the user can
        // never select or clear it directly.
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
        // btOatTest is looked up and given this activity as listener without being kept in a
        // field.
        findViewById(R.id.btOatTest).setOnClickListener(this);
    }

}
