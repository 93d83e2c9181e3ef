package com.zenlerel.emscontrol.proto;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.clj.fastble.BleManager;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.utils.HexUtil;
import com.zenlerel.commonlib.Common.AppConstant;
import com.zenlerel.commonlib.Common.BaseApplication;
import com.zenlerel.commonlib.Common.CrcUtil;
import com.zenlerel.commonlib.Common.GsonUtils;
import com.zenlerel.commonlib.Common.IntentUtils;
import com.zenlerel.commonlib.Common.LogPrintUtils;
import com.zenlerel.commonlib.Common.RxConvertHelper;
import com.zenlerel.commonlib.Common.RxSPUtils;
import com.zenlerel.commonlib.bean.ConfigBean;
import com.zenlerel.commonlib.bean.EmsConfigBean;
import com.zenlerel.emscontrol.BlueParamEntity;
import com.zenlerel.emscontrol.BlueParameEntityV2;
import com.zenlerel.emscontrol.DeviceScanActivity;
import com.zenlerel.emscontrol.EMSControlActivityV5;
import com.zenlerel.emscontrol.EmsConfigEntity;
import com.zenlerel.emscontrol.R;
import com.zenlerel.emscontrol.SelectEmsTypeActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * All members are static; the state they touch lives outside the class, in AppConstant.sequence,
 * AppConstant.EMS_VERSION and the preferences store, so every caller shares the same counter and
 * version string.
 */
public class EmsUtils {
    /**
     * 转换为蓝牙发送实现
     */
    public static BlueParameEntityV2 getBlueEnitiy(BlueParamEntity blueParamEntity) {
        // Copies each field of the flat entity into a new BlueData under its short key, and turns
        // each muscle/strength pair into an mce/str pair. tid, pow, stm and per-channel selection
        // are not set here, so getMacPayLoad later sends tid as two zero bytes and pow as 1.
        if (blueParamEntity == null) {
            return null;
        }
        BlueParameEntityV2 blueParameEntityV2 = new BlueParameEntityV2();
        BlueParameEntityV2.BlueData data = new BlueParameEntityV2.BlueData();
        // ver and dev are copied as they are here, whereas getBlueParameEntityV2 fills them with
        // fixed values.
        data.setVer(blueParamEntity.getVersion());
        data.setDev(blueParamEntity.getDevice());
        data.setTpm(blueParamEntity.getTraining_program());
        data.setTtm(blueParamEntity.getTraining_time());
        data.setWfm(blueParamEntity.getWaveform());
        data.setTstr(blueParamEntity.getTotal_strength());
        data.setIntr(blueParamEntity.getPulse_interval());
        data.setIncr(blueParamEntity.getPulse_increment());
        data.setMtd(blueParamEntity.getMethod());
        data.setPas(blueParamEntity.getPulse_pause());
        data.setWdth(blueParamEntity.getPulse_width());
        data.setFreq(blueParamEntity.getPulse_frequency());
        blueParameEntityV2.setData(data);
        // 设置部分对象
        List<BlueParamEntity.MusclesBean> muscles = blueParamEntity.getMuscles();
        // Without a muscle list, mces is not assigned here; when getMces() then returns null,
        // pareasBlueData leaves the 30-byte channel block out of the frame.
        if (muscles != null) {
            List<BlueParameEntityV2.BlueData.McesBean> list = new ArrayList<>();
            for (int i = 0; i < muscles.size(); i++) {
                BlueParameEntityV2.BlueData.McesBean bean = new BlueParameEntityV2.BlueData.McesBean();
                bean.setMce(muscles.get(i).getMuscle());
                bean.setStr(muscles.get(i).getStrength());
                list.add(bean);
            }
            data.setMces(list);
        }
        return blueParameEntityV2;
    }

    /**
     * Builds the network-side parameter object from a message: tid becomes the user training id
     * and the pulse, waveform and program fields are copied. Training time, version, device and
     * method are not carried over.
     */
    public static EmsConfigEntity.EmsParamObject getEntityFromBlueParameV2(BlueParameEntityV2 par) {
        if (par == null) {
            return null;
        }
        EmsConfigEntity.EmsParamObject paramObject = new EmsConfigEntity.EmsParamObject();
        paramObject.setUserTrainId(par.getData().getTid());
        EmsConfigEntity.EmsParamObject.ConfigBean configBean = new EmsConfigEntity.EmsParamObject.ConfigBean();
        configBean.setPulseFrequency(par.getData().getFreq());
        configBean.setPulseWidth(par.getData().getWdth());
        configBean.setPulseInterval(par.getData().getIntr());
        configBean.setPulseIncrement(par.getData().getIncr());
        configBean.setTotalStrength(par.getData().getTstr());
        configBean.setWaveform(par.getData().getWfm());
        configBean.setTrainingProgram(par.getData().getTpm());
        configBean.setPulsePause(par.getData().getPas());
        List<BlueParameEntityV2.BlueData.McesBean> mces = par.getData().getMces();
        // Each channel number 1–10 lands in the matching muscleN strength, other numbers are
        // ignored, and a repeated number keeps the strength of its last entry. Example: mce 3 with
        // str 25 sets muscle3 to 25.
        for (int i = 0; i < mces.size(); i++) {
            BlueParameEntityV2.BlueData.McesBean mce = mces.get(i);
            switch (mce.getMce()) {
                case 1:
                    configBean.setMuscle1(mce.getStr());
                    break;
                case 2:
                    configBean.setMuscle2(mce.getStr());
                    break;
                case 3:
                    configBean.setMuscle3(mce.getStr());
                    break;
                case 4:
                    configBean.setMuscle4(mce.getStr());
                    break;
                case 5:
                    configBean.setMuscle5(mce.getStr());
                    break;
                case 6:
                    configBean.setMuscle6(mce.getStr());
                    break;
                case 7:
                    configBean.setMuscle7(mce.getStr());
                    break;
                case 8:
                    configBean.setMuscle8(mce.getStr());
                    break;
                case 9:
                    configBean.setMuscle9(mce.getStr());
                    break;
                case 10:
                    configBean.setMuscle10(mce.getStr());
                    break;
            }
        }
        paramObject.setConfig(configBean);
        return paramObject;
    }

