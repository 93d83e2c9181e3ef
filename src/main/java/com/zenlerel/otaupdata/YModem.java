/*
 * Drives a YModem upload as a state machine in which step records what was last sent and so which
 * answer byte is awaited. start reads the whole file into fileData, and onReceiveData feeds the
 * receiver's bytes in one at a time. Every outgoing packet passes through send, which also stores
 * it in lastPacket and restarts the timeout. NAKs, timeouts and ACKs share the consecutive error
 * count. The timeout runs on a Handler bound to the main looper, so stop must be called to cancel
 * it.
 */
package com.zenlerel.otaupdata;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * YModem sender. Every packet (built by YModemUtil and put in its outer frame) goes out through
 * YModemListener.onDataReady; the receiver's answer bytes come in through onReceiveData.
 * Order: hello (with the key) -> 'C' -> file name packet -> ACK, 'C' -> data packets, each ACKed
 * -> EOT -> NAK -> EOT -> ACK, 'C' -> empty end packet -> ACK -> onSuccess.
 * A NAK or no answer within TIMEOUT_MS resends the last packet; MAX_ERRORS in a row, or a CAN,
 * ends the transfer with onFailed.
 */
public class YModem {

    /**
     * Control bytes of the protocol; bytes other than these four are ignored.
     */
    private static final byte ACK = 0x06;
    private static final byte NAK = 0x15;
    private static final byte CAN = 0x18;
    private static final byte ST_C = 'C';

    /**
     * The timer restarts on every send; when it fires, resend counts it as one error, the same as
     * a NAK.
     */
    private static final int TIMEOUT_MS = 10000;
    /**
     * Every accepted answer resets errors, so this counts failures in a row: nine resends happen,
     * and the tenth timeout or NAK fails instead, because ++errors reaches 10.
     */
    private static final int MAX_ERRORS = 10;

    /**
     * STEP_IDLE means no transfer is running; onReceiveData and resend ignore all input while it
     * holds.
     */
    private static final int STEP_IDLE = 0;
    private static final int STEP_HELLO = 1;
    private static final int STEP_FILE_NAME = 2;
    /**
     * FILE_NAME_ACKED and EOT_ACKED wait for the receiver's 'C' before the next packet is sent.
     */
    private static final int STEP_FILE_NAME_ACKED = 3;
    private static final int STEP_DATA = 4;
    private static final int STEP_EOT = 5;
    private static final int STEP_EOT_AGAIN = 6;
    private static final int STEP_EOT_ACKED = 7;
    private static final int STEP_END = 8;

