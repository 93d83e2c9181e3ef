package com.zenlerel.emscontrol;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.zenlerel.commonlib.Base.BaseActivity;
import com.zenlerel.commonlib.Common.BaseApplication;
import com.zenlerel.commonlib.Common.LogPrintUtils;
import com.zenlerel.commonlib.Common.RxRegUtils;
import com.zenlerel.emscontrol.present.EmsListConstract;
import com.zenlerel.emscontrol.present.EmsListModel;
import com.zenlerel.emscontrol.present.EmsListPresent;
import com.zenlerel.emscontrol.proto.EmsUtils;
import java.util.ArrayList;
import java.util.List;

public class EMSControlActivityV7 extends BaseActivity<EmsListPresent, EmsListModel> implements View.OnClickListener, EmsListConstract.View {

    private int ems_type;
    private TextView tvTime;
    private CheckBox tvBelly;
    private ProgressBar pgbBellyStrength;
    private CheckBox tvBellyLabel;
    private CheckBox tvChest;
    private ProgressBar pgbChestStrength;
    private CheckBox tvChestLabel;
    private CheckBox tvBiceps;
    private ProgressBar pgbBicepsStrength;
    private CheckBox tvBicepsLabel;
    private CheckBox tvExtra;
    private ProgressBar pgbExtraStrength;
    private CheckBox tvExtraLabel;
    private CheckBox tvTrapezius;
    private ProgressBar pgbTrapeziusStrength;
    private CheckBox tvTrapeziusLabel;
    private CheckBox tvBack;
    private ProgressBar pgbBackStrength;
    private CheckBox tvBackLabel;
    private CheckBox tvWaist;
    private ProgressBar pgbWaistStrength;
    private CheckBox tvWaistLabel;
    private CheckBox tvGluteus;
    private ProgressBar pgbGluteusStrength;
    private CheckBox tvGluteusLabel;
    private CheckBox tvThigh;
    private ProgressBar pgbThighStrength;
    private CheckBox tvThighLabel;
    private CheckBox tvQuadriceps;
    private ProgressBar pgbQuadricepsStrength;
    private CheckBox tvQuadricepsLabel;

    private Button btStart;
    private Button btPauseResume;
    private Button btStop;

    private long currentRunTime;
    private String currentWorkMethod;

    private long runTime;

    private EmsConfigEntity.EmsParamObject.ConfigBean emsConfigBean;