    /**
     * Reverse of getBlueEnitiy: the short keys go back to the flat entity's named fields, and each
     * mce/str pair goes back to a muscle/strength pair.
     */
    public static BlueParamEntity getEntityFromBlue(BlueParameEntityV2 par) {
        if (par == null) {
            return null;
        }
        BlueParamEntity blueParamEntity=new BlueParamEntity();
        BlueParameEntityV2.BlueData data = par.getData();
        blueParamEntity.setVersion(data.getVer());
        blueParamEntity.setDevice(data.getDev());
        blueParamEntity.setTraining_program(data.getTpm());
        blueParamEntity.setTraining_time(data.getTtm());
        blueParamEntity.setWaveform(data.getWfm());
        blueParamEntity.setTotal_strength(data.getTstr());
        blueParamEntity.setPulse_increment(data.getIncr());
        blueParamEntity.setPulse_interval(data.getIntr());
        blueParamEntity.setMethod(data.getMtd());
        blueParamEntity.setPulse_pause(data.getPas());
        blueParamEntity.setPulse_width(data.getWdth());
        blueParamEntity.setPulse_frequency(data.getFreq());
        // 转换mces
        List<BlueParamEntity.MusclesBean> list = new ArrayList<>();
        // muscles is only assigned when the message carries a channel list, so the entity's own
        // default stands otherwise.
        if (data != null && data.getMces() != null) {
            List<BlueParameEntityV2.BlueData.McesBean> tem = data.getMces();
            for (int i = 0; i < tem.size(); i++) {
                BlueParamEntity.MusclesBean bean = new BlueParamEntity.MusclesBean();
                bean.setMuscle(tem.get(i).getMce());
                bean.setStrength(tem.get(i).getStr());
                list.add(bean);
            }
            blueParamEntity.setMuscles(list);
        }

        return blueParamEntity;
    }

    //只获取参数选择
    public static ConfigBean getBlueEnitiyString(EmsConfigEntity.EmsParamObject.ConfigBean param) {
        // Copies a network config into the common-library ConfigBean field by field. Interval and
        // pause go through Double.valueOf and intValue, which truncates toward zero rather than
        // rounding, so 3.9 also becomes 3; every other field is copied unchanged.
        if (param == null) {
            return null;
        }
        ConfigBean par = new ConfigBean();
        par.setTotalStrength(param.getTotalStrength());
        par.setIsTemp(param.getIsTemp());
        par.setName(param.getName());
        par.setPulseFrequency(param.getPulseFrequency());
        par.setPulseIncrement(param.getPulseIncrement());
        int interval = Double.valueOf(param.getPulseInterval()).intValue();//"3.5"转化为3
        par.setPulseInterval(interval);
        int pause = Double.valueOf(param.getPulsePause()).intValue();
        par.setPulsePause(pause);//"180.5"转化为180
        par.setPulseWidth(param.getPulseWidth());
        par.setTrainingProgram(param.getTrainingProgram());
        par.setTrainingTime(param.getTrainingTime());
        par.setWaveform(param.getWaveform());
        par.setMuscle1(param.getMuscle1());
        par.setMuscle2(param.getMuscle2());
        par.setMuscle3(param.getMuscle3());
        par.setMuscle4(param.getMuscle4());
        par.setMuscle5(param.getMuscle5());
        par.setMuscle6(param.getMuscle6());
        par.setMuscle7(param.getMuscle7());
        par.setMuscle8(param.getMuscle8());
        par.setMuscle9(param.getMuscle9());
        par.setMuscle10(param.getMuscle10());
        return par;
    }

    /**
     * 将配置转换为string参数
     */
    public static String getBlueEnitiyString(EmsConfigEntity.EmsParamObject.ConfigBean param, String ctl) {
        // Returns an empty string for a missing config or control word, and also when any step
        // below throws, so callers can treat "" as nothing to send.
        if (param == null || TextUtils.isEmpty(ctl)) {
            return "";
        }
        BlueParameEntityV2 par = new BlueParameEntityV2();
        BlueParameEntityV2.BlueData data = getBlueParameEntityV2(param, ctl);
        try {
            // The CRC is taken over the JSON of the data part only, encoded with the platform
            // default charset. Its bytes are formatted as hex and parsed back in base 16, so the
            // crc field holds a decimal string; for example, hex 1a2b becomes "6699". The sequence
            // is assigned afterwards and is not covered by this CRC.
            par.setData(data);
            // 设置crc
            par.setCrc(String.valueOf(Integer.parseInt(HexUtil.formatHexString(CrcUtil.getParamCRC(GsonUtils.getGosnInstance().toJson(par.getData()).getBytes())), 16)));
            // 设置编号
            AppConstant.sequence += 1;
            // AppConstant.sequence is a shared static counter, raised once per message built.
            // pareasBlueData later narrows it to a single frame byte through intToByte.
            par.setSeq(AppConstant.sequence);
            return GsonUtils.getGosnInstance().toJson(par);
        } catch (Exception e) {
            LogPrintUtils.e(e.getMessage());
            return "";
        }
    }

    //只获取参数选择
    public static String getBlueEnitiyString(EmsConfigEntity.EmsParamObject.ConfigBean param, String ctl,
                                             List<BlueParameEntityV2.BlueData.McesBean> list) {
        // Works like the two-argument version, except that a non-empty channel list replaces the
        // data's mces. A null or empty list leaves mces as getBlueParameEntityV2 built it, which
        // assigns none; the encoded frame then has no channel block.
        if (param == null || TextUtils.isEmpty(ctl)) {
            return "";
        }
        BlueParameEntityV2 par = new BlueParameEntityV2();
        BlueParameEntityV2.BlueData data = getBlueParameEntityV2(param, ctl);
        try {
            // 添加选择的部位
            if (list != null && list.size() > 0) {
                data.setMces(list);
            }
            par.setData(data);
            // 设置crc
            par.setCrc(String.valueOf(Integer.parseInt(HexUtil.formatHexString(CrcUtil.getParamCRC(GsonUtils.getGosnInstance().toJson(par.getData()).getBytes())), 16)));
            // 设置编号
            AppConstant.sequence += 1;
            par.setSeq(AppConstant.sequence);
            return GsonUtils.getGosnInstance().toJson(par);
        } catch (Exception e) {
            LogPrintUtils.e(e.getMessage());
            return "";
        }
    }

    //只获取参数选择
    public static String getBlueEnitiyString(EmsConfigEntity.EmsParamObject.ConfigBean param, String ctl, int stm,
                                             List<BlueParameEntityV2.BlueData.McesBean> list) {
        // On top of the channel-list behaviour of the three-argument version, adds stm, which the
        // MAC payload encodes as two bytes at offset 6.
        if (param == null || TextUtils.isEmpty(ctl)) {
            return "";
        }
        BlueParameEntityV2 par = new BlueParameEntityV2();
        BlueParameEntityV2.BlueData data = getBlueParameEntityV2(param, ctl);
        try {
            // 添加选择的部位
            if (list != null && list.size() > 0) {
                data.setMces(list);
            }
            // stm is set before the CRC line below, so the CRC, computed from the finished data,
            // covers it.
            data.setStm(stm);
            par.setData(data);
            // 设置crc
            par.setCrc(String.valueOf(Integer.parseInt(HexUtil.formatHexString(CrcUtil.getParamCRC(GsonUtils.getGosnInstance().toJson(par.getData()).getBytes())), 16)));
            // 设置编号
            AppConstant.sequence += 1;
            par.setSeq(AppConstant.sequence);
            return GsonUtils.getGosnInstance().toJson(par);
        } catch (Exception e) {
            LogPrintUtils.e(e.getMessage());
            return "";
        }
    }

