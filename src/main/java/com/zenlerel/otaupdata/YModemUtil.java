/*
 * Builds the byte frames for a YModem-style firmware transfer and wraps most of them in an outer
 * device frame. The hello, file-name, EOT and end packets each pass through commbinFinalData,
 * which adds a D5 C8 head, a length, a rolling sequence number, the version and command 0x0a in
 * front, and a CrcUtil CRC at the end. getDataPackage returns only the inner YModem packet. Inner
 * packets use the shared XMODEM CRC16 instance. Each commbinFinalData call advances one static
 * sequence counter, so frame numbers follow call order across all callers.
 */
package com.zenlerel.otaupdata;

import android.content.Context;

import com.zenlerel.commonlib.Common.AppConstant;
import com.zenlerel.commonlib.Common.CrcUtil;
import com.zenlerel.commonlib.Common.LogPrintUtils;
import com.zenlerel.commonlib.Common.RxConvertHelper;

import java.io.IOException;
import java.io.InputStream;

/**
 * All members are static; the only shared state is seq and crc16.
 */
public class YModemUtil {

    // 包起始标志
    private static final byte SOH = 0x01;

    // 长包起始标志
    private static final byte STX = 0x02;

    // 发送结束
    private static final byte EOT = 0x04;

    // CPMEOF(0x1A)用于填充不满的数据包
    private static final byte CPMEOF = 0x1A;

    private static final byte HELLO[] = {0x55, (byte) 0xAA, 0x53};

    /**
     * Outer frame sequence counter shared by all callers; commbinFinalData increments it before
     * use, so the first frame carries 101, and only its value modulo 256 is sent.
     */
    private static int seq = 100;

    /**
     * CRC for inner YModem payloads; the outer frame in commbinFinalData uses CrcUtil instead.
     */
    private static CRC16 crc16= new CRC16(CRC16.Parameters.XMODEM);

    public static byte[] getYModelHello(String hex){
        // The payload is 0x53, then the hex-decoded device bytes, then their CRC, all wrapped in
        // the outer frame.
        byte[] data = startUpdata(hex);
        return commbinFinalData(data);
    }

    public static byte[] getFileNamePackage(String fileName,int len, String hex) throws IOException {
        String s = len+"";
        byte[] deviceHex = s.getBytes();
        // Only fileName and len reach the packet; the size is written as decimal text inside
        // beginUpdata.
        byte[] data = beginUpdata(fileName, len);
        return commbinFinalData(data);
    }

    /**
     * 组合帧包：包头（控制字、包序号、序号补码）+ 数据 + CRC校验值
     * 数据长度为1024字节时使用STX，否则使用SOH
     *
     * @param dataDec
     * @param len
     * @param index
     * @return
     */
    public static byte[] getDataPackage(byte[] dataDec, int len, byte index) throws IOException {
        // data aliases the caller's array, so the padding below overwrites the caller's buffer in
        // place.
        byte[] data = dataDec;
        byte control;
        if (data.length == 1024) {
            // 1K传输
            control = STX;
        } else {
            // 128字节传输
            control = SOH;
        }
        // 组合文件包头
        byte[] Head = getDataHeader(index, control);
        // 固定长度包不满，以字符替代补满
        if (len < data.length) {
            // Bytes from len to the end become 0x1A before the CRC is taken, so the CRC covers the
            // padding; a 128-byte buffer with len 100 gets 28 padding bytes at 100..127.
            for (int i = len; i < data.length; i++) {
                data[i] = CPMEOF;
            }
        }
        // 计算数据CRC值
        byte[] checksum = crc16.getParamCRC(data);
        // The result is header (3) + data + CRC; for an STX packet that is 3 + 1024 + checksum
        // length.
        byte[] datas = new byte[Head.length + data.length + checksum.length];
        RxConvertHelper.CombineByteArray(datas,Head,0);
        RxConvertHelper.CombineByteArray(datas,data,Head.length);
        RxConvertHelper.CombineByteArray(datas,checksum,Head.length+data.length);

        return datas;
    }

    /**
     * 实现EOT，结束
     *
     * @return
     */
    public static byte[] getEOT() {
        byte[] bEot = new byte[1];
        bEot[0]= EOT;

        // A lone EOT byte in the outer frame yields 13 bytes: 10 header bytes, 1 data byte and 2
        // CRC bytes.
        return commbinFinalData(bEot);
    }