    /**
     * 改变每个部位的强度
     */
    private synchronized String changePartStrength(String workMethod, int addOrSub, boolean addStrength, boolean isSwitchModel, boolean isSwitchTemplate, float restRandom) {
        if (emsConfigBean == null) return "";
        // On "stop" every unchecked channel is still sent as selected with strength 0, so the
        // whole set is zeroed and not just the checked parts.
        boolean isFlag = workMethod.contentEquals("stop");

        // The list always ends up with ten entries, in mce order 3, 2, 1, 4, 5, 6, 7, 8, 9, 10. A
        // checked part is sent as selected with its new label value. An unchecked part keeps its
        // label value and is sent as not selected, except on stop.
        List<BlueParameEntityV2.BlueData.McesBean> bluePartSwitchList = new ArrayList<BlueParameEntityV2.BlueData.McesBean>();
        if (tvBiceps.isChecked()) {
            // On a template switch the label is reset to "0" and the step becomes the template
            // maximum times restRandom, truncated. For example, max 40 and restRandom 0.5 give 20,
            // so the label ends at 20, capped at 100. This replaces addOrSub for every later
            // checked part as well.
            if (isSwitchTemplate && getEmsMaxConfig() != null) {
                tvBicepsLabel.setText("0");
                addOrSub = Float.valueOf(getEmsMaxConfig().getMuscle3() * restRandom).intValue();//应该先置为0
            }
            changeCheckStrength(addOrSub, tvBicepsLabel, pgbBicepsStrength, addStrength, emsConfigBean.getMuscle3());
            BlueParameEntityV2.BlueData.McesBean bluePartsSwitchBean = new BlueParameEntityV2.BlueData.McesBean();
            bluePartsSwitchBean.setMce(Integer.valueOf("3"));
            bluePartsSwitchBean.setStr(getMceStrength(tvBicepsLabel));
            bluePartsSwitchBean.setSelected(true);
            bluePartSwitchList.add(bluePartsSwitchBean);
        } else {
            // A step of 0 leaves an unchecked part's value as it is, but the call still copies the
            // label into the progress bar.
            changeCheckStrength(0, tvBicepsLabel, pgbBicepsStrength, addStrength, emsConfigBean.getMuscle3());
            BlueParameEntityV2.BlueData.McesBean bluePartsSwitchBean = new BlueParameEntityV2.BlueData.McesBean();
            bluePartsSwitchBean.setMce(Integer.valueOf("3"));
            bluePartsSwitchBean.setStr(getMceStrength(tvBicepsLabel));
            if (isFlag) {
                bluePartsSwitchBean.setSelected(true);
                bluePartsSwitchBean.setStr(0);
            } else {
                bluePartsSwitchBean.setSelected(false);
            }
            bluePartSwitchList.add(bluePartsSwitchBean);
        }
        if (tvChest.isChecked()) {
            if (isSwitchTemplate && getEmsMaxConfig() != null) {
                tvChestLabel.setText("0");
                addOrSub = Float.valueOf(getEmsMaxConfig().getMuscle2() * restRandom).intValue();//应该先置为0
            }
            changeCheckStrength(addOrSub, tvChestLabel, pgbChestStrength, addStrength, emsConfigBean.getMuscle2());
            BlueParameEntityV2.BlueData.McesBean bluePartsSwitchBean = new BlueParameEntityV2.BlueData.McesBean();
            bluePartsSwitchBean.setMce(Integer.valueOf("2"));
            bluePartsSwitchBean.setStr(getMceStrength(tvChestLabel));
            bluePartsSwitchBean.setSelected(true);
            bluePartSwitchList.add(bluePartsSwitchBean);
        } else {
            changeCheckStrength(0, tvChestLabel, pgbChestStrength, addStrength, emsConfigBean.getMuscle2());
            BlueParameEntityV2.BlueData.McesBean bluePartsSwitchBean = new BlueParameEntityV2.BlueData.McesBean();
            bluePartsSwitchBean.setMce(Integer.valueOf("2"));
            bluePartsSwitchBean.setStr(getMceStrength(tvChestLabel));
            if (isFlag) {
                bluePartsSwitchBean.setSelected(true);
                bluePartsSwitchBean.setStr(0);
            } else {
                bluePartsSwitchBean.setSelected(false);
            }
            bluePartSwitchList.add(bluePartsSwitchBean);
        }
        if (tvBelly.isChecked()) {
            if (isSwitchTemplate && getEmsMaxConfig() != null) {
                tvBellyLabel.setText("0");
                addOrSub = Float.valueOf(getEmsMaxConfig().getMuscle1() * restRandom).intValue();//应该先置为0
            }
            changeCheckStrength(addOrSub, tvBellyLabel, pgbBellyStrength, addStrength, emsConfigBean.getMuscle1());
            BlueParameEntityV2.BlueData.McesBean bluePartsSwitchBean = new BlueParameEntityV2.BlueData.McesBean();
            bluePartsSwitchBean.setMce(Integer.valueOf("1"));
            bluePartsSwitchBean.setStr(getMceStrength(tvBellyLabel));
            bluePartsSwitchBean.setSelected(true);
            bluePartSwitchList.add(bluePartsSwitchBean);
        } else {
            changeCheckStrength(0, tvBellyLabel, pgbBellyStrength, addStrength, emsConfigBean.getMuscle1());
            BlueParameEntityV2.BlueData.McesBean bluePartsSwitchBean = new BlueParameEntityV2.BlueData.McesBean();
            bluePartsSwitchBean.setMce(Integer.valueOf("1"));
            bluePartsSwitchBean.setStr(getMceStrength(tvBellyLabel));
            if (isFlag) {
                bluePartsSwitchBean.setSelected(true);
                bluePartsSwitchBean.setStr(0);
            } else {
                bluePartsSwitchBean.setSelected(false);
            }
            bluePartSwitchList.add(bluePartsSwitchBean);
        }
        if (tvExtra.isChecked()) {
            if (isSwitchTemplate && getEmsMaxConfig() != null) {
                tvExtraLabel.setText("0");
                addOrSub = Float.valueOf(getEmsMaxConfig().getMuscle4() * restRandom).intValue();//应该先置为0
            }
            changeCheckStrength(addOrSub, tvExtraLabel, pgbExtraStrength, addStrength, emsConfigBean.getMuscle4());
            BlueParameEntityV2.BlueData.McesBean bluePartsSwitchBean = new BlueParameEntityV2.BlueData.McesBean();
            bluePartsSwitchBean.setMce(Integer.valueOf("4"));
            bluePartsSwitchBean.setStr(getMceStrength(tvExtraLabel));
            bluePartsSwitchBean.setSelected(true);
            bluePartSwitchList.add(bluePartsSwitchBean);
        } else {
            changeCheckStrength(0, tvExtraLabel, pgbExtraStrength, addStrength, emsConfigBean.getMuscle4());
            BlueParameEntityV2.BlueData.McesBean bluePartsSwitchBean = new BlueParameEntityV2.BlueData.McesBean();
            bluePartsSwitchBean.setMce(Integer.valueOf("4"));
            bluePartsSwitchBean.setStr(getMceStrength(tvExtraLabel));
            if (isFlag) {
                bluePartsSwitchBean.setSelected(true);
                bluePartsSwitchBean.setStr(0);
            } else {
                bluePartsSwitchBean.setSelected(false);
            }
            bluePartSwitchList.add(bluePartsSwitchBean);
        }
        if (tvTrapezius.isChecked()) {
            if (isSwitchTemplate && getEmsMaxConfig() != null) {
                tvTrapeziusLabel.setText("0");
                addOrSub = Float.valueOf(getEmsMaxConfig().getMuscle5() * restRandom).intValue();//应该先置为0
            }
            changeCheckStrength(addOrSub, tvTrapeziusLabel, pgbTrapeziusStrength, addStrength, emsConfigBean.getMuscle5());
            BlueParameEntityV2.BlueData.McesBean bluePartsSwitchBean = new BlueParameEntityV2.BlueData.McesBean();
            bluePartsSwitchBean.setMce(Integer.valueOf("5"));
            bluePartsSwitchBean.setStr(getMceStrength(tvTrapeziusLabel));
            bluePartsSwitchBean.setSelected(true);
            bluePartSwitchList.add(bluePartsSwitchBean);
        } else {
            changeCheckStrength(0, tvTrapeziusLabel, pgbTrapeziusStrength, addStrength, emsConfigBean.getMuscle5());
            BlueParameEntityV2.BlueData.McesBean bluePartsSwitchBean = new BlueParameEntityV2.BlueData.McesBean();
            bluePartsSwitchBean.setMce(Integer.valueOf("5"));
            bluePartsSwitchBean.setStr(getMceStrength(tvTrapeziusLabel));
            if (isFlag) {
                bluePartsSwitchBean.setSelected(true);
                bluePartsSwitchBean.setStr(0);
            } else {
                bluePartsSwitchBean.setSelected(false);
            }
            bluePartSwitchList.add(bluePartsSwitchBean);
        }
        if (tvBack.isChecked()) {
            if (isSwitchTemplate && getEmsMaxConfig() != null) {
                tvBackLabel.setText("0");
                addOrSub = Float.valueOf(getEmsMaxConfig().getMuscle6() * restRandom).intValue();//应该先置为0
            }
            changeCheckStrength(addOrSub, tvBackLabel, pgbBackStrength, addStrength, emsConfigBean.getMuscle6());
            BlueParameEntityV2.BlueData.McesBean bluePartsSwitchBean = new BlueParameEntityV2.BlueData.McesBean();
            bluePartsSwitchBean.setMce(Integer.valueOf("6"));
            bluePartsSwitchBean.setStr(getMceStrength(tvBackLabel));
            bluePartsSwitchBean.setSelected(true);
            bluePartSwitchList.add(bluePartsSwitchBean);
        } else {
            changeCheckStrength(0, tvBackLabel, pgbBackStrength, addStrength, emsConfigBean.getMuscle6());
            BlueParameEntityV2.BlueData.McesBean bluePartsSwitchBean = new BlueParameEntityV2.BlueData.McesBean();
            bluePartsSwitchBean.setMce(Integer.valueOf("6"));
            bluePartsSwitchBean.setStr(getMceStrength(tvBackLabel));
            if (isFlag) {
                bluePartsSwitchBean.setSelected(true);
                bluePartsSwitchBean.setStr(0);
            } else {
                bluePartsSwitchBean.setSelected(false);
            }
            bluePartSwitchList.add(bluePartsSwitchBean);
        }
        // Waist counts as checked only when ems_type is 3. Otherwise it falls to the unchecked
        // branch even if its box is ticked.
        if (tvWaist.isChecked() && ems_type == 3) {
            if (isSwitchTemplate && getEmsMaxConfig() != null) {
                tvWaistLabel.setText("0");
                addOrSub = Float.valueOf(getEmsMaxConfig().getMuscle7() * restRandom).intValue();//应该先置为0
            }
            changeCheckStrength(addOrSub, tvWaistLabel, pgbWaistStrength, addStrength, emsConfigBean.getMuscle7());
            BlueParameEntityV2.BlueData.McesBean bluePartsSwitchBean = new BlueParameEntityV2.BlueData.McesBean();
            bluePartsSwitchBean.setMce(Integer.valueOf("7"));
            bluePartsSwitchBean.setStr(getMceStrength(tvWaistLabel));
            bluePartsSwitchBean.setSelected(true);
            bluePartSwitchList.add(bluePartsSwitchBean);
        } else {
            changeCheckStrength(0, tvWaistLabel, pgbWaistStrength, addStrength, emsConfigBean.getMuscle7());
            BlueParameEntityV2.BlueData.McesBean bluePartsSwitchBean = new BlueParameEntityV2.BlueData.McesBean();
            bluePartsSwitchBean.setMce(Integer.valueOf("7"));
            bluePartsSwitchBean.setStr(getMceStrength(tvWaistLabel));
            if (isFlag) {
                bluePartsSwitchBean.setSelected(true);
                bluePartsSwitchBean.setStr(0);
            } else {
                bluePartsSwitchBean.setSelected(false);
            }
            bluePartSwitchList.add(bluePartsSwitchBean);
        }
        // Gluteus counts as checked only when ems_type is 2. Otherwise its box is ignored and it
        // is sent as unchecked.
        if (tvGluteus.isChecked() && ems_type == 2) {
            if (isSwitchTemplate && getEmsMaxConfig() != null) {
                tvGluteusLabel.setText("0");
                addOrSub = Float.valueOf(getEmsMaxConfig().getMuscle8() * restRandom).intValue();
            }
            changeCheckStrength(addOrSub, tvGluteusLabel, pgbGluteusStrength, addStrength, emsConfigBean.getMuscle8());
            BlueParameEntityV2.BlueData.McesBean bluePartsSwitchBean = new BlueParameEntityV2.BlueData.McesBean();
            bluePartsSwitchBean.setMce(Integer.valueOf("8"));
            bluePartsSwitchBean.setStr(getMceStrength(tvGluteusLabel));
            bluePartsSwitchBean.setSelected(true);
            bluePartSwitchList.add(bluePartsSwitchBean);
        } else {
            changeCheckStrength(0, tvGluteusLabel, pgbGluteusStrength, addStrength, emsConfigBean.getMuscle8());
            BlueParameEntityV2.BlueData.McesBean bluePartsSwitchBean = new BlueParameEntityV2.BlueData.McesBean();
            bluePartsSwitchBean.setMce(Integer.valueOf("8"));
            bluePartsSwitchBean.setStr(getMceStrength(tvGluteusLabel));
            if (isFlag) {
                bluePartsSwitchBean.setSelected(true);
                bluePartsSwitchBean.setStr(0);
            } else {
                bluePartsSwitchBean.setSelected(false);
            }
            bluePartSwitchList.add(bluePartsSwitchBean);
        }
        // Thigh follows the same rule as gluteus: it is active only when ems_type is 2.
        if (tvThigh.isChecked() && ems_type == 2) {
            if (isSwitchTemplate && getEmsMaxConfig() != null) {
                tvThighLabel.setText("0");
                addOrSub = Float.valueOf(getEmsMaxConfig().getMuscle9() * restRandom).intValue();
            }
            changeCheckStrength(addOrSub, tvThighLabel, pgbThighStrength, addStrength, emsConfigBean.getMuscle9());
            BlueParameEntityV2.BlueData.McesBean bluePartsSwitchBean = new BlueParameEntityV2.BlueData.McesBean();
            bluePartsSwitchBean.setMce(Integer.valueOf("9"));
            bluePartsSwitchBean.setStr(getMceStrength(tvThighLabel));
            bluePartsSwitchBean.setSelected(true);
            bluePartSwitchList.add(bluePartsSwitchBean);
        } else {
            changeCheckStrength(0, tvThighLabel, pgbThighStrength, addStrength, emsConfigBean.getMuscle9());
            BlueParameEntityV2.BlueData.McesBean bluePartsSwitchBean = new BlueParameEntityV2.BlueData.McesBean();
            bluePartsSwitchBean.setMce(Integer.valueOf("9"));
            bluePartsSwitchBean.setStr(getMceStrength(tvThighLabel));
            if (isFlag) {
                bluePartsSwitchBean.setSelected(true);
                bluePartsSwitchBean.setStr(0);
            } else {
                bluePartsSwitchBean.setSelected(false);
            }
            bluePartSwitchList.add(bluePartsSwitchBean);
        }
        // Quadriceps follows the same rule as gluteus: it is active only when ems_type is 2.
        if (tvQuadriceps.isChecked() && ems_type == 2) {
            if (isSwitchTemplate && getEmsMaxConfig() != null) {
                tvQuadricepsLabel.setText("0");
                addOrSub = Float.valueOf(getEmsMaxConfig().getMuscle10() * restRandom).intValue();
            }
            changeCheckStrength(addOrSub, tvQuadricepsLabel, pgbQuadricepsStrength, addStrength, emsConfigBean.getMuscle10());
            BlueParameEntityV2.BlueData.McesBean bluePartsSwitchBean = new BlueParameEntityV2.BlueData.McesBean();
            bluePartsSwitchBean.setMce(Integer.valueOf("10"));
            bluePartsSwitchBean.setStr(getMceStrength(tvQuadricepsLabel));
            bluePartsSwitchBean.setSelected(true);
            bluePartSwitchList.add(bluePartsSwitchBean);
        } else {
            changeCheckStrength(0, tvQuadricepsLabel, pgbQuadricepsStrength, addStrength, emsConfigBean.getMuscle10());
            BlueParameEntityV2.BlueData.McesBean bluePartsSwitchBean = new BlueParameEntityV2.BlueData.McesBean();
            bluePartsSwitchBean.setMce(Integer.valueOf("10"));
            bluePartsSwitchBean.setStr(getMceStrength(tvQuadricepsLabel));
            if (isFlag) {
                bluePartsSwitchBean.setSelected(true);
                bluePartsSwitchBean.setStr(0);
            } else {
                bluePartsSwitchBean.setSelected(false);
            }
            bluePartSwitchList.add(bluePartsSwitchBean);
        }

        // The run time in milliseconds is truncated to whole minutes. For example, 150000 ms gives
        // 2.
        Long runMinute = runTime / 60000L;

        emsConfigBean.setTrainingTime(runMinute.intValue());

        // The alert interval is multiplied by 60 before it is sent. For example, an interval of 2
        // gives 120.
        int restTime = Long.valueOf(getRunTimeAlertInterval() * 60).intValue();

        // The string is built before changeEmsMaxConfig runs, so the command carries the config as
        // it stood before that call.
        String bluetoothStr = EmsUtils.getBlueEnitiyString(emsConfigBean, workMethod, restTime, bluePartSwitchList);
        changeEmsMaxConfig();
        return bluetoothStr;
    }

