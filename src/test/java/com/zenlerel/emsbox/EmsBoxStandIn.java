// Stand-in for the EMS box, a Bluetooth LE device this machine lacks: for the tests and the start under Robolectric.
package com.zenlerel.emsbox;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanResult;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.zenlerel.commonlib.Common.CrcUtil;
import com.zenlerel.emscontrol.BlueDeviceConfig;
import com.zenlerel.emscontrol.proto.EMSOperatorInterface;

import org.robolectric.shadows.ShadowBluetoothGatt;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the EMS box, a Bluetooth LE device this machine lacks: for tests and for the app's start
 * under Robolectric. Over Robolectric's Bluetooth shadows it advertises under its name
 * (ShadowBluetoothLeScanner), serves the EMS service and the standard heart-rate service to the app's
 * connectGatt (ShadowBluetoothGatt), takes the frames the app writes and answers them as the box does.
 * <p>
 * Frames, both ways: d5 c8 | length (2 bytes, big-endian: the bytes after these four) | sequence |
 * version (3) | method (2: 1 start, 2 pause, 3 continue, 4 stop, 5 set, 6 get, 7 put, 8 ack, 9 pulse) |
 * parameters (13) | channels (10 x 3: selected, strength, electrode state) | CRC-16/CCITT-FALSE (2).
 * Short frames end after the method. Notifications and writes travel in packets of up to 20 bytes.
 * <ul>
 * <li>"get": the state report (method = the box's state, battery at parameter byte 2, at parameter bytes
 * 6-7 the seconds remaining (whole-body box) or elapsed (part box) of the training time at bytes 4-5, the
 * rest as last set);</li>
 * <li>any other command: a short frame (length 8) acknowledging it with the command's method; start, pause, continue
 * and stop change the state; every command frame that carries parameters and channels sets them;</li>
 * <li>while running, a short pulse frame (method 9) each pulse interval (parameter byte 8, seconds);</li>
 * <li>{@link #setBattery} and {@link #setElectrodeState} send a state report ({@link #run} sets a running state
 * for the next one), {@link #sendHeartRate} a Heart Rate Measurement (0x2A37);</li>
 * <li>a firmware update (method 10, YModem in the frame's payload): each frame goes to the box's
 * {@link #updater()}, whose answers (ACK per packet, so the app counts the progress) go back as frames;
 * after {@link #setUpdateFails}(true) the box cancels (CAN) every update frame, as one whose flash fails.
 * The box reports version 1.0.3, older than the backend stand-in's firmware.</li>
 * </ul>
 * Under Robolectric's paused looper the box answers when the main looper runs.
 */
public class EmsBoxStandIn {
    private static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final byte[] VERSION = {1, 0, 3};
    private static final int STOP = 4;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final BluetoothDevice device;
    /** A part box ("xxM_FF..."): battery in percent, elapsed seconds in its state report. */
    private final boolean partBox;
    private final List<byte[]> frames = new ArrayList<>();
    private final ByteArrayOutputStream incoming = new ByteArrayOutputStream();
    private final YModemReceiverStandIn updater = new YModemReceiverStandIn();
    private boolean updateFails;
    private BluetoothGatt gatt;
    private BluetoothGattCallback app;
    private BluetoothGattCharacteristic emsCharacteristic;
    private BluetoothGattCharacteristic heartCharacteristic;
    private boolean connected;
    private int battery;
    private int state = STOP;
    /** Parameters (13 bytes) and channels (30 bytes) as last set. */
    private byte[] settings = new byte[43];
    private int remainingAtMark;
    private long markMillis;
    private int pulseSeq;
    private final Runnable pulse = new Runnable() {
        @Override
        public void run() {
            if (connected && running()) {
                send(frame(9, ++pulseSeq, new byte[0]));
                handler.postDelayed(this, pulseInterval());
            }
        }
    };

    /**
     * Switches the phone's Bluetooth on and lets the box advertise, fully charged: a scan started later
     * finds it. Names the app takes: "BTS_F..." (whole-body box, battery in levels 0-4) and "xxM_FF..."
     * (part box, battery in percent).
     */
    public static EmsBoxStandIn advertise(String name, String mac) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        boolean partBox = name.startsWith(EMSOperatorInterface.M_USER_PREFIX);
        EmsBoxStandIn box = new EmsBoxStandIn(adapter.getRemoteDevice(mac), partBox, partBox ? 100 : 4);
        shadowOf(box.device).setName(name);
        shadowOf(box.device).setGattConnectionInterceptor(box::onGattConnection);
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(
                new ScanResult(box.device, null, -50, SystemClock.elapsedRealtimeNanos()));
        return box;
    }

    private EmsBoxStandIn(BluetoothDevice device, boolean partBox, int battery) {
        this.device = device;
        this.partBox = partBox;
        this.battery = battery;
    }

    /** Frames received whole with a valid CRC, in order. */
    public List<byte[]> frames() {
        return frames;
    }

    public boolean isConnected() {
        return connected;
    }

    public void setUpdateFails(boolean updateFails) {
        this.updateFails = updateFails;
    }

    /** The box's firmware-update receiver: what it got of an update. */
    public YModemReceiverStandIn updater() {
        return updater;
    }

    public void setBattery(int battery) {
        this.battery = battery;
        send(stateReport(0));
    }

    /**
     * The box runs program (as set by a start) with remainingSeconds left of a two-hour training and
     * these strengths on channels 1, 2, ... (selected where above 0); the next "get" reports it.
     */
    public void run(int program, int remainingSeconds, int... strengths) {
        settings[3] = (byte) program;
        settings[4] = (byte) (7200 >> 8);
        settings[5] = (byte) 7200;
        for (int i = 0; i < strengths.length; i++) {
            settings[13 + i * 3] = (byte) (strengths[i] > 0 ? 1 : 0);
            settings[14 + i * 3] = (byte) strengths[i];
        }
        state = 1;
        remainingAtMark = remainingSeconds;
        markMillis = SystemClock.uptimeMillis();
    }

    /** Sets the electrode state of channel (1-10; 0 good, else a fault) and sends a state report. */
    public void setElectrodeState(int channel, int electrodeState) {
        settings[15 + (channel - 1) * 3] = (byte) electrodeState;
        send(stateReport(0));
    }

    public void sendHeartRate(int bpm) {
        byte[] value = bpm < 256 ? new byte[]{0, (byte) bpm} : new byte[]{1, (byte) bpm, (byte) (bpm >> 8)};
        notifyApp(heartCharacteristic, value);
    }

    /** The box goes out of reach: the app sees a disconnect it did not ask for. */
    public void dropConnection() {
        shadowOf(gatt).notifyDisconnection(device.getAddress());
    }

    private void onGattConnection(BluetoothGatt newGatt) {
        gatt = newGatt;
        ShadowBluetoothGatt shadow = shadowOf(gatt);
        emsCharacteristic = characteristic(shadow, BlueDeviceConfig.Service.EMS_SERVER, BlueDeviceConfig.Characteristic.EMS_SERVER,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY);
        heartCharacteristic = characteristic(shadow, BlueDeviceConfig.Service.HEART_RATE, BlueDeviceConfig.Characteristic.HEART_RATE_MEASUREMENT,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY);
        app = shadow.getGattCallback();
        shadow.setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                connected = newState == BluetoothProfile.STATE_CONNECTED;
                app.onConnectionStateChange(g, status, newState);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                app.onServicesDiscovered(g, status);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
                app.onDescriptorWrite(g, descriptor, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
                receive(shadowOf(g).getLatestWrittenBytes());
                app.onCharacteristicWrite(g, characteristic, status);
            }
        });
        handler.post(() -> shadow.notifyConnection(device.getAddress()));
    }

    private static BluetoothGattCharacteristic characteristic(ShadowBluetoothGatt shadow, UUID serviceUuid, UUID uuid, int properties) {
        BluetoothGattService service = new BluetoothGattService(serviceUuid, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(uuid, properties, BluetoothGattCharacteristic.PERMISSION_WRITE);
        characteristic.addDescriptor(new BluetoothGattDescriptor(CLIENT_CHARACTERISTIC_CONFIG,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(characteristic);
        shadow.addDiscoverableService(service);
        shadow.allowCharacteristicNotification(characteristic);
        return characteristic;
    }

    /** Joins written packets into frames: a packet starting with d5 c8 starts a frame. */
    private void receive(byte[] packet) {
        if (packet.length > 1 && packet[0] == (byte) 0xd5 && packet[1] == (byte) 0xc8) {
            incoming.reset();
        }
        incoming.write(packet, 0, packet.length);
        byte[] data = incoming.toByteArray();
        if (data.length < 4 || data.length != 4 + (((data[2] & 0xff) << 8) | (data[3] & 0xff))) {
            return;
        }
        incoming.reset();
        if (Arrays.equals(CrcUtil.getParamCRC(Arrays.copyOf(data, data.length - 2)), Arrays.copyOfRange(data, data.length - 2, data.length))) {
            frames.add(data);
            handler.post(() -> answer(data));
        }
    }

    private void answer(byte[] command) {
        int method = command[9];
        int seq = command[4];
        if (method == 6) {
            send(stateReport(seq));
            return;
        }
        if (method == 10 && updateFails) {
            send(frame(10, seq, new byte[]{YModemReceiverStandIn.CAN}));
            return;
        }
        if (method == 10) {
            for (byte[] reply : updater.receive(command)) {
                send(reply);
            }
            return;
        }
        if (command.length == 55) {
            settings = Arrays.copyOfRange(command, 10, 53);
        }
        if (method == 1) {
            remainingAtMark = trainingTime();
        } else if (method == 2) {
            remainingAtMark = remaining();
        } else if (method == 4) {
            remainingAtMark = 0;
        }
        if (method >= 1 && method <= 4) {
            state = method;
            markMillis = SystemClock.uptimeMillis();
        }
        send(frame(method, seq, new byte[0]));
        handler.removeCallbacks(pulse);
        if (running()) {
            handler.postDelayed(pulse, pulseInterval());
        }
    }

    private long pulseInterval() {
        return Math.max(1, settings[8] & 0xff) * 1000L;
    }

    private boolean running() {
        return state == 1 || state == 3;
    }

    /** The training time in seconds, parameter bytes 4-5. */
    private int trainingTime() {
        return ((settings[4] & 0xff) << 8) | (settings[5] & 0xff);
    }

    private int remaining() {
        if (!running()) {
            return remainingAtMark;
        }
        return Math.max(0, remainingAtMark - (int) ((SystemClock.uptimeMillis() - markMillis) / 1000));
    }

    private byte[] stateReport(int seq) {
        byte[] body = settings.clone();
        body[2] = (byte) battery;
        int seconds = partBox ? Math.max(0, trainingTime() - remaining()) : remaining();
        body[6] = (byte) (seconds >> 8);
        body[7] = (byte) seconds;
        // A box whose training time has run out has stopped.
        return frame(running() && remaining() == 0 ? 4 : state, seq, body);
    }

    private static byte[] frame(int method, int seq, byte[] body) {
        byte[] f = new byte[12 + body.length];
        f[0] = (byte) 0xd5;
        f[1] = (byte) 0xc8;
        f[2] = (byte) ((f.length - 4) >> 8);
        f[3] = (byte) (f.length - 4);
        f[4] = (byte) seq;
        System.arraycopy(VERSION, 0, f, 5, 3);
        f[9] = (byte) method;
        System.arraycopy(body, 0, f, 10, body.length);
        System.arraycopy(CrcUtil.getParamCRC(Arrays.copyOf(f, f.length - 2)), 0, f, f.length - 2, 2);
        return f;
    }

    private void send(byte[] frame) {
        for (int i = 0; i < frame.length; i += 20) {
            notifyApp(emsCharacteristic, Arrays.copyOfRange(frame, i, Math.min(frame.length, i + 20)));
        }
    }

    /** Notifies only while connected and while the app has switched the characteristic's notifications on. */
    private void notifyApp(BluetoothGattCharacteristic characteristic, byte[] value) {
        BluetoothGattDescriptor ccc = characteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
        if (connected && Arrays.equals(ccc.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) {
            characteristic.setValue(value);
            app.onCharacteristicChanged(gatt, characteristic, value);
        }
    }
}