    /**
     * Shared builder for the three string variants. It fills a fresh BlueData from the config with
     * a fixed version and device value and the given control word. param is read without a null
     * check, so callers must check it first. tid, pow, stm and mces are not set here.
     */
    @NonNull
    public static BlueParameEntityV2.BlueData getBlueParameEntityV2(EmsConfigEntity.EmsParamObject.ConfigBean param, String ctl) {
        BlueParameEntityV2.BlueData data = new BlueParameEntityV2.BlueData();
        data.setVer("0.0.1");
        data.setDev("12345678");// 设备类型
        data.setTpm(param.getTrainingProgram());// 训练方案
        data.setWfm(param.getWaveform());// 波形模式
        data.setTstr(param.getTotalStrength());// 总强度
        // Interval and pause are cut to whole numbers here; getMacPayLoad later stores each of
        // them in a single byte.
        int interval = Double.valueOf(param.getPulseInterval()).intValue();//"3.5"转化为3
        data.setIntr(interval);// 脉冲间隔
        data.setIncr(param.getPulseIncrement());// 脉宽增量
        data.setTtm(param.getTrainingTime());// 训练时间
        // mtd carries the control word. getMacCtl maps it to the two control bytes of the frame
        // header, and an unlisted word yields two zero bytes.
        data.setMtd(ctl);
        data.setPas(Double.valueOf(param.getPulsePause()).intValue());//"180.5"转化为180;
        data.setWdth(param.getPulseWidth());// 脉宽
        data.setFreq(param.getPulseFrequency());
        return data;
    }

    /**
     * 按通道编号生成各部位强度列表
     */
    private static List<BlueParameEntityV2.BlueData.McesBean> getTrainBodyPart(EmsConfigEntity.EmsParamObject.ConfigBean par) {
        // Maps the ten muscle fields onto channel numbers that are not in order: muscle1→3,
        // muscle2→2, muscle3→1, muscle4→10, and muscle5 to muscle10→4 to 9. Each strength is
        // turned into a string and parsed back as an Integer.
        Map<String, String> muscleMap = new HashMap<String, String>();
        List<BlueParameEntityV2.BlueData.McesBean> list = new ArrayList<>();
        muscleMap.put("3", String.valueOf("" + par.getMuscle1()));
        muscleMap.put("2", String.valueOf("" + par.getMuscle2()));
        muscleMap.put("1", String.valueOf("" + par.getMuscle3()));
        muscleMap.put("10", String.valueOf(par.getMuscle4()));
        muscleMap.put("4", String.valueOf(par.getMuscle5()));
        muscleMap.put("5", String.valueOf(par.getMuscle6()));
        muscleMap.put("6", String.valueOf(par.getMuscle7()));
        muscleMap.put("7", String.valueOf(par.getMuscle8()));
        muscleMap.put("8", String.valueOf(par.getMuscle9()));
        muscleMap.put("9", String.valueOf(par.getMuscle10()));

        // HashMap iteration order is unspecified, so the list is not sorted by channel. The frame
        // encoders place entries by their mce value, so list order does not affect where they
        // land.
        for (Map.Entry<String, String> entry : muscleMap.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            BlueParameEntityV2.BlueData.McesBean bean = new BlueParameEntityV2.BlueData.McesBean();
            bean.setMce(Integer.valueOf(key));
            bean.setStr(Integer.valueOf(value));
            list.add(bean);
        }
        return list;
    }

