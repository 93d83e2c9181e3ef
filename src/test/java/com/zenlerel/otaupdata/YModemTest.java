/*
 * Checks the YModem sender in YModemManager against the receiver in YModemReceiverStandIn. setUp
 * writes 3000 seeded random bytes to a file and starts the manager with that file and a key. The
 * listener records each frame to send and the outcome in fields. pump delivers the frames to the
 * box and gives each reply back to the manager. Those replies make the manager write more frames,
 * which pump then delivers in the same loop.
 */
package com.zenlerel.otaupdata;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zenlerel.emsbox.YModemReceiverStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class YModemTest {

    private static final String KEY = "F19ABA8BE0807812B2D94AD2B3E0B2F3";

    /**
     * Every frame in the order the manager produced it. The tests find a frame by its position in
     * this list.
     */
    private final List<byte[]> written = new ArrayList<>();
    private boolean success;
    private String failed;
    private byte[] content;
    private String path;

    private final YModemListener listener = new YModemListener() {
        @Override
        public void onSuccess() {
            success = true;
        }

        @Override
        public void onFailed(String msg) {
            failed = msg;
        }

        @Override
        public void onDataReady(byte[] packet) {
            written.add(packet);
        }

        @Override
        public void onProgress(int progress, int totalSize) {
        }
    };

    @Before
    public void setUp() throws Exception {
        content = new byte[3000];
        // A fixed seed, so the file content is the same on every run.
        new Random(7).nextBytes(content);
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "ems-run.bin");
        FileOutputStream out = new FileOutputStream(file);
        out.write(content);
        out.close();
        path = file.getPath();
        YModemManager.initYModem(RuntimeEnvironment.getApplication(), path, "ems-run.bin", KEY, listener);
    }

    /** Hands the written frames to the box and its answers back, as the control screen does (byte 10). */
    private void pump(YModemReceiverStandIn box, int corruptFrame) {
        // The size is read again on each pass, so frames added while handling a reply are
        // delivered too.
        for (int i = 0; i < written.size(); i++) {
            // Works on a copy, so the damaged frame can still be compared with its resend in the
            // list.
            byte[] frame = written.get(i).clone();
            if (i == corruptFrame) frame[20] ^= 0x01;
            for (byte[] reply : box.receive(frame)) {
                YModemManager.onBleReceiverData(new byte[]{reply[10]});
            }
        }
    }

    @Test
    public void nakResendsThePacket() {
        YModemReceiverStandIn box = new YModemReceiverStandIn();
        YModemManager.startYmodem();
        // frames: hello, file name, first data packet (damaged on the way once)
        pump(box, 2);

        // The damaged packet at index 2 was sent again, unchanged, as index 3.
        assertArrayEquals(written.get(2), written.get(3));
        assertTrue(success);
        // The box's file matches the original despite the damaged packet.
        assertArrayEquals(content, box.getFile());
    }

    @Test
    public void repeatedNakCancelOrSilenceFails() {
        YModemManager.startYmodem();
        // Each 0x15 is a YModem NAK. The manager must give up within 20 of them, after writing ten
        // frames in all.
        for (int i = 0; i < 20 && failed == null; i++) {
            YModemManager.onBleReceiverData(new byte[]{0x15});
        }
        assertNotNull(failed);
        assertEquals(10, written.size());

        failed = null;
        YModemManager.startYmodem();
        // A 'C' followed by a CAN (0x18) in one reply must also end the transfer with a failure.
        YModemManager.onBleReceiverData(new byte[]{'C', 0x18});
        assertNotNull(failed);

        failed = null;
        written.clear();
        YModemManager.startYmodem();
        // No replies at all: after 101 s of main-looper time the manager must have failed, again
        // after ten frames.
        shadowOf(Looper.getMainLooper()).idleFor(101, TimeUnit.SECONDS);
        assertNotNull(failed);
        assertEquals(10, written.size());
        // None of the three runs reported success.
        assertFalse(success);
    }
}
