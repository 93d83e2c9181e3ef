package com.zenlerel.emscontrol.blue;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothGatt;
import android.os.Looper;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.zenlerel.commonlib.Common.BaseApplication;
import com.zenlerel.commonlib.bean.HeartBean;
import com.zenlerel.commonlib.db.TrainHearNoteImpl;
import com.zenlerel.commonlib.event.HeartInfoEvent;
import com.zenlerel.emsbox.EmsBoxStandIn;
import com.zenlerel.emscontrol.BlueParameEntityV2;
import com.zenlerel.emscontrol.proto.EMSOperatorInterface;
import com.zenlerel.emscontrol.proto.EmsUtils;
import com.zenlerel.emscontrol.sdk.EmsSdkManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The Bluetooth LE layer against the EMS box stand-in, from the app's start (App sets up the SDK).
 */
@RunWith(RobolectricTestRunner.class)
public class BleServiceTest {
    private static final String BOX_NAME = "BTS_F0A1B2C3";
    private EmsBoxStandIn box;
    private BleDevice device;
    private BleService.BluetoothBinder binder;
    private final List<HeartInfoEvent> heartEvents = new ArrayList<>();

    @Before
    public void connectToTheBox() {
        box = EmsBoxStandIn.advertise(BOX_NAME, "00:11:22:33:44:55");
        List<BleDevice> found = new ArrayList<>();
        EmsSdkManager.startScan(new BleScanCallback() {
            @Override
            public void onScanStarted(boolean success) {
            }

            @Override
            public void onScanning(BleDevice bleDevice) {
                found.add(bleDevice);
            }

            @Override
            public void onScanFinished(List<BleDevice> scanResultList) {
            }
        });
        idle();
        device = found.get(0);
        EmsSdkManager.connect(device, new BleGattCallback() {
            @Override
            public void onStartConnect() {
            }

            @Override
            public void onConnectFail(BleException exception) {
            }

            @Override
            public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
            }

            @Override
            public void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status) {
            }
        });
        idle();
        binder = Robolectric.setupService(BleService.class).mBinder;
    }

    @After
    public void disconnect() {
        EmsSdkManager.disConnect(device);
        idle();
        EventBus.getDefault().unregister(this);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void scanFindsTheBoxAndConnectReachesIt() {
        assertEquals(BOX_NAME, device.getName());
        assertTrue(box.isConnected());
        assertEquals(device.getMac(), BleManager.getInstance().getAllConnectedDevice().get(0).getMac());
    }

    @Test
    public void frameWrittenThroughBleServiceReachesTheBox() {
        byte[] get = EmsUtils.getWriteDeviceData();
        binder.wirteEmsData(get, device);
        idle();
        assertArrayEquals(get, box.frames().get(0));
    }

    @Test
    public void notificationFromTheBoxReachesTheCaller() {
        ByteArrayOutputStream received = new ByteArrayOutputStream();
        binder.startEMSNotify(device, new EMSOperatorInterface() {
            @Override
            public void writeData(boolean writeSuccess) {
            }

            @Override
            public void startNotify(boolean notifySuccess) {
            }

            @Override
            public void receiverNotifyData(byte[] notifyData) {
                received.write(notifyData, 0, notifyData.length);
            }
        });
        EmsSdkManager.readDeviceInfo(null);
        idle();
        byte[] report = received.toByteArray();
        BlueParameEntityV2 state = EmsUtils.paraseReceiverData(report, report.length);
        assertEquals("stop", state.getData().getMtd());
        assertEquals("4", state.getData().getPow());
    }

    @Subscribe
    public void onHeart(HeartInfoEvent event) {
        heartEvents.add(event);
    }

    @Test
    public void heartRateReadingBecomesAnEventAndARowOfTheHeartTable() throws Exception {
        EventBus.getDefault().register(this);
        TrainHearNoteImpl heartTable = new TrainHearNoteImpl();
        heartTable.createTable("heart_1", BaseApplication.getAppContext()).toBlocking().single();
        BaseApplication.setHeartTable("heart_1");
        binder.startHeartNotify();
        idle();

        box.sendHeartRate(72);
        idle();

        assertEquals("72", heartEvents.get(0).heartMsg);
        List<HeartBean> rows = new ArrayList<>();
        for (int i = 0; i < 50 && rows.isEmpty(); i++) {
            Thread.sleep(100);
            rows = heartTable.listTableData(BaseApplication.getAppContext(), "heart_1", 1, 10).toBlocking().single();
        }
        assertEquals(72, rows.get(0).getHeartRate());
    }
}
