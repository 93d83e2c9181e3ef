/*
 * Drives a Bluetooth EMS device from one screen. Ten muscle parts each have a selector checkbox, a
 * label holding a strength from 0 to 100, a progress bar and a fault marker. Every user action
 * turns the current selection and strengths into a command string through changePartStrength and
 * EmsUtils, and sendBlueByteData writes it through the bound BleService. Notification fragments
 * come back through the handler, are reassembled into frames, parsed into JSON, and used to resync
 * the screen and the countdown timers. The string currentWorkMethod records the device state, and
 * emsConfigBean holds the active program's parameters. Setup runs in this order: bind the service,
 * start notifications, load the config list, then send a "get" read that is retried on a timer
 * until the device answers.
 */
package com.zenlerel.emscontrol;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothGatt;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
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

import cn.addapp.pickers.common.LineConfig;
import cn.addapp.pickers.listeners.OnItemPickListener;
import cn.addapp.pickers.picker.SinglePicker;
import cn.addapp.pickers.util.ConvertUtils;
import cn.addapp.pickers.widget.CustomPopWindow;
import cn.addapp.pickers.widget.WheelListView;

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
import com.zenlerel.commonlib.Base.BaseActivity;
import com.zenlerel.commonlib.Common.AppConstant;
import com.zenlerel.commonlib.Common.BaseApplication;
import com.zenlerel.commonlib.Common.CrcUtil;
import com.zenlerel.commonlib.Common.GsonUtils;
import com.zenlerel.commonlib.Common.IntentUtils;
import com.zenlerel.commonlib.Common.LogPrintUtils;
import com.zenlerel.commonlib.Common.RxConvertHelper;
import com.zenlerel.commonlib.Common.RxRegUtils;
import com.zenlerel.commonlib.Common.RxSPUtils;
import com.zenlerel.commonlib.Common.RxTimeUtils;
import com.zenlerel.commonlib.Common.RxUtils;
import com.zenlerel.commonlib.Common.WriteLogUtil;
import com.zenlerel.commonlib.bean.ConfigBean;
import com.zenlerel.commonlib.bean.EMSPayRestultEntity;
import com.zenlerel.commonlib.bean.EMSPayStatusEntity;
import com.zenlerel.commonlib.bean.EmsConfigBean;
import com.zenlerel.commonlib.bean.EmsConfigMaxBean;
import com.zenlerel.commonlib.bean.HeartBean;
import com.zenlerel.commonlib.bean.TrainResultCommitEntity;
import com.zenlerel.commonlib.bean.TrainResultResponseEntity;
import com.zenlerel.commonlib.countDown.Hourglass;
import com.zenlerel.commonlib.db.TrainEMSNoteImpl;
import com.zenlerel.commonlib.db.TrainHearNoteImpl;
import com.zenlerel.commonlib.event.HeartInfoEvent;
import com.zenlerel.commonlib.net.HttpResult;
import com.zenlerel.commonlib.net.NetUtils;
import com.zenlerel.commonlib.widget.recordbutton.LongTouchButton;
import com.zenlerel.commonlib.widget.recordbutton.MxAlertDialog;
import com.zenlerel.commonlib.widget.recordbutton.StatusBarUtil;
import com.zenlerel.commonlib.widget.recordbutton.popup.EasyPopup;
import com.zenlerel.emscontrol.adapter.EmsParamAdapter;
import com.zenlerel.emscontrol.adapter.EmsViewHolder;
import com.zenlerel.emscontrol.blue.BleService;
import com.zenlerel.emscontrol.event.BlueConnectStatusEvent;
import com.zenlerel.emscontrol.event.EmsConfigRefreshEvent;
import com.zenlerel.emscontrol.event.FinishActivityEvent;
import com.zenlerel.emscontrol.event.OnRefreshEmsMaxEvent;
import com.zenlerel.emscontrol.net.EmsConnectReponseStatus;
import com.zenlerel.emscontrol.net.EmsConnectStatus;
import com.zenlerel.emscontrol.net.HttpMethod;
import com.zenlerel.emscontrol.present.EMSVoucherContract;
import com.zenlerel.emscontrol.present.EMSVoucherModel;
import com.zenlerel.emscontrol.present.EmsListConstract;
import com.zenlerel.emscontrol.present.EmsListModel;
import com.zenlerel.emscontrol.present.EmsListPresent;
import com.zenlerel.emscontrol.present.EmsVoucherPresent;
import com.zenlerel.emscontrol.proto.EMSCommunicateImpl;
import com.zenlerel.emscontrol.proto.EMSOperatorInterface;
import com.zenlerel.emscontrol.proto.EmsUtils;
import com.zenlerel.emscontrol.proto.IEMSChangeListener;
import com.zenlerel.emscontrol.proto.IEMSCommunicate;
import com.zenlerel.emscontrol.proto.IEMSPlusChangeListener;
import com.xw.repo.BubbleSeekBar;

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

/**
 * Besides the screen logic, this class is the view for EmsListPresent: the presenter calls back
 * returnEmsConfigList, returnPutEmsConfig and returnEmsConnectStatus. It is also an EventBus
 * subscriber between onResume and onDestroy.
 */
public class EMSControlActivityV5 extends BaseActivity<EmsListPresent, EmsListModel> implements View.OnClickListener, EmsListConstract.View {

    private final String TAG = "EMSControlActivity";
    /**
     * Type codes accepted by sendOnlyControlData. stopEMSWork passes STOP_STATUS, which produces a
     * "stop" command that zeroes every channel.
     */
    private final int STOP_STATUS = 1;
    private final int PAUSE_STATUS = 1;
    private final int CONTINUE_STATUS = 3;
    private BleService bleService;
    private Button btStart;
    private Button btPauseResume;
    private Button btStop;
    private Dialog mEmsUpdataLoadingDialog;
    private ProgressBar pbEmsUpDate;
    private TextView tvEmsUpDateProgress;
    private TextView tvUpDateTip;
    private EmsParamAdapter emsParamAdapter;
    private ImageView btPlayVideo;
    private Vibrator mVibrator;
    private RelativeLayout rlltHeader;
    private ImageView imgBack, imgPlusState, imgPowTag;

    private List<EmsConfigEntity.EmsParamObject> emsParamEntityList;
    boolean isVideo;
    private CheckBox tvTrapezius;
    private CheckBox tvBack;
    private CheckBox tvWaist;
    private CheckBox tvGluteus;
    private CheckBox tvThigh;
    private CheckBox tvTrapeziusLabel, tvBackLabel, tvWaistLabel, tvGluteusLabel, tvThighLabel;
    private CheckBox tvBiceps, tvChest, tvBelly, tvQuadriceps, tvExtra;
    private CheckBox tvBicepsLabel, tvChestLabel, tvBellyLabel, tvQuadricepsLabel, tvExtraLabel;
    private ProgressBar pgbBicepsStrength, pgbChestStrength, pgbBellyStrength, pgbQuadricepsStrength,
            pgbExtraStrength, pgbTrapeziusStrength, pgbBackStrength, pgbWaistStrength, pgbGluteusStrength, pgbThighStrength;
    private CheckBox cbBack;
    private ToggleButton cbFront, cbFrontPart;
    private TextView tvBlueState, tvHeartRate;
    private TextView tvTime;
    private TextView tvStrength;
    private ImageView imgScanSet, imgSet, btQuickSet;
    private LinearLayout llytBottom;

    /**
     * sendBlueData checks this flag before every write. Only onBlueStatusChange sets it, so after
     * a disconnect event every command opens the reconnect dialog instead of being written.
     */
    private boolean isEmsConnected;
    private boolean isRunGet;
    private Runnable mSendGetRunnable;

    private final long sendSwitchModelTime = 2000;
    /**
     * Milliseconds a button stays disabled after a click, in unAbleViewClick and
     * unPauseConitueAbleViewClick.
     */
    private final long clickInterval = 300;
    private TextView tvTrainModel, tvTrainTime, tvTrainInterval, tvTrainModelName;
    private LongTouchButton llytSub;
    private Button llytAdd;
    private long lastCommitEms;
    /**
     * Time in milliseconds of the last low-battery dialog. Together with alertLowPowerInterval it
     * limits that dialog to one showing per five minutes.
     */
    private long lastAlertLowPower;
    /**
     * Read from preferences in initView. showGuideView sets it, so the guide pages appear once.
     * While it is true, onResume rebinds the service and a confirmed payment starts work at once.
     */
    boolean unShowGuide;
    private EasyPopup mCirclePopModel;
    private CustomPopWindow mCirclePopModelEmsParam;
    private CustomPopWindow mEmsSwitchModel, mQuickSetPopModel, plusPauseCustom;
    private EasyRecyclerView emsRecyclerView;
    private Dialog mLoadingDialog;
    private TextView loadingText;
    private EmsConfigEntity.EmsParamObject.ConfigBean emsConfigBean;
    private List<EmsConfigEntity.EmsParamObject> emsTempParamEntityList;
    private EmsConfigEntity.EmsParamObject emsParamObject;
    /**
     * Fallback writer that sendBlueByteData uses while bleService is still null, for example
     * before onServiceConnected has run.
     */
    private IEMSCommunicate iemsCommunicate;
    /**
     * Device state as this screen sees it: "" for idle or stopped, "get" while waiting for the
     * parameter read, and "start", "continue" or "pause" while training. The add, subtract and
     * quick-set guards read it, and sendBlueData overwrites it with every command except
     * "getTime".
     */
    private String currentWorkMethod = "";
    private BleDevice bleDevice;
    private StringBuffer receiverDataBuffer;
    private int receiverCount;
    /**
     * Reassembly buffer for general frames, capped at 60 bytes. receiverCount is the fill
     * position, and dateLength is the payload length read from the frame header.
     */
    private byte[] receiverDataByte = new byte[60];
    private int dateLength;
    private Hourglass timer;
    private Hourglass sendtimer;
    private Hourglass readEmsTimer;
    /**
     * Becomes false once a device reply has been parsed. writeGetDeviceInfo then stops retrying,
     * and returnEmsConfigList skips the initial read. autoConnected sets it back to true.
     */
    private boolean isNeedGet = true;
    /**
     * Five minutes, in milliseconds, that must pass between two low-battery dialogs.
     */
    private long alertLowPowerInterval = 5 * 60 * 1000;
    private EMSPayRestultEntity restultEntity;
    private boolean isEmsPay;
    /**
     * Counts the "get" reads sent since the last reset. writeGetDeviceInfo gives up and treats the
     * device as disconnected once this passes 3.
     */
    private int sendReadEmsCount;
    String plusInterval;
    String plusPause;
    private View viewPart;
    private View viewChestExc, viewBellyExc, viewBicepsExc, viewQuadricepsExc, viewExtraExc;
    private View viewThighExc, viewGluteusExc, viewTrapeziusExc, viewBackExc, viewWaistExc;

    private Hourglass pwmTimer;
    private int datePwmLength;
    /**
     * Default used when the intent carries no non-empty "trainId".
     */
    private String trainId = "1";
    /**
     * Separate reassembly buffer for the 8-byte pulse frames, so they never mix with general
     * frames in receiverDataByte.
     */
    private byte[] receiverPwmDataByte = new byte[60];
    private int receiverPwmCount;
    private long sendGetTimeInterval = 10 * 1000;
    private String TAG_GET = "send get time";
    /**
     * Elapsed training time in milliseconds. Each one-second tick of timer adds 1000.
     * changeViewByGetEms recomputes it from the device's remaining seconds.
     */
    private long currentRunTime = 0;
    /**
     * Taken from the intent and passed to listEmsConfig, so the loaded configs match this device
     * type.
     */
    private int devType;
    /**
     * Two hours, 7,200,000 ms. It is the countdown length for a session, and its minute value
     * (120) is sent as the training time in every command.
     */
    private long runTime = 2 * 60 * 60 * 1000;
    /**
     * Handler message code. changeCountTextView sends it when the elapsed time reaches a multiple
     * of the run-time alert interval, and it opens the pause dialog.
     */
    private final int RUN_TIME_TYPE = 3;
    private boolean isEnablePlusInterval = true;
    /**
     * False between onPause and onResume. Loading, disconnect, power and error dialogs check it so
     * they are not shown on a hidden screen.
     */
    private boolean isViewVisable;

    /**
     * Binds header, control and timer views, then the body-part panel. The add button is a plain
     * Button, while subtract is a LongTouchButton so it can repeat.
     */
    private void assignViews() {
        StatusBarUtil.setStatusBarColor(this, ContextCompat.getColor(this, com.zenlerel.commonlib.R.color.bar_status_color));
        imgScanSet = (ImageView) findViewById(R.id.imgScanSet);
        imgScanSet.setOnClickListener(this);
        btQuickSet = (ImageView) findViewById(R.id.btQuickSet);
        btQuickSet.setOnClickListener(this);
        btPlayVideo = (ImageView) findViewById(R.id.btPlayVideo);
        btPlayVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rlltHeader = (RelativeLayout) findViewById(R.id.rlltHeader);
        imgBack = (ImageView) findViewById(R.id.imgBack);
        imgBack.setOnClickListener(this);
        tvBlueState = (TextView) findViewById(R.id.tvBlueState);
        imgPowTag = (ImageView) findViewById(R.id.imgPowTag);
        imgSet = (ImageView) findViewById(R.id.imgSet);
        btStop = (Button) findViewById(R.id.btStop);
        tvTime = (TextView) findViewById(R.id.tvTime);
        tvHeartRate = (TextView) findViewById(R.id.tvHeartRate);
        llytSub = (LongTouchButton) findViewById(R.id.llytSub);
        // 长按持续减强度
        llytSub.setOnLongTouchListener(new LongTouchButton.LongTouchListener() {
            @Override
            public void onLongTouch() {
                if (llytSub.isPressed()) {
                    if (!checkBoadyPartSelected()) {
                        showErrorToast(R.string.select_part);
                        return;
                    }
                    // Each long-touch callback while pressed lowers every selected part by 10 and
                    // sends the command. A label at 35 becomes 25, and one at 4 is clamped to 0.
                    String sendValue = changePartStrength(currentWorkMethod, 10, false, false, false, 0);
                    sendBlueData(sendValue, currentWorkMethod);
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
        tvTrainModelName = (TextView) findViewById(R.id.tvTrainModelName);
        viewPart = findViewById(R.id.viewPart);
        initViewPart(viewPart);
    }

    /**
     * Each muscle is wired the same way. The selector checkbox gets a click listener that
     * recomputes the "all" toggles, and a long-click listener that isolates that single part. The
     * label checkbox holds the numeric strength text, which changePartStrength parses.
     */
    private void initViewPart(View view) {
        isViewVisable = true;
        imgPlusState = (ImageView) view.findViewById(R.id.imgPlusState);
        cbFront = (ToggleButton) view.findViewById(R.id.cbFront);
        viewBicepsExc = view.findViewById(R.id.viewBicepsExc);
        // cbFrontPart is looked up on the activity rather than on the part view.
        cbFrontPart = (ToggleButton) findViewById(R.id.cbFrontPart);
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
        tvWaist.setOnClickListener(new PartClickListener());
        tvWaist.setOnLongClickListener(new PartLongClickListener(tvWaist));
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
    }

    @Override
    public int getLayoutId() {
        return R.layout.actvity_ems_controlv3;
    }

    /**
     * Runs in this order: intent data first, so bleDevice and emsConfigBean exist before the
     * service connects, then views, timers and listeners. bindService comes last, because its
     * callback starts notifications that use the device and the views.
     */
    @Override
    public void initView() {
        RxUtils.changeAppLanguage(this);
        unShowGuide = RxSPUtils.getBoolean(this, "unShowGuideEMSGuide");
        // 保持屏幕常亮
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // May finish the activity when the intent's BleDevice is null.
        getIntentData();
        assignViews();
        iemsCommunicate = new EMSCommunicateImpl();
        initTimer();
        initButtonClickEvent();
        initVibrator();
        // Binding leads to onServiceConnected, which starts heart and EMS notifications and then
        // loads the config list.
        bindService();
    }

    /**
     * Clearing the visibility flag stops further dialogs from being shown while the screen is in
     * the background.
     */
    @Override
    protected void onPause() {
        super.onPause();
        isViewVisable = false;
    }

    private void initVibrator() {
        try {
            mVibrator = (Vibrator) getApplication().getSystemService(Context.VIBRATOR_SERVICE);
        } catch (Exception e) {
            LogPrintUtils.e(e.getMessage());
        }
    }

    /**
     * Restores dialog visibility and re-registers for EventBus events. If BleManager no longer
     * reports the device as connected, it runs the same path as a disconnect event.
     */
    @Override
    protected void onResume() {
        super.onResume();
        isViewVisable = true;
        // Binding again is skipped until the guide has been completed once.
        if (unShowGuide) {
            bindService();
        }
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Catches connections lost while paused: the flag is cleared, the reconnect dialog shows,
        // and status 0 is reported to the server.
        if (!BleManager.getInstance().isConnected(bleDevice)) {
            onBlueStatusChange(new BlueConnectStatusEvent(false));
        }
    }

    /**
     * Stops the countdown and read timers with the NoFinish variants, then unregisters from
     * EventBus and unbinds the service. Any exception in these steps is caught and printed.
     */
    @Override
    protected void onDestroy() {
        try {
            // timer is stopped with stopTimerNoFinish here, not stopTimer, whose onTimerFinish
            // would send a stop command.
            if (timer != null) {
                timer.stopTimerNoFinish();
            }
            stopReadEmsTimerNotFinish();
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
            unbindService(mConnection);
            if (mEmsUpdataLoadingDialog != null) {
                mEmsUpdataLoadingDialog.dismiss();
            }
            super.onDestroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the launch extras. "blueDevice" must be a non-null BleDevice, or the screen closes.
     * "ems" seeds emsConfigBean, "isVideo" shows the video button, "trainId" replaces the default
     * only when non-empty, and "devType" selects the config family.
     */
    private void getIntentData() {
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("blueDevice")) {
            bleDevice = (BleDevice) getIntent().getParcelableExtra("blueDevice");
            // A missing device means no command can be sent, so the activity finishes and returns
            // before any other extra is read.
            if (bleDevice == null) {
                finish();
                return;
            }
            Bundle bundle = getIntent().getExtras();
            // The serialized EmsParamObject becomes the starting configuration. Its config is what
            // changePartStrength encodes until a list entry or a device reply replaces it.
            if (bundle != null && bundle.containsKey("ems")) {
                emsParamObject = (EmsConfigEntity.EmsParamObject) bundle.getSerializable("ems");
                if (emsParamObject != null) {
                    emsConfigBean = emsParamObject.getConfig();
                }
            }
            if (bundle != null && bundle.containsKey("isVideo")) {
                isVideo = bundle.getBoolean("isVideo", false);
                btPlayVideo = (ImageView) findViewById(R.id.btPlayVideo);
                if (isVideo) {
                    btPlayVideo.setVisibility(View.VISIBLE);
                }
            }
            // An empty or missing trainId leaves the default "1" in place.
            if (bundle != null && bundle.containsKey("trainId")) {
                String tmptrainId = bundle.getString("trainId");
                if (!TextUtils.isEmpty(tmptrainId)) {
                    this.trainId = tmptrainId;
                }
            }
            if (bundle != null && bundle.containsKey("devType")) {
                devType = bundle.getInt("devType");
            }
        }
    }

    /**
     * Creates the four countdowns: the session timer, the short loading-dialog timer, the
     * read-retry timer and the pulse-indicator timer. Each is started elsewhere through a helper
     * that sets its time and interval first.
     */
    private void initTimer() {
        // Session countdown. Each tick advances the elapsed time, and finishing runs the full stop
        // sequence.
        timer = new Hourglass() {

            @Override
            public void onTimerTick(long changeTime) {
                // Elapsed time is counted locally rather than derived from changeTime. It assumes
                // one-second ticks, which startTimer(runTime, 1000) sets up.
                currentRunTime += 1000;
                LogPrintUtils.e("changeTime-->" + changeCountTextView(currentRunTime));
            }

            @Override
            public void onTimerFinish() {
                EMSControlActivityV5.this.stopEMSWork();
                LogPrintUtils.e("onTimerFinish");
            }
        };
        // Drives the short loading dialog shown after a command is sent. The tick's remaining time
        // picks the text.
        sendtimer = new Hourglass() {

            @Override
            public void onTimerTick(long changeTime) {
                LogPrintUtils.e("sendtimer-->" + changeTime);
                // A tick with 2000 ms left shows the switching text, one with 1000 ms left shows
                // the success text, and 0 closes the dialog.
                if (changeTime == 2000) {
                    showDialogForLoading(mContext, getString(R.string.switch_modeling));
                }
                if (changeTime == 1000) {
                    showDialogForLoading(mContext, getString(R.string.send_data_success));
                }
                if (0 == changeTime) {
                    cancelDialogForLoading();
                }
            }

            @Override
            public void onTimerFinish() {
                cancelDialogForLoading();
            }
        };
        // Read-retry timer. When it runs out without a reply, writeGetDeviceInfo sends another
        // "get", which counts against the retry limit.
        readEmsTimer = new Hourglass() {

            @Override
            public void onTimerTick(long changeTime) {
                if (0 == changeTime) {
                    LogPrintUtils.e("resend changeTime-->" + changeTime + " resend changeTime:");
                }
            }

            @Override
            public void onTimerFinish() {
                // false means the retry does not reopen the loading dialog.
                writeGetDeviceInfo(bleDevice, false);
                LogPrintUtils.e("resend changeTime-->" + " onTimerFinish");
            }
        };
        // Keeps the pulse icon lit for one pulse period. startPlusStatusTimer lights it, and
        // finishing turns it off.
        pwmTimer = new Hourglass() {
            @Override
            public void onTimerTick(long changeTime) {

            }

            @Override
            public void onTimerFinish() {
                startPmm(false);
            }
        };
    }

    /**
     * Drops and reopens the GATT connection to the same device. On success it sends a "get" read
     * with the loading dialog, so the screen is resynced from the device.
     */
    private void reConnectDevice() {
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
                public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
                    writeGetDeviceInfo(bleDevice, true);
                }

                @Override
                public void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status) {
                }
            });
        }
    }

