package com.zenlerel.emscontrol;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.utils.HexUtil;
import com.zenlerel.commonlib.Base.BaseActivity;
import com.zenlerel.commonlib.Common.AppConstant;
import com.zenlerel.commonlib.Common.CrcUtil;
import com.zenlerel.commonlib.Common.GsonUtils;
import com.zenlerel.commonlib.Common.LogPrintUtils;
import com.zenlerel.commonlib.Common.RxConvertHelper;
import com.zenlerel.commonlib.Common.RxTimeUtils;
import com.zenlerel.commonlib.countDown.Hourglass;
import com.zenlerel.emscontrol.blue.BleService;
import com.zenlerel.emscontrol.event.BlueConnectStatusEvent;
import com.zenlerel.emscontrol.present.EmsListConstract;
import com.zenlerel.emscontrol.present.EmsListModel;
import com.zenlerel.emscontrol.present.EmsListPresent;
import com.zenlerel.emscontrol.proto.EmsUtils;
import java.util.List;
import org.json.JSONObject;

public class EMSControlActivityV7 extends BaseActivity<EmsListPresent, EmsListModel> implements View.OnClickListener, EmsListConstract.View {
    private byte[] receiverDataByte;
    private int sendReadEmsCount;
    private BleService bleService;
    private EmsConfigEntity.EmsParamObject.ConfigBean emsConfigBean;

    private List<EmsConfigEntity.EmsParamObject> emsParamEntityList;
    private List<EmsConfigEntity.EmsParamObject> emsTempParamEntityList;
    private byte[] receiverPwmDataByte;
    private int datePwmLength;

    private Button btStart;
    private ProgressBar pgbBackStrength;
    private ProgressBar pgbBellyStrength;
    private ProgressBar pgbBicepsStrength;
    private ProgressBar pgbChestStrength;
    private ProgressBar pgbExtraStrength;
    private ProgressBar pgbGluteusStrength;
    private ProgressBar pgbQuadricepsStrength;
    private ProgressBar pgbThighStrength;
    private ProgressBar pgbTrapeziusStrength;
    private ProgressBar pgbWaistStrength;
    private Hourglass timer;
    private CheckBox tvBack;
    private CheckBox tvBackLabel;
    private CheckBox tvBelly;
    private CheckBox tvBellyLabel;
    private CheckBox tvBiceps;
    private CheckBox tvBicepsLabel;
    private CheckBox tvChest;
    private CheckBox tvChestLabel;
    private CheckBox tvExtra;
    private CheckBox tvExtraLabel;
    private CheckBox tvGluteus;
    private CheckBox tvGluteusLabel;
    private CheckBox tvQuadriceps;
    private CheckBox tvQuadricepsLabel;
    private CheckBox tvThigh;
    private CheckBox tvThighLabel;
    private TextView tvTrainInterval;
    private TextView tvTrainModel;
    private TextView tvTrainTime;
    private CheckBox tvTrapezius;
    private CheckBox tvTrapeziusLabel;
    private CheckBox tvWaist;
    private CheckBox tvWaistLabel;
    private String currentWorkMethod;
    private ServiceConnection mConnection;
    Handler handler;


    private void changeModelIcon(String modelName) {
        if (modelName == null || TextUtils.isEmpty(modelName)) return;
        Drawable drawable;
        if ("有氧".contentEquals(modelName)) {//有氧运动  脉冲恒定
            drawable = getResources().getDrawable(R.drawable.ic_oxygen);
            changePwmStatusByModel();
        } else if ("力量".contentEquals(modelName)) {
            drawable = getResources().getDrawable(R.drawable.ic_power_model);
        } else {
            drawable = getResources().getDrawable(R.drawable.ic_massage);
        }
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tvTrainModel.setCompoundDrawables(null, drawable, null, null);
    }

    private void changePwmStatusByModel() {

        //只有训练方案为2时才需要启动拦截

        if (emsConfigBean.getTrainingProgram() != 2) {
            return;
        }

        if ("start".contentEquals(currentWorkMethod) ||
                "continue".contentEquals(currentWorkMethod)) {
            startPmm(true);
        } else {
            startPmm(false);
        }
    }


