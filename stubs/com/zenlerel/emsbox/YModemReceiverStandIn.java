// Stand-in for the EMS box's side of a YModem firmware update (the box is a device this machine lacks).
package com.zenlerel.emsbox;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the EMS box's firmware-update receiver (the box is a device this machine lacks),
 * for tests and for the box stand-in. It takes the frames the app writes during an update
 * (D5 C8, length, sequence, 3 version bytes, command 0x000A, payload, CRC-16/CCITT-FALSE),
 * checks them and their YModem packet (sequence, complement, CRC-16/XMODEM) and answers as a
 * YModem receiver: 'C' to the hello, ACK + 'C' to the file name packet, ACK to each data packet
 * (NAK on a bad frame or CRC, CAN on a lost sequence), NAK to the first EOT, ACK + 'C' to the
 * second, ACK to the empty end packet. Each answer is one frame of its own whose byte 10 is the
 * answer byte, as the app reads it. The received file is kept, cut to the size of the file
 * name packet.
 */
public class YModemReceiverStandIn {

    public static final byte SOH = 0x01;
    public static final byte STX = 0x02;
    public static final byte EOT = 0x04;
    public static final byte ACK = 0x06;
    public static final byte NAK = 0x15;
    public static final byte CAN = 0x18;
    public static final byte C = 'C';
    private static final byte HELLO = 0x53;

    private byte[] key;
    private String fileName;
    private int fileSize;
    private ByteArrayOutputStream file = new ByteArrayOutputStream();
    private int expectedSeq;
    private int eotCount;
    private boolean done;
    private int replySeq;

    /** Takes one frame written by the app; returns the answer frames, in order. */
    public List<byte[]> receive(byte[] frame) {
        List<byte[]> replies = new ArrayList<>();
        if (!frameOk(frame)) {
            replies.add(reply(frame, NAK));
            return replies;
        }
        byte[] p = Arrays.copyOfRange(frame, 10, frame.length - 2);
        if (p[0] == HELLO) {
            if (crc(p, 0, p.length - 2, 0) != word(p, p.length - 2)) {
                replies.add(reply(frame, NAK));
                return replies;
            }
            key = Arrays.copyOfRange(p, 1, p.length - 2);
            fileName = null;
            file.reset();
            eotCount = 0;
            done = false;
            replies.add(reply(frame, C));
        } else if (p.length == 1 && p[0] == EOT) {
            eotCount++;
            if (eotCount == 1) {
                replies.add(reply(frame, NAK));
            } else {
                replies.add(reply(frame, ACK));
                replies.add(reply(frame, C));
            }
        } else if (p[0] == SOH || p[0] == STX) {
            block(frame, p, replies);
        } else {
            replies.add(reply(frame, NAK));
        }
        return replies;
    }

    private void block(byte[] frame, byte[] p, List<byte[]> replies) {
        int size = p[0] == STX ? 1024 : 128;
        if (p.length != 3 + size + 2 || (byte) ~p[1] != p[2]
                || crc(p, 3, size, 0) != word(p, 3 + size)) {
            replies.add(reply(frame, NAK));
            return;
        }
        int seq = p[1] & 0xff;
        if (seq == 0 && fileName == null) {
            // file name packet: name, 0, size in digits, 0
            int nameEnd = indexOfZero(p, 3);
            fileName = new String(p, 3, nameEnd - 3);
            int sizeEnd = indexOfZero(p, nameEnd + 1);
            fileSize = Integer.parseInt(new String(p, nameEnd + 1, sizeEnd - nameEnd - 1));
            expectedSeq = 1;
            replies.add(reply(frame, ACK));
            replies.add(reply(frame, C));
        } else if (seq == 0 && eotCount >= 2) {
            // empty end packet
            done = true;
            replies.add(reply(frame, ACK));
        } else if (seq == expectedSeq) {
            file.write(p, 3, Math.min(size, fileSize - file.size()));
            expectedSeq = (expectedSeq + 1) & 0xff;
            replies.add(reply(frame, ACK));
        } else if (seq == ((expectedSeq - 1) & 0xff)) {
            // a repeat of the last packet: its ACK was lost
            replies.add(reply(frame, ACK));
        } else {
            replies.add(reply(frame, CAN));
        }
    }

    private static boolean frameOk(byte[] f) {
        return f.length >= 13 && f[0] == (byte) 0xD5 && f[1] == (byte) 0xC8
                && word(f, 2) == f.length - 4 && f[8] == 0x00 && f[9] == 0x0a
                && crc(f, 0, f.length - 2, 0xFFFF) == word(f, f.length - 2);
    }

    private byte[] reply(byte[] request, byte answer) {
        byte[] f = new byte[13];
        f[0] = (byte) 0xD5;
        f[1] = (byte) 0xC8;
        f[2] = 0;
        f[3] = 9;
        f[4] = (byte) replySeq++;
        // version bytes as in the request
        if (request.length >= 8) System.arraycopy(request, 5, f, 5, 3);
        f[8] = 0x00;
        f[9] = 0x0a;
        f[10] = answer;
        int crc = crc(f, 0, 11, 0xFFFF);
        f[11] = (byte) (crc >> 8);
        f[12] = (byte) crc;
        return f;
    }

    private static int indexOfZero(byte[] b, int from) {
        int i = from;
        while (b[i] != 0) i++;
        return i;
    }

    private static int word(byte[] b, int at) {
        return ((b[at] & 0xff) << 8) | (b[at + 1] & 0xff);
    }

    /** CRC-16, polynomial 0x1021, MSB first: initial 0 is XMODEM, 0xFFFF is CCITT-FALSE. */
    private static int crc(byte[] b, int off, int len, int init) {
        int crc = init;
        for (int i = off; i < off + len; i++) {
            crc ^= (b[i] & 0xff) << 8;
            for (int j = 0; j < 8; j++) {
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
            }
        }
        return crc & 0xffff;
    }

    public byte[] getFile() {
        return file.toByteArray();
    }

    public String getFileName() {
        return fileName;
    }

    public byte[] getKey() {
        return key;
    }

    public boolean isDone() {
        return done;
    }
}