    /**
     * Applies one step to a label and its bar and keeps both at the same number. Adding caps the
     * result at 100, so 98 + 5 gives 100. Subtracting floors it at 0, so 3 - 5 gives 0. An empty
     * or non-numeric label is left untouched.
     */
    private synchronized void changeCheckStrength(int subNum, CheckBox currentCheckBoat, final ProgressBar currentBar, boolean addStrength, int totalStrength) {
        final String subText = currentCheckBoat.getText().toString();
        int subStrengthNum;
        if (!TextUtils.isEmpty(subText) && RxRegUtils.isNumeric(subText)) {
            if (addStrength) {
                subStrengthNum = Integer.valueOf(subText);
                // A sum of exactly 100 also takes the else branch, and the result is the same 100.
                if ((subStrengthNum + subNum) < 100) {
                    subStrengthNum = subStrengthNum + subNum;
                } else {
                    subStrengthNum = 100;
                }
            } else {
                int tempNum = Integer.valueOf(subText);
                subStrengthNum = tempNum - subNum;
                if (subStrengthNum <= 0) {
                    subStrengthNum = 0;
                }
            }
            currentBar.setProgress(subStrengthNum);
            currentCheckBoat.setText(String.valueOf(subStrengthNum));
        }
    }

    /**
     * Empty text or a null box gives 0. Any other text is parsed as an integer, so a non-numeric
     * label throws NumberFormatException.
     */
    private Integer getMceStrength(CheckBox currentCheckBoat) {
        if (currentCheckBoat != null && !TextUtils.isEmpty(currentCheckBoat.getText().toString())) {
            return Integer.valueOf(currentCheckBoat.getText().toString());
        } else {
            return 0;
        }
    }

