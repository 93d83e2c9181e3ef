/*
 * Checks how EmsUtils turns a control command into a box frame and how it parses the box's
 * replies. startFrame encodes one fixed "start" command for a given devType, and the tests read
 * fixed byte ranges from the result. Other tests change bytes in a frame, or build short replies
 * with withCrc, to check what parsing accepts and what it turns down. The layout the tests rely on
 * is a 10-byte header, 13 bytes of settings, 10 channels of 3 bytes from offset 23, and a 2-byte
 * CRC at 53.
 */
package com.zenlerel.emscontrol.proto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.zenlerel.commonlib.Common.AppConstant;
import com.zenlerel.commonlib.Common.BaseApplication;
import com.zenlerel.commonlib.Common.CrcUtil;
import com.zenlerel.commonlib.Common.RxSPUtils;
import com.zenlerel.emscontrol.BlueParameEntityV2;
import com.zenlerel.emscontrol.EmsConfigEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The box frames of proto.EmsUtils (built from the control screens' commands, parsed from the box's replies) and their CRC. */
@RunWith(RobolectricTestRunner.class)
public class EmsFrameTest {
    /**
     * The usual CRC check input; the expected result below is its two CRC bytes, the high byte
     * first.
     */
    private static final byte[] CHECK = "123456789".getBytes();

    /**
     * Builds a channel with its number, strength and selected flag.
     */
    private static BlueParameEntityV2.BlueData.McesBean channel(int mce, int str, boolean selected) {
        BlueParameEntityV2.BlueData.McesBean bean = new BlueParameEntityV2.BlueData.McesBean();
        bean.setMce(mce);
        bean.setStr(str);
        bean.setSelected(selected);
        return bean;
    }

    /**
     * A "start" with program 2 for 20 minutes, 1800 s to the alert; channels 1, 7 and 10 selected at 30, 5 and 8,
     * channel 9 at 4 not selected.
     */
    private static byte[] startFrame(int devType) {
        EmsConfigEntity.EmsParamObject.ConfigBean config = new EmsConfigEntity.EmsParamObject.ConfigBean();
        config.setTrainingProgram(2);
        config.setTrainingTime(20);
        config.setPulseInterval(35.5);
        config.setPulsePause(20.0);
        config.setPulseIncrement(1);
        config.setPulseWidth(255);
        config.setPulseFrequency(30);
        List<BlueParameEntityV2.BlueData.McesBean> channels = new ArrayList<>();
        channels.add(channel(1, 30, true));
        channels.add(channel(7, 5, true));
        channels.add(channel(9, 4, false));
        channels.add(channel(10, 8, true));
        return EmsUtils.getSendDataToByteArr(EmsUtils.getBlueEnitiyString(config, "start", 1800, channels), devType);
    }

    /**
     * Truncates each int to a byte and appends the two CRC bytes, so the result is two bytes
     * longer than body.
     */
    private static byte[] withCrc(int... body) {
        byte[] bytes = new byte[body.length];
        for (int i = 0; i < body.length; i++) {
            bytes[i] = (byte) body[i];
        }
        return CrcUtil.setParamCRC(bytes);
    }

    @Test
    public void aCommandBecomesAFrameWithEachFieldAtItsOffset() {
        byte[] f = startFrame(1);
        // 55 = 10 header + 13 settings + 30 channel bytes + 2 CRC. The fourth byte, 51, is the
        // length after the first four bytes (55 - 4).
        assertEquals(55, f.length);
        // The byte after the header pair is AppConstant.sequence, and byte 9, the method, is 1 for
        // "start".
        assertArrayEquals(new byte[]{(byte) 0xd5, (byte) 0xc8, 0, 51, (byte) AppConstant.sequence, 1, 2, 3, 0, 1}, Arrays.copyOf(f, 10));
        // power 1 when none is given, program, minutes as seconds, seconds to the alert, interval and pause
        // truncated, increment, width in tens, frequency
        assertArrayEquals(new byte[]{0, 0, 1, 2, 0x04, (byte) 0xb0, 0x07, 0x08, 35, 20, 1, 25, 30}, Arrays.copyOfRange(f, 10, 23));
        // Channel n starts at 23 + 3(n - 1). Its bytes are the mark (1 when selected, 0
        // otherwise), the strength, and a status byte, which is 0 in a sent frame.
        assertArrayEquals(new byte[]{1, 30, 0}, Arrays.copyOfRange(f, 23, 26));
        // Channel 7 is at offset 23 + 18 = 41.
        assertArrayEquals(new byte[]{1, 5, 0}, Arrays.copyOfRange(f, 41, 44));
        // Channels 9 and 10 are at offsets 47 and 50. Channel 9 keeps strength 4 but is not
        // marked, because it was not selected.
        assertArrayEquals(new byte[]{0, 4, 0, 1, 8, 0}, Arrays.copyOfRange(f, 47, 53));
        assertArrayEquals(CrcUtil.getParamCRC(Arrays.copyOf(f, 53)), Arrays.copyOfRange(f, 53, 55));
        // An empty command string gives no frame.
        assertNull(EmsUtils.getSendDataToByteArr("", 1));
        // The header comes back as lowercase hex with no separators.
        assertEquals("d5c80033", new EMSCommunicateImpl().decodeReceiverData(Arrays.copyOf(f, 4)));
    }

