/*
 * Lists nearby EMS devices during a BLE scan and connects to the one tapped. A scan runs once when
 * the screen opens and again each time the button is pressed. Each scan clears the device list and
 * the adapter together and refills both as devices are found. When a connection succeeds, the
 * device name is saved, the control screen is opened with this screen's extras and this screen
 * closes. A later passive disconnect is passed on through ObserverManager.
 */
package com.zenlerel.emscontrol;

import android.bluetooth.BluetoothGatt;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.zenlerel.commonlib.Base.BaseAppCompatActivity;
import com.zenlerel.commonlib.Common.RxSPUtils;
import com.zenlerel.emscontrol.blue.comm.ObserverManager;
import com.zenlerel.emscontrol.proto.EmsUtils;
import com.zenlerel.emscontrol.sdk.EmsSdkManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 扫描 EMS 设备，连接后打开对应的控制界面
 */
public class DeviceScanActivity extends BaseAppCompatActivity {

    private Button btScan;
    private ListView lvDevice;
    private ArrayAdapter<String> adapter;
    /**
     * Kept in step with the adapter's name list: the device at each index belongs to the row at
     * the same position, which lets a row tap find its device.
     */
    private final List<BleDevice> deviceList = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_device_scan;
    }

    @Override
    public void initView() {
        btScan = (Button) findViewById(R.id.btScan);
        lvDevice = (ListView) findViewById(R.id.lvDevice);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        lvDevice.setAdapter(adapter);
        lvDevice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position indexes deviceList directly, which only works while the two
                // lists stay aligned.
                connect(deviceList.get(position));
            }
        });
        btScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startScan();
            }
        });
        // The first scan starts as soon as the views are ready, without waiting for a button
        // press.
        startScan();
    }

    private void startScan() {
        // Both lists are cleared together before each scan, so no device from an earlier scan
        // stays listed and the indices stay aligned.
        deviceList.clear();
        adapter.clear();
        EmsSdkManager.startScan(new BleScanCallback() {
            @Override
            public void onScanStarted(boolean success) {
                // The button reads "scanning" only when the scan actually started; otherwise it
                // keeps the normal scan label.
                btScan.setText(success ? R.string.scanning : R.string.lbl_scan);
            }

            @Override
            public void onScanning(BleDevice bleDevice) {
                // 只列出 EMS 设备
                if (EmsUtils.checkEmsDevice(bleDevice.getName())) {
                    // The device and its display name are added at the same moment, so both lists
                    // keep the same length.
                    deviceList.add(bleDevice);
                    adapter.add(EmsUtils.getDeviceName(bleDevice.getName()));
                }
            }

            @Override
            public void onScanFinished(List<BleDevice> scanResultList) {
                btScan.setText(R.string.lbl_scan);
            }
        });
    }

    private void connect(BleDevice bleDevice) {
        EmsSdkManager.connect(bleDevice, new BleGattCallback() {
            @Override
            public void onStartConnect() {
                // The progress dialog stays up until either onConnectFail or onConnectSuccess
                // closes it.
                startProgressDialog(getString(R.string.connecting));
            }

            @Override
            public void onConnectFail(BleException exception) {
                stopProgressDialog();
                showShortToast(getString(R.string.connect_fail));
            }

            @Override
            public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
                stopProgressDialog();
                // The connected device's name is stored under the key "emsCode" before the control
                // screen opens.
                RxSPUtils.putString(mContext, "emsCode", bleDevice.getName());
                // 与首页相同的跳转，扫描界面收到的参数（isVideo）一并带到控制界面
                EmsUtils.jumpToEmsControlView(DeviceScanActivity.this, getIntent().getExtras());
                // Closing this screen removes the scan list from the back stack once the control
                // screen has been started.
                finish();
            }

            @Override
            public void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status) {
                // 被动断开时通知控制界面，与 BleService.BluetoothBinder.connect 相同
                if (!isActiveDisConnected) {
                    ObserverManager.getInstance().notifyObserver(device);
                }
            }
        });
    }
}