    /**
     * Restarts the session countdown from a full length. If it is already running it is paused
     * first, so setTime and setInterval apply to a stopped timer.
     */
    private void startTimer(long time, long interval) {
        if (timer.isRunning()) {
            EMSControlActivityV5.this.timer.pauseTimer();
        }
        LogPrintUtils.e("EMSControlActivitystartTimer:" + time);
        timer.setTime(time);
        timer.setInterval(interval);
        timer.startTimer();
    }

    private void stopTimer() {
        if (timer == null) {
            return;
        }
        timer.stopTimer();
    }

    private void stopTimerNofinish() {
        if (timer == null) {
            return;
        }
        timer.stopTimerNoFinish();
    }

    private void resumeTimer() {
        if (timer == null) {
            return;
        }
        timer.resumeTimer();
    }

    /**
     * Used when the device reports its own remaining time. The countdown is paused, set to that
     * remaining value and resumed, so it stays in step with the hardware.
     */
    private void resumeTimer(long time) {
        if (timer == null) {
            return;
        }
        pauseTimer();
        timer.setTime(time);
        timer.resumeTimer();
    }

    private void pauseTimer() {
        if (timer == null) {
            return;
        }
        timer.pauseTimer();
    }

    private void clearTrainLocalTime() {
        timer.clearTrainLocalTime();
    }

    /**
     * Restarts the loading-dialog countdown even when it is already running, so each new command
     * gets a full dialog cycle. All callers pass 1000 ms with 500 ms ticks.
     */
    private void startSwitchModelTimer(long time, long interval) {
        if (sendtimer == null) {
            return;
        }
        sendtimer.clearTrainLocalTime();
        sendtimer.pauseTimer();
        sendtimer.setTime(time);
        sendtimer.setInterval(interval);
        sendtimer.resumeTimer();
    }

    /**
     * Arms the read-retry countdown. Callers pass 2100 ms with 100 ms ticks, so an unanswered
     * "get" is resent after about 2.1 s.
     */
    private void startReadEmsTimer(long time, long interval) {
        readEmsTimer.setTime(time);
        readEmsTimer.setInterval(interval);
        readEmsTimer.startTimer();
    }

    private void pauseReadEmsTimer() {
        if (readEmsTimer == null) {
            return;
        }
        readEmsTimer.pauseTimer();
    }

    private void resumeReadEmsTimer() {
        if (readEmsTimer == null) {
            return;
        }
        readEmsTimer.resumeTimer();
    }

    /**
     * Restarts the pulse countdown and lights the pulse icon at the same time. The icon turns off
     * when pwmTimer finishes.
     */
    private void startPlusStatusTimer(long time, long interval) {
        if (pwmTimer == null) {
            return;
        }
        pwmTimer.stopTimerNoFinish();
        pwmTimer.setTime(time);
        pwmTimer.setInterval(interval);
        pwmTimer.startTimer();
        startPmm(true);
    }

    private synchronized void stopReadEmsTimer() {
        if (readEmsTimer == null) {
            return;
        }
        readEmsTimer.stopTimerNoFinish();
    }

    private synchronized void stopReadEmsTimerNotFinish() {
        if (readEmsTimer == null) {
            return;
        }
        readEmsTimer.stopTimerNoFinish();
    }

    /**
     * Formats elapsed milliseconds as mm:ss, writes it to tvTime, and fires the run-time alert on
     * exact interval multiples. Zero or negative input returns "00:00" without touching the view.
     */
    @NonNull
    private synchronized String changeCountTextView(long changeTime) {
        if (changeTime <= 0) {
            return "00:00";
        }
        // Hours are dropped. 754,000 ms gives minute 12 and second 34, so "12:34", while 3,661,000
        // ms gives "01:01".
        int minute = (int) ((changeTime % (3600 * 1000)) / (1000 * 60));
        String minStr = "";
        if (minute > 9) {
            minStr = "" + minute;
        } else {
            minStr = "0" + minute;
        }
        int second = (int) ((changeTime % (1000 * 60)) / 1000);
        String secondStr = "";
        if (second > 9) {
            secondStr = "" + second;
        } else {
            secondStr = "0" + second;
        }
        String changeTimeStr = minStr + ":" + secondStr;
        tvTime.setText(changeTimeStr);
        // With the default alert setting of 30 minutes, the alert fires when changeTime is a
        // multiple of 1,800,000 ms. One-second ticks from zero land on that value exactly.
        int i = getRunTimeAlertInterval();
        if (changeTime != 0 && (changeTime % (i * 60 * 1000)) == 0
                ) {
            handler.sendEmptyMessage(RUN_TIME_TYPE);
        }
        return changeTimeStr;
    }

    /**
     * Starts a session. It needs at least one selected part and a loaded configuration. It then
     * sends "start" with the current label strengths and starts the two-hour countdown.
     */
    private void startEmsWork() {
        // Clears the application's start-train flag, which jumpToTrainResult and
        // commitEmsParameter read later.
        BaseApplication.baseApplication.setStartTrain(false);
        if (!checkBoadyPartSelected()) {
            showErrorToast(R.string.select_part);
            return;
        }
        if (emsConfigBean == null) return;
        // Sets the total strength on the shared config before encoding, so the start command
        // carries 100.
        emsConfigBean.setTotalStrength(100);
        // A delta of 0 with add mode leaves every label as it is, so the command carries the
        // strengths already on screen.
        String sendStartData = changePartStrength("start", 0, true, true, false, 0);
        long currentStartime = runTime;
        startSwitchModelTimer(1000, 500);
        sendBlueData(sendStartData, "start");
        // sendBlueData has just stored "start". It is replaced by "continue" so the running state
        // is one value for the pause toggle and the add and subtract guards.
        currentWorkMethod = "continue";
        // currentStartime is the full runTime, two hours, with one-second ticks that feed
        // currentRunTime.
        startTimer(currentStartime, 1000);
        changeStartStatusView();
    }