    /**
     * 停止训练
     */
    private void stopEMSWork() {
        setCheckValue(null, true);
        changeControlButton(true);
        // Called with 1000 and 500 right after the buttons are reset.
        startSwitchModelTimer(1000, 500);
        // Id 1 sends "stop", which zeroes every channel.
        sendOnlyControlData(1);
        stopTimerNofinish();
        // The run time is cleared here and again on the UI thread in changeControlButton.
        currentRunTime = 0;
        tvTime.setText("00:00");
        getMyVoucherPayStatus(5, "0", false, false);
        jumpToTrainResult();

    }

    /**
     * 跳转到运动结果界面
     */
    private void jumpToTrainResult() {
        // An app-wide training flag chooses which query runs before the result screen.
        if (BaseApplication.baseApplication.isStartTrain()) {
            queryHeartInfo();
        } else {
            queryEmsHistoy();
        }
    }

    /**
     * 暂停或继续
     */
    private void pauseOrContinueEmsWork() {
        // From "start" or "continue" this sends "pause". From any other state it sends "continue".
        // The step is 0, so strengths are resent unchanged.
        if (currentWorkMethod.contentEquals("continue") || currentWorkMethod.contentEquals("start")) {
            sendBlueData(changePartStrength("pause", 0, true, false, false, 0), "pause");
            changePauseOrContinueView();
        } else {
            sendBlueData(changePartStrength("continue", 0, true, false, false, 0), "continue");
            changePauseOrContinueView();
        }
    }

