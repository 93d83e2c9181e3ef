/*
 * Holds the protocol constants for the EMS link and the three callbacks through which
 * EMSCommunicateImpl reports write results, notify registration and incoming notification bytes.
 */
package com.zenlerel.emscontrol.proto;

public interface EMSOperatorInterface {




    //通讯协议规定帧头部分
    static final String VERSION = "0.0.1";//协议版本号

    static final String DEVICE_CODE = "12345678";//设备生产码

    static final byte[] PREAMBLE_NUM = {(byte)0xd5,(byte)0xc8};//前导码

    /**
     * These zero-filled arrays are interface fields, so they are implicitly public static final.
     * The reference is fixed, but any code can change the bytes, and every user sees the change.
     */
    static final byte[] DATA_LENGTH = new byte[1];//数据域的长度

    static final byte[] SEQ = new byte[1];//包序列

    static final byte[] crc = new byte[2]; //校验长度

    static final byte[] ver = new byte[]{0x01, 0x02, 0x03};

    static final byte[] mac_ctl = new byte[2]; //控制字

    static final String ackMethod = "ack";
    /**
     * Each command name is paired with a control value: start 1, pause 2, continue 3, stop 4, set
     * 5, get 6, put 7, ack 8, pwm 9.
     */
    static final int ackMethod_ctl = 8;

    static final String continueMethod = "continue";
    static final int continueMethod_ctl = 3;

    static final String pasuseMethod = "pause"         ;
    static final int pasuseMethod_ctl = 2;

    static final String startMethod = "start";
    static final int startMethod_ctl = 1;

    static final String stopMethod = "stop";
    static final int stopMethod_ctl = 4;

    static final String getMethod = "get";
    static final int getMethod_ctl = 6;

    static final String putMethod = "put";
    static final int putMethod_ctl = 7;

    static final String pwmMethod = "pwm";
    static final int pwmMethod_ctl = 9;

    static final String setMethod = "set";
    static final int setMethod_ctl = 5;

    static final String getTime = "getTime";

    /**
     * EMS_USER_PREFIX_FREE starts with EMS_USER_PREFIX, so a startsWith test for BTS_F also
     * matches BTS_FE names. The longer prefix must be tested first to tell them apart.
     */
    static final String EMS_PREFIX = "BTM_F";

    static final String EMS_USER_PREFIX = "BTS_F";

    static final String M_USER_PREFIX = "xxM_FF";

    static final String EMS_USER_PREFIX_FREE = "BTS_FE";

    static final String EMS_PREFIX_NAME = "ALRIRIX-";


    /**
     * Muscle codes are strings, and "10" has two characters, so codes are not of fixed width.
     */
    static final String muscleBelly="1" ;//腹肌
    static final String muscleChest="2" ;//胸肌
    static final String muscleBack="6";//背肌
    static final String muscleWaist="7" ;//腰部
    static final String muscleTrapezius="5" ;//斜方肌
    static final String muscleGluteus="8" ;//臀部
    static final String muscleThigh="9" ;//大腿

    static final String muscleExtra="4"; //额外
    static final String muscleQuadriceps="10";
    static final String muscleBiceps="3";



    /**
     * The values below repeat across groups; for example, TRAIN_MODEL and massage are both 1, and
     * PULSE_WIDTH and oxygen are both 2. A number alone does not say which constant produced it.
     */
    static final int TRAIN_MODEL = 1;


    static final int PULSE_WIDTH = 2;


    static final int PULSE_PAUSE = 4;

    static final int PULSE_INTERVAL = 3;


    static final int PULSE_FREQUENCE = 5;


    static final int PULSE_INCREAMENT = 8;


    static final int TRAIN_TIME = 7;


    static final int oxygen = 2;


    static final int TOTAL_STRENGTH = 6;


    static final int massage = 1;


    static final int power = 3;

    static final int seqIndex = 4;

    static final int payLoad = 5;


    /**
     * EMSCommunicateImpl passes true or false here after each write attempt.
     */
    void writeData(boolean writeSuccess);

    /**
     * Called with the outcome of notification registration.
     */
    void startNotify(boolean notifySuccess);

    /**
     * Receives each notification's raw bytes.
     */
    void receiverNotifyData(byte[] notifyData);

}