    /**
     * 更新训练信息
     *
     * @param configBean
     */
    private void changeViewInfo(final EmsConfigEntity.EmsParamObject.ConfigBean configBean) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogPrintUtils.e("EMSControlActivitychangeViewInfo train time:" + (long) configBean.getTrainingTime());

                // Pulse interval and pause are in 100 ms units; 15 is shown as 1.5s, and negative
                // values are shown as 0.
                double totalTime = configBean.getPulseInterval();
                if (totalTime <= 0) totalTime = 0;
                tvTrainTime.setText(getString(R.string.pulse_time) + (totalTime / 10.0) + "s");
                emsConfigBean.setPulseInterval(configBean.getPulseInterval());
                if (!TextUtils.isEmpty(configBean.getName()))
                    tvTrainModel.setText("" + configBean.getName());
                //暂停时长（单位：100ms）
                emsConfigBean.setPulsePause(configBean.getPulsePause());
                double totalPleTime = configBean.getPulsePause();
                if (totalPleTime <= 0) totalPleTime = 0;
                tvTrainInterval.setText("脉冲间隔:" + totalPleTime / 10.0 + "s");

                // A pause of zero starts pulse handling immediately.
                if (configBean.getPulsePause() == 0.0) {
                    startPmm(true);
                }
                changeModelIcon(configBean.getName());
            }
        });
    }


    /**
     * 改变肌肉强度
     *
     * @param getConfigBean
     */
    private synchronized void setCheckValue(final EmsConfigEntity.EmsParamObject.ConfigBean getConfigBean, boolean isClear) {
        // Clearing zeroes only the muscles whose checkbox is checked and leaves the bean
        // untouched.
        if (isClear) {
            if (tvBiceps.isChecked()) {
                tvBicepsLabel.setText("0");
                pgbBicepsStrength.setProgress(0);
            }
            if (tvChest.isChecked()) {
                tvChestLabel.setText("0");
                pgbChestStrength.setProgress(0);
            }
            if (tvBelly.isChecked()) {
                tvBellyLabel.setText("0");
                pgbBellyStrength.setProgress(0);
            }

            if (tvQuadriceps.isChecked()) {
                tvQuadricepsLabel.setText("0");
                pgbQuadricepsStrength.setProgress(0);
            }
            if (tvExtra.isChecked()) {
                tvExtraLabel.setText("0");
                pgbExtraStrength.setProgress(0);
            }

            if (tvTrapezius.isChecked()) {
                tvTrapeziusLabel.setText("0");
                pgbTrapeziusStrength.setProgress(0);
            }

            if (tvBack.isChecked()) {
                tvBackLabel.setText("0");
                pgbBackStrength.setProgress(0);
            }
            if (tvWaist.isChecked()) {
                tvWaistLabel.setText("0");
                pgbWaistStrength.setProgress(0);
            }
            if (tvGluteus.isChecked()) {
                tvGluteusLabel.setText("0");
                pgbGluteusStrength.setProgress(0);
            }
            if (tvThigh.isChecked()) {
                tvThighLabel.setText("0");
                pgbThighStrength.setProgress(0);
            }
            return;
        } else {//超过100的强度置为0

            // Strengths above 100 are set to 0 on the bean itself before display, so the caller's
            // object changes too.
            if (getConfigBean.getMuscle1() > 100)
                getConfigBean.setMuscle1(0);
            if (getConfigBean.getMuscle2() > 100)
                getConfigBean.setMuscle2(0);
            if (getConfigBean.getMuscle3() > 100)
                getConfigBean.setMuscle3(0);
            if (getConfigBean.getMuscle4() > 100)
                getConfigBean.setMuscle4(0);
            if (getConfigBean.getMuscle5() > 100)
                getConfigBean.setMuscle5(0);
            if (getConfigBean.getMuscle6() > 100)
                getConfigBean.setMuscle6(0);
            if (getConfigBean.getMuscle7() > 100)
                getConfigBean.setMuscle7(0);
            if (getConfigBean.getMuscle8() > 100)
                getConfigBean.setMuscle8(0);
            if (getConfigBean.getMuscle9() > 100)
                getConfigBean.setMuscle9(0);
            if (getConfigBean.getMuscle10() > 100)
                getConfigBean.setMuscle10(0);

        }
        // Muscle numbers are not in display order: muscle 1 is belly, 2 chest, 3 biceps, 10
        // quadriceps.
        tvBicepsLabel.setText("" + (getConfigBean.getMuscle3()));
        pgbBicepsStrength.setProgress(getConfigBean.getMuscle3());
        tvChestLabel.setText("" + (getConfigBean.getMuscle2()));
        pgbChestStrength.setProgress(getConfigBean.getMuscle2());
        tvBellyLabel.setText("" + (getConfigBean.getMuscle1()));
        pgbBellyStrength.setProgress(getConfigBean.getMuscle1());
        tvQuadricepsLabel.setText("" + (getConfigBean.getMuscle10()));
        pgbQuadricepsStrength.setProgress(getConfigBean.getMuscle10());
        tvExtraLabel.setText("" + (getConfigBean.getMuscle4()));
        pgbExtraStrength.setProgress(getConfigBean.getMuscle4());
        tvTrapeziusLabel.setText("" + (getConfigBean.getMuscle5()));
        pgbTrapeziusStrength.setProgress(getConfigBean.getMuscle5());
        tvBackLabel.setText("" + (getConfigBean.getMuscle6()));
        pgbBackStrength.setProgress(getConfigBean.getMuscle6());
        tvWaistLabel.setText("" + (getConfigBean.getMuscle7()));
        pgbWaistStrength.setProgress(getConfigBean.getMuscle7());
        tvGluteusLabel.setText("" + (getConfigBean.getMuscle8()));
        pgbGluteusStrength.setProgress(getConfigBean.getMuscle8());
        tvThighLabel.setText("" + (getConfigBean.getMuscle9()));
        pgbThighStrength.setProgress(getConfigBean.getMuscle9());

    }

    public void bindService() {
        Intent bindIntent = new Intent(this, BleService.class);
        bindService(bindIntent, mConnection, Context.BIND_AUTO_CREATE);
    }


    private boolean isNeedGet;
    private String TAG_GET;

    /**
     * 向蓝牙写入读取设备信息的指令
     *
     * @param data
     * @param withResponse 是否显示加载框
     */
    private synchronized void writeGetDeviceInfo(final BleDevice data, boolean withResponse) {

        // Nothing is sent without a device or a bound service binder.
        if (data == null || bleService.mBinder == null)
            return;
        try {
            if (data != null) {
                // After more than 3 attempts, or once a response has cleared isNeedGet, reading
                // stops, the loading dialog closes and the connection is reported as lost.
                if (sendReadEmsCount > 3 || !isNeedGet) {
                    currentWorkMethod = "";
                    stopReadEmsTimer();
                    sendReadEmsCount = 0;
                    cancelDialogForLoading();
                    onBlueStatusChange(new BlueConnectStatusEvent(false));
                    return;
                }
                byte[] sendData = EmsUtils.getWriteDeviceData();
                currentWorkMethod = "get";
                if (withResponse) {
                    showDialogForLoading(mContext, "请稍后..");
                }
                // Each attempt is counted and arms a 2100 ms timer, so an unanswered request leads
                // to another attempt until the limit above is reached.
                sendReadEmsCount++;
                startReadEmsTimer(2100, 100);
                sendBlueData(sendData, currentWorkMethod);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 收到应答数据
     *
     * @param seq
     */
    private void handReceiverData(String seq) {
        LogPrintUtils.e("收到应答数据");

        LogPrintUtils.e("seq " + seq + "发送成功");

        cancelDialogForLoading();


    }

    /**
     * 生成读取设备信息的请求数据
     */
    private String getDeviceInfoByBlue() {
        String dataJson = null;
        try {
            BlueParameEntityV2 postJavaBean = new BlueParameEntityV2();
            BlueParameEntityV2.BlueData blueData = new BlueParameEntityV2.BlueData();
            blueData.setMtd("get");
            blueData.setVer("0.0.1");
            blueData.setDev("12345678");
            blueData.setTid("0");
            postJavaBean.setData(blueData);
            byte[] crcData = CrcUtil.getParamCRC(GsonUtils.getGosnInstance().toJson(blueData).getBytes());
            LogPrintUtils.e(" read deviceInfo crc data:" + HexUtil.formatHexString(crcData));

            // The CRC bytes are read as one hex number and sent in decimal text.
            int crc = Integer.parseInt(HexUtil.formatHexString(crcData), 16);
            postJavaBean.setCrc(String.valueOf(crc));
            dataJson = GsonUtils.getGosnInstance().toJson(postJavaBean);
        } catch (Exception e) {
            LogPrintUtils.e(e.getMessage());
        }

        return dataJson;
    }

    private int receiverCount;
    private StringBuffer receiverDataBuffer;
    private int dateLength;

    private synchronized void receiverData(byte[] data) {

        LogPrintUtils.e("EMSControlActivity", "receiverData data real:" + RxConvertHelper.byte2HexStr(data));
        if (data == null || data.length < 2) {
            return;
        }
        // A packet starting with 0xd5 0xc8 begins a new frame and discards any partial frame;
        // later packets without this marker are appended as continuations.
        if (data[0] == (byte) 0xd5 && data[1] == (byte) 0xc8) {

            // Frames whose big-endian length field reads 8 are pulse frames and belong to
            // receiverPwnData, so they are dropped here before the buffer is reset.
            if (checkPwmData(data)) {
                return;
            }
            if (data.length < 4) {
                return;
            }

            receiverDataByte = new byte[60];
            receiverCount = 0;
            LogPrintUtils.e("clear Data " + "1:" + receiverCount);
            // The length bytes are placed swapped (data[3] into index 0) before byteArrayToInt2,
            // while checkPwmData reads them in wire order with bigByteArrayToInt2; both must
            // decode the same field from the same two bytes.
            byte[] lenth = new byte[2];
            lenth[1] = data[2];
            lenth[0] = data[3];

            dateLength = RxConvertHelper.byteArrayToInt2(lenth);
        }
        // The receive buffer holds at most 60 bytes; a packet that would overflow it, or a
        // continuation arriving with no frame started, resets the state and is discarded rather
        // than appended.
        if (receiverDataByte == null || receiverCount < 0 || data.length > receiverDataByte.length - receiverCount) {
            resetReceiverData();
            return;
        }
        RxConvertHelper.CombineByteArray(receiverDataByte, data, receiverCount);
        receiverCount = receiverCount + data.length;
        LogPrintUtils.e("EMSControlActivity", "receiverData data:" + RxConvertHelper.byte2HexStr(receiverDataByte));
        // A frame is complete once the bytes gathered equal the declared length plus the 4 header
        // bytes (two marker bytes and two length bytes); for example a declared length of 20
        // completes after 24 bytes, which may arrive split over several packets.
        if (dateLength == receiverCount - 4) {

            int realCount = receiverCount;
            byte[] realData = new byte[realCount];
            RxConvertHelper.substractByteArrayWithEnd(receiverDataByte, realData, 0, realCount);


            // A completed frame of declared length 8 is a pulse frame and is not parsed as a
            // device response.
            if (dateLength == 8) {
                resetReceiverData();
                LogPrintUtils.e("clear Data " + "2:" + realCount);
                return;
            }

            // While a "get" is pending, each complete frame restarts the 2100 ms read timer so the
            // request does not time out while a response is still being handled.
            if (currentWorkMethod.contentEquals("get")) {
                stopReadEmsTimer();
                startReadEmsTimer(2100, 100);
            }
            paraseRecevierData(realData, realCount);
            LogPrintUtils.e("receiver data length:" + realCount);

            LogPrintUtils.e("clear Data " + "3:" + realCount);
            resetReceiverData();


        }

    }

    //检测是否是pwm数据
    private boolean checkPwmData(byte[] data) {
        // Frames shorter than 5 bytes are never treated as pulse frames.
        if (data.length < 5) return false;
        byte[] lenth = new byte[2];
        lenth[0] = data[2];
        lenth[1] = data[3];

        int length = RxConvertHelper.bigByteArrayToInt2(lenth);

        return length == 8;
    }


    private void resetReceiverData() {
        receiverDataBuffer = null;
        receiverCount = 0;
        receiverDataByte = new byte[60];
        receiverCount = 0;
    }

    private synchronized void paraseRecevierData(final byte[] realData, final int length) {

        LogPrintUtils.e("paraseRecevierData length:" + length);
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                BlueParameEntityV2 reciver = EmsUtils.paraseReceiverData(realData, length);
                if (reciver != null) {
                    stopReadEmsTimer();
                    // A parsed response clears isNeedGet, so the next writeGetDeviceInfo call ends
                    // the read cycle instead of resending.
                    isNeedGet = false;
                    String data = GsonUtils.getGosnInstance().toJson(reciver, BlueParameEntityV2.class);
                    LogPrintUtils.e("paraseRecevierData data:" + data);
                    Message message = new Message();
                    message.what = 2;
                    message.obj = data;
                    handler.sendMessage(message);
                }
            }
        };
        // run() executes the parsing on the calling thread rather than a new one; the result is
        // passed to the UI through the handler as message 2.
        new Thread(runnable).run();
    }

    private int receiverPwmCount;

    private void receiverPwnData(byte[] data) {
        if (data == null || data.length < 2) {
            return;
        }
        if (data[0] == (byte) 0xd5 && data[1] == (byte) 0xc8) {

            //判断是否是脉冲数据
            if (!checkPwmData(data)) {
                return;
            }
            receiverPwmDataByte = new byte[60];
            receiverPwmCount = 0;
            LogPrintUtils.e("clear Data " + "pwm 1:" + receiverPwmCount);
            byte[] lenth = new byte[2];
            lenth[1] = data[2];
            lenth[0] = data[3];

            datePwmLength = RxConvertHelper.byteArrayToInt2(lenth);

        }
        // Overflow of the 60-byte pulse buffer, or data with no frame started, clears all pulse
        // state including the expected length.
        if (receiverPwmDataByte == null || receiverPwmCount < 0 || data.length > receiverPwmDataByte.length - receiverPwmCount) {
            receiverPwmDataByte = new byte[60];
            receiverPwmCount = 0;
            datePwmLength = 0;
            return;
        }
        RxConvertHelper.CombineByteArray(receiverPwmDataByte, data, receiverPwmCount);
        receiverPwmCount = receiverPwmCount + data.length;
        LogPrintUtils.e("EMSControlActivity", "receiverData pwm data:" + RxConvertHelper.byte2HexStr(receiverPwmDataByte));
        // Pulse frames use the same rule: declared length plus 4 header bytes; only a length of 8
        // is handled, and the buffer is replaced afterwards for the next frame.
        if (datePwmLength == receiverPwmCount - 4) {

            if (datePwmLength == 8) {
                receiverPwmCount = 0;
                byte[] realData = new byte[8];
                RxConvertHelper.substractByteArrayWithEnd(receiverPwmDataByte, realData, 0, datePwmLength);


                handlePwm(realData);
                receiverPwmDataByte = new byte[60];
                LogPrintUtils.e("clear Data" + " pwm 2:" + receiverPwmCount);
                datePwmLength = 0;
            }
        }

    }

    private void handlePwm(byte[] realData) {
        // Pulses are ignored unless the current strength check passes or no config is loaded.
        if (!isCurrentStrength()) return;

        if (emsConfigBean == null) return;
        // The cast binds before the multiplication, so the pulse interval is truncated to a whole
        // number first; an interval of 3 gives 3 * 100 - 50 = 250 ms.
        int time = (int) Double.valueOf(emsConfigBean.getPulseInterval()).doubleValue() * 100 - 50;
        startPlusStatusTimer(Long.valueOf(time), 100);
    }

    private void paraseRecierData(String result) {
        if (TextUtils.isEmpty(result)) {
            return;
        }
        LogPrintUtils.e("paraseRecierData：" + result);

        try {
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject.has("data")) {
                String data = jsonObject.getString("data");
                LogPrintUtils.e("crc 计算前数据的:" + data);
                if (TextUtils.isEmpty(data)) {
                    if (currentWorkMethod.contentEquals("get")) {
                    }
                    return;
                }

                LogPrintUtils.e("crc  验证通过curentWork:" + currentWorkMethod);


                // The first valid reply to a "get" ends the read cycle, shows the start button and
                // requests the time.
                if (currentWorkMethod.contentEquals("get")) {
                    isNeedGet = false;
                    currentWorkMethod = "";
                    cancelDialogForLoading();
                    btStart.setVisibility(View.VISIBLE);
                    stopReadEmsTimer();

                    sendGetTime(1);
                }
                changeViewByPutEms(result);
                changeViewByGetEms(result);
            }


        } catch (Exception e) {
            if (currentWorkMethod.contentEquals("get")) {
            }
            LogPrintUtils.e(e.getMessage());
        }


    }


    /**
     * 根据设备应答修改界面
     *
     * @param reponse
     */
    private synchronized void changeViewByGetEms(final String reponse) {
        final BlueParameEntityV2 getConfigBean = GsonUtils.getGosnInstance().fromJson(reponse, BlueParameEntityV2.class);
        if (getConfigBean == null || getConfigBean.getData() == null || TextUtils.isEmpty(getConfigBean.getData().getMtd()))
            return;
        // A remaining training time of 0 is treated as a stop whatever method the device reported.
        if (getConfigBean.getData().getTtm() == 0) {
            getConfigBean.getData().setMtd("stop");
        }
        final String work = getConfigBean.getData().getMtd();
        if (!TextUtils.isEmpty(work) && "pwm".contentEquals(work)) {
            if (emsConfigBean == null) return;
            // For "pwm" the pulse timer uses pulse interval * 1000, e.g. 3 gives 3000 ms, with a
            // 200 ms tick.
            startPlusStatusTimer(Double.valueOf((emsConfigBean.getPulseInterval() * 1.0) * 1000).longValue(), 200);
            return;
        }

        if (work.contentEquals("stop")) {
            changeControlButton(true);
            checkEmsUpData(AppConstant.EMS_VERSION);
            return;
        }
        if (!TextUtils.isEmpty(work) && !"put".contentEquals(work) && !"pwm".contentEquals(work) && !work.contentEquals("stop")) {

            LogPrintUtils.e(TAG_GET, "clear get time >>" + RxTimeUtils.getCurTimeString());
            if (work.contentEquals("stop")) {
                currentWorkMethod = "";
                if (emsTempParamEntityList == null || emsTempParamEntityList.size() <= 0) {

                } else {
                    chanegeEmsByModelSelected(emsParamEntityList.get(0).getConfig(), false);
                }
                return;
            }
            currentWorkMethod = work;
            EmsConfigEntity.EmsParamObject object = null;
            if (emsTempParamEntityList != null) {
                for (int i = 0; i < emsTempParamEntityList.size(); i++) {
                    // The device reports its training program number; a matching local entry
                    // supplies the display name and becomes the current config, otherwise the
                    // values come only from the device response.
                    if (emsTempParamEntityList.get(i).getConfig().getTrainingProgram() == getConfigBean.getData().getTpm()) {
                        object = EmsUtils.getEntityFromBlueParameV2(getConfigBean);
                        object.getConfig().setName(emsTempParamEntityList.get(i).getConfig().getName());
                        emsConfigBean = emsTempParamEntityList.get(i).getConfig();
                        break;
                    }
                }
            }
            if (object == null)
                object = EmsUtils.getEntityFromBlueParameV2(getConfigBean);

            object.getConfig();
            object.getConfig().getName();
            // The device reports elapsed time in seconds; it is converted to milliseconds and
            // subtracted from runTime to get the remaining time for the countdown.
            currentRunTime = getConfigBean.getData().getStm() * 1000;
            final long readtime = runTime - currentRunTime;

            changeViewInfo(object.getConfig());
            changeCountTextView(currentRunTime);
            setCheckValue(object.getConfig(), false);
            String mtd = getConfigBean.getData().getMtd();

            //运行状态
            if (mtd.contentEquals("start") || mtd.contentEquals("continue")) {
                currentWorkMethod = "continue";

                clearTrainLocalTime();
                resumeTimer(readtime);
                changeStartStatusView();
            }
            if (mtd.contentEquals("stop") || mtd.contentEquals("pause")) {
                changePauseOrContinueView();
                timer.setTime(readtime);
            }
        }
    }

    private long runTime;
    private long currentRunTime;
}