    /**
     * 检查名称是否开头是相关
     */
    public static boolean checkEmsDevice(String name) {
        // Null and empty names are rejected before startsWith is called; a name is accepted only
        // with one of the two prefixes tested below.
        if(TextUtils.isEmpty(name)){
            return false;
        }
        if (name.startsWith("BTS_F") || name.startsWith(EMSOperatorInterface.M_USER_PREFIX)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 计算目标心率百分比
     *
     * @param gender         1：男
     * @param age            年龄
     * @param restHeartRate： 静息心率
     * @param currentRate:   当前心率
     */
    public static int calculateTargetHeartRate(int gender, int age, int restHeartRate, int currentRate) {
        // The reserve is the maximum minus the resting rate, where the maximum is 205 − age/2
        // (float division) for gender 1 and 220 − age otherwise. The result is the share of that
        // reserve used by the current rate. Example: gender 1, age 40, rest 60 and current 150
        // give 205 − 20 − 60 = 125, then 90 × 100 / 125 = 72.
        float heartRate;
        if (gender == 1) {
            heartRate = 205 - Float.valueOf(age) / 2 - restHeartRate;
        } else {
            heartRate = 220 - age - restHeartRate;
        }
        // The absolute difference means a current rate below rest still yields a positive
        // percentage; for example, rest 60 and current 50 count as 10.
        currentRate = Math.abs(currentRate - restHeartRate);
        // currentRate * 100 is int arithmetic, then division by the float reserve gives a float
        // that intValue truncates; for example, 72.8 becomes 72.
        return Float.valueOf((currentRate * 100) / heartRate).intValue();
    }

    /**
     * 传入心率的等级
     */
    public static int getLevelColor(int level) {
        // Returns a colour resource id using strict thresholds: above 90 gives level 90, 81–90
        // gives level 80, 71–80 gives level 70, 61–70 gives level 60, and anything 60 or below,
        // negatives included, gives level 50. Example: exactly 90 picks heart_level_80.
        int textColor = R.color.heart_level_50;
        if (level > 90) {
            textColor = R.color.heart_level_90;
        } else if (level > 80) {
            textColor = R.color.heart_level_80;
        } else if (level > 70) {
            textColor = R.color.heart_level_70;
        } else if (level > 60) {
            textColor = R.color.heart_level_60;
        } else if (level > 50) {
            textColor = R.color.heart_level_50;
        }
        return textColor;
    }

    public static void resetLastMax(List<EmsConfigEntity.EmsParamObject> list, EmsConfigEntity.EmsParamObject.ConfigBean temp) {

    }

    /**
     * 解析网络返回的配置数据
     */
    public static EmsConfigBean paraseEntityFromNet(EmsConfigEntity.EmsParamObject param) {
        // Flattens the network object into the common-library bean: config fields are copied,
        // interval and pause are truncated to int, and devType plus the outer object's emsconfigId
        // are added. param.getConfig() must be non-null.
        if (param == null) {
            return null;
        }
        EmsConfigEntity.EmsParamObject.ConfigBean par = param.getConfig();
        EmsConfigBean configBean = new EmsConfigBean();
        configBean.setTotalStrength(par.getTotalStrength());
        configBean.setIsTemp(par.getIsTemp());
        configBean.setName(par.getName());
        configBean.setPulseFrequency(par.getPulseFrequency());
        configBean.setPulseIncrement(par.getPulseIncrement());
        int interval = Double.valueOf(par.getPulseInterval()).intValue();//"3.5"转化为3
        configBean.setPulseInterval(interval);
        int pause = Double.valueOf(par.getPulsePause()).intValue();
        configBean.setPulsePause(pause);//"180.5"转化为180
        configBean.setPulseWidth(par.getPulseWidth());
        configBean.setTrainingProgram(par.getTrainingProgram());
        configBean.setTrainingTime(par.getTrainingTime());
        configBean.setWaveform(par.getWaveform());
        configBean.setMuscle1(par.getMuscle1());
        configBean.setMuscle2(par.getMuscle2());
        configBean.setMuscle3(par.getMuscle3());
        configBean.setMuscle4(par.getMuscle4());
        configBean.setMuscle5(par.getMuscle5());
        configBean.setMuscle6(par.getMuscle6());
        configBean.setMuscle7(par.getMuscle7());
        configBean.setMuscle8(par.getMuscle8());
        configBean.setMuscle9(par.getMuscle9());
        configBean.setMuscle10(par.getMuscle10());
        configBean.setDevType(par.getDevType());
        configBean.setEmsconfigId(param.getEmsconfigId());
        return configBean;
    }

    /**
     * Copies the common-library bean back into the network config bean field by field; emsconfigId
     * is not copied back.
     */
    public static EmsConfigEntity.EmsParamObject.ConfigBean paraseEntityToNet(EmsConfigBean par) {
        if (par == null) {
            return null;
        }
        EmsConfigEntity.EmsParamObject.ConfigBean configBean = new EmsConfigEntity.EmsParamObject.ConfigBean();
        configBean.setTotalStrength(par.getTotalStrength());
        configBean.setIsTemp(par.getIsTemp());
        configBean.setName(par.getName());
        configBean.setPulseFrequency(par.getPulseFrequency());
        configBean.setPulseIncrement(par.getPulseIncrement());
        configBean.setPulseInterval(par.getPulseInterval());
        configBean.setPulsePause(par.getPulsePause());
        configBean.setPulseWidth(par.getPulseWidth());
        configBean.setTrainingProgram(par.getTrainingProgram());
        configBean.setTrainingTime(par.getTrainingTime());
        configBean.setWaveform(par.getWaveform());
        configBean.setMuscle1(par.getMuscle1());
        configBean.setMuscle2(par.getMuscle2());
        configBean.setMuscle3(par.getMuscle3());
        configBean.setMuscle4(par.getMuscle4());
        configBean.setMuscle5(par.getMuscle5());
        configBean.setMuscle6(par.getMuscle6());
        configBean.setMuscle7(par.getMuscle7());
        configBean.setMuscle8(par.getMuscle8());
        configBean.setMuscle9(par.getMuscle9());
        configBean.setMuscle10(par.getMuscle10());
        configBean.setDevType(par.getDevType());
        return configBean;
    }

    /**
     * 数据发送
     */
    public synchronized static byte[] getSendDataToByteArr(String paramters, int devType) {
        // Expects the JSON shape that getBlueEnitiyString produces. As a static synchronized
        // method it locks the class, like pareasBlueData, toPrimitives and toObjects, so none of
        // these four run concurrently with one another.
        if (TextUtils.isEmpty(paramters)) {
            return null;
        }
        BlueParameEntityV2 par = GsonUtils.getGosnInstance().fromJson(paramters, BlueParameEntityV2.class);
        return pareasBlueData(par, devType);
    }

    /**
     * 解析下发的参数数据
     */
    public synchronized static byte[] pareasBlueData(BlueParameEntityV2 par, int devType) {
        // Assembles the outgoing frame. By the offsets used below, the 4 + 1 lead bytes hold the
        // preamble copied from the start, two length bytes written at offset 2 and the sequence
        // byte at seqIndex. They are followed by the header at EMSOperatorInterface.payLoad, the
        // MAC payload at 10, the optional channel list at 23 and finally the CRC.
        if (par == null) {
            return null;
        }
        // The header and the MAC payload are always built; only the channel list may be null.
        byte[] phyPayloadHeader = getphyPayloadHeader(par);
        byte[] macPayLoad = getMacPayLoad(par);
        byte[] muceList;
        // Device types 2 and 3 use the filtering channel encoder; every other type sets the state
        // byte to 1 for any selected channel.
        if (devType == 2 || devType == 3) {
            muceList = getMuceList(par, devType);
        } else {
            muceList = getMuceList(par);
        }
        // Example with all parts present: 5 + 5 + 13 + 30 = 53 bytes before the CRC, so the length
        // field carries 51 and the returned array has 55 bytes. Without a channel list the figures
        // are 23, 21 and 25.
        int headerLength = 4 + 1;
        if (phyPayloadHeader != null) {
            headerLength += phyPayloadHeader.length;
        }
        if (macPayLoad != null) {
            headerLength += macPayLoad.length;
        }
        if (muceList != null) {
            headerLength += muceList.length;
        }
        // A new array is zero-filled, so any position not written below goes out as zero.
        byte[] by = new byte[headerLength];
        // 前导码
        for (int i = 0; i < EMSOperatorInterface.PREAMBLE_NUM.length; i++) {
            by[i] = EMSOperatorInterface.PREAMBLE_NUM[i];
        }

        // 包长度
        int frameLength = headerLength - 2;
        // The length field counts the frame minus two bytes. After it, the sequence byte and each
        // block are placed at fixed offsets, so those offsets must stay in step with the block
        // sizes summed above.
        byte[] packLength = RxConvertHelper.intToByteArray2(frameLength);
        byte[] temByte = RxConvertHelper.CombineByteArray(by, packLength, 2);

        // 添加包序号
        temByte[EMSOperatorInterface.seqIndex] = RxConvertHelper.intToByte(par.getSeq());

        // 帧头
        temByte = RxConvertHelper.CombineByteArray(temByte, phyPayloadHeader, EMSOperatorInterface.payLoad);

        // mac报头
        temByte = RxConvertHelper.CombineByteArray(temByte, macPayLoad, 10);
        // 部位列表
        if (muceList != null) {
            // The channel block is placed only when present; the frame was already sized without
            // it.
            temByte = RxConvertHelper.CombineByteArray(temByte, muceList, 23);
        }
        // 添加crc
        byte[] crc16ParamCRC = CrcUtil.getParamCRC(temByte);
        // The CRC covers every byte before it, preamble included. The frame is copied into an
        // array two bytes longer and the CRC is written into its last two bytes.
        byte[] by1 = new byte[headerLength + 2];
        RxConvertHelper.substractByteArrayWithEnd(temByte, by1, 0, headerLength);

        by1 = RxConvertHelper.CombineByteArray(by1, crc16ParamCRC, headerLength);
        return by1;
    }

    /**
     * 帧头
     * 5字节，包含版本信息和控制操作
     */
    private static byte[] getphyPayloadHeader(BlueParameEntityV2 par) {
        // 填充版本信息
        byte[] verByte = new byte[5];
        // The 5-byte header starts with the bytes of EMSOperatorInterface.ver and takes the two
        // control bytes at offsets 3–4.
        for (int i = 0; i < EMSOperatorInterface.ver.length; i++) {
            verByte[i] = EMSOperatorInterface.ver[i];
        }
        // 填充帧类型，控制操作
        byte[] macCtl = getMacCtl(par.getData().getMtd());
        verByte = RxConvertHelper.CombineByteArray(verByte, macCtl, 3);
        return verByte;
    }

    /**
     * Maps the control word to two bytes through intToByteArray2. An unlisted word, including an
     * empty one, leaves the zero-filled array, so control value 0 is sent.
     */
    private static byte[] getMacCtl(String mtd) {
        byte[] macCtl = new byte[2];
        if ("start".contentEquals(mtd)) {
            macCtl = RxConvertHelper.intToByteArray2(EMSOperatorInterface.startMethod_ctl);
        } else if ("pause".contentEquals(mtd)) {
            macCtl = RxConvertHelper.intToByteArray2(EMSOperatorInterface.pasuseMethod_ctl);
        } else if ("continue".contentEquals(mtd)) {
            macCtl = RxConvertHelper.intToByteArray2(EMSOperatorInterface.continueMethod_ctl);
        } else if ("stop".contentEquals(mtd)) {
            macCtl = RxConvertHelper.intToByteArray2(EMSOperatorInterface.stopMethod_ctl);
        } else if ("set".contentEquals(mtd)) {
            macCtl = RxConvertHelper.intToByteArray2(EMSOperatorInterface.setMethod_ctl);
        } else if ("get".contentEquals(mtd)) {
            macCtl = RxConvertHelper.intToByteArray2(EMSOperatorInterface.getMethod_ctl);
        } else if ("put".contentEquals(mtd)) {
            macCtl = RxConvertHelper.intToByteArray2(EMSOperatorInterface.putMethod_ctl);
        } else if ("ack".contentEquals(mtd)) {
            macCtl = RxConvertHelper.intToByteArray2(EMSOperatorInterface.ackMethod_ctl);
        } else if ("pwm".contentEquals(mtd)) {
            macCtl = RxConvertHelper.intToByteArray2(EMSOperatorInterface.pwmMethod_ctl);
        }
        return macCtl;
    }

    /**
     * Inverse of the string version, but only by[1], the second control byte, is compared with the
     * constants, so codes are told apart by that byte alone. An unmatched value gives an empty
     * string, which never matches "put" in getBluePara.
     */
    private static String getMacCtl(byte[] by) {
        String mtd = "";
        short mtdType = RxConvertHelper.byteArrayToSign(by[1]);
        if (EMSOperatorInterface.startMethod_ctl == mtdType) {
            mtd = "start";
        } else if (EMSOperatorInterface.pasuseMethod_ctl == mtdType) {
            mtd = "pause";
        } else if (EMSOperatorInterface.continueMethod_ctl == mtdType) {
            mtd = "continue";
        } else if (EMSOperatorInterface.stopMethod_ctl == mtdType) {
            mtd = "stop";
        } else if (EMSOperatorInterface.setMethod_ctl == mtdType) {
            mtd = "set";
        } else if (EMSOperatorInterface.getMethod_ctl == mtdType) {
            mtd = "get";
        } else if (EMSOperatorInterface.putMethod_ctl == mtdType) {
            mtd = "put";
        } else if (EMSOperatorInterface.ackMethod_ctl == mtdType) {
            mtd = "ack";
        } else if (EMSOperatorInterface.pwmMethod_ctl == mtdType) {
            mtd = "pwm";
        } else {
            mtd = "";
        }
        return mtd;
    }

    /**
     * Byte offsets inside the 13-byte MAC payload. tid, ttm and stm take two bytes each (0–1, 4–5
     * and 6–7); the others take one. The slot named wfm carries the training program (tpm), not
     * the waveform, when encoding and when decoding.
     */
    interface MacPayloy {
        int tid = 0;
        int pow = 2;
        int wfm = 3;
        int ttm = 4;
        int stm = 6;
        int intr = 8;// 脉冲间隔
        int pas = 9;// 脉冲停留
        int incr = 10;// 脉冲增量
        int with = 11;// 脉宽
        int freq = 12;
    }

    /**
     * mac报头，13字节
     */
    private static byte[] getMacPayLoad(BlueParameEntityV2 par) {
        // Writes the payload at the MacPayloy offsets. tid and pow are optional strings: a missing
        // tid is sent as two zero bytes and a missing pow as 1, while the numeric fields are
        // always written. Width is divided by 10 with integer division, so 355 goes out as 35.
        byte[] macByte = new byte[13];
        // 训练ID
        if (!TextUtils.isEmpty(par.getData().getTid())) {
            macByte = RxConvertHelper.CombineByteArray(macByte, RxConvertHelper.intToByteArray2(Integer.valueOf(par.getData().getTid())), MacPayloy.tid);
        } else {
            macByte = RxConvertHelper.CombineByteArray(macByte, new byte[]{0x00, 0x00}, MacPayloy.tid);
        }
        // 功率等级
        if (!TextUtils.isEmpty(par.getData().getPow())) {
            macByte[MacPayloy.pow] = RxConvertHelper.intToByte(Integer.valueOf(par.getData().getPow()));
        } else {
            macByte[MacPayloy.pow] = 0x01;
        }
        // tpm goes into the wfm slot. The next step sends the training time in minutes as two
        // bytes of seconds; for example, 20 minutes becomes 1200.
        macByte[MacPayloy.wfm] = RxConvertHelper.intToByte(Integer.valueOf(par.getData().getTpm()));
        // 训练时长，秒计算
        macByte = RxConvertHelper.CombineByteArray(macByte, RxConvertHelper.intToByteArray2(Integer.valueOf(par.getData().getTtm() * 60)), MacPayloy.ttm);

        // stm is copied into two bytes without scaling.
        macByte = RxConvertHelper.CombineByteArray(macByte, RxConvertHelper.intToByteArray2(Integer.valueOf(par.getData().getStm())), MacPayloy.stm);

        // 脉冲间隔
        macByte[MacPayloy.intr] = RxConvertHelper.intToByte(Integer.valueOf(par.getData().getIntr()));
        // 脉冲停留
        macByte[MacPayloy.pas] = RxConvertHelper.intToByte(Integer.valueOf(par.getData().getPas()));
        // 脉冲增量
        macByte[MacPayloy.incr] = RxConvertHelper.intToByte(Integer.valueOf(par.getData().getIncr()));

        // 脉宽，按10为单位发送
        macByte[MacPayloy.with] = RxConvertHelper.intToByte(Integer.valueOf(par.getData().getWdth() / 10));
        // 脉冲频率
        macByte[MacPayloy.freq] = RxConvertHelper.intToByte(Integer.valueOf(par.getData().getFreq()));
        return macByte;
    }

    /**
     * 解析获取下发的实体内容转换
     */
    private static BlueParameEntityV2.BlueData getMacPayLoad(byte[] temByte, BlueParameEntityV2.BlueData data) {
        // Reads the same 13-byte layout back. Two-byte fields go through bigByteArrayToInt2, and
        // one-byte fields are stored from the raw byte, so values stay in device units: ttm comes
        // back in seconds, not minutes, and width stays divided by ten.
        byte[] tidByte = new byte[2];
        // 获取训练ID
        RxConvertHelper.substractByteArrayWithEnd(temByte, tidByte, 0, 2);
        data.setTid(String.valueOf(RxConvertHelper.bigByteArrayToInt2(tidByte)));

        // 功率等级
        data.setPow(String.valueOf(RxConvertHelper.byteArrayToSign(temByte[MacPayloy.pow])));

        // 训练模式
        data.setTpm(RxConvertHelper.byteArrayToSign(temByte[MacPayloy.wfm]));

        byte[] ttmByte = new byte[2];
        // 训练时长
        RxConvertHelper.substractByteArrayWithEnd(temByte, ttmByte, MacPayloy.ttm, 2);
        data.setTtm(RxConvertHelper.bigByteArrayToInt2(ttmByte));

        byte[] stmByte = new byte[2];
        RxConvertHelper.substractByteArrayWithEnd(temByte, stmByte, MacPayloy.stm, 2);
        data.setStm(RxConvertHelper.bigByteArrayToInt2(stmByte));

        // 脉冲间隔
        data.setIntr(temByte[MacPayloy.intr]);
        // 脉冲停留
        data.setPas(temByte[MacPayloy.pas]);
        // 脉冲增量
        data.setIncr(temByte[MacPayloy.incr]);

        // 脉宽
        data.setWdth(temByte[MacPayloy.with]);
        // 脉冲频率
        data.setFreq(temByte[MacPayloy.freq]);
        return data;
    }

    /**
     * 通道设置
     */
    private static byte[] getMuceList(BlueParameEntityV2 par, int devType) {
        // Ten channels of three bytes each: state, strength, then a zero byte, with channel n at
        // offset (n − 1) × 3. Type 3 keeps only channel 7 and type 2 only channels 8–10; other
        // entries are skipped, so their bytes stay zero.
        byte[] muceByte = new byte[30];// 每个通道占据3个字节，从01 -10 通道
        // 具体通道需要对应
        List<BlueParameEntityV2.BlueData.McesBean> list = par.getData().getMces();
        if (list == null) {
            return null;
        }
        for (int i = 0; i < list.size(); i++) {
            BlueParameEntityV2.BlueData.McesBean bean = list.get(i);
            int index = Integer.valueOf(bean.getMce());
            if (devType == 3 && index != 7) {// 只处理第7部位
                continue;
            }
            if (devType == 2 && index < 8) {// 只处理第8-10部位
                continue;
            }
            // Example: type 2, channel 9, selected, strength 40 gives offset 24, and bytes 24–26
            // become 2, 40, 0. The same entry unselected gives 0, 40, 0.
            index = (index - 1) * 3;
            if (bean.isSelected()) {
                if (devType == 2) {
                    // For type 2 the state byte gives the channel's place within the group: 8→1,
                    // 9→2, 10→3.
                    switch (index / 3 + 1) {
                        case 8:
                            muceByte[index] = RxConvertHelper.intToByte(1);
                            break;
                        case 9:
                            muceByte[index] = RxConvertHelper.intToByte(2);
                            break;
                        case 10:
                            muceByte[index] = RxConvertHelper.intToByte(3);
                            break;
                        default:
                            muceByte[index] = RxConvertHelper.intToByte(0);
                    }
                }else if(devType == 3){
                    // For type 3 a selected channel 7 gets state 2.
                    if(index / 3 + 1 == 7){
                        muceByte[index] = RxConvertHelper.intToByte(2);
                    }
                }else {
                    muceByte[index] = RxConvertHelper.intToByte(0);
                }
            } else {
                muceByte[index] = RxConvertHelper.intToByte(0);
            }
            // Strength and the trailing zero are written whether the channel is selected or not.
            muceByte[index + 1] = RxConvertHelper.intToByte(Integer.valueOf(bean.getStr()));
            muceByte[index + 2] = RxConvertHelper.intToByte(0);
        }
        return muceByte;
    }

    /**
     * 通道设置
     */
    private static byte[] getMuceList(BlueParameEntityV2 par) {
        // Writes every listed channel, with state 1 if selected and 0 otherwise; channels missing
        // from the list stay all zero. Example: channel 1, selected, strength 28 makes bytes 0–2
        // equal to 1, 28, 0.
        byte[] muceByte = new byte[30];// 每个通道占据3个字节，从01 -10 通道
        // 具体通道需要对应
        List<BlueParameEntityV2.BlueData.McesBean> list = par.getData().getMces();
        if (list == null) {
            return null;
        }
        for (int i = 0; i < list.size(); i++) {
            BlueParameEntityV2.BlueData.McesBean bean = list.get(i);
            int index = Integer.valueOf(bean.getMce());
            index = (index - 1) * 3;
            if (bean.isSelected()) {
                muceByte[index] = RxConvertHelper.intToByte(1);
            } else {
                muceByte[index] = RxConvertHelper.intToByte(0);
            }
            muceByte[index + 1] = RxConvertHelper.intToByte(Integer.valueOf(bean.getStr()));
            muceByte[index + 2] = RxConvertHelper.intToByte(0);
        }
        return muceByte;
    }

    /**
     * 解析通道设置
     */
    private static List<BlueParameEntityV2.BlueData.McesBean> getMuceList(byte[] temByte) {
        // Walks the buffer in triples and makes one entry per triple: channel i/3 + 1, strength
        // from the second byte and status from the third. The first byte of each triple is not
        // read. A 30-byte block yields channels 1–10.
        if (temByte == null) {
            return null;
        }
        List<BlueParameEntityV2.BlueData.McesBean> list = new ArrayList<>();
        for (int i = 0; i < temByte.length; i++) {
            if (i % 3 == 0) {
                BlueParameEntityV2.BlueData.McesBean bean = new BlueParameEntityV2.BlueData.McesBean();
                bean.setMce(i / 3 + 1);
                bean.setStr(RxConvertHelper.byteArrayToSign(temByte[i + 1]));
                bean.setStat(RxConvertHelper.byteArrayToSign(temByte[i + 2]));
                list.add(bean);
            }
        }
        return list;
    }

    /**
     * 解析接受数据
     */
    public static BlueParameEntityV2 paraseReceiverData(byte[] temByte, int length) {
        // length is the number of valid bytes in temByte, the last two of which are the CRC. If
        // length is 2 or less, or greater than the buffer, the method returns null without
        // parsing.
        if (temByte == null || temByte.length < 1) {
            return null;
        }
        // 解析crc
        byte[] crcByte = new byte[2];
        boolean isSuccess = true;
        if (temByte.length > 2 && length > 2 && length <= temByte.length) {
            LogPrintUtils.e("paraseReceiverData: data:" + RxConvertHelper.byte2HexStr(temByte));
            int realLength = length - 2;
            // Example: length 55 places the CRC at bytes 53–54 and checks bytes 0–52.
            RxConvertHelper.substractByteArrayWithEnd(temByte, crcByte, realLength, 2);
            LogPrintUtils.e("paraseReceiverData: crc:" + RxConvertHelper.byte2HexStr(crcByte));

            byte[] realData = new byte[realLength];
            RxConvertHelper.substractByteArrayWithEnd(temByte, realData, 0, realLength);
            LogPrintUtils.e("paraseReceiverData: realData11:" + RxConvertHelper.byte2HexStr(realData));
            byte[] caluateCrc = CrcUtil.getParamCRC(realData);
            LogPrintUtils.e("paraseReceiverData: caluate crc:" + RxConvertHelper.byte2HexStr(caluateCrc));
            // 对比crc
            for (int j = 0; j < caluateCrc.length; j++) {
                if (caluateCrc[j] != crcByte[j]) {// 校验失败
                    isSuccess = false;
                    LogPrintUtils.e("校验失败!");
                    RxConvertHelper.byte2HexStr(realData);
                    break;
                }
                isSuccess = true;
                LogPrintUtils.e("校验成功!");
            }

            if (isSuccess) {
                return getBluePara(realData);
            }
        }
        return null;
    }

    private static BlueParameEntityV2 getBluePara(byte[] temByte) {
        // Works on the frame without its CRC. Fewer than 10 bytes cannot hold the control bytes
        // read at offsets 8–9, so null is returned.
        if (temByte == null || temByte.length < 10) {
            return null;
        }
        // 包长度
        BlueParameEntityV2 bluePara = new BlueParameEntityV2();
        BlueParameEntityV2.BlueData data = new BlueParameEntityV2.BlueData();

        // Offsets here are taken from the received buffer. Byte 3 holds the frame type, byte 4 the
        // sequence, and bytes 8–9 the control operation.
        byte[] packLength = new byte[2];
        RxConvertHelper.substractByteArrayWithEnd(temByte, packLength, 0, 2);

        packLength = new byte[2];
        RxConvertHelper.substractByteArrayWithEnd(temByte, packLength, 2, 2);
        short frameCtl = RxConvertHelper.byteArrayToSign(packLength[1]);// 获取帧类型
        // 序号
        byte seq = temByte[EMSOperatorInterface.seqIndex];

        // 控制操作
        byte[] macCtl = new byte[2];
        RxConvertHelper.substractByteArrayWithEnd(temByte, macCtl, 8, 2);

        String mtd = getMacCtl(macCtl);
        data.setMtd(mtd);

        bluePara.setSeq(seq);
        // Frame type 8 with the control word "put" returns the sequence and the method. Frame type
        // 8 with any other word, and any other unlisted type, fall through and return the sequence
        // without setData being called.
        if (frameCtl == 8) {// 收到确认应答
            if (mtd.contentEquals("put")) {// 参数下发
                bluePara.setData(data);
                return bluePara;
            }
        } else if (frameCtl == 51) {// 收到状态上报
            // Status reports need at least 53 bytes: the MAC payload at 10–22 and the channel
            // block at 23–52, matching the send layout.
            if (temByte.length < 23 + 30) {
                return null;
            }
            // 设备及软件版本信息
            getEmsVersion(temByte);
            byte[] macPayLostByte = new byte[13];
            RxConvertHelper.substractByteArrayWithEnd(temByte, macPayLostByte, 10, 13);
            data = getMacPayLoad(macPayLostByte, data);

            byte[] moduleLostByte = new byte[30];
            RxConvertHelper.substractByteArrayWithEnd(temByte, moduleLostByte, 23, 30);
            data.setMces(getMuceList(moduleLostByte));

            bluePara.setData(data);
        }
        // Every path that reaches this line saves the current AppConstant.EMS_VERSION under
        // "emsVer", whether or not this frame updated it. The early "put" return skips the save.
        RxSPUtils.putString(BaseApplication.getInstance().getBaseContext(),"emsVer",AppConstant.EMS_VERSION);
        return bluePara;
    }

    /**
     * 获取ems版本
     */
    private static void getEmsVersion(byte[] temByte) {
        // Any failure is logged and leaves the previous version in place, because the assignment
        // is the last step of the try block.
        try {
            byte[] versionByte = new byte[3];
            RxConvertHelper.substractByteArrayWithEnd(temByte, versionByte, 5, 3);
            StringBuffer sb = new StringBuffer();
            sb.append(RxConvertHelper.byteArrayToSign(versionByte[0]) + ".");
            sb.append(RxConvertHelper.byteArrayToSign(versionByte[1]) + ".");
            sb.append(RxConvertHelper.byteArrayToSign(versionByte[2]));
            AppConstant.EMS_VERSION = sb.toString();
        } catch (Exception e) {
            LogPrintUtils.e(e.getMessage());
        }

    }

    /***
     *
     * 获取设定肌肉装备的固定数据
     */
    public static byte[] getWriteDeviceData() {
        // Builds a new array on each call, so callers may change the returned bytes without
        // affecting later calls.
        return new byte[]{(byte) 0xd5, (byte) 0xc8, (byte) 0x00, (byte) 0x33, (byte) 0x01, (byte) 0x0, (byte) 0x4, (byte) 0x09, (byte) 0x0, (byte) 0x06, (byte) 0x00, (byte) 0x01, (byte) 0x04, (byte) 0x01, (byte) 0x04, (byte) 0xb0, (byte) 0x00, (byte) 0x00, (byte) 0x04, (byte) 0x04, (byte) 0x00, (byte) 0x23
                , (byte) 0x55, (byte) 0x01, (byte) 0x1c, (byte) 0x00, (byte) 0x01, (byte) 0x1c, (byte) 0x00, (byte) 0x01, (byte) 0x1c, (byte) 0x00, (byte) 0x01, (byte) 0x1c, (byte) 0x00, (byte) 0x01, (byte) 0x1c, (byte) 0x00, (byte) 0x01, (byte) 0x1c, (byte) 0x00, (byte) 0x01, (byte) 0x1c, (byte) 0x00, (byte) 0x01, (byte) 0x1c, (byte) 0x00, (byte) 0x01, (byte) 0x1c, (byte) 0x00, (byte) 0x01, (byte) 0x1c, (byte) 0x00, (byte) 0xa4, (byte) 0x3b};
    }

    /**
     * 获取当前已经连接的低频器件
     */
    public static BleDevice checkEMSConnected() {
        // Returns the first connected device whose name passes checkEmsDevice, in the order
        // BleManager lists them, or null if none does.
        List<BleDevice> connectedList = BleManager.getInstance().getAllConnectedDevice();
        if (connectedList == null) {
            return null;
        }
        for (int i = 0; i < connectedList.size(); i++) {
            if (checkEmsDevice(connectedList.get(i).getName())) {
                return connectedList.get(i);
            }
        }
        return null;
    }

    /**
     * 返回引用对象byte数组
     */
    public synchronized static byte[] toPrimitives(Byte[] values) {
        // A null array yields an empty array rather than null; each element is unboxed in turn.
        if (values == null) return new byte[0];
        byte[] result = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            result[i] = values[i];
        }
        return result;
    }

    /***
     *
     * 返回对象Byte数组
     */
    public synchronized static Byte[] toObjects(byte[] values) {
        // Boxes each byte; j always equals i, so this is a plain element-by-element copy.
        final Byte[] out = new Byte[values.length];

        for (int i = 0, j = 0, n = values.length; i < n; i++, j++) {
            out[j] = values[i];
        }
        return out;
    }

    /**
     * 主要是判断是否已经连接了蓝牙
     */
    public static void jumpToEmsControlView(Activity activity, Bundle bundle) {
        // 判断是否已经连接了
        BleDevice serviceBle = null;
        // The control screen opens only when exactly one device is connected and it passes both
        // the connection check and the name check. No connection, several connections or a non-EMS
        // device all lead to the scan screen with the same bundle.
        List<BleDevice> connectedList = BleManager.getInstance().getAllConnectedDevice();
        if (connectedList != null && connectedList.size() == 1) {
            BleDevice bleDevice = connectedList.get(0);
            if (BleManager.getInstance().isConnected(bleDevice) && EmsUtils.checkEmsDevice(bleDevice.getName())) {
                serviceBle = bleDevice;
            }
        }
        if (serviceBle != null) {
            Intent intent;
            // Names starting with "xxM_FF" go to type selection first; all others open the control
            // screen directly with the whole-body device type. The caller's bundle is added last,
            // so a "blueDevice" or "devType" key in it replaces the value set here.
            if(serviceBle.getName().startsWith("xxM_FF")){
                intent = new Intent(activity, SelectEmsTypeActivity.class);
            }else {
                intent = new Intent(activity, EMSControlActivityV5.class);
                intent.putExtra("devType", AppConstant.EMS_BODY_WHOLE_TYPE);
            }
            intent.putExtra("blueDevice", serviceBle);
            if (bundle != null) intent.putExtras(bundle);
            activity.startActivity(intent);
        } else {
            IntentUtils.startActivity(activity, DeviceScanActivity.class,
                    bundle);
        }
    }

    /**
     * 主要是判断是否已经连接了蓝牙
     */
    public static boolean checkMultiConnected() {
        // 判断是否已经连接了
        List<BleDevice> connectedList = BleManager.getInstance().getAllConnectedDevice();
        // Returns true as soon as any one connected device passes checkEmsDevice, not only when
        // several are connected.
        if (connectedList != null) {
            for (int i = 0; i < connectedList.size(); i++) {
                if (EmsUtils.checkEmsDevice(connectedList.get(i).getName())) {
                    return true;
                }
            }
        }
        return false;
    }

    /***
     *  更改名称
     */
    public static String getDeviceName(String name) {
        // Rewrites known names for display. A "BTS_F" name longer than 6 characters becomes a
        // fixed label plus its last six characters; for example, "BTS_F0A1B2C3" keeps "A1B2C3". An
        // "xxM_FF" name becomes another fixed label with its last six characters in parentheses.
        // Other names are returned unchanged, and null or empty becomes "".
        if(!TextUtils.isEmpty(name)){
            if (name.startsWith("BTS_F")) {
                if (!TextUtils.isEmpty(name)) {
                    if(name.length()>6) {
                        name = "ALRIRIX-" + name.substring(name.length() - 6, name.length());
                    }
                }
            }
            else if(name.startsWith("xxM_FF")) {
                name = "ABC微型智盒(" + name.substring(name.length() - 6, name.length())+")";
            }
        }else {
            name="";
        }
        return name;
    }

    /***
     *
     * 训练的肌肉部位
     */
    public static int getLastTrainPart(Context mContext) {
        // Reads the int saved under the key "ems_type" in the preferences store.
        return RxSPUtils.getInt(mContext, "ems_type");
    }

    /**
     * 是否支持蓝牙
     */
    public static boolean checkBlueEnable() {
        // Returns false both when the device has no Bluetooth adapter and when the adapter is
        // switched off; true only when it is present and enabled.
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
// Device does not support Bluetooth
        if (mBluetoothAdapter == null) {
            return false;
        }
        if (!mBluetoothAdapter.isEnabled()) {
            return false;
        } else {
            return true;
        }
    }
}