    private void changeStartStatusView() {
        btStart.setVisibility(View.GONE);
        btPauseResume.setVisibility(View.VISIBLE);
        btStop.setVisibility(View.VISIBLE);
        btPauseResume.setText(R.string.pause);
        Drawable drawable = getResources().getDrawable(R.drawable.ic_ems_pause);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        btPauseResume.setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * Builds the full command string for sendWorkMethod. It visits the ten parts in a fixed order,
     * adjusts each label, and adds one McesBean per part, so the device always gets all ten
     * channels. Selected parts carry their label strength. Unselected parts carry their unchanged
     * label with selected false, except in "stop", where they are marked selected with strength 0.
     * Returns "" when no config is loaded.
     */
    private synchronized String changePartStrength(String sendWorkMethod, int strength, boolean isAddMethod, boolean isChangeMethod, boolean isQuickSet, float percent) {

        if (emsConfigBean == null) return "";
        // Only "stop" forces unselected channels to zero. Pause and continue leave them
        // unselected.
        boolean isSendStartOrStopMethod = false;
        if (sendWorkMethod.contentEquals("stop")) {
            isSendStartOrStopMethod = true;
        }
        // Channel numbers used here are 3 for biceps, 2 chest, 1 belly, 10 quadriceps, 4 extra, 5
        // trapezius, 6 back, 7 waist, 8 gluteus and 9 thigh. changeEmsException uses the same
        // mapping.
        List<BlueParameEntityV2.BlueData.McesBean> mcesBeanList = new ArrayList<>();
        BlueParameEntityV2.BlueData.McesBean tmpMcesBean;
        if (tvBiceps.isChecked()) {
            // Quick set resets the label to "0" and makes the delta the remembered maximum times
            // percent. A max of 60 at 0.75 gives 45, and adding 45 to 0 gives 45. The variable
            // strength keeps that value for later parts whose max lookup is skipped.
            if (isQuickSet && getEmsMaxConfig() != null) {
                tvBicepsLabel.setText("0");
                strength = (Float.valueOf(getEmsMaxConfig().getMuscle3() * percent)).intValue();
            }
            changeCheckStrength(strength, tvBicepsLabel, pgbBicepsStrength, isAddMethod, emsConfigBean.getMuscle3());

            tmpMcesBean = new BlueParameEntityV2.BlueData.McesBean();
            tmpMcesBean.setMce(3);
            tmpMcesBean.setStr(getMceStrength(tvBicepsLabel));
            tmpMcesBean.setSelected(true);
            mcesBeanList.add(tmpMcesBean);

        } else {
            // A delta of 0 changes nothing on an unselected part. The call only re-syncs its bar
            // with its label.
            changeCheckStrength(0, tvBicepsLabel, pgbBicepsStrength, isAddMethod, emsConfigBean.getMuscle3());
            tmpMcesBean = new BlueParameEntityV2.BlueData.McesBean();
            tmpMcesBean.setMce(3);
            tmpMcesBean.setStr(getMceStrength(tvBicepsLabel));
            // For a stop, every channel is sent as selected with strength 0, so the device zeroes
            // channels that are unselected on screen too.
            if (isSendStartOrStopMethod) {
                tmpMcesBean.setSelected(true);
                tmpMcesBean.setStr(0);
            } else {
                tmpMcesBean.setSelected(false);
            }
            mcesBeanList.add(tmpMcesBean);
        }
        if (tvChest.isChecked()) {
            if (isQuickSet && getEmsMaxConfig() != null) {
                tvChestLabel.setText("0");
                strength = (Float.valueOf(getEmsMaxConfig().getMuscle2() * percent)).intValue();
            }
            changeCheckStrength(strength, tvChestLabel, pgbChestStrength, isAddMethod, emsConfigBean.getMuscle2());
            tmpMcesBean = new BlueParameEntityV2.BlueData.McesBean();
            tmpMcesBean.setMce(2);
            tmpMcesBean.setStr(getMceStrength(tvChestLabel));
            tmpMcesBean.setSelected(true);
            mcesBeanList.add(tmpMcesBean);
        } else {
            changeCheckStrength(0, tvChestLabel, pgbChestStrength, isAddMethod, emsConfigBean.getMuscle2());
            tmpMcesBean = new BlueParameEntityV2.BlueData.McesBean();
            tmpMcesBean.setMce(2);
            tmpMcesBean.setStr(getMceStrength(tvChestLabel));
            if (isSendStartOrStopMethod) {
                tmpMcesBean.setSelected(true);
                tmpMcesBean.setStr(0);
            } else {
                tmpMcesBean.setSelected(false);
            }
            mcesBeanList.add(tmpMcesBean);
        }
        if (tvBelly.isChecked()) {
            if (isQuickSet && getEmsMaxConfig() != null) {
                tvBellyLabel.setText("0");
                strength = (Float.valueOf(getEmsMaxConfig().getMuscle1() * percent)).intValue();
            }
            changeCheckStrength(strength, tvBellyLabel, pgbBellyStrength, isAddMethod, emsConfigBean.getMuscle1());

            tmpMcesBean = new BlueParameEntityV2.BlueData.McesBean();
            tmpMcesBean.setMce(1);
            tmpMcesBean.setStr(getMceStrength(tvBellyLabel));
            tmpMcesBean.setSelected(true);
            mcesBeanList.add(tmpMcesBean);
        } else {
            changeCheckStrength(0, tvBellyLabel, pgbBellyStrength, isAddMethod, emsConfigBean.getMuscle1());
            tmpMcesBean = new BlueParameEntityV2.BlueData.McesBean();
            tmpMcesBean.setMce(1);
            tmpMcesBean.setStr(getMceStrength(tvBellyLabel));
            if (isSendStartOrStopMethod) {
                tmpMcesBean.setSelected(true);
                tmpMcesBean.setStr(0);
            } else {
                tmpMcesBean.setSelected(false);
            }
            mcesBeanList.add(tmpMcesBean);
        }
        if (tvQuadriceps.isChecked()) {
            if (isQuickSet && getEmsMaxConfig() != null) {
                tvQuadricepsLabel.setText("0");
                strength = (Float.valueOf(getEmsMaxConfig().getMuscle10() * percent)).intValue();
            }
            changeCheckStrength(strength, tvQuadricepsLabel, pgbQuadricepsStrength, isAddMethod, emsConfigBean.getMuscle10());
            tmpMcesBean = new BlueParameEntityV2.BlueData.McesBean();
            tmpMcesBean.setMce(10);
            tmpMcesBean.setStr(getMceStrength(tvQuadricepsLabel));
            tmpMcesBean.setSelected(true);
            mcesBeanList.add(tmpMcesBean);
        } else {
            changeCheckStrength(0, tvQuadricepsLabel, pgbQuadricepsStrength, isAddMethod, emsConfigBean.getMuscle10());
            tmpMcesBean = new BlueParameEntityV2.BlueData.McesBean();
            tmpMcesBean.setMce(10);
            tmpMcesBean.setStr(getMceStrength(tvQuadricepsLabel));
            if (isSendStartOrStopMethod) {
                tmpMcesBean.setSelected(true);
                tmpMcesBean.setStr(0);
            } else {
                tmpMcesBean.setSelected(false);
            }
            mcesBeanList.add(tmpMcesBean);
        }
        if (tvExtra.isChecked()) {
            if (isQuickSet && getEmsMaxConfig() != null) {
                tvExtraLabel.setText("0");
                strength = (Float.valueOf(getEmsMaxConfig().getMuscle4() * percent)).intValue();
            }
            changeCheckStrength(strength, tvExtraLabel, pgbExtraStrength, isAddMethod, emsConfigBean.getMuscle4());
            tmpMcesBean = new BlueParameEntityV2.BlueData.McesBean();
            tmpMcesBean.setMce(4);
            tmpMcesBean.setStr(getMceStrength(tvExtraLabel));
            tmpMcesBean.setSelected(true);
            mcesBeanList.add(tmpMcesBean);
        } else {
            changeCheckStrength(0, tvExtraLabel, pgbExtraStrength, isAddMethod, emsConfigBean.getMuscle4());
            tmpMcesBean = new BlueParameEntityV2.BlueData.McesBean();
            tmpMcesBean.setMce(4);
            tmpMcesBean.setStr(getMceStrength(tvExtraLabel));
            if (isSendStartOrStopMethod) {
                tmpMcesBean.setSelected(true);
                tmpMcesBean.setStr(0);
            } else {
                tmpMcesBean.setSelected(false);
            }
            mcesBeanList.add(tmpMcesBean);
        }
        if (tvTrapezius.isChecked()) {
            if (isQuickSet && getEmsMaxConfig() != null) {
                tvTrapeziusLabel.setText("0");
                strength = (Float.valueOf(getEmsMaxConfig().getMuscle5() * percent)).intValue();
            }
            changeCheckStrength(strength, tvTrapeziusLabel, pgbTrapeziusStrength, isAddMethod, emsConfigBean.getMuscle5());
            tmpMcesBean = new BlueParameEntityV2.BlueData.McesBean();
            tmpMcesBean.setMce(5);
            tmpMcesBean.setStr(getMceStrength(tvTrapeziusLabel));
            tmpMcesBean.setSelected(true);
            mcesBeanList.add(tmpMcesBean);
        } else {
            changeCheckStrength(0, tvTrapeziusLabel, pgbTrapeziusStrength, isAddMethod, emsConfigBean.getMuscle5());
            tmpMcesBean = new BlueParameEntityV2.BlueData.McesBean();
            tmpMcesBean.setMce(5);
            tmpMcesBean.setStr(getMceStrength(tvTrapeziusLabel));
            if (isSendStartOrStopMethod) {
                tmpMcesBean.setSelected(true);
                tmpMcesBean.setStr(0);
            } else {
                tmpMcesBean.setSelected(false);
            }
            mcesBeanList.add(tmpMcesBean);
        }
        if (tvBack.isChecked()) {
            if (isQuickSet && getEmsMaxConfig() != null) {
                tvBackLabel.setText("0");
                strength = (Float.valueOf(getEmsMaxConfig().getMuscle6() * percent)).intValue();
            }
            changeCheckStrength(strength, tvBackLabel, pgbBackStrength, isAddMethod, emsConfigBean.getMuscle6());
            tmpMcesBean = new BlueParameEntityV2.BlueData.McesBean();
            tmpMcesBean.setMce(6);
            tmpMcesBean.setStr(getMceStrength(tvBackLabel));
            tmpMcesBean.setSelected(true);
            mcesBeanList.add(tmpMcesBean);
        } else {
            changeCheckStrength(0, tvBackLabel, pgbBackStrength, isAddMethod, emsConfigBean.getMuscle6());
            tmpMcesBean = new BlueParameEntityV2.BlueData.McesBean();
            tmpMcesBean.setMce(6);
            tmpMcesBean.setStr(getMceStrength(tvBackLabel));
            if (isSendStartOrStopMethod) {
                tmpMcesBean.setSelected(true);
                tmpMcesBean.setStr(0);
            } else {
                tmpMcesBean.setSelected(false);
            }
            mcesBeanList.add(tmpMcesBean);
        }
        if (tvWaist.isChecked()) {
            if (isQuickSet && getEmsMaxConfig() != null) {
                tvWaistLabel.setText("0");
                strength = (Float.valueOf(getEmsMaxConfig().getMuscle7() * percent)).intValue();
            }
            changeCheckStrength(strength, tvWaistLabel, pgbWaistStrength, isAddMethod, emsConfigBean.getMuscle7());
            tmpMcesBean = new BlueParameEntityV2.BlueData.McesBean();
            tmpMcesBean.setMce(7);
            tmpMcesBean.setStr(getMceStrength(tvWaistLabel));
            tmpMcesBean.setSelected(true);
            mcesBeanList.add(tmpMcesBean);
        } else {
            changeCheckStrength(0, tvWaistLabel, pgbWaistStrength, isAddMethod, emsConfigBean.getMuscle7());
            tmpMcesBean = new BlueParameEntityV2.BlueData.McesBean();
            tmpMcesBean.setMce(7);
            tmpMcesBean.setStr(getMceStrength(tvWaistLabel));
            if (isSendStartOrStopMethod) {
                tmpMcesBean.setSelected(true);
                tmpMcesBean.setStr(0);
            } else {
                tmpMcesBean.setSelected(false);
            }
            mcesBeanList.add(tmpMcesBean);
        }
        if (tvGluteus.isChecked()) {
            if (isQuickSet && getEmsMaxConfig() != null) {
                tvGluteusLabel.setText("0");
                strength = (Float.valueOf(getEmsMaxConfig().getMuscle8() * percent)).intValue();
            }
            changeCheckStrength(strength, tvGluteusLabel, pgbGluteusStrength, isAddMethod, emsConfigBean.getMuscle8());
            tmpMcesBean = new BlueParameEntityV2.BlueData.McesBean();
            tmpMcesBean.setMce(8);
            tmpMcesBean.setStr(getMceStrength(tvGluteusLabel));
            tmpMcesBean.setSelected(true);
            mcesBeanList.add(tmpMcesBean);
        } else {
            changeCheckStrength(0, tvGluteusLabel, pgbGluteusStrength, isAddMethod, emsConfigBean.getMuscle8());
            tmpMcesBean = new BlueParameEntityV2.BlueData.McesBean();
            tmpMcesBean.setMce(8);
            tmpMcesBean.setStr(getMceStrength(tvGluteusLabel));
            if (isSendStartOrStopMethod) {
                tmpMcesBean.setSelected(true);
                tmpMcesBean.setStr(0);
            } else {
                tmpMcesBean.setSelected(false);
            }
            mcesBeanList.add(tmpMcesBean);
        }
        if (tvThigh.isChecked()) {
            if (isQuickSet && getEmsMaxConfig() != null) {
                tvThighLabel.setText("0");
                strength = (Float.valueOf(getEmsMaxConfig().getMuscle9() * percent)).intValue();
            }
            changeCheckStrength(strength, tvThighLabel, pgbThighStrength, isAddMethod, emsConfigBean.getMuscle9());
            tmpMcesBean = new BlueParameEntityV2.BlueData.McesBean();
            tmpMcesBean.setMce(9);
            tmpMcesBean.setStr(getMceStrength(tvThighLabel));
            tmpMcesBean.setSelected(true);
            mcesBeanList.add(tmpMcesBean);
        } else {
            changeCheckStrength(0, tvThighLabel, pgbThighStrength, isAddMethod, emsConfigBean.getMuscle9());
            tmpMcesBean = new BlueParameEntityV2.BlueData.McesBean();
            tmpMcesBean.setMce(9);
            tmpMcesBean.setStr(getMceStrength(tvThighLabel));
            if (isSendStartOrStopMethod) {
                tmpMcesBean.setSelected(true);
                tmpMcesBean.setStr(0);
            } else {
                tmpMcesBean.setSelected(false);
            }
            mcesBeanList.add(tmpMcesBean);
        }
        // runTime is in milliseconds. 7,200,000 divided by 60,000 gives 120 minutes for the
        // training time field.
        Long trainTime = runTime / (60 * 1000);
        emsConfigBean.setTrainingTime(trainTime.intValue());
        // The alert interval is in minutes and is sent in seconds: the default 30 becomes 1800.
        int run_time = Long.valueOf(getRunTimeAlertInterval() * 60).intValue();
        return EmsUtils.getBlueEnitiyString(emsConfigBean, sendWorkMethod, run_time, mcesBeanList);
    }

    /**
     * Applies a signed step to one part. The label text is parsed, the step is added or
     * subtracted, the result is clamped to 0–100, and both the label and the progress bar are
     * written. Empty or non-numeric text leaves both untouched. defaultStrength is accepted but
     * never read here.
     */
    private synchronized void changeCheckStrength(int changeValue, CheckBox tvPartID, ProgressBar pgbBarX, boolean isAddMethod, int defaultStrength) {
        String strengthText = tvPartID.getText().toString();
        // Labels are parsed as the source of truth, so the bar is always overwritten from the
        // label and never the other way round.
        if (TextUtils.isEmpty(strengthText) || !RxRegUtils.isNumeric(strengthText)) {
            return;
        }
        int strength = Integer.valueOf(strengthText);
        int newStrength;
        if (isAddMethod) { // 加强度
            newStrength = strength + changeValue;
            // Examples of the clamps: 98 plus 5 becomes 100, and 3 minus 10 becomes 0.
            if (newStrength >= 100) {
                newStrength = 100;
            }
        } else { // 减强度
            newStrength = strength - changeValue;
            if (newStrength <= 0) {
                newStrength = 0;
            }
        }
        // Bar and label are updated together, because isCurrentStrength and changeEmsMaxConfig
        // read the bars while the commands read the labels.
        pgbBarX.setProgress(newStrength);
        tvPartID.setText(String.valueOf(newStrength));
    }

    /**
     * Reads a part's strength for the command. A null box or empty text gives 0, and non-numeric
     * text throws from Integer.valueOf.
     */
    private Integer getMceStrength(CheckBox checkBox) {
        if (checkBox == null || TextUtils.isEmpty(checkBox.getText().toString())) return 0;
        return Integer.valueOf(checkBox.getText().toString());
    }

    /**
     * Stops a session. Selected labels are zeroed first, so the "stop" command built next carries
     * 0 on every channel. It then resets the buttons, shows the loading cycle, clears elapsed
     * time, stops the countdown, and saves the config list through the presenter.
     */
    private void stopEMSWork() {
        // Zeroing must happen before sendOnlyControlData, because changePartStrength reads the
        // labels.
        setCheckValue(null, true);
        changeControlButton(true);
        startSwitchModelTimer(1000, 500);
        // sendBlueData clears currentWorkMethod to "" for a stop, so add, subtract and quick set
        // refuse until the next start.
        sendOnlyControlData(STOP_STATUS);
        currentRunTime = 0;
        // The NoFinish variant is used here because onTimerFinish itself calls stopEMSWork.
        stopTimerNofinish();
        tvTime.setText("00:00");
        mPresenter.upDataEmsConfig(emsParamEntityList, null);
    }

    /**
     * Uploads the session: heart-rate rows when the start-train flag is set, otherwise the EMS
     * history rows.
     */
    private void jumpToTrainResult() {
        if (BaseApplication.baseApplication.isStartTrain()) {
            queryHeartInfo();
        } else {
            queryEmsHistoy();
        }
    }

    /**
     * Toggles between running and paused. Start or continue sends "pause", and anything else sends
     * "continue". Both resend the current strengths with a delta of 0.
     */
    private void pauseOrContinueEmsWork() {
        // sendBlueData updates currentWorkMethod before changePauseOrContinueView reads it, so the
        // view shows the state just sent.
        if (currentWorkMethod.contentEquals("continue") || currentWorkMethod.contentEquals("start")) {
            sendBlueData(changePartStrength("pause", 0, true, false, false, 0), "pause");
            changePauseOrContinueView();
        } else {
            sendBlueData(changePartStrength("continue", 0, true, false, false, 0), "continue");
            changePauseOrContinueView();
        }
    }

    /**
     * Redraws the pause/continue button for the current state and pauses or resumes the countdown
     * to match. It runs on the UI thread, so it can be called from BLE callbacks.
     */
    private void changePauseOrContinueView() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                btStart.setVisibility(View.GONE);
                btPauseResume.setVisibility(View.VISIBLE);
                btStop.setVisibility(View.VISIBLE);
                if (currentWorkMethod.contentEquals("continue") || currentWorkMethod.contentEquals("start")) {
                    btPauseResume.setText(R.string.pause);
                    Drawable drawable = getResources().getDrawable(R.drawable.ic_ems_pause);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    btPauseResume.setCompoundDrawables(drawable, null, null, null);
                    resumeTimer();
                } else {
                    pauseTimer();
                    btPauseResume.setText(R.string._continue);

                    Drawable drawable = getResources().getDrawable(R.drawable.ic_ems_start);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    btPauseResume.setCompoundDrawables(drawable, null, null, null);
                }
            }
        });
    }

    /**
     * Steps every selected part by 1. During "get" or "pause" the labels still change but nothing
     * is sent, so the new values go out with the next command.
     */
    private void addOrSubStrength(boolean isAddMethod) {
        if (!checkBoadyPartSelected()) {
            showErrorToast(R.string.select_part);
            return;
        }
        String sendValue = changePartStrength(currentWorkMethod, 1, isAddMethod, false, false, 0);
        // Labels are changed before this check, so the screen and the next command agree even when
        // this step sends nothing.
        if (currentWorkMethod.contentEquals("get") || currentWorkMethod.contentEquals("pause")) {
            return;
        }
        sendBlueData(sendValue, currentWorkMethod);
    }

    /**
     * Resets the controls to the idle layout. A false argument does nothing.
     */
    private void changeControlButton(boolean isReset) {
        if (isReset) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    btStart.setVisibility(View.VISIBLE);
                    btPauseResume.setVisibility(View.GONE);
                    btStop.setVisibility(View.INVISIBLE);
                    tvTime.setText("00:00");
                    currentRunTime = 0;
                }
            });
        }
    }

    /**
     * Sends a bare control command with the current labels, after first updating the buttons for
     * that state. An unknown type sends nothing.
     */
    private void sendOnlyControlData(int type) {
        LogPrintUtils.e("EMSControlActivitysendOnlyControlData" + type);
        String workMethod = "";
        if (type == STOP_STATUS) {
            workMethod = "stop";
            changeControlButton(true);
        } else if (type == PAUSE_STATUS) {
            workMethod = "pause";
            changePauseOrContinueView();
        } else if (type == CONTINUE_STATUS) {
            workMethod = "continue";
            changePauseOrContinueView();
        }
        if (TextUtils.isEmpty(workMethod)) {
            return;
        }
        String sendData = changePartStrength(workMethod, 0, true, false, false, 0);
        sendBlueData(sendData, workMethod);
    }

    /**
     * Sends a command string. When disconnected it shows the reconnect dialog and changes nothing.
     * Otherwise it records currentMethos as the new state (except "getTime") even if the data
     * turns out empty, clears the state for "stop", and converts the string to bytes through
     * EmsUtils.
     */
    private synchronized void sendBlueData(String data, String currentMethos) {
        // The state is checked before anything else, so a disconnected screen never updates
        // currentWorkMethod.
        if (!isEmsConnected) {
            showDisconnectDialog();
            return;
        }
        // "getTime" is sent without changing the recorded device state.
        if (!currentMethos.contentEquals("getTime")) {
            this.currentWorkMethod = currentMethos;
        }
        if (TextUtils.isEmpty(data) || TextUtils.isEmpty(currentMethos) || bleDevice == null) {
            return;
        }
        // After a stop the state becomes "", which the add, subtract and quick-set guards treat as
        // idle.
        if (currentMethos.contentEquals("stop")) {
            this.currentWorkMethod = "";
        }
        try {
            // Conversion or write errors are logged, not rethrown, so callers have already updated
            // their views whether or not the bytes went out.
            byte[] sendData = EmsUtils.getSendDataToByteArr(data, 1);
            sendBlueByteData(sendData);
        } catch (Exception e) {
            LogPrintUtils.e(e.getMessage());
        }
    }

    /**
     * Same rules as the String overload, for frames that are already encoded, such as the "get"
     * read from EmsUtils.getWriteDeviceData.
     */
    private synchronized void sendBlueData(byte[] data, String currentMethos) {
        if (!isEmsConnected) {
            showDisconnectDialog();
            return;
        }
        if (!currentMethos.contentEquals("getTime")) {
            this.currentWorkMethod = currentMethos;
        }
        if (data == null || TextUtils.isEmpty(currentMethos) || bleDevice == null) {
            return;
        }
        if (currentMethos.contentEquals("stop")) {
            this.currentWorkMethod = "";
        }
        try {
            sendBlueByteData(data);
        } catch (Exception e) {
            LogPrintUtils.e(e.getMessage());
        }
    }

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
     * Dispatches by view identity with independent if blocks. A view matching none of them does
     * nothing.
     */
    @Override
    public void onClick(View view) {
        // Either "front" toggle selects or clears all ten parts, read from whichever toggle is
        // visible.
        if (view == cbFront || view == cbFrontPart) {
            setFontAllStatus();
            setBackAllStatus();
        }
        if (view == cbBack) {
            setBackAllStatus(cbBack.isChecked());
        }

        // The pause/continue command goes out first, then the button is held disabled, then the
        // loading cycle restarts.
        if (view == btPauseResume) {
            pauseOrContinueEmsWork();
            unPauseConitueAbleViewClick(view);
            startSwitchModelTimer(1000, 500);
        }
        if (view == btStart) {
            if (!checkBoadyPartSelected()) {
                showLongToast(R.string.select_part);
                return;
            }
            startEmsWork();
            unAbleViewClick(view);
        }
        if (view == btStop) {
            showStopDialog();
        }
        // Strength changes need a running session. Idle or stopped shows one hint, and paused
        // shows another asking the user to continue first.
        if (view == llytAdd) {
            if (TextUtils.isEmpty(currentWorkMethod) || "stop".contentEquals(currentWorkMethod)) {
                showLongToast(R.string.after_start_device);
                return;
            }
            if ("pause".contentEquals(currentWorkMethod)) {
                showLongToast(R.string.after_continue);
                return;
            }
            addOrSubStrength(true);
            unAbleViewClick(view);
        }
        if (view == llytSub) {
            if (TextUtils.isEmpty(currentWorkMethod) || "stop".contentEquals(currentWorkMethod)) {
                showLongToast(R.string.after_start_device);
                return;
            }
            if ("pause".contentEquals(currentWorkMethod)) {
                showLongToast(R.string.after_continue);
                return;
            }
            if (llytSub.clickdown) {
                return;
            }
            unAbleViewClick(view);
            addOrSubStrength(false);
        }
        if (view == tvTrainModel) {
            showEmsSwitchModelDialog();
        }

        if (view.getId() == R.id.tvTrainInterval) {
            unAbleViewClick(view);
        }
        if (view == tvTrainTime) {
            showChangePlusPauseIntervalhModelDialog();
            unAbleViewClick(view);
        }
        if (view == imgBack) {
            finish();
        }
        if (view == btQuickSet) {
            showPlusIntervalTimeDialog();
        }
        // Opening the scan screen also closes this one, so a new device starts a fresh control
        // screen.
        if (view == imgScanSet) {
            jumpToDeviceScanView();
            finish();
        }
    }

    /**
     * Returns true only when all five front parts are selected. On the first unselected part it
     * also clears both front toggles.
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
     * The two front toggles are always set together, so whichever one is visible shows the same
     * state.
     */
    private void setCbFrontStatus(boolean isChecked) {
        cbFront.setChecked(isChecked);
        cbFrontPart.setChecked(isChecked);
    }

    /**
     * Copies the visible front toggle into the five front selectors and their label checkboxes, so
     * the labels' checked styling follows the selection.
     */
    private void setFontAllStatus() {
        boolean isChecked;
        // cbFrontPart wins when visible. Otherwise cbFront is read.
        if (cbFrontPart.getVisibility() == View.VISIBLE) {
            isChecked = cbFrontPart.isChecked();
        } else {
            isChecked = cbFront.isChecked();
        }
        tvBiceps.setChecked(isChecked);
        tvChest.setChecked(isChecked);
        tvBelly.setChecked(isChecked);
        tvQuadriceps.setChecked(isChecked);
        tvExtra.setChecked(isChecked);

        tvBicepsLabel.setChecked(isChecked);
        tvChestLabel.setChecked(isChecked);
        tvBellyLabel.setChecked(isChecked);
        tvQuadricepsLabel.setChecked(isChecked);
        tvExtraLabel.setChecked(isChecked);
    }

    /**
     * Returns true only when all five back parts are selected. On the first unselected part it
     * also clears cbBack.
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
     * True when any of the ten parts is selected. Starting and changing strength need this.
     */
    private boolean checkBoadyPartSelected() {
        return tvBiceps.isChecked() ||
                tvChest.isChecked() ||
                tvBelly.isChecked() ||
                tvQuadriceps.isChecked() ||
                tvExtra.isChecked() ||
                tvTrapezius.isChecked() ||
                tvBack.isChecked() ||
                tvWaist.isChecked() ||
                tvGluteus.isChecked() ||
                tvThigh.isChecked();
    }

    /**
     * Disables the view and enables it again clickInterval (300 ms) later.
     */
    private synchronized void unAbleViewClick(final View view) {
        try {
            view.setEnabled(false);
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    view.setEnabled(true);
                }
            }, clickInterval);
        } catch (Exception e) {
            LogPrintUtils.e("" + e.getMessage());
        }
    }

    private synchronized void unPauseConitueAbleViewClick(View view) {
        try {
            playVibrator();
            unAbleViewClick(view);
        } catch (Exception e) {
            LogPrintUtils.e("" + e.getMessage());
        }
    }

    private void setBackAllStatus() {
        boolean isChecked;
        if (cbFrontPart.getVisibility() == View.VISIBLE) {
            isChecked = cbFrontPart.isChecked();
        } else {
            isChecked = cbFront.isChecked();
        }
        setBackAllStatus(isChecked);
    }

    private void setBackAllStatus(boolean isChecked) {
        tvTrapezius.setChecked(isChecked);
        tvBack.setChecked(isChecked);
        tvWaist.setChecked(isChecked);
        tvGluteus.setChecked(isChecked);
        tvThigh.setChecked(isChecked);

        tvTrapeziusLabel.setChecked(isChecked);
        tvBackLabel.setChecked(isChecked);
        tvWaistLabel.setChecked(isChecked);
        tvGluteusLabel.setChecked(isChecked);
        tvThighLabel.setChecked(isChecked);
    }

    /**
     * Working copy of the pulse value being edited in PlusPauseIntervalPopup, in tenths of a
     * second.
     */
    private double tmpIntervalPause;

    /**
     * Opens the plus/minus popup for one pulse parameter. Each press updates tmpIntervalPause and
     * writes it into emsConfigBean. When the popup closes during a running session, the whole
     * command is resent once with the new values.
     */
    private void showSelectEmsParam(View view, int type) {
        PlusPauseIntervalPopup popup = new PlusPauseIntervalPopup(this, type, view, new IEMSChangeListener() {
            @Override
            public void changeData(boolean isAdd, int type, View view) {
                setPlusIntervalPause(isAdd, type, (TextView) view);
            }
        });
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                LogPrintUtils.e("showSelectEmsParam");
                // Changes made while idle or paused are only stored and go out with the next
                // command.
                if (currentWorkMethod.contentEquals("continue") || currentWorkMethod.contentEquals("start")) {
                    startSwitchModelTimer(1000, 500);
                    String sendData = changePartStrength("continue", 0, true, false, false, 0);
                    sendBlueData(sendData, currentWorkMethod);
                }
            }
        });
        popup.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        popup.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);

        // 4：脉冲间歇  3：脉冲时间
        if (type == 4) {
            tmpIntervalPause = emsConfigBean.getPulsePause();
            popup.setPlusPauseInterval(tmpIntervalPause);
        } else if (type == 3) {
            tmpIntervalPause = emsConfigBean.getPulseInterval();
            popup.setPlusPauseInterval(tmpIntervalPause);
        }
        popup.showOnAnchor(view, 1, 0, true);
    }

    /**
     * Opens the two-wheel picker for pulse pause and pulse interval. Config values are in tenths
     * of a second and shown in seconds: a stored 25.0 becomes "2.5s". After OK the seconds are
     * multiplied by 10 again, and during a running session the command is resent.
     */
    private void showChangePlusPauseIntervalhModelDialog() {
        // These strings must match an entry of plusArr or intervalArr exactly to preselect a wheel
        // item. Any other text selects index 0.
        plusPause = String.valueOf(emsConfigBean.getPulsePause() / 10) + "s";

        plusInterval = String.valueOf(emsConfigBean.getPulseInterval() / 10) + "s";
        View view = LayoutInflater.from(this).inflate(R.layout.view_plus_pause_interval_wheel, null);
        initChangePlusPauseIntervalhModel(view, new IEMSPlusChangeListener() {
            @Override
            public void changeData(float pulsePause, float pulseInterval) {
                // The popup closes before the config is updated. Values are stored in tenths, so
                // 3.5 s becomes 35.0.
                plusPauseCustom.dismiss();
                emsConfigBean.setPulsePause(pulsePause * 10.0);
                emsConfigBean.setPulseInterval(pulseInterval * 10.0);
                LogPrintUtils.e("showSelectEmsParam");
                if (currentWorkMethod.contentEquals("continue") || currentWorkMethod.contentEquals("start")) {
                    startSwitchModelTimer(1000, 500);
                    String sendData = changePartStrength("continue", 0, true, false, false, 0);
                    sendBlueData(sendData, currentWorkMethod);
                }
            }

            @Override
            public void cancelSelect() {
                plusPauseCustom.dismiss();
            }
        });
        // Full-screen popup with a lightly dimmed background, so a tap outside the content
        // dismisses it.
        plusPauseCustom = new CustomPopWindow.PopupWindowBuilder(this)
                .setView(view)
                .setOutsideTouchable(true)
                .enableBackgroundDark(true)
                .setBgDarkAlpha(0.1f)
                .size(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
                .create();
        plusPauseCustom.showAtLocation(tvTrainModel, Gravity.TOP, 0, -tvTrainModel.getHeight());
    }

    /**
     * Pulse-pause choices from 0.0 s to 10.0 s in 0.5 s steps, 21 entries. Wheel index i is i ×
     * 0.5 s.
     */
    private String[] plusArr = new String[]{"0.0s", "0.5s", "1.0s", "1.5s", "2.0s", "2.5s", "3.0s", "3.5s", "4.0s", "4.5s", "5.0s", "5.5s", "6.0s", "6.5s", "7.0s", "7.5s", "8.0s", "8.5s", "9.0s", "9.5s", "10.0s"};
    /**
     * Pulse-interval choices from 1.0 s to 5.0 s in 0.5 s steps, 9 entries. Index 0 is 1.0 s.
     */
    private String[] intervalArr = new String[]{ "1.0s", "1.5s", "2.0s", "2.5s", "3.0s", "3.5s", "4.0s", "4.5s", "5.0s"};

    /**
     * Fills both wheels, preselected from plusPause and plusInterval. Each scroll overwrites those
     * strings, and OK parses them back to seconds for the listener.
     */
    private void initChangePlusPauseIntervalhModel(View view, IEMSPlusChangeListener myChangeListener) {
        WheelListView pauseWheel = (WheelListView) view.findViewById(R.id.wheelview_plus_pause);
        int plusPauseIntem = getPlusPauseIntem(plusPause);
        pauseWheel.setItems(plusArr, plusPauseIntem);
        pauseWheel.setOnWheelChangeListener(new WheelListView.OnWheelChangeListener() {
            @Override
            public void onItemSelected(int position, String item) {
                plusPause = item;
            }
        });
        setWheelStype(pauseWheel);
        WheelListView intervalWheel = (WheelListView) view.findViewById(R.id.wheelview_plus_interval);
        int intItme = getPlusIntervalIntem(plusInterval);
        intervalWheel.setItems(intervalArr, intItme);
        intervalWheel.setOnWheelChangeListener(new WheelListView.OnWheelChangeListener() {
            @Override
            public void onItemSelected(int position, String item) {
                plusInterval = item;
            }
        });
        setWheelStype(intervalWheel);
        Button btOk = view.findViewById(R.id.btOk);
        btOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Text before the last "s" is parsed, so "3.5s" gives 3.5f.
                float pause = Float.valueOf(plusPause.substring(0, plusPause.lastIndexOf("s")));
                float interval = Float.valueOf(plusInterval.substring(0, plusInterval.lastIndexOf("s")));
                myChangeListener.changeData(pause, interval);
            }
        });
        ImageView imgcancel = view.findViewById(R.id.btCancel);
        imgcancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myChangeListener.cancelSelect();
            }
        });
    }

    /**
     * Applies the shared wheel styling: white selected text and a 3 dp divider line without
     * shadow.
     */
    private void setWheelStype(WheelListView wheelView) {
        wheelView.setSelectedTextColor(Color.WHITE);
        LineConfig lineConfig = new LineConfig();
        lineConfig.setColor(Color.parseColor("#ec1552"));
        lineConfig.setAlpha(100);
        lineConfig.setThick(ConvertUtils.toPx(mContext, 3));
        lineConfig.setShadowVisible(false);
        wheelView.setLineConfig(lineConfig);
    }

    /**
     * Linear search of plusArr. A value not present returns 0, the "0.0s" entry.
     */
    private int getPlusPauseIntem(String plusPause) {
        for (int i = 0; i < plusArr.length; i++) {
            if (plusArr[i].contentEquals(plusPause)) {
                return i;
            }
        }
        return 0;
    }
    private int getPlusIntervalIntem(String plusInterval) {
        for (int i = 0; i < intervalArr.length; i++) {
            if (intervalArr[i].contentEquals(plusInterval)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Steps a pulse value by 5 tenths (0.5 s). Type 4, pulse pause, stays within 0–100 (0–10 s).
     * Type 3, pulse interval, stays within 10–50 (1–5 s). The result goes to the popup text and to
     * emsConfigBean, and type 4 also updates tvTrainInterval.
     */
    synchronized void setPlusIntervalPause(boolean isAdd, int type, TextView view) {
        if (type == 4) {
            if (isAdd) {
                // Increase from 95 gives 100. At 100 nothing changes.
                if (tmpIntervalPause < 100.0) {
                    tmpIntervalPause += 5.0;
                    if (tmpIntervalPause > 100) {
                        tmpIntervalPause = 100;
                    }
                }
            } else {
                // Decrease from 5 or below snaps to 0, so 3 becomes 0 instead of -2.
                if (tmpIntervalPause > 5.0) {
                    tmpIntervalPause -= 5;
                } else {
                    tmpIntervalPause = 0;
                }
            }
            view.setText(String.valueOf(tmpIntervalPause / 10) + getString(R.string.second));
            tvTrainInterval.setText(getString(R.string.plus_interval) + String.valueOf(tmpIntervalPause / 10));
            emsConfigBean.setPulsePause(tmpIntervalPause);
        } else if (type == 3) {
            if (isAdd) {
                // Increase from 48 gives 53, which is clamped to 50.
                if (tmpIntervalPause < 50.0) {
                    tmpIntervalPause += 5.0;
                    if (tmpIntervalPause >= 50) {
                        tmpIntervalPause = 50;
                    }
                }
            } else {
                // Decrease from 15 or below snaps to 10, so the interval never drops under 1 s.
                if (tmpIntervalPause > 15.0) {
                    tmpIntervalPause -= 5;
                } else {
                    tmpIntervalPause = 10;
                }
            }
            emsConfigBean.setPulseInterval(tmpIntervalPause);
            view.setText(String.valueOf(tmpIntervalPause / 10) + "秒");
        }
    }

    /**
     * Holds the views of one EmsParam popup: the minus button, the value text and the plus button,
     * plus the operation type it was built for.
     */
    static class EmsParamViewHolder {
        EasyPopup view;
        private int operatorType;
        private Button llytSub;
        private TextView tvPulsIntervalPause;
        private Button llytAdd;

        EmsParamViewHolder(EasyPopup view, int operatorType) {
            this.view = view;
            this.operatorType = operatorType;
            llytSub = (Button) view.getView(R.id.llytSub);
            tvPulsIntervalPause = (TextView) view.getView(R.id.tvPulsIntervalPause);
            llytAdd = (Button) view.getView(R.id.llytAdd);
        }
    }

    /**
     * Lists every loaded config in a popup anchored to the model button. Choosing one selects all
     * ten parts and applies that config, and because isFromClick is true, a running session gets
     * the new command at once.
     */
    private void showSetModelParasem() {
        if (mCirclePopModel == null) {
            mCirclePopModel = new EasyPopup(this);
        }
        mCirclePopModel
                .setContentView(R.layout.view_ems_param)
                .setAnimationStyle(R.style.CirclePopAnim)
                .setFocusAndOutsideEnable(true).createPopup();
        emsRecyclerView = (EasyRecyclerView) mCirclePopModel.getView(R.id.rcyEms);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        emsRecyclerView.setLayoutManager(linearLayoutManager);
        DividerDecoration itemDecoration = WidgetUtils.getDividerItme(mContext);
        emsRecyclerView.addItemDecoration(itemDecoration);
        emsParamAdapter = new EmsParamAdapter(mContext) {
            @Override
            public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
                return new EmsViewHolder(parent);
            }
        };
        emsRecyclerView.setAdapterWithProgress(emsParamAdapter);
        // All parts are selected before the config is applied, so the command built for it drives
        // every channel.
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
        // The adapter is refilled from emsParamEntityList each time the popup opens, so it shows
        // the latest list.
        emsParamAdapter.clear();
        emsParamAdapter.addAll(emsParamEntityList);
        emsParamAdapter.notifyDataSetChanged();
        mCirclePopModel.showAtAnchorView(tvTrainModel, 1, 0, 0, 0);
    }

    @Override
    public void showLoading(String msg) {
        showDialogForLoading(mContext, msg);
    }

    @Override
    public void stopLoading() {
    }

    @Override
    public void showErrorTip(String msg) {
        showShortToast(msg);
    }

    @Override
    public void showSuccessTip(String msg) {
        showShortToast(msg);
    }


    /**
     * Presenter callback with the user's configs. The list and its deep copy are rebuilt, the
     * first entry is applied without sending, and a "get" read is sent if the device state is
     * still unknown. An empty or missing result opens the dialog that closes the screen.
     */
    @Override
    public void returnEmsConfigList(EmsConfigEntity entity) {
        emsParamEntityList = new ArrayList<>();
        emsTempParamEntityList = new ArrayList<>();
        // Both lists are replaced before this check, so a failed load leaves them empty rather
        // than stale.
        if (entity == null || entity.getTotalCount() < 1) {
            showReConnectDialog();
            return;
        }
        for (int i = 0; i < entity.getResult().size(); i++) {
            emsParamEntityList.add(entity.getResult().get(i));
        }
        // The copy gets its own lastMax objects. The max tracking in emsTempParamEntityList can
        // then change without touching the entries shown and uploaded from emsParamEntityList.
        try {
            // 需要深度缓存一份
            emsTempParamEntityList = deepCopy(emsParamEntityList);
            EmsUtils.resetLastMax(emsTempParamEntityList, emsConfigBean);
        } catch (Exception e) {
            LogPrintUtils.e(e.getMessage());
        }
        chanegeEmsByModelSelected(emsParamEntityList.get(0).getConfig(), false);
        // 读取设备当前的参数
        if (isNeedGet) {
            // isNeedGet is still true on the first load, so the device's current state is read and
            // takes over from the default shown.
            writeGetDeviceInfo(bleDevice, true);
        }
    }

    @Override
    public void returnPutEmsConfig(HttpResult data) {
        // 针对训练报告回数据的解析
        if (NetUtils.checkNetResponse(data, null)) {
            // 代表已经是干干净净的记录了
            BaseApplication.baseApplication.setHeartTable("");
            // A successful response clears both session table names, so the next upload does not
            // resend rows that were already sent.
            BaseApplication.baseApplication.setEMSHistoryTable("");
            // 清除心率数据表
            AppConstant.heartTable = null;
        }
        // 针对上传EMS参数回调
        try {
            // The same callback carries the updated maxima. Copy errors are logged so they cannot
            // hide the table reset above.
            upDateEmsConfigMax(data);
        } catch (Exception e) {
            LogPrintUtils.e(e.getMessage());
        }
    }

    @Override
    public void initPresenter() {
        mPresenter.mContext = this;
        mPresenter.setVM(this, mModel);
    }

    /**
     * Asks the presenter for the configs of devType. The result comes back through
     * returnEmsConfigList, so the listener here does nothing.
     */
    private void getEmsConfigList() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("id", BaseApplication.baseApplication.getUserId_2());
        params.put("limit", 100);
        params.put("offset", 0);
        mPresenter.listEmsConfig(new OnItemClickCustomListener<List<EmsConfigBean>>() {
            @Override
            public void onItemClick(List<EmsConfigBean> item, int operator) {
            }
        }, devType);
    }

    /**
     * Makes configBean the active configuration. It refreshes the model icon and pulse values and
     * zeroes the selected labels. While a session is active or paused it also rebuilds the command
     * and, only for a user choice, sends it, then points the max tracking at the new program.
     */
    private synchronized void chanegeEmsByModelSelected(EmsConfigEntity.EmsParamObject.ConfigBean configBean, boolean isFromClick) {
        if (configBean == null) return;
        // The object from the list is shared, not copied, so later edits to emsConfigBean change
        // that list entry.
        emsConfigBean = configBean;
        changeViewInfo(this.emsConfigBean);
        setCheckValue(this.emsConfigBean, true);
        // Labels were just zeroed, so a command built here starts every selected channel at 0
        // under the new program.
        if ("continue".contentEquals(currentWorkMethod) ||
                "start".contentEquals(currentWorkMethod) ||
                "pause".contentEquals(currentWorkMethod)) {
            startSwitchModelTimer(1000, 500);
            String sendData = changePartStrength(currentWorkMethod, 0, true, true, false, 0);
            if (isFromClick) {
                sendBlueData(sendData, currentWorkMethod);
            }
            startPmm(true);
            // Keeps the copied maxima in step with the program now selected.
            EmsUtils.resetLastMax(emsTempParamEntityList, this.emsConfigBean);
        }
    }

    /**
     * Picks the model icon from the config name. Two fixed name strings pick the oxygen and power
     * icons, and any other non-empty name picks the massage icon.
     */
    private void changeModelIcon(String modelName) {
        if (modelName == null || TextUtils.isEmpty(modelName)) return;
        Drawable drawable;
        if ("有氧".contentEquals(modelName)) {
            drawable = getResources().getDrawable(R.drawable.ic_oxygen);
        } else if ("力量".contentEquals(modelName)) {
            drawable = getResources().getDrawable(R.drawable.ic_power_model);
        } else {
            drawable = getResources().getDrawable(R.drawable.ic_massage);
        }
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tvTrainModel.setCompoundDrawables(null, drawable, null, null);
    }

    /**
     * Copies the pulse interval and pause from configBean into emsConfigBean on the UI thread and
     * updates the model icon. A pulse pause of 0 lights the pulse icon.
     */
    private void changeViewInfo(EmsConfigEntity.EmsParamObject.ConfigBean configBean) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogPrintUtils.e("EMSControlActivitychangeViewInfo train time:" + configBean.getTrainingTime());
                int matchpulseInterval = Double.compare(configBean.getPulseInterval(), 0.0);
                // This copy changes something only when configBean is a different object from
                // emsConfigBean, as it is for configs built from a device reply.
                emsConfigBean.setPulseInterval(configBean.getPulseInterval());
                TextUtils.isEmpty(configBean.getName());
                emsConfigBean.setPulsePause(configBean.getPulsePause());
                int matchpulsePause = Double.compare(configBean.getPulsePause(), 0.0);
                // With no pause between pulses, the indicator stays lit.
                if (configBean.getPulsePause() == 0) {
                    startPmm(true);
                }
                changeModelIcon(configBean.getName());
            }
        });

    }

    /**
     * Copies each server maximum onto every config with the same training program, then rebuilds
     * the deep copy. It returns early on a null result, null data or a null max list.
     * Serialization errors from deepCopy reach the caller.
     */
    private void upDateEmsConfigMax(HttpResult<TrainResultResponseEntity> result) throws IOException, ClassNotFoundException {
        if (result == null || result.getData() == null || result.getData().getEmsConfigMax() == null) {
            return;
        }
        List<EmsConfigMaxBean> dataList = result.getData().getEmsConfigMax();
        // Nested scan, servers × local entries. Every match is updated, not just the first.
        for (int i = 0; i < dataList.size(); i++) {
            for (int j = 0; j < emsParamEntityList.size(); j++) {
                if (emsParamEntityList.get(j).getConfig().getTrainingProgram() == dataList.get(i).getTrainingProgram()) {
                    emsParamEntityList.get(j).setLastMax(dataList.get(i));
                }
            }
        }
        // The copy is rebuilt so the max tracking starts from the server values just stored.
        emsTempParamEntityList = deepCopy(emsParamEntityList);
        EmsUtils.resetLastMax(emsTempParamEntityList, emsConfigBean);
    }

    /**
     * Two modes. isClear zeroes the label and bar of every selected part and ignores config.
     * Otherwise it loads all ten strengths from config whatever is selected, after replacing any
     * value above 100 with 0 in config itself.
     */
    private synchronized void setCheckValue(EmsConfigEntity.EmsParamObject.ConfigBean config, boolean isClear) {
        // Unselected parts keep their labels in clear mode, and changePartStrength later sends
        // those unchanged values as unselected.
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
        } else {
            // Out-of-range values are written back into the config, so a muscle value of 120
            // becomes 0 there as well as on screen.
            if (config.getMuscle1() > 100) {
                config.setMuscle1(0);
            }
            if (config.getMuscle2() > 100) {
                config.setMuscle2(0);
            }
            if (config.getMuscle3() > 100) {
                config.setMuscle3(0);
            }
            if (config.getMuscle4() > 100) {
                config.setMuscle4(0);
            }
            if (config.getMuscle5() > 100) {
                config.setMuscle5(0);
            }
            if (config.getMuscle6() > 100) {
                config.setMuscle6(0);
            }
            if (config.getMuscle7() > 100) {
                config.setMuscle7(0);
            }
            if (config.getMuscle8() > 100) {
                config.setMuscle8(0);
            }
            if (config.getMuscle9() > 100) {
                config.setMuscle9(0);
            }
            if (config.getMuscle10() > 100) {
                config.setMuscle10(0);
            }
            // Label order follows the channel mapping: biceps 3, chest 2, belly 1, quadriceps 10,
            // extra 4, then trapezius 5 through thigh 9.
            tvBicepsLabel.setText("" + config.getMuscle3());
            pgbBicepsStrength.setProgress(config.getMuscle3());
            tvChestLabel.setText("" + config.getMuscle2());
            pgbChestStrength.setProgress(config.getMuscle2());
            tvBellyLabel.setText("" + config.getMuscle1());
            pgbBellyStrength.setProgress(config.getMuscle1());
            tvQuadricepsLabel.setText("" + config.getMuscle10());
            pgbQuadricepsStrength.setProgress(config.getMuscle10());
            tvExtraLabel.setText("" + config.getMuscle4());
            pgbExtraStrength.setProgress(config.getMuscle4());

            tvTrapeziusLabel.setText("" + config.getMuscle5());
            pgbTrapeziusStrength.setProgress(config.getMuscle5());
            tvBackLabel.setText("" + config.getMuscle6());
            pgbBackStrength.setProgress(config.getMuscle6());
            tvWaistLabel.setText("" + config.getMuscle7());
            pgbWaistStrength.setProgress(config.getMuscle7());
            tvGluteusLabel.setText("" + config.getMuscle8());
            pgbGluteusStrength.setProgress(config.getMuscle8());
            tvThighLabel.setText("" + config.getMuscle9());
            pgbThighStrength.setProgress(config.getMuscle9());
        }
    }

    /**
     * BIND_AUTO_CREATE creates BleService if it is not running, and the connection arrives in
     * mConnection.
     */
    public void bindService() {
        Intent bleIntent = new Intent(this, BleService.class);
        bindService(bleIntent, mConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Receives the service binder. On connect it starts heart-rate and EMS notifications. On
     * disconnect it posts a disconnect event when the device name passes the EMS check.
     */
    private ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // A binder without a service or without mBinder is ignored, which leaves bleService
            // null, so writes go through iemsCommunicate.
            BleService.BluetoothBinder tmpbinder = (BleService.BluetoothBinder) service;
            if (tmpbinder == null || tmpbinder.getService() == null
                    || tmpbinder.getService().mBinder == null) return;
            bleService = tmpbinder.getService();
            bleService.mBinder.startHeartNotify();
            // false marks this as a first connection, so a successful notify start also loads the
            // config list.
            starteEmsNotify(bleDevice, false);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only EMS devices raise the disconnect path. Other device names are ignored here.
            if (EmsUtils.checkEmsDevice(bleDevice.getName())) {
                EventBus.getDefault().post(new BlueConnectStatusEvent(false));
            }
        }
    };

    /**
     * Sends one "get" read and arms a 2.1 s retry. Each send adds 1 to sendReadEmsCount. When a
     * reply has already cleared isNeedGet, or the count has passed 3, it gives up: the state is
     * cleared and the device is treated as disconnected. From a count of 0 that allows four sends,
     * and the fifth call gives up.
     */
    private synchronized void writeGetDeviceInfo(BleDevice device, boolean isshowDialog) {
        if (device == null || bleService.mBinder == null || device == null) {
            return;
        }
        try {
            // Reaching this branch after a successful parse (isNeedGet false) also runs the
            // disconnect path.
            if (sendReadEmsCount > 3 || !isNeedGet) {
                currentWorkMethod = "";
                stopReadEmsTimer();
                sendReadEmsCount = 0;
                cancelDialogForLoading();
                onBlueStatusChange(new BlueConnectStatusEvent(false));
                return;
            }
            // The state is set to "get" before sending, so a reply that arrives quickly is
            // recognised as the answer to this read.
            byte[] data = EmsUtils.getWriteDeviceData();
            currentWorkMethod = "get";
            if (isshowDialog) {
                showDialogForLoading(mContext, getString(R.string.waitting));
            }
            // The count goes up before the send, so attempts that fail to write still count toward
            // the limit.
            sendReadEmsCount++;
            // 21 × 100 = 2100 ms with 100 ms ticks, after which the read timer's onTimerFinish
            // calls back here.
            startReadEmsTimer(21 * 100, 100);
            sendBlueData(data, currentWorkMethod);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs an acknowledgement and closes the loading dialog.
     */
    private void handReceiverData(String seq) {
        LogPrintUtils.e("收到应答数据");
        LogPrintUtils.e("seq " + seq + "发送成功");
        cancelDialogForLoading();
    }

    /**
     * Builds a JSON "get" request with a CRC field. The CRC is computed over the JSON of the inner
     * data object only, then stored as a decimal string. Any exception returns null.
     */
    private String getDeviceInfoByBlue() {
        try {
            BlueParameEntityV2 blueParameEntityV2 = new BlueParameEntityV2();
            BlueParameEntityV2.BlueData blueData = new BlueParameEntityV2.BlueData();
            blueData.setMtd("get");
            blueData.setVer("0.0.1");
            blueData.setDev("12345678");
            blueData.setTid("0");
            blueParameEntityV2.setData(blueData);
            String dataString = GsonUtils.getGosnInstance().toJson(blueData);
            byte[] newBytes = dataString.getBytes();
            // The CRC covers the serialized inner data and not the outer wrapper, so the field set
            // on the wrapper afterwards is not included.
            byte[] crcFrame = CrcUtil.getParamCRC(newBytes);
            String crcStr = HexUtil.formatHexString(crcFrame);
            LogPrintUtils.e(" read deviceInfo crc data:" + crcStr);
            // The CRC bytes are turned into hex text, then read as base 16: hex "1a2b" is stored
            // as "6699".
            String crcString16 = String.valueOf(Integer.parseInt(crcStr, 16));
            blueParameEntityV2.setCrc(crcString16);
            return GsonUtils.getGosnInstance().toJson(blueParameEntityV2);
        } catch (Exception e) {
            LogPrintUtils.e(e.getMessage());
        }
        return null;
    }

    /**
     * Subscribes to EMS notifications through the service binder. Incoming packets are passed to
     * the handler as message 1, so reassembly runs on the main thread. A started notify posts a
     * connected event for EMS devices and, on a first connection only, loads the configs.
     */
    private void starteEmsNotify(BleDevice bleDevice, boolean isConnectedAgain) {
        if (bleDevice == null) {
            return;
        }
        // Needs bleService, which only onServiceConnected and later paths call this with.
        bleService.mBinder.startEMSNotify(bleDevice, new EMSOperatorInterface() {
            @Override
            public void writeData(boolean isOk) {
                LogPrintUtils.e("startEMSNotify1 status:" + isOk);
            }

            @Override
            public void receiverNotifyData(byte[] realData) {

                LogPrintUtils.e("receiverNotifyData receiverNotifyData");
                WriteLogUtil.e("receiverData<<<", RxConvertHelper.byte2HexStr(realData));
                try {
                    // A new Message is sent for each packet. The byte array is passed through as
                    // is, and the handler reads it twice.
                    Message message = new Message();
                    message.obj = realData;
                    message.what = 1;
                    handler.sendMessage(message);
                } catch (Exception e) {
                    LogPrintUtils.e(e.getMessage());
                }
            }

            @Override
            public void startNotify(boolean isOk) {
                LogPrintUtils.e("startEMSNotify2 status:" + isOk + "device name" + bleDevice.getName());
                // Notification success counts as connected only for names that pass the EMS device
                // check.
                if (EmsUtils.checkEmsDevice(bleDevice.getName())) {
                    EventBus.getDefault().post(new BlueConnectStatusEvent(true));
                    // A reconnect keeps the configs already loaded. autoConnected sends its own
                    // "get" after this.
                    if (!isConnectedAgain) {
                        getEmsConfigList();
                    }
                }
            }
        });
    }

    /**
     * Reassembles general frames from BLE packets. A packet starting with the two header bytes
     * starts a new frame and sets the expected payload length from bytes 2 and 3. Later packets
     * append until the buffer holds length + 4 bytes. Then the frame is copied out and parsed,
     * unless it is an 8-byte pulse frame, which is discarded here.
     */
    private synchronized void receiverData(byte[] realData) {
        LogPrintUtils.e("EMSControlActivity", "receiverData data real:" + RxConvertHelper.byte2HexStr(realData));
        if (realData == null || realData.length < 2) {
            return;
        }
        // 帧头
        if (realData[0] == EMSOperatorInterface.PREAMBLE_NUM[0] && realData[1] == EMSOperatorInterface.PREAMBLE_NUM[1]) {
            // Header packets whose length field reads 8 belong to receiverPwnData, which gets the
            // same packet from the handler.
            if (checkPwmData(realData)) {
                 return;
            }
            // A new header always discards any partial frame, so a lost fragment cannot merge with
            // the next frame.
            receiverDataByte = new byte[60];
            receiverCount = 0;
            LogPrintUtils.e("clear Data 1:" + receiverCount);
            if (realData.length < 4) {
                return;
            }
            // Bytes 2 and 3 go into lengthByte in swapped order before conversion, while
            // checkPwmData passes them in order to a different converter.
            byte[] lengthByte = new byte[2];
            lengthByte[1] = realData[2];
            lengthByte[0] = realData[3];
            dateLength = RxConvertHelper.byteArrayToInt2(lengthByte);
        }
        // A packet that would overflow the 60-byte buffer resets reassembly and is dropped. A
        // frame longer than 56 payload bytes can therefore never complete.
        if (receiverCount < 0 || realData.length > receiverDataByte.length - receiverCount) {
            resetReceiverData();
            return;
        }
        // Continuation packets without a header are appended at receiverCount.
        RxConvertHelper.CombineByteArray(receiverDataByte, realData, receiverCount);
        receiverCount += realData.length;
        LogPrintUtils.e("EMSControlActivity", "receiverData data:" + RxConvertHelper.byte2HexStr(receiverDataByte));

        // Complete when the bytes received equal the payload length plus the 4 header and length
        // bytes. With dateLength 40, packets of 20, 20 and 4 bytes reach 44 and complete.
        if (dateLength == receiverCount - 4) {
            int dataCount = receiverCount;
            byte[] DataByte = new byte[dataCount];
            RxConvertHelper.substractByteArrayWithEnd(receiverDataByte, DataByte, 0, dataCount);
            if (dateLength == 8) {// 防脉冲
                resetReceiverData();
                LogPrintUtils.e("clear Data 2:" + dataCount);
                return;
            }
            // While a read is pending, a full frame restarts the 2.1 s retry window, so parsing
            // time does not trigger a resend.
            if (currentWorkMethod.contentEquals("get")) {
                stopReadEmsTimer();
                startReadEmsTimer(21 * 100, 100);
            }

            // Parsing gets the whole frame, header included. The buffer is then reset for the next
            // frame.
            paraseRecevierData(DataByte, dataCount);
            LogPrintUtils.e("receiver data length:" + dataCount);
            LogPrintUtils.e("clear Data 3:" + dataCount);
            resetReceiverData();
        }
    }

    /**
     * True when the length field reads 8. Packets shorter than 5 bytes are never treated as pulse
     * frames.
     */
    private boolean checkPwmData(byte[] realData) {
        if (realData.length < 5) return false;
        byte[] lengthByte = new byte[2];
        lengthByte[0] = realData[2];
        lengthByte[1] = realData[3];
        // Here bytes 2 and 3 are passed in arrival order to bigByteArrayToInt2.
        int mdateLength = RxConvertHelper.bigByteArrayToInt2(lengthByte);
        return mdateLength == 8;
    }

    /**
     * Empties the general buffer. dateLength is left as it is and is replaced by the next header.
     */
    private void resetReceiverData() {
        receiverDataBuffer = null;
        receiverCount = 0;
        receiverDataByte = new byte[60];
        receiverCount = 0;
    }

    /**
     * Decodes a complete frame through EmsUtils. On success the read retry stops, isNeedGet is
     * cleared, and the result goes to the handler as JSON in message 2. Frames that do not decode
     * are dropped.
     */
    private synchronized void paraseRecevierData(byte[] realData, int dateLength) {
        LogPrintUtils.e("paraseRecevierData length:" + dateLength);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A null result, for example a frame that fails decoding, leaves the retry timer
                // running, so an unanswered "get" is still resent.
                BlueParameEntityV2 data = EmsUtils.paraseReceiverData(realData, dateLength);
                if (data != null) {
                    stopReadEmsTimer();
                    // Any successful decode ends the initial read, not only the reply to "get".
                    isNeedGet = false;
                    String jsonData = GsonUtils.getGosnInstance().toJson(data, BlueParameEntityV2.class);
                    LogPrintUtils.e("paraseRecevierData data:" + jsonData);
                    Message message = new Message();
                    message.what = 2;
                    message.obj = jsonData;
                    handler.sendMessage(message);
                }
            }
        }).run();
    }

    
    /**
     * Reassembles 8-byte pulse frames in their own buffer. Only a header packet whose length field
     * reads 8 starts one. Completion needs length + 4 = 12 bytes, after which handlePwm runs and
     * the buffer is cleared.
     */
    private void receiverPwnData(byte[] realData) {
        if (realData == null || realData.length < 2) {
            return;
        }
        // A header packet for a general frame returns at once, leaving any partial pulse frame in
        // place.
        if (realData[0] == EMSOperatorInterface.PREAMBLE_NUM[0] && realData[1] == EMSOperatorInterface.PREAMBLE_NUM[1]) {
            if (!checkPwmData(realData)) {
                return;
            }
            // Each pulse header starts from an empty buffer, so an earlier partial pulse frame is
            // dropped.
            receiverPwmDataByte = new byte[60];
            receiverPwmCount = 0;
            LogPrintUtils.e("clear Data pwm 1:" + receiverPwmCount);
            byte[] lengthByte = new byte[2];
            lengthByte[1] = realData[2];
            lengthByte[0] = realData[3];
            datePwmLength = RxConvertHelper.byteArrayToInt2(lengthByte);
        }
        // Overflow resets everything, length included, and drops the packet.
        if (receiverPwmCount < 0 || realData.length > receiverPwmDataByte.length - receiverPwmCount) {
            receiverPwmDataByte = new byte[60];
            receiverPwmCount = 0;
            datePwmLength = 0;
            return;
        }
        RxConvertHelper.CombineByteArray(receiverPwmDataByte, realData, receiverPwmCount);
        receiverPwmCount += realData.length;
        LogPrintUtils.e("EMSControlActivity", "receiverData pwm data:" + RxConvertHelper.byte2HexStr(receiverPwmDataByte));

        // Both conditions are required, so appended packets never complete a pulse frame unless a
        // pulse header set the length to 8.
        if (datePwmLength == receiverPwmCount - 4 && datePwmLength == 8) {
            receiverPwmCount = 0;
            byte[] DataByte = new byte[8];
            RxConvertHelper.substractByteArrayWithEnd(receiverPwmDataByte, DataByte, 0, datePwmLength);
            handlePwm(DataByte);
            receiverPwmDataByte = new byte[60];
            LogPrintUtils.e("clear Data pwm 2:" + receiverPwmCount);
            datePwmLength = 0;
        }
    }

    /**
     * Turns a pulse frame into indicator time when any part has a strength above 0. The icon stays
     * lit for the pulse interval (tenths of a second) × 100 ms, minus 50. An interval of 25 gives
     * 2450 ms with 100 ms ticks.
     */
    private void handlePwm(byte[] dataByte) {
        if (!isCurrentStrength()) {
            return;
        }
        if (emsConfigBean == null) return;
        // The interval is truncated to int before scaling, so 25.7 counts as 25.
        long pwmTime = (Double.valueOf(emsConfigBean.getPulseInterval())).intValue() * 100;
        startPlusStatusTimer(pwmTime - 50, 100);
    }


    /**
     * Handles a decoded reply on the main thread. A JSON object with a non-empty "data" field is
     * applied to the screen. If the screen was waiting on "get", it first ends the read, shows
     * Start, and reports connection status 1. JSON errors are logged.
     */
    private synchronized void paraseRecierData(String data) {
        if (TextUtils.isEmpty(data)) {
            return;
        }
        LogPrintUtils.e("paraseRecierData：" + data);
        try {
            JSONObject jsonObject = new JSONObject(data);
            // Replies without a "data" field are ignored completely.
            if (jsonObject.has("data")) {
                String contentData = jsonObject.getString("data");
                LogPrintUtils.e("crc 计算前数据的:" + contentData);
                if (TextUtils.isEmpty(contentData)) {
                    return;
                }
                LogPrintUtils.e("crc  验证通过curentWork:" + currentWorkMethod);
                // Only the first reply after a read finishes the handshake. Later replies skip
                // this block because the state has moved on.
                if (currentWorkMethod.contentEquals("get")) {
                    isNeedGet = false;
                    currentWorkMethod = "";
                    cancelDialogForLoading();
                    btStart.setVisibility(View.VISIBLE);
                    stopReadEmsTimer();
                    // Status 1 is reported only if the server-side status has not been set to 0
                    // first, as sendGetTime shows.
                    sendGetTime(1);
                }
                // Both views read the same JSON. Battery and fault markers come first, then the
                // work state.
                changeViewByPutEms(data);
                changeViewByGetEms(data);
            }
        } catch (Exception e) {
            LogPrintUtils.e(e.getMessage());
        }
    }

    /**
     * Resyncs the screen from a device state reply. A remaining time of 0 counts as stopped. "pwm"
     * lights the pulse icon, and "stop" resets controls and selected labels. Any other state is
     * stored as the current work method. Strengths, program and countdown are then taken from the
     * reply.
     */
    private synchronized void changeViewByGetEms(String jsonData) {
        BlueParameEntityV2 json = GsonUtils.getGosnInstance().fromJson(jsonData, BlueParameEntityV2.class);
        if (json == null || json.getData() == null || TextUtils.isEmpty(json.getData().getMtd())) {
            return;
        }
        // A remaining time of 0 is treated as a stop whatever method the device reported.
        if (json.getData().getTtm() == 0) {
            json.getData().setMtd("stop");
        }
        String workMethod = json.getData().getMtd();
        // A pulse state lights the indicator for the pulse interval (tenths of a second) × 100 ms
        // with 200 ms ticks, then returns without touching anything else.
        if (!TextUtils.isEmpty(workMethod)  && "pwm".contentEquals(workMethod)) {
            // 脉冲状态
            if (emsConfigBean == null) return;
            long pwmTime = (Double.valueOf(emsConfigBean.getPulseInterval() * 100)).longValue();
            startPlusStatusTimer(pwmTime, 200);
            return;
        }
        // A stopped device resets the buttons and zeroes the selected labels, then the branch
        // below returns.
        if (workMethod.contentEquals("stop")) {
            changeControlButton(true);
            setCheckValue(null, true);
        }
        // Acknowledgements of "put" carry no state to apply, so they end here after the battery
        // and fault updates.
        if (!TextUtils.isEmpty(workMethod) && ("put".contentEquals(workMethod))) {
            return;
        }
        if (!TextUtils.isEmpty(workMethod) && "pwm".contentEquals(workMethod)) {
            return;
        }
        if (workMethod.contentEquals("stop")) {
            currentWorkMethod = "";
            return;
        }

        LogPrintUtils.e(TAG_GET, "clear get time >>" + RxTimeUtils.getCurTimeString());
        if (workMethod.contentEquals("stop")) {
            currentWorkMethod = "";
            if (emsTempParamEntityList != null && emsTempParamEntityList.size() > 0) {
                chanegeEmsByModelSelected(emsParamEntityList.get(0).getConfig(), false);
            }
            return;
        }

        // 返回数据正确后才能记录工作状态
        currentWorkMethod = workMethod;
        // Looks up the reported training program in the copied list. A match gives the reply-built
        // entity the local name and makes that copied config active. Without a match the
        // reply-built entity is used without a local name.
        EmsConfigEntity.EmsParamObject emsEntity = null;
        String trainName;
        // emsConfigBean is taken from the copy, not from emsParamEntityList, so later edits do not
        // change the list that is shown and uploaded.
        if (emsTempParamEntityList != null) {
            for (int i = 0; i < emsTempParamEntityList.size(); i++) {
                if (emsTempParamEntityList.get(i).getConfig().getTrainingProgram() == json.getData().getTpm()) {
                    emsEntity = EmsUtils.getEntityFromBlueParameV2(json);
                    emsEntity.getConfig().setName(emsTempParamEntityList.get(i).getConfig().getName());
                    emsConfigBean = emsTempParamEntityList.get(i).getConfig();
                    break;
                }
            }
        }

        if (emsEntity == null) {
            emsEntity = EmsUtils.getEntityFromBlueParameV2(json);
        }

        emsEntity.getConfig();
        trainName = emsEntity.getConfig().getName();
        // stm is the device's remaining seconds. With stm 6000, 7,200,000 − 6,000,000 = 1,200,000
        // ms elapsed, shown as "20:00".
        currentRunTime = (runTime - json.getData().getStm() * 1000);
        // The remaining time in milliseconds, used as the new countdown length below.
        long overTime = (json.getData().getStm() * 1000);
        changeViewInfo(emsEntity.getConfig());
        changeCountTextView(currentRunTime);
        setCheckValue(emsEntity.getConfig(), false);

        String currenemthod = json.getData().getMtd();
        // A running device is always recorded as "continue". The countdown resumes from its
        // remaining time, so the screen follows the hardware instead of restarting two hours.
        if (currenemthod.contentEquals("start") || currenemthod.contentEquals("continue")) {
            this.currentWorkMethod = "continue";
            clearTrainLocalTime();
            resumeTimer((overTime));
            changeStartStatusView();
        }
        // A paused device sets the countdown to the remaining time but does not resume it.
        if (currenemthod.contentEquals("stop") || currenemthod.contentEquals("pause")) {
            changePauseOrContinueView();
            timer.setTime(overTime);
        }

    }


    /**
     * Applies the status parts of any reply: the battery level when present, then the per-channel
     * fault markers.
     */
    private synchronized void changeViewByPutEms(String jsonData) {
        BlueParameEntityV2 json = GsonUtils.getGosnInstance().fromJson(jsonData, BlueParameEntityV2.class);
        if (json == null || json.getData() == null || TextUtils.isEmpty(json.getData().getMtd())) {
            return;
        }
        if (!TextUtils.isEmpty(json.getData().getPow())) {
            String pow = json.getData().getPow();
            changePowIcon(pow);
        }
        handleDeviceException(json);

    }

    /**
     * Maps a numeric battery level to an icon. 0 and 1 also request the rate-limited low-battery
     * dialog, and anything above 4 uses the level-4 icon.
     */
    private void changePowIcon(String pow) {
        if (TextUtils.isEmpty(pow)) return;
        if (!RxRegUtils.isNumeric(pow)) return;
        int powNumber = Integer.valueOf(pow);
        switch (powNumber) {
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
     * Updates the fault marker for every channel listed in the reply. A reply without a channel
     * list changes nothing.
     */
    private void handleDeviceException(BlueParameEntityV2 json) {
        if (json == null || json.getData() == null || json.getData().getMces() == null) return;
        List<BlueParameEntityV2.BlueData.McesBean> data = json.getData().getMces();
        for (int i = 0; i < data.size(); i++) {
            changeEmsException(data.get(i).getMce(), data.get(i).getStat());
        }

    }

    /**
     * Channel numbers match changePartStrength: 1 belly, 2 chest, 3 biceps, 4 extra, 5 trapezius,
     * 6 back, 7 waist, 8 gluteus, 9 thigh, 10 quadriceps. Other numbers are ignored.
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
     * Any nonzero status shows the marker, and 0 hides it.
     */
    private void changeEmsExceptionView(View view, int stat) {
        if (stat != 0) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the heart-rate text from the event. Events with no message are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiverHeart(HeartInfoEvent event) {
        if (event == null || TextUtils.isEmpty(event.heartMsg)) {
            return;
        }
        tvHeartRate.setText(event.heartMsg);
        changeHeartRateColor(event.level, event.progress);
    }

    /**
     * Asks before ending a session. Only the "end" button stops, and the other button closes the
     * dialog with no effect.
     */
    private void showStopDialog() {
        MxAlertDialog mxAlertDialog = new MxAlertDialog(this).builder();
        mxAlertDialog.setTitle(getString(R.string.alert));
        mxAlertDialog.setMsg(getString(R.string.end_trainning));
        mxAlertDialog.setNegativeButton(getString(R.string.end), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EMSControlActivityV5.this.stopEMSWork();
            }
        });
        mxAlertDialog.setPositiveButton(getString(R.string._continue), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        mxAlertDialog.show();
    }

    /**
     * 自定义显示dialog
     *
     * @param context 上下文context
     * @param info    显示DIALOG的信息
     * @return 显示dialog对象
     */
    public Dialog showDialogForLoading(Context context, String info) {
        // A single loading dialog is created on first use and reused after that. Later calls only
        // change its text, so overlapping callers share one dialog.
        if (mLoadingDialog == null) {
            View dialogView = LayoutInflater.from(context).inflate(com.zenlerel.commonlib.R.layout.dialog_loading, null);
            loadingText = (TextView) dialogView.findViewById(com.zenlerel.commonlib.R.id.id_tv_loading_dialog_text);
            loadingText.setText(info);
            mLoadingDialog = new Dialog(context, com.zenlerel.commonlib.R.style.CustomProgressDialog);
            mLoadingDialog.setCancelable(true);
            mLoadingDialog.setCanceledOnTouchOutside(true);
            mLoadingDialog.setContentView(dialogView, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
        } else {
            loadingText.setText(info);
        }
        // Not shown while the screen is hidden. The text is still updated, so a later call can
        // show it.
        if (!mLoadingDialog.isShowing() && isViewVisable) {
            mLoadingDialog.show();
        }
        return mLoadingDialog;
    }

    /**
     * 取消dialog显示
     */
    public void cancelDialogForLoading() {
        // Dismisses only while visible. A dialog left open when the screen was hidden stays until
        // a later call closes it.
        try {
            if (mLoadingDialog != null && isViewVisable) {
                LogPrintUtils.e("cancelDialogForLoading");
                mLoadingDialog.dismiss();
            }
        } catch (Exception e) {
            LogPrintUtils.e(e.getMessage());
        }
    }

    // 慎用，使用时需要捕获异常
    public static <T> List<T> deepCopy(List<T> list) throws IOException, ClassNotFoundException {
        // Copies through Java serialization: the list is written to a byte array and read back, so
        // the result shares no objects with the input. Every element must be Serializable, or
        // writeObject throws.
        ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
        ObjectOutputStream objOut = new ObjectOutputStream(byteOut);
        objOut.writeObject(list);
        ByteArrayInputStream byteIn = new ByteArrayInputStream(byteOut.toByteArray());
        ObjectInputStream objIn = new ObjectInputStream(byteIn);
        return  (List<T>) objIn.readObject();
    }

    /**
     * Same serialization round trip for a single config.
     */
    public static EmsConfigEntity.EmsParamObject.ConfigBean deepCopy(EmsConfigEntity.EmsParamObject.ConfigBean configBean) throws IOException, ClassNotFoundException {
        ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
        ObjectOutputStream objOut = new ObjectOutputStream(byteOut);
        objOut.writeObject(configBean);
        ByteArrayInputStream byteIn = new ByteArrayInputStream(byteOut.toByteArray());
        ObjectInputStream objIn = new ObjectInputStream(byteIn);
        return  (EmsConfigEntity.EmsParamObject.ConfigBean) objIn.readObject();
    }

    /**
     * Applies a connection change. Connected only sets the flag and the label. Disconnected clears
     * the flag, so sendBlueData refuses, then shows the reconnect dialog, pauses the countdown,
     * drops the BLE link and reports status 0 to the server.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBlueStatusChange(BlueConnectStatusEvent event) {
        if (event.isConnected) {
            tvBlueState.setText(R.string.ems_connected);
            isEmsConnected = true;
            tvBlueState.setTextColor(getResources().getColor(R.color.white));
        } else {
            // The flag is cleared first, so commands issued while the dialog is open are blocked.
            isEmsConnected = false;
            tvBlueState.setTextColor(getResources().getColor(R.color.main_color));
            tvBlueState.setText(R.string.ems_disconnect);
            showDisconnectDialog();
            pauseTimer();
            BleManager.getInstance().disconnect(bleDevice);
            // Reported as 0 unless the server-side status is already 2, in which case sendGetTime
            // skips it.
            sendGetTime(0);
        }
    }

    private MxAlertDialog mxDisConnectAlertDialog;

    /**
     * Shows the reconnect dialog, built once. If it is already showing, it is not configured
     * again. Cancel goes to the scan screen and closes this one, and Reconnect starts
     * autoConnected with the device MAC.
     */
    private void showDisconnectDialog() {
        if (mxDisConnectAlertDialog == null) {
            mxDisConnectAlertDialog = new MxAlertDialog(this).builder();
        }
        // Repeated disconnect signals while the dialog is up do nothing more.
        if (mxDisConnectAlertDialog.isCurrentShowing()) return;
        mxDisConnectAlertDialog.setTitle(getString(R.string.alert));
        mxDisConnectAlertDialog.setMsg(getString(R.string.blue_reconnect));
        mxDisConnectAlertDialog.setNegativeButton(getString(R.string.cancelStr), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpToDeviceScanView();
                finish();
            }
        });
        mxDisConnectAlertDialog.setPositiveButton(getString(R.string.reconnect), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bleDevice == null) return;
                autoConnected(bleDevice.getMac());
            }
        });
        // The buttons are configured even when hidden, so a later call can show the dialog.
        if (!isViewVisable) {
            return;
        }
        mxDisConnectAlertDialog.show();
    }

    /**
     * Opens the scan screen, passing the video flag and marking that it came from this control
     * screen.
     */
    private void jumpToDeviceScanView() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isFromControl", true);
        bundle.putBoolean("isVideo", isVideo);
        IntentUtils.startActivity(this, DeviceScanActivity.class, bundle);
    }

    /**
     * Saves the active program. It restores its training time from the copied list, writes the
     * config into the matching list entry, sends a PUT for every entry with a 20 ms gap, then
     * stores the list locally through the presenter.
     */
    private void upDataEmsParam() {
        try {
            if (emsParamEntityList == null) return;
            // The training time comes from the copy, so the runTime-based value set during
            // encoding is not saved.
            for (int j = 0; j < emsTempParamEntityList.size(); j++) {
                if (emsTempParamEntityList.get(j).getConfig().getTrainingProgram() == emsConfigBean.getTrainingProgram()) {
                    emsConfigBean.setTrainingTime(emsTempParamEntityList.get(j).getConfig().getTrainingTime());
                }
            }
            // Every entry is PUT, not only the one that changed.
            for (int i = 0; i < emsParamEntityList.size(); i++) {
                if (emsParamEntityList.get(i).getConfig().getTrainingProgram() == emsConfigBean.getTrainingProgram()) {
                    emsParamEntityList.get(i).setConfig(emsConfigBean);
                }
                mPresenter.putEmsConfig(BaseApplication.baseApplication.getUserId_2(), emsParamEntityList.get(i).getEmsconfigId(), emsParamEntityList.get(i));
                // Sleeps 20 ms between requests on the calling thread.
                Thread.sleep(20);
            }
            mPresenter.upDataEmsConfig(emsParamEntityList, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Swaps the pulse icon between its active and inactive images.
     */
    private void startPmm(boolean isPlusing) {
        if (isPlusing) {
            imgPlusState.setImageResource(R.drawable.ic_plus_s);
        } else {
            imgPlusState.setImageResource(R.drawable.ic_plus_n);
        }
    }

    /**
     * Creates a heart-rate table named "Heart" plus a time suffix. Only a true result stores the
     * name in the application, where queryHeartInfo later reads it.
     */
    private void startHeartNote() {
        // The suffix makes each session write to a new table.
        String tableName = "Heart" + RxTimeUtils.getTableSuffix();
        Observable observable = new TrainHearNoteImpl().createTable(tableName, getApplicationContext());
        Subscriber subscriber = new Subscriber<Boolean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable throwable) {
                LogPrintUtils.e(throwable.getMessage());
            }

            @Override
            public void onNext(Boolean bool) {
                if (bool) {
                    BaseApplication.baseApplication.setHeartTable(tableName);
                }
            }
        };
        HttpMethod.getInstance().toSubscribe(observable, subscriber);

    }

    /**
     * Creates the EMS history table the same way. commitEmsParameter and queryEmsHistoy read its
     * name back from the application.
     */
    private void startEMSNote() {
        String tableName = "EMS" + RxTimeUtils.getTableSuffix();
        Observable observable = new TrainEMSNoteImpl().createTable(tableName, getApplicationContext());
        Subscriber subscriber = new Subscriber<Boolean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable throwable) {
                LogPrintUtils.e(throwable.getMessage());
            }

            @Override
            public void onNext(Boolean bool) {
                if (bool) {
                    BaseApplication.baseApplication.setEMSHistoryTable(tableName);
                }
            }
        };
        HttpMethod.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * Built with the no-argument constructor during activity construction, so it runs on the main
     * looper. All reassembly, parsing and alert dialogs are handled there.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 1 carries a raw packet and goes to both reassemblers. Each keeps its own
            // buffer and ignores the other's frames.
            if (msg.what == 1) {
                receiverData((byte[]) msg.obj);
                receiverPwnData((byte[]) msg.obj);
            }
            if (msg.what == 2) {
                paraseRecierData((String) msg.obj);
            }
            if (msg.what == RUN_TIME_TYPE) {
                showEmsPauseDialog();
            }
        }
    };

    private void changeHeartRateColor(int level, int progressInt) {
        String progress = progressInt + " %";
    }

    MxAlertDialog mxAlertDialog;
    private ProgressDialog progressDialog;

    /**
     * Shows the low-battery dialog at most once per five minutes and only while visible. If one is
     * already on screen, nothing is built.
     */
    private void showPowEmptyDialog() {
        // A dialog already on screen blocks a new one, even after five minutes.
        if (mxAlertDialog != null && mxAlertDialog.isCurrentShowing()) return;
        mxAlertDialog = new MxAlertDialog(this).builder();
        mxAlertDialog.setTitle(getString(R.string.tip));
        mxAlertDialog.setCanceledOnTouchOutside(false);
        mxAlertDialog.setMsg(getResources().getString(R.string.alter_power_low));
        mxAlertDialog.setNegativeButton(getString(R.string.ok), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // On the first call lastAlertLowPower is 0, so the difference is the whole current time
        // and the dialog shows.
        long currentTime = System.currentTimeMillis();
        long intervalTime = currentTime - lastAlertLowPower;
        if (intervalTime < alertLowPowerInterval) return;
        // The time is recorded before the visibility check, so a warning suppressed on a hidden
        // screen also starts a new five-minute wait.
        lastAlertLowPower = System.currentTimeMillis();
        if (!isViewVisable) return;
        mxAlertDialog.show();
    }

    /**
     * Talks to the voucher presenter with its own view callbacks. operateType 3 asks for the
     * payment status of trainId on this device. operateType 5 ends the current voucher use, but
     * only after an earlier status query stored restultEntity.
     */
    private void getMyVoucherPayStatus(int operateType, String trainId, boolean unShowGuide, boolean isShowLoading) {
        EmsVoucherPresent emsVoucherPresent = new EmsVoucherPresent();
        EMSVoucherModel emsVoucherModel = new EMSVoucherModel();
        EMSVoucherContract.View emsVoucherView = new EMSVoucherContract.View() { // 代金券支付状态
            @Override
            public void showLoading(String msg) {
                if (isShowLoading) {
                    startProgressDialog(msg);
                }
            }

            @Override
            public void stopLoading() {
                stopProgressDialog();
            }

            @Override
            public void showErrorTip(String msg) {
                // 显示错误提示
                showLongToast(msg);
            }

            @Override
            public void returnCommitResult(HttpResult httpResult) { // 不需要使用
            }

            @Override
            public void retrunEmsStatus(HttpResult httpResult) { // 结束状态

                stopProgressDialog();

                if (httpResult.getCode() == 0 && !TextUtils.isEmpty(httpResult.getErrmsg())) {
                    showLongToast(httpResult.getErrmsg());
                }
            }

            @Override
            public void returnTrainPayStatus(HttpResult<EMSPayRestultEntity> listHttpResult) { // 支付状态
                // The result is kept in a field, because operateType 5 needs its account id and
                // voucher type later.
                restultEntity = listHttpResult.getData();
                stopProgressDialog();
                // No result or an empty id counts as unpaid. After the guide this offers payment,
                // otherwise it shows the server's message.
                if (restultEntity == null || TextUtils.isEmpty(restultEntity.getId())) {
                    isEmsPay = false;
                    if (unShowGuide) {
                        showPayDialog();
                    } else if (!TextUtils.isEmpty(listHttpResult.getErrmsg())) {
                        showLongToast(listHttpResult.getErrmsg());
                    }
                    return;
                }
                // Stores the paid consumption id globally. After the guide, a confirmed payment
                // starts the session at once.
                AppConstant.EMS_CONSUMPER_ID = restultEntity.getId();
                isEmsPay = true;
                if (unShowGuide) {
                    startEmsWork();
                }
            }

            @Override
            public void showSuccessTip(String msg) {
            }
        };
        emsVoucherPresent.mContext = this;
        emsVoucherPresent.setVM(emsVoucherView, emsVoucherModel);
        String eui = getEui();
        // The device EUI comes from the Bluetooth name. If the name has no "_", getEui also opens
        // the reconnect dialog and returns "".
        if (operateType == 3) {
            EMSPayStatusEntity emsPayStatusEntity = new EMSPayStatusEntity();
            emsPayStatusEntity.setUserTrainId(trainId);
            emsPayStatusEntity.setDeviceEUI(eui);
            emsVoucherPresent.getTrainPayStatus(emsPayStatusEntity);
        }
        // Ending a voucher uses fixed values: userTrainId "0" and status 1.
        if (operateType == 5 && restultEntity != null) {
            HashMap<String, Object> paramMap = new HashMap<>();
            paramMap.put("accountId", restultEntity.getAccountId());
            paramMap.put("userTrainId", "0");
            paramMap.put("status", 1);
            paramMap.put("vType", restultEntity.getVType());
            paramMap.put("deviceEUI", eui);
            emsVoucherPresent.endEmsStatus(paramMap);
        }
    }

    /**
     * Offers payment. Confirming opens the external payment screen, and cancel closes the dialog.
     */
    private void showPayDialog() {
        MxAlertDialog mxAlertDialog = new MxAlertDialog(this).builder();
        mxAlertDialog.setTitle("支付提示!");
        mxAlertDialog.setMsg("开启训练，需要支付EMS！");
        mxAlertDialog.setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        mxAlertDialog.setPositiveButton("是", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emsPayView(EMSControlActivityV5.this);
            }
        });
        mxAlertDialog.show();
    }

    /**
     * Starts the payment screen through an implicit intent action. Environment type 2 uses the
     * test action, any other value the normal one. Request code 1 is matched in onActivityResult.
     */
    public void emsPayView(Activity activity) {
        // 启动另一个应用的activity
        Intent it = new Intent();
        // Only the action differs between environments. The extras are always the device EUI and
        // pay_type 2.
        if (BaseApplication.baseApplication.getEnv_type() == 2) {
            it.setAction("com.zenlerel.test.emsPay");
        } else {
            it.setAction("com.zenlerel.emsPay");
        }
        Bundle bundlePay = new Bundle();

        bundlePay.putString("deviceEUI", getEui());
        bundlePay.putInt("pay_type", 2);
        it.putExtras(bundlePay);
        // The result is delivered to this activity, so it must stay alive while the payment screen
        // is open.
        activity.startActivityForResult(it, 1);
    }

    /**
     * After a successful payment (request 1, RESULT_OK), it queries the payment status again with
     * train id "0", a loading dialog, and the guide flag set, so a confirmed payment starts the
     * session.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 1) { // 支付完成后获取EMS支付状态
            getMyVoucherPayStatus(3, "0", true, true);
        }
    }

    /**
     * Shows a payment message with one confirm button, only while visible.
     */
    private void showPayError(String msg) {
        MxAlertDialog mxAlertDialog = new MxAlertDialog(this).builder();
        mxAlertDialog.setTitle("支付提示!");
        mxAlertDialog.setMsg(msg);
        mxAlertDialog.setPositiveButton("是", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        if (!isViewVisable) {
            return;
        }
        mxAlertDialog.show();
    }

    /**
     * Takes the part of the Bluetooth name after the first "_" as the device EUI. "AB_CD" gives
     * "CD", and "A_B_C" gives "B". With no device or no "_", it shows the reconnect dialog as a
     * side effect and returns "".
     */
    private String getEui() {
        String tmpBleName = "";
        if (bleDevice != null) {
            tmpBleName = bleDevice.getName();
        }
        if (bleDevice != null && !TextUtils.isEmpty(tmpBleName) && tmpBleName.contains("_")) {
            String eui = tmpBleName.split("_")[1];
            return eui;
        } else {
            showDisconnectDialog();
            return "";
        }
    }

    /**
     * Used when the config list cannot be loaded. Its only button closes the screen.
     */
    private void showReConnectDialog() {

        MxAlertDialog mxAlertDialog = new MxAlertDialog(this).builder();
        mxAlertDialog.setTitle(getString(R.string.alert));
        mxAlertDialog.setMsg(getString(R.string.net_bad_refetch));
        mxAlertDialog.setNegativeButton(getString(R.string.ok), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EMSControlActivityV5.this.finish();
            }
        });
        mxAlertDialog.show();

    }

    /**
     * Shows the six-page first-use guide once. The flag is saved before the guide is shown, so
     * closing it early still counts as seen.
     */
    private void showGuideView() {
        if (unShowGuide) {
            return;
        }
        // Only the saved preference changes here. The field unShowGuide keeps its value until the
        // next initView.
        RxSPUtils.putBoolean(this, "unShowGuideEMSGuide", true);
        int duration = 50;
        Animation enterAnimation = new AlphaAnimation(0.0f, 1.0f);
        enterAnimation.setDuration(duration);
        enterAnimation.setFillAfter(true);

        Animation exitAnimation = new AlphaAnimation(1.0f, 0.0f);
        exitAnimation.setDuration(duration);
        exitAnimation.setFillAfter(true);
        NewbieGuide.with(this)
                .setLabel("page1")
                .setShowCounts(1)
                .setOnGuideChangedListener(new OnGuideChangedListener() {
                    @Override
                    public void onShowed(Controller controller) {
                        Log.e("", "NewbieGuide onShowed: ");
                        SetTranslanteBar();
                    }

                    @Override
                    public void onRemoved(Controller controller) {
                        Log.e("", "NewbieGuide  onRemoved: ");
                        SetStatusBarColor();
                        // Binds the service when the guide is removed with controller.current
                        // equal to 5.
                        if (controller.current != 5) {
                            return;
                        }
                        bindService();
                    }
                })
                .setOnPageChangedListener(new OnPageChangedListener() {
                    @Override
                    public void onPageChanged(int page) {

                    }
                })
                .alwaysShow(true)
                .addGuidePage(
                GuidePage.newInstance()
                        .setLayoutRes(R.layout.view_guide)
                        .setOnLayoutInflatedListener(new OnLayoutInflatedListener() {
                            @Override
                            public void onLayoutInflated(View view, Controller controller) {
                                ImageView iv = view.findViewById(R.id.iv);
                                iv.setImageResource(R.drawable.ems1);
                            }
                        })
                        .setEnterAnimation(enterAnimation)
                        .setExitAnimation(exitAnimation)
                )
                .addGuidePage(
                        GuidePage.newInstance()
                                .setLayoutRes(R.layout.view_guide)
                                .setOnLayoutInflatedListener(new OnLayoutInflatedListener() {
                                    @Override
                                    public void onLayoutInflated(View view, Controller controller) {
                                        ImageView iv = view.findViewById(R.id.iv);
                                        iv.setImageResource(R.drawable.ems2);
                                    }
                                })
                                .setEnterAnimation(enterAnimation)
                                .setExitAnimation(exitAnimation)
                )
                .addGuidePage(
                        GuidePage.newInstance()
                                .setLayoutRes(R.layout.view_guide)
                                .setOnLayoutInflatedListener(new OnLayoutInflatedListener() {
                                    @Override
                                    public void onLayoutInflated(View view, Controller controller) {
                                        ImageView iv = view.findViewById(R.id.iv);
                                        iv.setImageResource(R.drawable.ems3);
                                    }
                                })
                                .setEnterAnimation(enterAnimation)
                                .setExitAnimation(exitAnimation)
                )
                .addGuidePage(
                        GuidePage.newInstance()
                                .setLayoutRes(R.layout.view_guide)
                                .setOnLayoutInflatedListener(new OnLayoutInflatedListener() {
                                    @Override
                                    public void onLayoutInflated(View view, Controller controller) {
                                        ImageView iv = view.findViewById(R.id.iv);
                                        iv.setImageResource(R.drawable.ems4);
                                    }
                                })
                                .setEnterAnimation(enterAnimation)
                                .setExitAnimation(exitAnimation)
                )
                .addGuidePage(
                        GuidePage.newInstance()
                                .setLayoutRes(R.layout.view_guide)
                                .setOnLayoutInflatedListener(new OnLayoutInflatedListener() {
                                    @Override
                                    public void onLayoutInflated(View view, Controller controller) {
                                        ImageView iv = view.findViewById(R.id.iv);
                                        iv.setImageResource(R.drawable.ems5);
                                    }
                                })
                                .setEnterAnimation(enterAnimation)
                                .setExitAnimation(exitAnimation)
                )
                .addGuidePage(
                        GuidePage.newInstance()
                                .setLayoutRes(R.layout.view_guide)
                                .setOnLayoutInflatedListener(new OnLayoutInflatedListener() {
                                    @Override
                                    public void onLayoutInflated(View view, Controller controller) {
                                        ImageView iv = view.findViewById(R.id.iv);
                                        iv.setImageResource(R.drawable.ems6);
                                    }
                                })
                                .setEnterAnimation(enterAnimation)
                                .setExitAnimation(exitAnimation)
                )
                .show();
    }

    /**
     * Adds one snapshot of the current strengths and pulse settings to the session's EMS history
     * table. Nothing is written while the start-train flag is set or when no table exists, and
     * errors are logged.
     */
    private void commitEmsParameter() {
        try {
            String emsHistoryTable = BaseApplication.getEMSHistoryTable();
            // The two upload paths exclude each other: with the flag set, jumpToTrainResult
            // uploads heart data instead.
            if (BaseApplication.baseApplication.isStartTrain() || TextUtils.isEmpty(emsHistoryTable)) {
                return;
            }
            TrainEMSNoteImpl trainEMSNote = new TrainEMSNoteImpl();
            // getCurrentConfig parses every label, so a non-numeric label throws here and is
            // caught below.
            ConfigBean commitConfig = getCurrentConfig();
            List<ConfigBean> dataList = new ArrayList<>();
            dataList.add(commitConfig);
            Observable observable = trainEMSNote.insertTableData(getApplicationContext(), emsHistoryTable, dataList);
            Subscriber subscriber = new Subscriber<Boolean>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable throwable) {
                    LogPrintUtils.e(throwable.getMessage());
                }

                @Override
                public void onNext(Boolean bool) {
                    if (bool) {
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
     * Builds a storable config from the labels and the active program. Each label goes through
     * Integer.valueOf, so an empty or non-numeric label throws NumberFormatException.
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
        // Program and waveform fields are copied from emsConfigBean, which must be non-null.
        configBean.setTrainingProgram(emsConfigBean.getTrainingProgram());
        configBean.setWaveform(emsConfigBean.getWaveform());
        configBean.setPulseWidth(emsConfigBean.getPulseWidth());
        configBean.setPulseIncrement(emsConfigBean.getPulseIncrement());
        // Pulse values are truncated to int: 25.0 is stored as 25, and 25.7 as 25.
        configBean.setPulsePause(Double.valueOf(emsConfigBean.getPulsePause()).intValue());
        configBean.setPulseFrequency(emsConfigBean.getPulseFrequency());
        configBean.setIsTemp(emsConfigBean.getIsTemp());
        configBean.setTrainingTime(emsConfigBean.getTrainingTime());
        configBean.setPulseInterval(Double.valueOf(emsConfigBean.getPulseInterval()).intValue());
        return configBean;
    }

    /**
     * Writes a stored config back to the labels and the pulse texts. It also sets the active
     * program and picks the model name: 2 oxygen, 3 power, anything else massage. Negative pulse
     * values are shown as 0.
     */
    private void setCurrentConfig(ConfigBean configBean) {
        tvBellyLabel.setText("" + configBean.getMuscle1());
        tvChestLabel.setText("" + configBean.getMuscle2());
        tvBicepsLabel.setText("" + configBean.getMuscle3());
        tvExtraLabel.setText("" + configBean.getMuscle4());
        tvTrapeziusLabel.setText("" + configBean.getMuscle5());
        tvBackLabel.setText("" + configBean.getMuscle6());
        tvWaistLabel.setText("" + configBean.getMuscle7());
        tvGluteusLabel.setText("" + configBean.getMuscle8());
        tvThighLabel.setText("" + configBean.getMuscle9());
        tvQuadricepsLabel.setText("" + configBean.getMuscle10());
        emsConfigBean.setTrainingProgram(configBean.getTrainingProgram());
        // Program numbers 1, 2 and 3 are the same ones the model switch dialog uses.
        if (configBean.getTrainingProgram() == 2) {
            tvTrainModelName.setText(R.string.oxgen);
        } else if (configBean.getTrainingProgram() == 3) {
            tvTrainModelName.setText(R.string.power);
        } else {
            tvTrainModelName.setText(R.string.massage);
        }
        changeModelIcon(tvTrainModel.getText().toString());
        double pulseInverval = configBean.getPulseInterval();
        if (pulseInverval <= 0) {
            pulseInverval = 0;
        }
        tvTrainTime.setText(getString(R.string.pulse_time) + pulseInverval / 10 + "s");
        double pulsePause = configBean.getPulsePause();
        if (pulsePause <= 0) {
            pulsePause = 0;
        }
        tvTrainInterval.setText(getString(R.string.plus_interval) + pulsePause / 10 + "s");
    }

    /**
     * Reads up to 100 history rows (offset 0) and uploads them with commitEMSInfo. Without a table
     * name it does nothing.
     */
    private synchronized void queryEmsHistoy() {
        String emsHistoryTable = BaseApplication.getEMSHistoryTable();
        if (TextUtils.isEmpty(emsHistoryTable)) {
            return;
        }
        // The query and the upload run through HttpMethod.toSubscribe, so results arrive
        // asynchronously in the subscriber.
        Observable observable = new TrainEMSNoteImpl().listTableData(mContext, emsHistoryTable, 0, 100);
        Subscriber subscriber = new Subscriber<List<ConfigBean>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable throwable) {
                LogPrintUtils.e(throwable.getMessage());
            }

            @Override
            public void onNext(List<ConfigBean> configBeans) {
                commitEMSInfo(configBeans);
            }
        };
        HttpMethod.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * Builds the training-result upload. Each history row becomes an entry with its own point
     * time. The maximum of every copied config is attached, and the result is committed under
     * train id "0".
     */
    private void commitEMSInfo(List<ConfigBean> dataList) {
        TrainResultCommitEntity trainResultCommitEntity = new TrainResultCommitEntity();
        List<TrainResultCommitEntity.EmsInfoBean> emsInfoBeanList = new ArrayList<>();
        if (dataList != null) {
            for (int i = 0; i < dataList.size(); i++) {
                TrainResultCommitEntity.EmsInfoBean emsInfoBean = new TrainResultCommitEntity.EmsInfoBean();
                emsInfoBean.setEmsConfig(dataList.get(i));
                emsInfoBean.setPointTime(dataList.get(i).getPointTime());
                emsInfoBeanList.add(emsInfoBean);
            }
            trainResultCommitEntity.setEmsInfo(emsInfoBeanList);
        }
        List<EmsConfigMaxBean> emsConfigMaxBeanList = new ArrayList<>();
        // Maxima come from the copied list, where changeEmsMaxConfig records increases.
        for (int j = 0; j < emsTempParamEntityList.size(); j++) {
            emsConfigMaxBeanList.add(emsTempParamEntityList.get(j).getLastMax());
        }
        trainResultCommitEntity.setEmsConfigMax(emsConfigMaxBeanList);
        // This local "0" shadows the trainId field, so the intent value is never sent with
        // results.
        String trainId = "0";
        mPresenter.commitTrainResult(trainId, trainResultCommitEntity);
    }

    /**
     * Uploads up to 500 heart-rate rows from the table recorded for this session. The table name
     * is copied into AppConstant.heartTable first, and a missing name does nothing.
     */
    private synchronized void queryHeartInfo() {
        AppConstant.heartTable = BaseApplication.getHeartTable();
        if (TextUtils.isEmpty(AppConstant.heartTable)) {
            return;
        }
        startProgressDialog(getString(R.string.commit_data));
        // The progress dialog opened above closes in onCompleted, or in onNext when the query
        // returns no list.
        Observable observable = new TrainHearNoteImpl().listTableData(mContext, AppConstant.heartTable, 0, 500);
        Subscriber subscriber = new Subscriber<List<HeartBean>>() {
            @Override
            public void onCompleted() {
                EMSControlActivityV5.this.stopProgressDialog();
            }

            @Override
            public void onError(Throwable throwable) {
                LogPrintUtils.e(throwable.getMessage());
            }

            @Override
            public void onNext(List<HeartBean> heartBeans) {
                if (heartBeans != null) {
                    commitHeartInfo(heartBeans);
                } else {
                    EMSControlActivityV5.this.stopProgressDialog();
                }
            }
        };
        HttpMethod.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * Builds the heart-rate upload with the same copied maxima as the EMS upload and train id "0".
     * A null list does nothing.
     */
    private void commitHeartInfo(List<HeartBean> heartBeans) {
        if (heartBeans == null) return;
        TrainResultCommitEntity trainResultCommitEntity = new TrainResultCommitEntity();
        trainResultCommitEntity.setInfo(heartBeans);
        List<EmsConfigMaxBean> emsConfigMaxBeanList = new ArrayList<>();
        for (int j = 0; j < emsTempParamEntityList.size(); j++) {
            emsConfigMaxBeanList.add(emsTempParamEntityList.get(j).getLastMax());
        }
        trainResultCommitEntity.setEmsConfigMax(emsConfigMaxBeanList);
        String trainId = "0";
        mPresenter.commitTrainResult(trainId, trainResultCommitEntity);
    }

    /**
     * Builds a non-cancellable update-progress dialog and keeps its bar and texts in fields. The
     * dialog is kept in a field so onDestroy can dismiss it.
     */
    private void showUpdateEMS(String msg) {
        View dialogView = LayoutInflater.from(this).inflate(com.zenlerel.commonlib.R.layout.ems_download_dialog, null);
        ImageView imgview_close = (ImageView) dialogView.findViewById(com.zenlerel.commonlib.R.id.downloaddialog_close);
        pbEmsUpDate = (ProgressBar) dialogView.findViewById(com.zenlerel.commonlib.R.id.downloaddialog_progress);
        tvUpDateTip = (TextView) dialogView.findViewById(com.zenlerel.commonlib.R.id.tvUpDateTip);
        tvEmsUpDateProgress = (TextView) dialogView.findViewById(com.zenlerel.commonlib.R.id.downloaddialog_count);
        mEmsUpdataLoadingDialog = new Dialog(this, com.zenlerel.commonlib.R.style.CustomProgressDialog);
        // The user cannot dismiss it. It stays until code calls dismiss.
        mEmsUpdataLoadingDialog.setCancelable(false);
        mEmsUpdataLoadingDialog.setCanceledOnTouchOutside(false);
        mEmsUpdataLoadingDialog.setContentView(dialogView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        mEmsUpdataLoadingDialog.show();
    }

    /**
     * Generic two-button dialog. The cancel button is added only when isNeedGoSet is false, and
     * both buttons just close it.
     */
    private void showCommonDialog(String title, String msg, boolean isNeedGoSet) {
        MxAlertDialog mxAlertDialog = new MxAlertDialog(this).builder();
        mxAlertDialog.setTitle(title);
        mxAlertDialog.setMsg(msg);
        if (!isNeedGoSet) {
            mxAlertDialog.setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
        mxAlertDialog.setPositiveButton("是", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        mxAlertDialog.show();
    }

    /**
     * EMS连接状态 0表示未连接 1 表示已连接  2 表示上次已发送连接  上传服务器
     */
    private void sendGetTime(int connectStatus) {
        // Reports the app's connection status to the server. It carries the current config
        // snapshot, the device EUI, the last write time and a voucher id cut from the EUI.
        LogPrintUtils.e(TAG_GET, "send get time getTime>>time" + RxTimeUtils.getCurTimeString());
        try {
            synchronized (this) {
                // After a server reply set the global status to 0, a "connected" report is
                // skipped.
                if (AppConstant.IS_EMS_CONNECTED_STATUS == 0 && connectStatus == 1) {
                    return;
                }
                // After the server said the user side is disconnected (2), a further
                // "disconnected" report is skipped.
                if (AppConstant.IS_EMS_CONNECTED_STATUS == 2 && connectStatus == 0) {
                    return;
                }
                // The global status is updated before the request, so repeat calls with the same
                // status are not filtered by the checks above.
                AppConstant.IS_EMS_CONNECTED_STATUS = connectStatus;
                EmsConnectStatus emsConnectStatus = new EmsConnectStatus();
                emsConnectStatus.setEmsConfig(getCurrentConfig());
                emsConnectStatus.setDevEui(getEui());
                emsConnectStatus.setLocalTime(AppConstant.EMS_LAST_TIME);
                EmsConnectStatus.AppStatusBean appStatusBean = new EmsConnectStatus.AppStatusBean();
                appStatusBean.setConnect(connectStatus);
                String eui = getEui();
                // The voucher id is the EUI from index 4: "ABCD1234" gives "1234". EUIs of 4
                // characters or fewer send none.
                if (!TextUtils.isEmpty(eui) && eui.length() > 4) {
                    String vouchersConsumerId = eui.substring(4, eui.length());
                    emsConnectStatus.setVouchersConsumpId(vouchersConsumerId);
                }
                emsConnectStatus.setAppStatus(appStatusBean);
                emsConnectStatus.setDevVer(AppConstant.EMS_VERSION);
                mPresenter.postEmsConnectStatus(emsConnectStatus);
            }
        } catch (Exception e) {
            LogPrintUtils.e("" + e.getMessage());
        }
    }

    /**
     * Writes raw bytes to the device. The write time is recorded first, then bytes go through the
     * service binder when bound, otherwise through iemsCommunicate on the EMS service and
     * characteristic. A failed write runs the disconnect path.
     */
    private synchronized void sendBlueByteData(byte[] sendByte) {
        // This timestamp is sent as localTime by sendGetTime and compared with remote updates in
        // onEmsConfigStatusChange.
        AppConstant.EMS_LAST_TIME = RxTimeUtils.getCurTimeString();
        // bleService is null until onServiceConnected, and the direct writer covers that window.
        if (bleService != null) {
            bleService.mBinder.wirteEmsData(sendByte, bleDevice, new EMSOperatorInterface() {
                @Override
                public void writeData(boolean isWriteSuccess) {
                    if (!isWriteSuccess) {
                        onBlueStatusChange(new BlueConnectStatusEvent(false));
                    }
                }

                @Override
                public void receiverNotifyData(byte[] realData) {

                }

                @Override
                public void startNotify(boolean isSuccess) {

                }
            });
        } else {
            // The fallback writer needs the service and characteristic ids explicitly, while the
            // binder takes only the data and device.
            iemsCommunicate.writeData(sendByte, bleDevice, BlueDeviceConfig.Service.EMS_SERVER.toString(),
                    BlueDeviceConfig.Characteristic.EMS_SERVER.toString(), new EMSOperatorInterface() {
                        @Override
                        public void writeData(boolean isWriteSuccess) {
                            if (!isWriteSuccess) {
                                onBlueStatusChange(new BlueConnectStatusEvent(false));
                            }
                        }

                        @Override
                        public void receiverNotifyData(byte[] realData) {

                        }

                        @Override
                        public void startNotify(boolean isSuccess) {

                        }
                    });
        }

    }

    /**
     * Handles the server's answer to a status report. A missing or disconnected user status (0 or
     * 2) sets the global status to 2. A coach status of 0 reports disconnected and runs the local
     * disconnect path. A coach status of 1 or a missing one changes nothing.
     */
    @Override
    public void returnEmsConnectStatus(HttpResult<EmsConnectReponseStatus> data) {
        // 控制对方连接断开时的状态
        if (NetUtils.checkNetResponse(data, null)) {
            // checkNetResponse must pass first, so data.getData() is read only for a successful
            // response; a response without data counts as a missing user status.
            EmsConnectReponseStatus.UserStatusBean statusBean = data.getData() == null ? null : data.getData().getUserStatus();
            // Setting 2 here makes sendGetTime skip the next "disconnected" report.
            if (statusBean == null || statusBean.getConnect() == 0 || statusBean.getConnect() == 2) {
                AppConstant.IS_EMS_CONNECTED_STATUS = 2;
                return;
            }
            EmsConnectReponseStatus.CoachStatusBean coachStatusBean = data.getData().getCoachStatus();
            // The coach side is checked only when the user side is connected.
            if (coachStatusBean == null || coachStatusBean.getConnect() == 1) {
                return;
            } else if (coachStatusBean.getConnect() == 0) {
                // The report goes out before the local disconnect, which would report 0 again.
                sendGetTime(0);
                // 停止
                onBlueStatusChange(new BlueConnectStatusEvent(false));
            }
        }
    }

    /**
     * Closes this screen when an event names "EMSControlActivityV5". Other names are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFinishActivity(FinishActivityEvent event) {
        try {
            if (event.getActivityName().contentEquals("EMSControlActivityV5")) {
                finish();
            }
        } catch (Exception e) {
            LogPrintUtils.e(e.getMessage());
        }
    }

    /**
     * Moves the last write time forward when an event carries a newer update time. Events without
     * a config are ignored, and unparseable dates are caught and logged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEmsConfigStatusChange(EmsConfigRefreshEvent event) {
        try {
            ConfigBean commitConfig = event.configBean;
            Date localTimeDate = RxTimeUtils.string2Date(AppConstant.EMS_LAST_TIME);
            Date netTimeDate = RxTimeUtils.string2Date(event.updateTime);
            if (commitConfig == null) {
                return;
            }
            // Only newer times are taken. An older or equal remote time leaves the local stamp.
            if (netTimeDate.getTime() > localTimeDate.getTime()) {
                AppConstant.EMS_LAST_TIME = event.updateTime;
            }
        } catch (Exception e) {
            LogPrintUtils.e(e.getMessage());
        }
    }

    // 快速修改强度
    private void quickChangeStrength(float percent) {
        // Quick set needs a running session and at least one selected part. It scales each
        // selected part to percent of that part's remembered maximum.
        if (TextUtils.isEmpty(currentWorkMethod) || "stop".contentEquals(currentWorkMethod)) {
            showLongToast(R.string.after_start_device);
            return;
        }
        if ("pause".contentEquals(currentWorkMethod)) {
            showLongToast(R.string.after_continue);
            return;
        }
        if (!checkBoadyPartSelected()) {
            showLongToast(R.string.select_part);
            return;
        }
        // Sent with the current work method, so the device stays in its state with the new
        // strengths.
        String sendData = changePartStrength(currentWorkMethod, 0, true, true, true, percent);
        if (!TextUtils.isEmpty(sendData)) {
            sendBlueData(sendData, currentWorkMethod);
        }
    }

    /**
     * Finds the remembered maximum for the active config in emsParamEntityList, matching both
     * device type and training program. It returns the first match, or null when nothing matches
     * or nothing is loaded.
     */
    private EmsConfigMaxBean getEmsMaxConfig() {
        if (emsConfigBean == null || emsParamEntityList == null) return null;
        for (int maxI = 0; maxI < emsParamEntityList.size(); maxI++) {
            int tmpDevtype = emsParamEntityList.get(maxI).getLastMax().getDevType();
            int tmpProgramType = emsParamEntityList.get(maxI).getLastMax().getTrainingProgram();
            if (emsConfigBean.getDevType() == tmpDevtype && emsConfigBean.getTrainingProgram() == tmpProgramType) {
                return emsParamEntityList.get(maxI).getLastMax();
            }
        }
        return null;
    }

    /**
     * Same search in the deep copy, whose maxima changeEmsMaxConfig may raise.
     */
    private EmsConfigMaxBean getCurrentEmsMaxConfig() {

        if (emsConfigBean == null || emsTempParamEntityList == null) return null;
        for (int maxI = 0; maxI < emsTempParamEntityList.size(); maxI++) {
            int tmpDevtype = emsTempParamEntityList.get(maxI).getLastMax().getDevType();
            int tmpProgramType = emsTempParamEntityList.get(maxI).getLastMax().getTrainingProgram();
            if (emsConfigBean.getDevType() == tmpDevtype && emsConfigBean.getTrainingProgram() == tmpProgramType) {
                return emsTempParamEntityList.get(maxI).getLastMax();
            }
        }
        return null;
    }

    /**
     * Raises each copied maximum to the current bar value when the bar is higher. A max of 40 with
     * a bar at 55 becomes 55, and with a bar at 30 it stays 40. Nothing happens without a matching
     * copy.
     */
    private void changeEmsMaxConfig() {
        EmsConfigMaxBean tmpBean = getCurrentEmsMaxConfig();
        if (tmpBean == null) return;
        if (tmpBean.getMuscle3() < pgbBicepsStrength.getProgress()) {
            tmpBean.setMuscle3(pgbBicepsStrength.getProgress());
        }
        if (tmpBean.getMuscle2() < pgbChestStrength.getProgress()) {
            tmpBean.setMuscle2(pgbChestStrength.getProgress());
        }
        if (tmpBean.getMuscle1() < pgbBellyStrength.getProgress()) {
            tmpBean.setMuscle1(pgbBellyStrength.getProgress());
        }
        if (tmpBean.getMuscle10() < pgbQuadricepsStrength.getProgress()) {
            tmpBean.setMuscle10(pgbQuadricepsStrength.getProgress());
        }
        if (tmpBean.getMuscle4() < pgbExtraStrength.getProgress()) {
            tmpBean.setMuscle4(pgbExtraStrength.getProgress());
        }
        if (tmpBean.getMuscle5() < pgbTrapeziusStrength.getProgress()) {
            tmpBean.setMuscle5(pgbTrapeziusStrength.getProgress());
        }
        if (tmpBean.getMuscle6() < pgbBackStrength.getProgress()) {
            tmpBean.setMuscle6(pgbBackStrength.getProgress());
        }
        if (tmpBean.getMuscle7() < pgbWaistStrength.getProgress()) {
            tmpBean.setMuscle7(pgbWaistStrength.getProgress());
        }
        if (tmpBean.getMuscle8() < pgbGluteusStrength.getProgress()) {
            tmpBean.setMuscle8(pgbGluteusStrength.getProgress());
        }
        if (tmpBean.getMuscle9() < pgbThighStrength.getProgress()) {
            tmpBean.setMuscle9(pgbThighStrength.getProgress());
        }

    }

    /**
     * Shows the three model choices with the current program ticked. A tap switches programs
     * through sendDataAfterSwitchModel and closes the popup, and a tap on the background only
     * closes it.
     */
    private void showEmsSwitchModelDialog() {
        View emsSwitchModeView = LayoutInflater.from(this).inflate(R.layout.view_model_selected, null);
        mEmsSwitchModel = new CustomPopWindow.PopupWindowBuilder(this)
                .setView(emsSwitchModeView)
                .setOutsideTouchable(true)
                .enableBackgroundDark(true)
                .setBgDarkAlpha(0.1f)
                .size(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
                .create();
        CheckBox tvPowModel = emsSwitchModeView.findViewById(R.id.tvPowModel);
        // Program 3 is power, 2 oxygen and 1 massage.
        if (emsConfigBean.getTrainingProgram() == 3) {
            tvPowModel.setChecked(true);
        }
        tvPowModel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendDataAfterSwitchModel(3);
                mEmsSwitchModel.dismiss();
            }
        });
        CheckBox tvOxgenModel = emsSwitchModeView.findViewById(R.id.tvOxgenModel);
        if (emsConfigBean.getTrainingProgram() == 2) {
            tvOxgenModel.setChecked(true);
        }
        tvOxgenModel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendDataAfterSwitchModel(2);
                mEmsSwitchModel.dismiss();
            }
        });
        CheckBox tvMassageModel = emsSwitchModeView.findViewById(R.id.tvMassageModel);
        if (emsConfigBean.getTrainingProgram() == 1) {
            tvMassageModel.setChecked(true);
        }
        tvMassageModel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendDataAfterSwitchModel(1);
                mEmsSwitchModel.dismiss();
            }
        });
        // llytMain covers the popup area, so a tap outside the three choices dismisses it.
        emsSwitchModeView.findViewById(R.id.llytMain).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEmsSwitchModel.dismiss();
            }
        });

        mEmsSwitchModel.showAtLocation(tvTrainModel, Gravity.TOP, 0, -tvTrainModel.getHeight());
    }

    /**
     * Popup of four quick-set buttons, each applying that fraction of the remembered maxima (100,
     * 75, 50 or 25 percent) and then closing.
     */
    private void showQuickSetModelParasem() {
        View quickConfigSelectedView = LayoutInflater.from(this).inflate(R.layout.view_quick_config_selected, null);
        mQuickSetPopModel = new CustomPopWindow.PopupWindowBuilder(this)
                .setView(quickConfigSelectedView)
                .enableBackgroundDark(true)
                .setBgDarkAlpha(0.1f)
                .create();
        // Each button calls quickChangeStrength before dismissing, so its toasts appear while the
        // popup is closing.
        quickConfigSelectedView.findViewById(R.id.bt100).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                quickChangeStrength(1f);
                mQuickSetPopModel.dismiss();
            }
        });
        quickConfigSelectedView.findViewById(R.id.bt75).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                quickChangeStrength(0.75f);
                mQuickSetPopModel.dismiss();
            }
        });
        quickConfigSelectedView.findViewById(R.id.bt50).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                quickChangeStrength(0.5f);
                mQuickSetPopModel.dismiss();
            }
        });
        quickConfigSelectedView.findViewById(R.id.bt25).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                quickChangeStrength(0.25f);
                mQuickSetPopModel.dismiss();
            }
        });
        mQuickSetPopModel.showAtLocation(tvTrainInterval, Gravity.TOP, 0, tvTrainInterval.getHeight() + 10);
    }

    /**
     * Shows the pulse interval and pause as seek bars in seconds, placed below tvTrainTime.
     */
    private void showPlusIntervalTimeDialog() {
        View plusPauseIntervalView = LayoutInflater.from(this).inflate(R.layout.view_plus_pause_interval, null);
        mCirclePopModelEmsParam = new CustomPopWindow.PopupWindowBuilder(this)
                .setView(plusPauseIntervalView)
                .enableBackgroundDark(true)
                .setBgDarkAlpha(0.1f)
                .create();
        BubbleSeekBar pulseIntervalSeekBar = plusPauseIntervalView.findViewById(R.id.seekBarPulseInterval);
        // Values in tenths are divided by 10 for display: 25 shows 2.5.
        pulseIntervalSeekBar.setProgress(Double.valueOf(emsConfigBean.getPulseInterval() / 10).floatValue());
        pulseIntervalSeekBar.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int i, float v) {
            }

            @Override
            public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int i, float v) {
            }

            @Override
            public void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int i, float v) {
            }
        });
        BubbleSeekBar pulsePauseSeekBar = plusPauseIntervalView.findViewById(R.id.seekBarPulsePause);
        pulsePauseSeekBar.setProgress(Double.valueOf(emsConfigBean.getPulsePause() / 10).floatValue());
        pulsePauseSeekBar.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int i, float v) {
            }

            @Override
            public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int i, float v) {
            }

            @Override
            public void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int i, float v) {
            }
        });
        mCirclePopModelEmsParam.showAtLocation(tvTrainTime, Gravity.TOP, 0, tvTrainTime.getHeight());
    }

    /**
     * Reconnects to a device by MAC. It sets up a 5 s scan rule without auto-connect, then
     * connects. Success stops scanning, marks connected, resets the read state, stores the new
     * BleDevice, restarts notifications as a reconnect, and after 2000 ms sends a "get" read on
     * the UI thread.
     */
    private void autoConnected(String mac) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.reconnecting));
        progressDialog.show();

        // The scan rule is installed globally in BleManager and stays in effect for later scans.
        BleScanRuleConfig.Builder builder = new BleScanRuleConfig.Builder();
        builder.setAutoConnect(false);
        builder.setScanTimeOut(5000);
        builder.setDeviceMac(mac);
        BleManager.getInstance().initScanRule(builder.build());

        if (bleDevice == null) showDisconnectDialog();

        // The scan-and-connect callback reports a missing scan result, a failed connect or a
        // disconnect, each closing the progress dialog.
        BleManager.getInstance().scanAndConnect(new BleScanAndConnectCallback() {
            @Override
            public void onScanStarted(boolean success) {
            }

            @Override
            public void onScanFinished(BleDevice scanResult) {
                if (scanResult == null) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onStartConnect() {
            }

            @Override
            public void onConnectFail(BleException exception) {
                progressDialog.dismiss();
                showDisconnectDialog();

            }

            @Override
            public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
                // Scanning is stopped explicitly once connected.
                BleManager.getInstance().getBleScanner().stopLeScan();
                onBlueStatusChange(new BlueConnectStatusEvent(true));
                sendReadEmsCount = 0;
                isNeedGet = true;
                EMSControlActivityV5.this.bleDevice = bleDevice;
                // true marks a reconnect, so the notify start does not reload the config list.
                starteEmsNotify(bleDevice, true);
                try {
                    // The "get" read goes out on the UI thread 2000 ms later.
                    // 调用获取EMS参数回调
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismiss();
                            writeGetDeviceInfo(bleDevice, true);
                        }
                    }, 2000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // A drop after connecting runs the full disconnect path again.
            @Override
            public void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status) {
                progressDialog.dismiss();
                onBlueStatusChange(new BlueConnectStatusEvent(false));
            }
        });
    }

    /**
     * One-button error dialog. Confirming goes to the scan screen and closes this one.
     */
    private void showConnectError(String msg) {
        MxAlertDialog mxAlertDialog = new MxAlertDialog(this).builder();
        mxAlertDialog.setTitle("提示");
        mxAlertDialog.setMsg(msg);
        mxAlertDialog.setPositiveButton("是", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpToDeviceScanView();
                finish();
            }
        });
        if (!isViewVisable) {
            return;
        }
        mxAlertDialog.show();
    }

    /**
     * True when any part's bar is above 0. handlePwm uses it to ignore pulse frames while all
     * strengths are zero.
     */
    private boolean isCurrentStrength() {
        if (pgbBicepsStrength.getProgress() > 0) return true;
        if (pgbChestStrength.getProgress() > 0) return true;
        if (pgbBellyStrength.getProgress() > 0) return true;
        if (pgbQuadricepsStrength.getProgress() > 0) return true;
        if (pgbExtraStrength.getProgress() > 0) return true;
        if (pgbTrapeziusStrength.getProgress() > 0) return true;
        if (pgbBackStrength.getProgress() > 0) return true;
        if (pgbWaistStrength.getProgress() > 0) return true;
        if (pgbGluteusStrength.getProgress() > 0) return true;
        if (pgbThighStrength.getProgress() > 0) return true;
        return false;
    }


    /**
     * Applies an event carrying new maxima, then closes both progress dialogs. Errors, including a
     * loading dialog that was never created, are caught and logged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEmsMaxActivity(OnRefreshEmsMaxEvent event) {
        try {
            if (event != null) {
                // The event's list is passed to upDateEmsConfigMax, which matches it by training
                // program against the loaded configs.
                upDateEmsConfigMax(event.getEmsConfigMaxBeanList());
            }
            stopProgressDialog();
            mLoadingDialog.dismiss();
        } catch (Exception e) {
            LogPrintUtils.e(e.getMessage());
        }

    }

    /**
     * Switches to the first loaded config with the given program. Choosing the current program, an
     * unloaded list, or a program with no config does nothing. Otherwise all parts are selected
     * and the config is applied with isFromClick true, so an active session gets the command.
     */
    private void sendDataAfterSwitchModel(int model) {

        // Returning here keeps the strengths when the current model is tapped again.
        if (emsConfigBean.getTrainingProgram() == model) return;
        if (emsParamEntityList == null) return;
        EmsConfigEntity.EmsParamObject tmpParamObject = null;
        for (int modelI = 0; modelI < emsParamEntityList.size(); modelI++) {
            if (model == emsParamEntityList.get(modelI).getConfig().getTrainingProgram()) {
                tmpParamObject = emsParamEntityList.get(modelI);
                break;
            }
        }
        if (tmpParamObject == null) return;
        setCbFrontStatus(true);
        setFontAllStatus();
        setBackAllStatus();
        chanegeEmsByModelSelected(tmpParamObject.getConfig(), true);
    }

    /**
     * Mirrors each selector's checked state onto its label checkbox so the label styling follows
     * the selection. It does not change any strength.
     */
    private void syncPartLabelChecked() {
        tvTrapeziusLabel.setChecked(tvTrapezius.isChecked());
        tvBackLabel.setChecked(tvBack.isChecked());
        tvWaistLabel.setChecked(tvWaist.isChecked());
        tvGluteusLabel.setChecked(tvGluteus.isChecked());
        tvThighLabel.setChecked(tvThigh.isChecked());

        tvBicepsLabel.setChecked(tvBiceps.isChecked());
        tvChestLabel.setChecked(tvChest.isChecked());
        tvBellyLabel.setChecked(tvBelly.isChecked());
        tvQuadricepsLabel.setChecked(tvQuadriceps.isChecked());
        tvExtraLabel.setChecked(tvExtra.isChecked());
    }

    /**
     * Lets the user pick the run-time alert interval. Picker index i is stored as i + 1, which
     * getRunTimeAlertInterval turns into 10 × (i + 1) minutes, and the stored value decides the
     * preselected row.
     */
    private void showRunTimeAlertDialog() {
        //实例化选择器
        String[] alertIntervalTimer = this.getResources().getStringArray(R.array.run_time_alert);
        SinglePicker<String> picker = new SinglePicker<>(this, alertIntervalTimer);
        picker.setOffset(1);
        picker.setGravity(Gravity.BOTTOM);
        picker.setSelectedTextColor(getResources().getColor(R.color.main_color));
        picker.setSubmitTextColor(getResources().getColor(R.color.main_color));
        picker.setTitleText(R.string.alert_time_title);
        picker.setOnItemPickListener(new OnItemPickListener<String>() {
            @Override
            public void onItemPicked(int index, String item) {
                // Index 0 is stored as 1, meaning 10 minutes.
                setRunTimeAlertInterval(index + 1);
            }
        });
        // A stored 3 preselects index 2. A value of 0 or below preselects the first row.
        int curentTime = RxSPUtils.getInt(mContext, "runTime");
        if (curentTime > 0) {
            picker.setSelectedIndex(curentTime - 1);
        } else {
            picker.setSelectedIndex(0);
        }

        picker.show();
    }

    private void setRunTimeAlertInterval(int value) {
        RxSPUtils.putInt(mContext, "runTime", value);
    }

    /**
     * Returns the alert interval in minutes, 10 × the stored value. A stored 2 gives 20.
     */
    private int getRunTimeAlertInterval() {
        int run_time = RxSPUtils.getInt(mContext, "runTime");
        // A stored -1 is replaced by 3 and saved, so the default interval is 30 minutes.
        if (run_time == -1) {
            run_time = 3;
            RxSPUtils.putInt(mContext, "runTime", run_time);
        }
        return 10 * run_time;
    }

    private MxAlertDialog mxRunTimeAlertDialog;

    /**
     * Run-time alert. It toggles the session first, so a running device is paused before the
     * question shows. "End" runs the stop sequence, and "continue" toggles again to resume. The
     * dialog is built once and not shown twice.
     */
    private void showEmsPauseDialog() {
        // The toggle runs even when the dialog is already showing and the method returns below.
        pauseOrContinueEmsWork();
        // Built only on first use. Later alerts reuse the same buttons and texts.
        if (mxRunTimeAlertDialog == null) {
            mxRunTimeAlertDialog = new MxAlertDialog(this).builder();
            mxRunTimeAlertDialog.setTitle(getString(R.string.read_max_train_time));
            mxRunTimeAlertDialog.setMsg(getString(R.string.is_continue));
            mxRunTimeAlertDialog.setCanceledOnTouchOutside(false);
            mxRunTimeAlertDialog.setPositiveButton(getString(R.string.end_trainning), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    stopEMSWork();
                }
            });
            mxRunTimeAlertDialog.setNegativeButton(getString(R.string.continue_trainning), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pauseOrContinueEmsWork();
                }
            });
        }
        if (mxRunTimeAlertDialog.isCurrentShowing()) return;
        mxRunTimeAlertDialog.show();
    }

    private void playVibrator() {
    }

    /**
     * After any part is tapped, the front toggles are set only when all ten parts are selected,
     * and the labels' checked state is re-mirrored.
     */
    private class PartClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // && short-circuits, so when a back part is unselected checkFontIsAll does not run,
            // and the toggles are then cleared in the else branch.
            if (checkBackIsAll() && checkFontIsAll()) {
                setCbFrontStatus(true);
            } else {
                setCbFrontStatus(false);
            }
            syncPartLabelChecked();
        }
    }


    /**
     * Long-press isolates one part: all toggles are cleared, all ten parts deselected, and only
     * the pressed part selected.
     */
    private class PartLongClickListener implements View.OnLongClickListener {

        CheckBox checkBox;

        public PartLongClickListener(CheckBox checkBox) {
            this.checkBox = checkBox;
        }

        @Override
        public boolean onLongClick(View v) {
            // Deselecting everything before re-checking the one box means the strengths of the
            // other parts remain on their labels but go out as unselected.
            setCbFrontStatus(false);
            setFontAllStatus();
            setBackAllStatus();
            checkBox.setChecked(true);
            return true;
        }
    }
}