    private Context context;
    private String filePath;
    private String fileName;
    private String fileAes128;
    private YModemListener listener;

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * A single Runnable instance, so removeCallbacks in send and stop cancels any pending timeout.
     */
    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            resend("timeout");
        }
    };

    private int step = STEP_IDLE;
    private byte[] fileData;
    /**
     * Bytes of fileData confirmed by an ACK; the next block starts here.
     */
    private int sentSize;
    /**
     * Payload length of the data packet in flight. It is added to sentSize only when that packet's
     * ACK arrives.
     */
    private int blockSize;
    /**
     * A byte that is incremented before each data packet, so the first block is 1; after 127 it
     * wraps to -128, which keeps the low 8 bits as the packet number.
     */
    private byte blockIndex;
    /**
     * resend sends this same array again unchanged.
     */
    private byte[] lastPacket;
    private int errors;

    private YModem(Builder builder) {
        context = builder.context;
        filePath = builder.filePath;
        fileName = builder.fileName;
        fileAes128 = builder.fileAes128;
        listener = builder.listener;
    }

    public void start() {
        // Clears the step and any pending timeout from an earlier run before anything is read.
        stop();
        try {
            // The whole file is read into memory, because its length goes into the file name
            // packet and is the total for onProgress.
            InputStream in = YModemUtil.getInputStream(context, filePath);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            in.close();
            fileData = out.toByteArray();
        } catch (IOException e) {
            // No packet has been sent, and step is still IDLE from stop, so later input is
            // ignored.
            listener.onFailed("read file failed: " + e.getMessage());
            return;
        }
        sentSize = 0;
        blockIndex = 0;
        errors = 0;
        // The counters are reset before the hello is sent; the transfer then waits in STEP_HELLO
        // for a 'C'.
        send(STEP_HELLO, YModemUtil.getYModelHello(fileAes128));
    }

    public void stop() {
        step = STEP_IDLE;
        handler.removeCallbacks(timeout);
    }

    public void onReceiveData(byte[] data) {
        for (byte b : data) {
            // Checked for each byte, because an earlier byte in the same chunk can end the
            // transfer with CAN, the final ACK or a failure; the remaining bytes are then dropped.
            if (step == STEP_IDLE) return;
            onReceiveByte(b);
        }
    }

    private void onReceiveByte(byte b) {
        if (b == CAN) {
            fail("canceled by receiver");
        } else if (b == NAK && step == STEP_EOT) {
            // the receiver asks for the EOT a second time
            errors = 0;
            send(STEP_EOT_AGAIN, YModemUtil.getEOT());
        } else if (b == NAK) {
            resend("NAK");
        } else if (b == ACK) {
            onAck();
        } else if (b == ST_C) {
            onC();
        }
    }

    /**
     * An ACK arriving in HELLO, FILE_NAME_ACKED or EOT_ACKED is ignored and leaves errors as it
     * is. After the file name ACK no packet is sent, so that packet's timer keeps running, and
     * without a 'C' within TIMEOUT_MS the file name packet is resent.
     */
    private void onAck() {
        if (step == STEP_FILE_NAME) {
            step = STEP_FILE_NAME_ACKED;
        } else if (step == STEP_DATA) {
            // Example: for a 1100-byte file the first ACK adds 1024; sendNextData then sends the
            // remaining 76 bytes in a 128-byte block.
            sentSize += blockSize;
            listener.onProgress(sentSize, fileData.length);
            sendNextData();
        } else if (step == STEP_EOT || step == STEP_EOT_AGAIN) {
            step = STEP_EOT_ACKED;
        } else if (step == STEP_END) {
            // The timer is cancelled and step set to IDLE before success is reported.
            stop();
            listener.onSuccess();
            return;
        } else {
            return;
        }
        errors = 0;
    }

    /**
     * A 'C' in any other step, including STEP_FILE_NAME before its ACK, is ignored.
     */
    private void onC() {
        try {
            if (step == STEP_HELLO) {
                errors = 0;
                send(STEP_FILE_NAME, YModemUtil.getFileNamePackage(fileName, fileData.length, fileAes128));
            } else if (step == STEP_FILE_NAME_ACKED) {
                // errors was already reset by the ACK that led to FILE_NAME_ACKED.
                sendNextData();
            } else if (step == STEP_EOT_ACKED) {
                send(STEP_END, YModemUtil.getEnd());
            }
        } catch (IOException e) {
            fail(e.getMessage());
        }
    }

    private void sendNextData() {
        int left = fileData.length - sentSize;
        // This also covers an empty file: the first call goes straight to EOT without any data
        // packet.
        if (left <= 0) {
            send(STEP_EOT, YModemUtil.getEOT());
            return;
        }
        // 1024-byte blocks while more than 128 bytes are left, the rest in a 128-byte block
        byte[] block = new byte[left > 128 ? 1024 : 128];
        // Example: 76 bytes left gives a 128-byte array holding 76 bytes and zeros after them, and
        // 129 left gives a 1024-byte array holding 129. getDataPackage receives both the array and
        // the real length.
        blockSize = Math.min(left, block.length);
        System.arraycopy(fileData, sentSize, block, 0, blockSize);
        blockIndex++;
        try {
            send(STEP_DATA, YModemUtil.commbinFinalData(YModemUtil.getDataPackage(block, blockSize, blockIndex)));
        } catch (IOException e) {
            fail(e.getMessage());
        }
    }

    /**
     * step is set before onDataReady, so an answer delivered from inside onDataReady is already
     * matched against the new step.
     */
    private void send(int nextStep, byte[] packet) {
        step = nextStep;
        lastPacket = packet;
        handler.removeCallbacks(timeout);
        handler.postDelayed(timeout, TIMEOUT_MS);
        listener.onDataReady(packet);
    }

    private void resend(String why) {
        // A NAK or timeout that arrives after the transfer has ended does nothing.
        if (step == STEP_IDLE) return;
        if (++errors >= MAX_ERRORS) {
            fail("no answer after " + MAX_ERRORS + " tries (" + why + ")");
            return;
        }
        send(step, lastPacket);
    }

    /**
     * stop runs before onFailed, so no timeout can follow the failure report.
     */
    private void fail(String msg) {
        stop();
        listener.onFailed(msg);
    }

    /**
     * Setters only store their values and build passes them to the constructor unchecked. filePath
     * goes to YModemUtil.getInputStream, and fileAes128 into the hello and file name packets.
     */
    public static class Builder {
        private Context context;
        private String filePath;
        private String fileName;
        private String fileAes128;
        private YModemListener listener;

        public Builder with(Context context) {
            this.context = context;
            return this;
        }

        public Builder filePath(String filePath) {
            this.filePath = filePath;
            return this;
        }

        public Builder fileName(String fileName) {
            this.fileName = fileName;
            return this;
        }

        public Builder fileAes128(String fileAes128) {
            this.fileAes128 = fileAes128;
            return this;
        }

        public Builder callback(YModemListener listener) {
            this.listener = listener;
            return this;
        }

        public YModem build() {
            return new YModem(this);
        }
    }
}