    @Test
    public void devTypes2And3MarkOnlyTheirOwnChannels() {
        byte[] belt = startFrame(3);
        // With devType 3, only channel 7 keeps its bytes and is marked 2, while channels 1 and 10
        // are zeroed.
        assertArrayEquals(new byte[]{0, 0, 0}, Arrays.copyOfRange(belt, 23, 26));
        assertArrayEquals(new byte[]{2, 5, 0}, Arrays.copyOfRange(belt, 41, 44));
        assertArrayEquals(new byte[]{0, 0, 0}, Arrays.copyOfRange(belt, 50, 53));
        byte[] run = startFrame(2);
        // With devType 2, channel 7 is zeroed and channel 10 is marked 3, while channel 9 stays
        // unmarked.
        assertArrayEquals(new byte[]{0, 0, 0}, Arrays.copyOfRange(run, 41, 44));
        assertArrayEquals(new byte[]{0, 4, 0, 3, 8, 0}, Arrays.copyOfRange(run, 47, 53));
    }

    @Test
    public void aStateReportParsesBackIntoItsFields() {
        byte[] f = startFrame(1);
        // Offset 34 is the status byte of channel 4 (32 to 34), which is read back as getStat of
        // mces index 3.
        f[34] = 1;
        f[4] = 9;
        // Both edits broke the CRC, so it is recomputed or the frame would be turned down.
        System.arraycopy(CrcUtil.getParamCRC(Arrays.copyOf(f, 53)), 0, f, 53, 2);
        BlueParameEntityV2 report = EmsUtils.paraseReceiverData(f, f.length);
        BlueParameEntityV2.BlueData data = report.getData();
        assertEquals(9, report.getSeq());
        assertEquals("start", data.getMtd());
        assertEquals("1", data.getPow());
        assertEquals(2, data.getTpm());
        assertEquals(1200, data.getTtm());
        assertEquals(1800, data.getStm());
        assertEquals(35, data.getIntr());
        assertEquals(20, data.getPas());
        // All ten channels are parsed, not only the four that were set.
        assertEquals(10, data.getMces().size());
        assertEquals(30, data.getMces().get(0).getStr());
        assertEquals(1, data.getMces().get(3).getStat());
        // Header bytes 5 to 7 (1, 2, 3) are read as the box version, which is stored both in
        // AppConstant and in shared preferences.
        assertEquals("1.2.3", AppConstant.EMS_VERSION);
        assertEquals("1.2.3", RxSPUtils.getString(BaseApplication.getInstance(), "emsVer"));
    }

    @Test
    public void onlyWholeFramesWithTheirCrcParse() {
        byte[] f = startFrame(1);
        // Changes the strength of channel 3 (offset 30) without updating the CRC.
        f[30] ^= 1;
        assertNull(EmsUtils.paraseReceiverData(f, f.length));
        // A length past the end of the array is turned down.
        assertNull(EmsUtils.paraseReceiverData(f, f.length + 1));
        assertNull(EmsUtils.paraseReceiverData(new byte[0], 0));
        // A status report cut short of its channel list.
        assertNull(EmsUtils.paraseReceiverData(withCrc(0xd5, 0xc8, 0, 51, 1, 1, 0, 3, 0, 4, 0, 0), 14));
    }

    @Test
    public void anAcknowledgementCarriesDataOnlyForPut() {
        // Method byte 7 parses as "put" and carries data.
        byte[] putAck = withCrc(0xd5, 0xc8, 0, 8, 5, 1, 0, 3, 0, 7);
        assertEquals("put", EmsUtils.paraseReceiverData(putAck, putAck.length).getData().getMtd());
        byte[] startAck = withCrc(0xd5, 0xc8, 0, 8, 6, 1, 0, 3, 0, 1);
        BlueParameEntityV2 parsed = EmsUtils.paraseReceiverData(startAck, startAck.length);
        // The same acknowledgement with method byte 1 ("start") parses but has no data.
        assertNull(parsed.getData());
    }

    @Test
    public void frameCrcGivesItsStandardCheckValue() {
        assertArrayEquals(new byte[]{0x29, (byte) 0xb1}, CrcUtil.getParamCRC(CHECK));
    }
}
