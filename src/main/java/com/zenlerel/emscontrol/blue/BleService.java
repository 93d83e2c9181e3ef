/*
 * Runs a bound, sticky Android service that owns the Bluetooth LE links to EMS devices and
 * heart-rate sensors through the FastBle BleManager singleton and an IEMSCommunicate helper.
 * Clients bind, take the BluetoothBinder, and call it to connect, subscribe to notifications and
 * write EMS frames to the fixed EMS service and characteristic. Each heart-rate notification is
 * posted on EventBus as a HeartInfoEvent and stored in the current heart table at most once per
 * five seconds. A passive disconnect starts a mac-filtered scan-and-connect that sets up both
 * notifications again. The connection state is kept in the global
 * AppConstant.IS_EMS_CONNECTED_STATUS and reported to the server by commitEmsStauts, which reads
 * the static config and device id set through the binder.
 */
package com.zenlerel.emscontrol.blue;

import android.app.Service;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleScanAndConnectCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.scan.BleScanRuleConfig;
import com.clj.fastble.utils.BleConnectListener;
import com.clj.fastble.utils.HexUtil;
import com.zenlerel.commonlib.Common.AppConstant;
import com.zenlerel.commonlib.Common.BaseApplication;
import com.zenlerel.commonlib.Common.LogPrintUtils;
import com.zenlerel.commonlib.Common.RxTimeUtils;
import com.zenlerel.commonlib.bean.ConfigBean;
import com.zenlerel.commonlib.bean.EmsBlueHistory;
import com.zenlerel.commonlib.bean.HeartBean;
import com.zenlerel.commonlib.bean.ReStartLoginEvent;
import com.zenlerel.commonlib.db.EmsBlueHistroyImpl;
import com.zenlerel.commonlib.db.IEmsblueHistoryDataBase;
import com.zenlerel.commonlib.db.TrainHearNoteImpl;
import com.zenlerel.commonlib.event.HeartInfoEvent;
import com.zenlerel.commonlib.net.HttpResult;
import com.zenlerel.commonlib.net.NetUtils;
import com.zenlerel.emscontrol.BlueDeviceConfig;
import com.zenlerel.emscontrol.EmsConfigEntity;
import com.zenlerel.emscontrol.blue.comm.ObserverManager;
import com.zenlerel.emscontrol.event.BlueConnectStatusEvent;
import com.zenlerel.emscontrol.event.EmsConfigRefreshEvent;
import com.zenlerel.emscontrol.net.EmsConnectReponseStatus;
import com.zenlerel.emscontrol.net.EmsConnectStatus;
import com.zenlerel.emscontrol.net.HttpMethod;
import com.zenlerel.emscontrol.present.EmsListConstract;
import com.zenlerel.emscontrol.present.EmsListModel;
import com.zenlerel.emscontrol.present.EmsListPresent;
import com.zenlerel.emscontrol.proto.EMSCommunicateImpl;
import com.zenlerel.emscontrol.proto.EMSOperatorInterface;
import com.zenlerel.emscontrol.proto.EmsUtils;
import com.zenlerel.emscontrol.proto.IEMSCommunicate;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class BleService extends Service {
    private final String TAG = "BleService";
    /**
     * A single binder is handed to every client in onBind, and its methods act on this service's
     * fields.
     */
    public BluetoothBinder mBinder = new BluetoothBinder();

    private IEMSCommunicate iemsCommunicate;
    //心跳的更新间隔时长
    private long heartInterval = 5 * 1000;
    /**
     * Holds the time of the last stored heart sample. It starts at 0, so the first reading always
     * passes the heartInterval check in sendHeartInfo.
     */
    private long lastHeartTime;
    //设备连接发送状态码
    private EmsListModel emsListModel;
    /**
     * The presenter, model and view are built on the first report in commitEmsStauts and reused
     * for every later report.
     */
    private EmsListConstract.View emsListView;
    private EmsListPresent emsListPresent;

    /**
     * These timer pieces are created once by startCommitEmsStatus and drive a report every
     * sendGetTimeInterval (5000 ms).
     */
    private Handler sendGetHandler;
    private Runnable mSendGetRunnable;
    private long sendGetTimeInterval = 5 * 1000;

    /**
     * The default adapter is fetched lazily in commitEmsStauts. Because the field is static, every
     * instance in the process shares it.
     */
    private static BluetoothAdapter mBluetoothAdapter;
    //当前的配置
    private static ConfigBean currentEmsConfig;
    //当前的deviceid
    private static String deviceId;

    private int lastRate = 0;

    public BleService() {

    }

    @Override
    public void onCreate() {
        // Binder methods call iemsCommunicate directly, and Android runs onCreate before onBind,
        // so it is set by the time a client holds the binder.
        iemsCommunicate = new EMSCommunicateImpl();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed, and
        // onStartCommand may then get a null intent; the intent is not read here.
        return START_STICKY;
    }

    /**
     * 开启定时器上报蓝牙的连接状态
     */
    private void startCommitEmsStatus() {
        // The global flag keeps repeated calls from stacking a second timer; this method sets the
        // flag but never clears it.
        if (!AppConstant.IS_START_EMS_TIME) {
            AppConstant.IS_START_EMS_TIME = true;
            // A Handler built without a Looper argument binds to the calling thread's Looper, so
            // this must be called on a thread that has one, and reports run on that thread.
            sendGetHandler = new Handler() {
                //重写handleMessage
                @Override
                public void handleMessage(Message msg) {
                    // The global status is read at each tick, so changes made by
                    // changeEmsStatusDis or by the server response go out on the next report.
                    commitEmsStauts(AppConstant.IS_EMS_CONNECTED_STATUS);
                }
            };
            //定时发送
            mSendGetRunnable = new Runnable() {
                @Override
                public void run() {
                    sendGetHandler.sendEmptyMessage(0);
                    sendGetHandler.postDelayed(this, sendGetTimeInterval);
                }
            };
            // The first post is also delayed, so reports run 5 s, 10 s, 15 s and so on after this
            // call, because the runnable reposts itself each time.
            sendGetHandler.postDelayed(mSendGetRunnable, sendGetTimeInterval);
        }

    }

    @Override
    public void onDestroy() {
        LogPrintUtils.e(TAG, "onDestroy");
        super.onDestroy();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        LogPrintUtils.e(TAG, "onUnbind");
        return super.onUnbind(intent);
    }

    @Override
    public void onRebind(Intent intent) {
        LogPrintUtils.e(TAG, "onRebind");
        super.onRebind(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    public class BluetoothBinder extends Binder {
        public BleService getService() {
            return BleService.this;
        }

        /**
         * 开始心跳notify服务
         */
        public void startHeartNotify() {
            //开启心跳监听  connectedDevices
            List<BleDevice> connectedDevices = BleManager.getInstance().getAllConnectedDevice();
            // Subscribes heart-rate notifications on every device FastBle reports as connected,
            // not only heart-rate sensors; an empty list does nothing.
            if (connectedDevices != null && connectedDevices.size() >= 0) {
                for (int i = 0; i < connectedDevices.size(); i++) {
                    beginHeatNotify(connectedDevices.get(i));
                }
            }
        }


        /**
         * Subscribes to whatever service and characteristic the caller gives, and sends results
         * and incoming data to the caller's callback.
         */
        public void startEMSNotify(BleDevice bleDevice, String serviceUUID, String characteristicUUID, EMSOperatorInterface emsOperatorInterface) {
            iemsCommunicate.startNotify(bleDevice, serviceUUID, characteristicUUID, emsOperatorInterface);
        }

        public void startEMSNotify(BleDevice bleDevice) {
            // This form uses the fixed EMS service and characteristic with a callback that only
            // logs, so incoming EMS data is not processed; autoConnected uses it after a
            // reconnect.
            iemsCommunicate.startNotify(bleDevice, BlueDeviceConfig.Service.EMS_SERVER.toString(), BlueDeviceConfig.Characteristic.EMS_SERVER.toString(), new EMSOperatorInterface() {
                @Override
                public void writeData(boolean status) {
                    LogPrintUtils.e("startEMSNotify1 status:" + status);
                }

                @Override
                public void startNotify(boolean status) {
                    LogPrintUtils.e("startEMSNotify2 status:" + status);
                }

                @Override
                public void receiverNotifyData(byte[] data) {
                    LogPrintUtils.e("startEMSNotify3 receiverNotifyData");
                }
            });
        }

        public void startEMSNotify(BleDevice bleDevice, EMSOperatorInterface emsOperatorInterface) {
            iemsCommunicate.startNotify(bleDevice, BlueDeviceConfig.Service.EMS_SERVER.toString(), BlueDeviceConfig.Characteristic.EMS_SERVER.toString(), emsOperatorInterface);
        }

        /**
         * Writes a hex-string frame to the EMS characteristic and drops the outcome; the overloads
         * that take a callback report whether the write succeeded.
         */
        public void wirteEmsData(String emsDataHex, BleDevice bleDevice) {
            iemsCommunicate.writeData(emsDataHex, bleDevice, BlueDeviceConfig.Service.EMS_SERVER.toString(), BlueDeviceConfig.Characteristic.EMS_SERVER.toString(), new EMSOperatorInterface() {
                @Override
                public void writeData(boolean status) {
                }

                @Override
                public void startNotify(boolean status) {
                }

                @Override
                public void receiverNotifyData(byte[] data) {
                }
            });
        }

        /**
         * Works like the hex form but takes raw bytes, and it also drops the write result.
         */
        public void wirteEmsData(byte[] emsData, BleDevice bleDevice) {
            iemsCommunicate.writeData(emsData, bleDevice, BlueDeviceConfig.Service.EMS_SERVER.toString(), BlueDeviceConfig.Characteristic.EMS_SERVER.toString(), new EMSOperatorInterface() {
                @Override
                public void writeData(boolean status) {
                }

                @Override
                public void startNotify(boolean status) {
                }

                @Override
                public void receiverNotifyData(byte[] data) {
                }
            });
        }

        /**
         * These callback overloads pass write results and any notify data through to the caller
         * unchanged.
         */
        public void wirteEmsData(String emsDataHex, BleDevice bleDevice, EMSOperatorInterface emsOperatorInterface) {
            iemsCommunicate.writeData(emsDataHex, bleDevice, BlueDeviceConfig.Service.EMS_SERVER.toString(), BlueDeviceConfig.Characteristic.EMS_SERVER.toString(), emsOperatorInterface);
        }

        public void wirteEmsData(byte[] emsData, BleDevice bleDevice, EMSOperatorInterface emsOperatorInterface) {
            iemsCommunicate.writeData(emsData, bleDevice, BlueDeviceConfig.Service.EMS_SERVER.toString(), BlueDeviceConfig.Characteristic.EMS_SERVER.toString(), emsOperatorInterface);
        }

        public void connect(BleDevice bleDevice, BleConnectListener bleConnectListener) {
            // Both arguments are required, and a null one returns without connecting or calling
            // back.
            if (bleDevice == null || bleConnectListener == null) {
                return;
            }
            //执行连接操作
            BleManager.getInstance().connect(bleDevice, new BleGattCallback() {
                @Override
                public void onStartConnect() {
                    bleConnectListener.onStartConnect();
                }

                @Override
                public void onConnectFail(BleException exception) {
                    bleConnectListener.onConnectFail(exception);
                }

                @Override
                public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
                    bleConnectListener.onConnectSuccess(bleDevice, gatt, status);
                }

                @Override
                public void onDisConnected(boolean isActiveDisConnected, BleDevice bleDevice, BluetoothGatt gatt, int status) {
                    //执行断开的回调
                    bleConnectListener.onDisConnected(isActiveDisConnected, bleDevice, gatt, status);
                    // Only a passive disconnect, not one the app asked for, starts a reconnect
                    // scan for the same mac and notifies observers. The caller's listener hears of
                    // the disconnect first.
                    if (!isActiveDisConnected) {
                        //被动断开的
                        autoConnected(bleDevice.getMac());
                        //进行断开链接后的数据处理
                        ObserverManager.getInstance().notifyObserver(bleDevice);
                    }

                }
            });
        }

        /**
         * 获取和当前连接过的ems设备连接设备
         */
        public void listEmsBlueHistory() {
            // The query runs on an io thread and its histories arrive on the main thread, where
            // each listed mac is handed to autoConnected.
            IEmsblueHistoryDataBase iEmsblueHistoryDataBase = new EmsBlueHistroyImpl();
            iEmsblueHistoryDataBase.list(0, 2, "", RxTimeUtils.blueDisconnectTime())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Action1<List<EmsBlueHistory>>() {
                        @Override
                        public void call(List<EmsBlueHistory> emsBlueHistories) {
                            listBlueHistoryAndConnect(emsBlueHistories);
                        }
                    });
        }

        /**
         * 设置当前的ems的设备配置
         *
         * @param configBean
         * @param mac
         */
        public void setEmsConfig(ConfigBean configBean, String mac) {
            // Both values go into static fields that commitEmsStauts reads on each report. Until a
            // mac is set, deviceId is empty and no report is posted.
            currentEmsConfig = configBean;
            deviceId = mac;
        }
    }

    /**
     * 开始收听心跳
     *
     * @param bleDevice
     */
    private void beginHeatNotify(BleDevice bleDevice) {
        //开启心跳监听
        iemsCommunicate.startNotify(bleDevice, BlueDeviceConfig.Service.HEART_RATE.toString(), BlueDeviceConfig.Characteristic.HEART_RATE_MEASUREMENT.toString(), new EMSOperatorInterface() {
            @Override
            public void writeData(boolean status) {

            }

            @Override
            public void startNotify(boolean status) {
                LogPrintUtils.e("startNofity:" + status);
            }

            @Override
            public void receiverNotifyData(byte[] data) {
                LogPrintUtils.e("startNofity:" + HexUtil.getHeartRate(data));
                // Every notification is forwarded, whether or not sendHeartInfo later stores it.
                sendHeartInfo(data);
            }
        });
    }

    /**
     * 发送最后的心跳数据
     */
    private void sendHeartInfo(byte[] data) {
        //修改开始锻炼的状态
        BaseApplication.baseApplication.setStartTrain(true);
        // HexUtil parses the heart rate from the notification bytes, and it is kept as text for
        // the event and the later Integer parse.
        String emsHeteString = String.valueOf(HexUtil.getHeartRate(data));
        //post传数据
        HeartInfoEvent event = new HeartInfoEvent(emsHeteString);
        // 60 is the fallback if EmsUtils.getLevelColor throws. The level is always computed from
        // input 0, whatever the heart rate is.
        int level = 60;
        try {
            level = EmsUtils.getLevelColor(0);
        } catch (Exception e) {
            LogPrintUtils.e(e.getMessage());
        }
        event.setLevel(level);
        event.setProgress(0);
        // The event is posted for every reading, and only the database write below is throttled.
        EventBus.getDefault().post(event);
        // With heartInterval at 5000, readings at T, T+2 s and T+5 s store the first and the
        // third, while the T+2 s reading is only posted.
        if (System.currentTimeMillis() - lastHeartTime >= heartInterval) {
            lastHeartTime = System.currentTimeMillis();
            List<HeartBean> heartBeans = new ArrayList<>();
            HeartBean heartBean = new HeartBean();
            heartBean.setPointTime(RxTimeUtils.getCurTimeString());
            // Integer.valueOf cannot fail here because the string was built from an int.
            heartBean.setHeartRate(Integer.valueOf(emsHeteString));
            heartBeans.add(heartBean);
            // The table name is fetched again each time. If it is empty, the method returns after
            // lastHeartTime was already moved, so the sample is dropped and the next store waits
            // another five seconds.
            AppConstant.heartTable = BaseApplication.getHeartTable();
            if (TextUtils.isEmpty(AppConstant.heartTable)) {
                return;
            }
            insertHeartNote(BaseApplication.getAppContext(), AppConstant.heartTable, heartBeans);
        }
    }

    /**
     * 自动重连操作
     *
     * @param deviceMac
     */
    private void autoConnected(String deviceMac) {
        // A null or empty mac returns at once, since there is nothing to filter the scan on.
        if (TextUtils.isEmpty(deviceMac)) {
            return;
        }
        //开启扫描并连接
        BleScanRuleConfig.Builder builder = new BleScanRuleConfig.Builder();
        builder.setAutoConnect(true);
        builder.setScanTimeOut(AppConstant.BLUE_TIME_OUT);
        builder.setDeviceMac(deviceMac);
        // initScanRule replaces the rule held by the BleManager singleton, so this mac filter, the
        // auto-connect flag and the timeout apply to the scans that follow until the rule is set
        // again.
        BleManager.getInstance().initScanRule(builder.build());
        // Scans for that mac within AppConstant.BLUE_TIME_OUT and connects when it finds it.
        BleManager.getInstance().scanAndConnect(new BleScanAndConnectCallback() {
            @Override
            public void onScanStarted(boolean success) {
                LogPrintUtils.e("onScanStarted" + success);
            }

            @Override
            public void onScanFinished(BleDevice scanResult) {
                // scanResult is null when the scan timed out without finding the device.
                LogPrintUtils.e("onScanFinished" + (scanResult == null ? null : scanResult.getName()));
            }

            @Override
            public void onStartConnect() {
                LogPrintUtils.e("onStartConnect");
            }

            @Override
            public void onConnectFail(BleException exception) {
                LogPrintUtils.e("onConnectFail" + exception.getDescription());
            }

            @Override
            public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
                // A fresh connection starts with no subscriptions, so both the EMS notify and the
                // heart-rate notify are set up again here.
                LogPrintUtils.e("connect success" + bleDevice.getName());
                //连接成功  开始监听心跳和对应的ems操作
                mBinder.startEMSNotify(bleDevice);
                //开始心跳
                beginHeatNotify(bleDevice);
            }

            @Override
            public void onDisConnected(boolean isActiveDisConnected, BleDevice bleDevice, BluetoothGatt gatt, int status) {
                //断开连接
                LogPrintUtils.e("onDisConnected" + bleDevice.getName());
            }
        });
    }


    /**
     * 处理连接的历史设备，进行连接
     *
     * @param histories
     */
    private void listBlueHistoryAndConnect(List<EmsBlueHistory> histories) {
        // A null or empty history list is ignored.
        if (histories == null || histories.size() < 1) {
            return;
        }
        // Each stored mac goes through autoConnected in turn, and each call resets the shared scan
        // rule to its own mac before it scans.
        for (int i = 0; i < histories.size(); i++) {
            //执行连接操作
            autoConnected(histories.get(i).getMac());
            LogPrintUtils.e("listBlueHistoryAndConnect" + histories.get(i).getMac());
        }
    }

    /**
     * 插入蓝牙的连接数据库
     *
     * @param bleDevice
     */
    private void insertBlueHistory(BleDevice bleDevice) {
        // A null device returns before any database work.
        if (bleDevice == null) {
            return;
        }
        IEmsblueHistoryDataBase iEmsblueHistoryDataBase = new EmsBlueHistroyImpl();
        EmsBlueHistory emsBlueHistory = new EmsBlueHistory();
        emsBlueHistory.setLastDisConnectTime(RxTimeUtils.getCurTimeMills());
        iEmsblueHistoryDataBase.insertOrReplace(iEmsblueHistoryDataBase)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<EmsBlueHistory>() {
                    @Override
                    public void call(EmsBlueHistory emsBlueHistory) {

                    }
                });
    }

    /**
     * 插入心跳
     */
    private void insertHeartNote(final Context context, String tableName, List<HeartBean> heartBeans) {
        // The insert Observable is handed to HttpMethod.toSubscribe with a subscriber that only
        // logs errors, and success and completion are ignored.
        TrainHearNoteImpl heartDataBase = new TrainHearNoteImpl();
        Observable<Boolean> observable = heartDataBase.insertTableData(context, tableName, heartBeans);
        //行为回调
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

            }
        };
        HttpMethod.getInstance().toSubscribe(observable, subscriber);
    }


    /**
     * 连接情况上报
     */
    private void commitEmsStauts(int isConnected) {
        // Status 2 halts reporting. The response handler below sets it on a -1 code or on a
        // missing, 0 or 2 user status, and every call while it holds returns here.
        if (isConnected == 2) {
            return;
        }
        // The presenter, model and anonymous view are created on first use and then reused. The
        // view holds all the response handling.
        if (emsListPresent == null) {
            emsListPresent = new EmsListPresent();
        }
        if (emsListModel == null) {
            emsListModel = new EmsListModel();
        }
        if (emsListView == null) {
            emsListView = new EmsListConstract.View() {
                @Override
                public void showLoading(String msg) {

                }

                @Override
                public void showErrorTip(String msg) {

                }

                @Override
                public void showSuccessTip(String msg) {

                }

                @Override
                public void stopLoading() {

                }

                @Override
                public void returnEmsConfigList(EmsConfigEntity emsConfigList) {

                }

                @Override
                public void returnEmsConnectStatus(HttpResult<EmsConnectReponseStatus> status) {
                    // A -1 code means the token is no longer valid, so a relogin event is posted
                    // and status 2 stops later reports.
                    if (status != null && status.getCode() == -1) {
                        //token 失效，直接重登
                        EventBus.getDefault().post(new ReStartLoginEvent());
                        AppConstant.IS_EMS_CONNECTED_STATUS = 2;
                        return;
                    }
                    // NetUtils.checkNetResponse gates the rest with this view. When it fails, none
                    // of the config, user or coach handling runs.
                    if (NetUtils.checkNetResponse(status, emsListView)) {
                        // A config in the response is forwarded, with its update time, as an
                        // EmsConfigRefreshEvent.
                        if (status.getData() != null && status.getData().getEmsConfig() != null) {
                            //更新ems配置
                            ConfigBean configBean = status.getData().getEmsConfig();
                            EmsConfigRefreshEvent configEvent = new EmsConfigRefreshEvent(configBean);
                            configEvent.updateTime = status.getData().getUpdateTime();
                            EventBus.getDefault().post(configEvent);

                        }
                        //ems的服务器连接情况
                        EmsConnectReponseStatus.UserStatusBean userStatusBean = status.getData() == null ? null : status.getData().getUserStatus();
                        // A user connect value of 0 or 2 from the server, or a missing user
                        // status or data, also halts reporting by setting status 2.
                        if (userStatusBean == null || userStatusBean.getConnect() == 0 || userStatusBean.getConnect() == 2) {
                            AppConstant.IS_EMS_CONNECTED_STATUS = 2;
                            return;
                        }
                        //教练app的连接状态
                        EmsConnectReponseStatus.CoachStatusBean coachStatusBean = status.getData().getCoachStatus();
                        // A missing coach status, or a coach value equal to the local status,
                        // needs no action.
                        if (coachStatusBean == null || coachStatusBean.getConnect() == AppConstant.IS_EMS_CONNECTED_STATUS) {
                            return;
                        }
                        // A coach value of 0 sends an immediate report with connect 0 and posts
                        // BlueConnectStatusEvent(false); any other differing value does nothing.
                        if (coachStatusBean.getConnect() == 0) {
                            //断开连接
                            commitEmsStauts(0);
                            EventBus.getDefault().post(new BlueConnectStatusEvent(false));
                        }
                    }
                }

                @Override
                public void returnPutEmsConfig(HttpResult result) {

                }
            };
        }
        // The view and model are rebound to the presenter on every call, and this service is set
        // as its context.
        emsListPresent.setVM(emsListView, emsListModel);
        emsListPresent.mContext = this;
        try {
            // getDefaultAdapter returns null on devices without Bluetooth, and then the state
            // check is skipped.
            if (mBluetoothAdapter == null) {
                mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            }
            if (mBluetoothAdapter != null) {
                //蓝牙处于关闭等断开的状态时，标记为断开
                int blueState = mBluetoothAdapter.getState();
                // A matching adapter state marks the link as lost. Because isConnected was passed
                // in by value, this report still sends the old value, and the new one goes out on
                // the next tick.
                if (blueState == 3
                        || blueState == BluetoothAdapter.STATE_OFF
                        || blueState == 0) {
                    changeEmsStatusDis();
                }
            }
            EmsConnectStatus emsConnectStatus = new EmsConnectStatus();
            emsConnectStatus.setEmsConfig(currentEmsConfig);
            //当前设备的id
            if (TextUtils.isEmpty(deviceId)) {
                return;
            }
            // The voucher id is the device id without its first four characters, so ABCD1234 gives
            // 1234. An id shorter than four characters throws, and the catch below logs it and
            // skips this report.
            emsConnectStatus.setVouchersConsumpId(deviceId.substring(4, deviceId.length()));
            emsConnectStatus.setDevEui(deviceId);
            emsConnectStatus.setLocalTime(AppConstant.EMS_LAST_TIME);
            EmsConnectStatus.AppStatusBean appStatusBean = new EmsConnectStatus.AppStatusBean();
            appStatusBean.setConnect(isConnected);
            emsConnectStatus.setAppStatus(appStatusBean);
            emsConnectStatus.setDevVer(AppConstant.EMS_VERSION);
            emsListPresent.postEmsConnectStatus(emsConnectStatus);
            LogPrintUtils.e("ems status commit");
        } catch (Exception e) {
            LogPrintUtils.e("" + e.getMessage());
        }
    }


    /**
     * 为广播注册过滤器
     *
     * @return
     */
    private IntentFilter makeFilters() {
        // Lists the actions BluetoothStateBroadcastReceiver switches on, plus the A2DP connection
        // change and two literal action strings for which its switch has no case.
        IntentFilter filters = new IntentFilter();
        filters.addAction(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED);
        filters.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);//蓝牙状态变更。
        filters.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);//连接建立之前的最后一个广播，准备建立连接之前发出的广播
        filters.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);//蓝牙和设备断开连接
        filters.addAction("android.bluetooth.BluetoothAdapter.STATE_OFF");
        filters.addAction("android.bluetooth.BluetoothAdapter.STATE_ON");
        return filters;
    }

    //手动改变ems的发送状态
    private void changeEmsStatusDis() {
        // Moves the status to 0 only from values other than 0 and 2, so a halted status 2 stays
        // halted and a repeat call changes nothing.
        if (AppConstant.IS_EMS_CONNECTED_STATUS != 2 && AppConstant.IS_EMS_CONNECTED_STATUS != 0) {
            AppConstant.IS_EMS_CONNECTED_STATUS = 0;
        }
    }

    /**
     * 蓝牙状态监听广播
     */
    public class BluetoothStateBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A switch on a null String throws NullPointerException, so the intent must carry an
            // action.
            String action = intent.getAction();

            switch (action) {
                case BluetoothAdapter.ACTION_STATE_CHANGED:
                    //获取蓝牙状态
                    int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                    // Only STATE_OFF changes the reported status, and the other adapter states
                    // leave it as it is.
                    switch (blueState) {
                        case BluetoothAdapter.STATE_TURNING_ON:
                            //正在打开蓝牙
                            break;
                        case BluetoothAdapter.STATE_ON:
                            //已经打开蓝牙
                            break;
                        case BluetoothAdapter.STATE_TURNING_OFF:
                            //正在关闭蓝牙
                            break;
                        case BluetoothAdapter.STATE_OFF:
                            //蓝牙已经关闭
                            //断开
                            changeEmsStatusDis();
                            break;
                    }
                    break;
                case BluetoothDevice.ACTION_ACL_CONNECTED:
                    //有设备连上后广播
                    break;

                // Any ACL disconnect marks the status as lost, whichever device dropped.
                case BluetoothDevice.ACTION_ACL_DISCONNECTED:
                    //有设备连接断开后广播
                    changeEmsStatusDis();
                    break;
            }
        }
    }

    private void registerBlueBoradCast() {
    }
}