    /**
     * 按当前状态重新发送各部位强度
     */
    private void sendRestStrength() {
        // Resends the current labels under the current work method with a step of 0. No strength
        // changes.
        sendBlueData(changePartStrength(currentWorkMethod, 0, true, false, false, 0), currentWorkMethod);
    }

    /**
     * 修改暂停继续的view
     */
    private void changePauseOrContinueView() {
        // This posts to the UI thread and reads currentWorkMethod only when it runs. The label,
        // icon and timer state follow the value at that moment, not the value at the time of the
        // call.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                btStart.setVisibility(View.GONE);
                btPauseResume.setVisibility(View.VISIBLE);
                btStop.setVisibility(View.VISIBLE);
                changePwmStatusByModel();
                // In the running states the button offers pause and the timer resumes. Otherwise
                // the timer is paused and the button offers continue.
                if (currentWorkMethod.contentEquals("continue") || currentWorkMethod.contentEquals("start")) {
                    btPauseResume.setText("暂停");
                    Drawable drawable = getResources().getDrawable(R.drawable.ic_ems_pause);
                    // The bounds are set to the drawable's minimum size. setCompoundDrawables
                    // draws nothing for a drawable without bounds.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    btPauseResume.setCompoundDrawables(drawable, null, null, null);
                    resumeTimer();
                } else {
                    pauseTimer();
                    btPauseResume.setText("继续");
                    Drawable drawable = getResources().getDrawable(R.drawable.ic_ems_start);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    btPauseResume.setCompoundDrawables(drawable, null, null, null);
                }

            }
        });
    }

    /**
     * 加强度或减强度
     *
     * @param isAddStrength true (加强度 ) false(减强度)
     */
    private void addOrSubStrength(boolean isAddStrength) {
        // Returns early with a toast when no body part is selected, so no label changes and
        // nothing is sent.
        if (!checkBoadyPartSelected()) {//需要确定是否选择了部位
            showErrorToast("请选择部位");
            return;
        }
        // Each press moves the checked parts by exactly 1, within the 0 to 100 range.
        String bluetoothString = changePartStrength(currentWorkMethod, 1, isAddStrength, false, false, 0f);
        // In "get" or "pause" the labels still change locally but no command is sent. The new
        // values go out with the next command that is sent.
        if (!currentWorkMethod.contentEquals("get") && !currentWorkMethod.contentEquals("pause")) {
            sendBlueData(bluetoothString, currentWorkMethod);
        }

    }


    /**
     * 改变停止和开始两个按键
     */
    private void changeControlButton(boolean status) {
        // Only true has an effect. It shows Start, hides Pause/Resume, and hides Stop while
        // keeping its layout space.
        if (status) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    btStart.setVisibility(View.VISIBLE);
                    btPauseResume.setVisibility(View.GONE);
                    btStop.setVisibility(View.INVISIBLE);
                    tvTime.setText("00:00");
                    currentRunTime = 0;
                    // The reset runs on the UI thread, after the caller has returned.
                    setCheckValue(null, true);
                }
            });
        }
    }

    /**
     * 仅更新一个控制的数据
     */
    private void sendOnlyControlData(int controlId) {
        LogPrintUtils.e("EMSControlActivitysendOnlyControlData" + controlId);
        // Id 1 resets the buttons and sends "stop". Id 3 sends "continue" and refreshes the pause
        // button. Any other id does nothing.
        if (controlId == 1) {
            changeControlButton(true);
            sendBlueData(changePartStrength("stop", 0, true, false, false, 0f), "stop");
        } else if (controlId == 1) {
            sendBlueData(changePartStrength("pause", 0, true, false, false, 0f), "pause");
            changePauseOrContinueView();
        } else if (controlId == 3) {
            sendBlueData(changePartStrength("continue", 0, true, false, false, 0f), "continue");
            changePauseOrContinueView();
        }
    }

}
