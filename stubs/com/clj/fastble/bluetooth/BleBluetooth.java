// Stand-in for the unserved FastBle library (com.clj.fastble): one GATT connection. Services are
// discovered before the connection counts as made; notification set-ups and writes go one at a time
// (a GATT link takes one operation at a time), writes in packets of 20 bytes.
package com.clj.fastble.bluetooth;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class BleBluetooth extends BluetoothGattCallback {
    private static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final int PACKET_SIZE = 20;

    private final BleManager manager;
    private final BleDevice bleDevice;
    private BleGattCallback connectCallback;
    private BluetoothGatt gatt;
    private boolean connected;
    private boolean activeDisconnect;
    /** Notification callbacks by characteristic uuid. */
    private final Map<String, BleNotifyCallback> notifyCallbacks = new HashMap<>();
    private final ArrayDeque<Operation> operations = new ArrayDeque<>();
    private Operation current;
    private final Runnable operationTimeout = new Runnable() {
        @Override
        public void run() {
            finish(new BleException(BleException.ERROR_CODE_TIMEOUT, "operation timed out"));
        }
    };

    /** A notification set-up (packets null) or a write. */
    private static class Operation {
        BluetoothGattCharacteristic characteristic;
        byte[][] packets;
        int sent;
        BleWriteCallback writeCallback;
        BleNotifyCallback notifyCallback;
    }

    public BleBluetooth(BleManager manager, BleDevice bleDevice, BleGattCallback connectCallback) {
        this.manager = manager;
        this.bleDevice = bleDevice;
        this.connectCallback = connectCallback;
    }

    public BleDevice getDevice() {
        return bleDevice;
    }

    /**
     * No connect timeout is set here, so a connection that never comes up waits on the system;
     * FastBle fails such a connection through onConnectFail once its connect-over time has passed.
     */
    public BluetoothGatt connect(Context context, boolean autoConnect) {
        connectCallback.onStartConnect();
        // By address: a device that came through a Parcel is another object for the same device.
        gatt = manager.getBluetoothAdapter().getRemoteDevice(bleDevice.getMac()).connectGatt(context, autoConnect, this);
        return gatt;
    }

    public void disconnect() {
        activeDisconnect = true;
        gatt.disconnect();
    }

    public void removeConnectCallback() {
        connectCallback = null;
    }

    public void removeNotifyCallback(String characteristicUuid) {
        notifyCallbacks.remove(characteristicUuid.toLowerCase());
    }

    public void notify(String serviceUuid, String characteristicUuid, BleNotifyCallback callback) {
        Operation op = operation(serviceUuid, characteristicUuid);
        op.notifyCallback = callback;
        enqueue(op);
    }

    public void write(String serviceUuid, String characteristicUuid, byte[] data, BleWriteCallback callback) {
        Operation op = operation(serviceUuid, characteristicUuid);
        op.writeCallback = callback;
        op.packets = new byte[(data.length + PACKET_SIZE - 1) / PACKET_SIZE][];
        for (int i = 0; i < op.packets.length; i++) {
            op.packets[i] = Arrays.copyOfRange(data, i * PACKET_SIZE, Math.min(data.length, (i + 1) * PACKET_SIZE));
        }
        enqueue(op);
    }

    private Operation operation(String serviceUuid, String characteristicUuid) {
        Operation op = new Operation();
        BluetoothGattService service = gatt.getService(UUID.fromString(serviceUuid));
        op.characteristic = service == null ? null : service.getCharacteristic(UUID.fromString(characteristicUuid));
        return op;
    }

    private void enqueue(Operation op) {
        operations.add(op);
        if (current == null) {
            next();
        }
    }

    private void next() {
        current = operations.poll();
        if (current == null) {
            return;
        }
        if (!connected) {
            finish(new BleException(BleException.ERROR_CODE_NOT_CONNECTED, "device not connected"));
        } else if (current.characteristic == null) {
            finish(new BleException(BleException.ERROR_CODE_OTHER, "service or characteristic not found"));
        } else if (current.packets == null) {
            startNotify();
        } else {
            // The characteristic's write properties are not checked here; FastBle fails a write to
            // a characteristic without a write property through onWriteFailure before sending
            // anything.
            writePacket();
        }
    }

    private void startNotify() {
        BluetoothGattCharacteristic characteristic = current.characteristic;
        if (!gatt.setCharacteristicNotification(characteristic, true)) {
            finish(new BleException(BleException.ERROR_CODE_OTHER, "notification refused"));
            return;
        }
        notifyCallbacks.put(characteristic.getUuid().toString(), current.notifyCallback);
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
        // A characteristic without the client configuration descriptor counts as a successful
        // set-up in this stub, whereas FastBle reports it through onNotifyFailure.
        if (descriptor == null) {
            finish(null);
            return;
        }
        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        manager.handler.postDelayed(operationTimeout, manager.getOperateTimeout());
        if (!gatt.writeDescriptor(descriptor)) {
            finish(new BleException(BleException.ERROR_CODE_WRITE_REFUSED, "descriptor write refused"));
        }
    }

    private void writePacket() {
        current.characteristic.setValue(current.packets[current.sent]);
        manager.handler.postDelayed(operationTimeout, manager.getOperateTimeout());
        if (!gatt.writeCharacteristic(current.characteristic)) {
            finish(new BleException(BleException.ERROR_CODE_WRITE_REFUSED, "write refused"));
        }
    }

    /** Ends the current operation, tells its caller, and starts the next one. */
    private void finish(BleException exception) {
        manager.handler.removeCallbacks(operationTimeout);
        Operation op = current;
        current = null;
        if (op == null) {
            return;
        }
        if (op.writeCallback != null) {
            if (exception == null) {
                op.writeCallback.onWriteSuccess();
            } else {
                op.writeCallback.onWriteFailure(exception);
            }
        } else if (exception == null) {
            op.notifyCallback.onNotifySuccess();
        } else {
            op.notifyCallback.onNotifyFailure(exception);
        }
        // The callback may have started the next operation already (e.g. a write from onNotifySuccess).
        if (current == null) {
            next();
        }
    }

    // GATT callbacks come on a binder thread: each is handed to the main thread.

    @Override
    public void onConnectionStateChange(final BluetoothGatt g, final int status, final int newState) {
        manager.handler.post(new Runnable() {
            @Override
            public void run() {
                if (newState == BluetoothProfile.STATE_CONNECTED) {
                    manager.log("connected " + bleDevice.getMac() + ", discovering services");
                    if (!g.discoverServices()) {
                        g.disconnect();
                    }
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    g.close();
                    boolean wasConnected = connected;
                    connected = false;
                    manager.removeConnection(BleBluetooth.this);
                    // Fails the operation under way; the queued ones then fail as not connected.
                    finish(new BleException(BleException.ERROR_CODE_NOT_CONNECTED, "device disconnected"));
                    if (connectCallback == null) {
                        return;
                    }
                    if (wasConnected) {
                        connectCallback.onDisConnected(activeDisconnect, bleDevice, g, status);
                    } else {
                        connectCallback.onConnectFail(new BleException(BleException.ERROR_CODE_GATT, "connection failed, gatt status " + status));
                    }
                }
            }
        });
    }

    @Override
    public void onServicesDiscovered(final BluetoothGatt g, final int status) {
        manager.handler.post(new Runnable() {
            @Override
            public void run() {
                if (status != BluetoothGatt.GATT_SUCCESS) {
                    g.disconnect();
                    return;
                }
                connected = true;
                manager.addConnection(BleBluetooth.this);
                if (connectCallback != null) {
                    connectCallback.onConnectSuccess(bleDevice, g, status);
                }
            }
        });
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, final int status) {
        manager.handler.post(new Runnable() {
            @Override
            public void run() {
                if (current != null && current.packets == null) {
                    finish(status == BluetoothGatt.GATT_SUCCESS ? null
                            : new BleException(BleException.ERROR_CODE_GATT, "descriptor write failed, gatt status " + status));
                }
            }
        });
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, final int status) {
        manager.handler.post(new Runnable() {
            @Override
            public void run() {
                if (current == null || current.packets == null) {
                    return;
                }
                manager.handler.removeCallbacks(operationTimeout);
                if (status != BluetoothGatt.GATT_SUCCESS) {
                    finish(new BleException(BleException.ERROR_CODE_GATT, "write failed, gatt status " + status));
                } else if (++current.sent < current.packets.length) {
                    writePacket();
                } else {
                    finish(null);
                }
            }
        });
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
        final String uuid = characteristic.getUuid().toString();
        final byte[] value = characteristic.getValue().clone();
        manager.handler.post(new Runnable() {
            @Override
            public void run() {
                BleNotifyCallback callback = notifyCallbacks.get(uuid);
                if (callback != null) {
                    callback.onCharacteristicChanged(value);
                }
            }
        });
    }
}