    /**
     * 空包结束
     *
     * @return
     * @throws IOException
     */
    public static byte[] getEnd() throws IOException {
        byte[] data = endUpdata();
        return commbinFinalData(data);
    }

    public static InputStream getInputStream(Context context, String filePath) throws IOException {
        InputStreamSource iss = new InputStreamSource();
        return iss.getStream(context, filePath);
    }

    /**
     * 通过包序号制作包头
     *
     * @param index
     * @param control
     * @return
     */
    private static byte[] getDataHeader(byte index, byte control) {
        // 序号
        byte b = (byte) (index % 598);
        // 序号补码
        byte nb = (byte) (~b);
        // The header is control, sequence and its bitwise complement; index 1 gives 01 FE after
        // the control byte, so the pair always sums to 0xFF.
        return concat(new byte[]{control}, new byte[]{b}, new byte[]{nb});
    }


    private static byte[] concat(byte[] a, byte[] b, byte[] c) {
        byte[] result = new byte[a.length + b.length + c.length];
        System.arraycopy(a, 0, result, 0, a.length);
        System.arraycopy(b, 0, result, a.length, b.length);
        System.arraycopy(c, 0, result, a.length + b.length, c.length);
        return result;
    }

    // 初始化控制帧
    private static byte[] startUpdata(String hex){
        byte[] deviceHeadPackage = RxConvertHelper.hexStringToBytes(hex);
        byte ota = 0x53;
        byte[] datas = new byte[1+deviceHeadPackage.length];
        byte[] start = {ota};
        RxConvertHelper.CombineByteArray(datas,start,0);
        RxConvertHelper.CombineByteArray(datas,deviceHeadPackage,start.length);

        // The CRC covers the 0x53 marker as well as the device bytes.
        byte[] checksum = crc16.getParamCRC(datas);
        byte[] data = new byte[datas.length+checksum.length];
        RxConvertHelper.CombineByteArray(data,datas,0);
        RxConvertHelper.CombineByteArray(data,checksum,datas.length);
        return data;
    }

    // 结束的空包
    private static byte[] endUpdata(){
        // Block 0 header followed by 130 zero bytes, giving the same 133-byte size as
        // beginUpdata's 128 data bytes plus two CRC positions.
        byte[] headData = new byte[]{SOH, 0x00, (byte)0xFF};
        byte[] dataBuffer = new byte[130];
        byte[] bufData = new byte[dataBuffer.length + headData.length];
        RxConvertHelper.CombineByteArray(bufData, headData, 0);
        RxConvertHelper.CombineByteArray(bufData,dataBuffer, headData.length);
        return bufData;
    }

    /**
     * 发送第一包数据。文件名为（字符信息）以0字节隔开
     * 文件大小，大小为字符形式，同样以0字节隔开
     * 中间不足补0
     *
     * @param FileName 代表正在升级中的文件
     * @param fileLen  代表当前正在升级的文件大小
     * @return
     */
    private static byte[] beginUpdata(String FileName, int fileLen){
        // 133 bytes: a 3-byte header, the 128-byte block 0 and a 2-byte CRC at the end.
        byte[] bufData = new byte[1 + 132];
        byte[] dataBuffer = new byte[128];
        // Block 0 holds the name and the decimal size, each ended by a 0 byte, with the rest left
        // zero; "a.bin" with 2048 gives a.bin\0 at 0..5 and 2048\0 at 6..10, leaving 117 zeros.
        byte[] data0 = FileName.getBytes();
        byte[] data1 = new byte[data0.length+1];
        RxConvertHelper.CombineByteArray(data1,data0,0);
        data1[data1.length-1]=0;

        byte[] data2 = String.valueOf(fileLen).getBytes();
        byte[] data3 = new byte[data2.length+1];
        // The terminator is set before the copy, but the copy only covers data2.length bytes, so
        // the terminator survives.
        data3[data3.length-1]=0;
        RxConvertHelper.CombineByteArray(data3,data2,0);

        RxConvertHelper.CombineByteArray(dataBuffer,data1,0);
        RxConvertHelper.CombineByteArray(dataBuffer,data3,data1.length);

        byte[] headData = {SOH, 00, (byte) 0xff};
        // The CRC is computed over the 128-byte block only, not over the header.
        byte[] checksum = crc16.getParamCRC(dataBuffer);

        RxConvertHelper.CombineByteArray(bufData, headData, 0);
        RxConvertHelper.CombineByteArray(bufData, dataBuffer, headData.length);

        // The first two checksum bytes fill the last two positions of the packet.
        bufData[bufData.length-2]=checksum[0];
        bufData[bufData.length-1]=checksum[1];

        LogPrintUtils.e("ota begin update>>>:"+ RxConvertHelper.toHexString(bufData));

        return bufData;
    }

    private static byte[] updataData(byte[] data ,int seq){

        byte sequence = RxConvertHelper.intToByte(seq);
        byte[] headData = { SOH, sequence, (byte)(~sequence)};
        byte[] dataBuffer = new byte[data.length+2];
        byte[] checksum = crc16.getParamCRC(data);
        RxConvertHelper.CombineByteArray(dataBuffer, data, 0);
        RxConvertHelper.CombineByteArray(dataBuffer, checksum, data.length);
        byte[] data1 = new byte[headData.length+dataBuffer.length];
        RxConvertHelper.CombineByteArray(data1, headData, 0);
        RxConvertHelper.CombineByteArray(data1, dataBuffer, headData.length);
        byte[] buffer = new byte[data1.length+5+2];
        byte[] data3 = new byte[buffer.length-2];
        byte[] lens = RxConvertHelper.intToByteArray2(data3.length);
        byte[] data_1= {(byte)0xD5, (byte)0xC8, lens[0], lens[1], sequence};
        byte b[] = new byte[data3.length];
        RxConvertHelper.CombineByteArray(b, data_1, 0);
        RxConvertHelper.CombineByteArray(b, data1, data_1.length);
        byte[] paramCRC = crc16.getParamCRC(b);
        RxConvertHelper.CombineByteArray(buffer, b, 0);
        RxConvertHelper.CombineByteArray(buffer, paramCRC, b.length);
        return buffer;
    }

    public static byte[] commbinFinalData(byte[] data){
        byte version[] = emsVersion();
        byte[] command = RxConvertHelper.intToByteArray2(0x0a);
        // 12 is the 10 fixed header bytes (frame head 5, version 3, command 2) plus 2 CRC bytes.
        int length = 12+data.length;
        // The length field is data length plus 8; for a 1-byte EOT payload it is 9, while the
        // whole frame is 13.
        byte[] lens = RxConvertHelper.intToByteArray2(data.length+8);
        seq = seq + 1;
        // Once seq reaches 256 the byte sent is 0, while the counter itself keeps growing.
        byte sequence = RxConvertHelper.intToByte(seq%256);
        byte[] data_1= {(byte)0xD5, (byte)0xC8, lens[0], lens[1], sequence};
        // 制作完整的包体：帧头(5) + 版本号 + 命令字(从第8字节起) + 数据(从第10字节起) + CRC
        byte bufDatas[] = new byte[length];
        byte b[] = new byte[length-2];
        RxConvertHelper.CombineByteArray(b, data_1, 0);
        RxConvertHelper.CombineByteArray(b, version, data_1.length);
        // The command sits at fixed offset 8, so the version is expected to fill exactly offsets
        // 5..7, which means three parts; data then starts at offset 10.
        RxConvertHelper.CombineByteArray(b, command, 8);
        RxConvertHelper.CombineByteArray(b, data, 10);
        // The outer CRC covers every byte before it, including the frame head, and fills the final
        // two bytes.
        byte[] paramCRC = CrcUtil.getParamCRC(b);
        RxConvertHelper.CombineByteArray(bufDatas, b, 0);
        RxConvertHelper.CombineByteArray(bufDatas, paramCRC, b.length);
        return bufDatas;
    }

    private static byte[] emsVersion(){
        // Each dot-separated part of EMS_VERSION becomes one byte, so "1.2.3" gives 01 02 03; a
        // non-numeric part makes Integer.valueOf throw NumberFormatException.
        String[] split = AppConstant.EMS_VERSION.split("\\.");
        byte[] bytes = new byte[split.length];
        for (int i = 0; i <split.length ; i++) {
            bytes[i]=RxConvertHelper.intToByte(Integer.valueOf(split[i]));
        }
        return bytes;
    }



}
