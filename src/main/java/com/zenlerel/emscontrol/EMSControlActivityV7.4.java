package com.zenlerel.emscontrol;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ToggleButton;
import com.clj.fastble.data.BleDevice;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.jude.easyrecyclerview.decoration.DividerDecoration;
import com.zenlerel.commonlib.Base.BaseActivity;
import com.zenlerel.commonlib.Common.AppConstant;
import com.zenlerel.commonlib.Common.BaseApplication;
import com.zenlerel.commonlib.Common.LogPrintUtils;
import com.zenlerel.commonlib.bean.EmsConfigBean;
import com.zenlerel.commonlib.bean.EmsConfigMaxBean;
import com.zenlerel.commonlib.bean.TrainResultResponseEntity;
import com.zenlerel.commonlib.net.HttpResult;
import com.zenlerel.commonlib.net.NetUtils;
import com.zenlerel.commonlib.widget.recordbutton.LongTouchButton;
import com.zenlerel.commonlib.widget.recordbutton.popup.EasyPopup;
import com.zenlerel.emscontrol.adapter.EmsParamAdapter;
import com.zenlerel.emscontrol.adapter.EmsViewHolder;
import com.zenlerel.emscontrol.present.EmsListConstract;
import com.zenlerel.emscontrol.present.EmsListModel;
import com.zenlerel.emscontrol.present.EmsListPresent;
import com.zenlerel.emscontrol.proto.EmsUtils;
import com.zenlerel.emscontrol.proto.IEMSChangeListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EMSControlActivityV7 extends BaseActivity<EmsListPresent, EmsListModel> implements View.OnClickListener, EmsListConstract.View {

    private int devType;
    private LongTouchButton llytSub;
    private ToggleButton cbFront;
    private CheckBox cbBack;
    private CheckBox tvTrapezius, tvChest, tvQuadriceps, tvExtra;
    private CheckBox tvBiceps, tvWaist, tvGluteus, tvBack, tvBelly, tvThigh;
    private TextView tvTrainModel;
    private TextView tvTrainTime, tvTrainInterval;
    private Button btPauseResume, btStart, btStop;
    private int ems_type;//v3版本有腰腹  v2版本没有腰腹
    private ImageView btQuickSet;
    private Button llytAdd;
    private ImageView imgBack, imgSet, btPartSwtich, imgScanSet;

    private ToggleButton cbFrontPart;
    private EasyPopup mCirclePopModel;
    private EasyRecyclerView emsRecyclerView;
    private EmsParamAdapter emsParamAdapter;
    private EmsConfigEntity.EmsParamObject.ConfigBean emsConfigBean;
    private double tmpIntervalPause;

    private BleDevice bleDevice;
    private String currentWorkMethod;
    private boolean isNeedGet;
    private boolean isEmsConnected;


    private List<EmsConfigEntity.EmsParamObject> emsParamEntityList;
    private List<EmsConfigEntity.EmsParamObject> emsTempParamEntityList;

    private void initButtonClickEvent() {
        cbBack.setOnClickListener(this);
        cbFront.setOnClickListener(this);
        cbFrontPart.setOnClickListener(this);
        btPauseResume.setOnClickListener(this);
        btStart.setOnClickListener(this);
        btStop.setOnClickListener(this);
        llytAdd.setOnClickListener(this);
        llytSub.setOnClickListener(this);


        tvTrainModel.setOnClickListener(this);
        tvTrainTime.setOnClickListener(this);
        tvTrainInterval.setOnClickListener(this);

    }


    private synchronized void sendBlueData(String strByteData, String work_type) {

        if (!isEmsConnected) {
            showDisconnectDialog();
            return;
        }

        // Any work_type other than "getTime" overwrites currentWorkMethod before the connection
        // and null checks below, so even a send that goes no further records the new state. A null
        // work_type throws here, before the isEmpty check runs.
        if (!work_type.contentEquals("getTime")) {
            currentWorkMethod = work_type;
        }

        if (TextUtils.isEmpty(strByteData) || TextUtils.isEmpty(work_type)
                || bleDevice == null) {

            return;
        } else {
            // "stop" clears currentWorkMethod to "", which the add/sub handlers read as "device
            // not started" and reject.
            if (work_type.contentEquals("stop")) {
                currentWorkMethod = "";
            }
            try {
                // The string payload is encoded according to ems_type, so the same strByteData
                // gives different bytes after btPartSwtich flips the type between 2 and 3.
                byte[] datas = EmsUtils.getSendDataToByteArr(strByteData, ems_type);
                this.sendBlueByteData(datas);
            } catch (Exception e) {
                LogPrintUtils.e(e.getMessage());
            }

        }
    }

    /**
     * Byte-array twin of the String overload. It keeps the same currentWorkMethod rules but sends
     * the bytes as given, without the ems_type encoding.
     */
    private synchronized void sendBlueData(byte[] datas, String work_type) {

        if (!isEmsConnected) {
            showDisconnectDialog();
            return;
        }

        if (!work_type.contentEquals("getTime")) {
            currentWorkMethod = work_type;
        }

        if (datas == null || TextUtils.isEmpty(work_type) || bleDevice == null) {

            return;
        } else {
            if (work_type.contentEquals("stop")) {
                currentWorkMethod = "";
            }
            try {
                this.sendBlueByteData(datas);
            } catch (Exception e) {
                LogPrintUtils.e(e.getMessage());
            }

        }
    }


    @Override
    public void onClick(View v) {
        // Both front toggles apply the front state to the back group too. cbBack alone touches
        // only the back group, and setBackAllStatus still reads the front toggle's state.
        if (v == cbFront || v == cbFrontPart) {
            setFontAllStatus();
            setBackAllStatus();
        }
        if (v == cbBack) {
            setBackAllStatus();
        }

        if (v == btPauseResume) {
            pauseOrContinueEmsWork();
            unPauseConitueAbleViewClick(v);

            // Restarts the switch-model timer (1000 ms, 500 ms) after each pause or resume, just
            // as a mode change or popup dismissal does while running.
            startSwitchModelTimer(1000L, 500L);
        }


        if (v == btStart) {
            // The start check depends on ems_type. Type 2 needs quadriceps, gluteus or thigh
            // checked, and type 3 needs waist. Other checked parts do not count.
            if (!checkBoadyPartSelected()) {
                showLongToast("请选择部位!");
                return;
            }
            startEmsWork();
            unAbleViewClick(v);

        }
        if (v == btStop) {
            showStopDialog();
        }
        if (v == llytAdd) {

            // Strength changes are refused when nothing is running ("" or "stop") and while
            // paused. Only "start", "continue" and similar states pass.
            if (TextUtils.isEmpty(currentWorkMethod) || "stop".contentEquals(currentWorkMethod)) {
                showLongToast("请开启设备后操作!");
                return;
            }
            if ("pause".contentEquals(currentWorkMethod)) {
                showLongToast("请继续后再操作!");
                return;
            }

            addOrSubStrength(true);

            unAbleViewClick(v);
        }
        if (v == llytSub) {

            if (TextUtils.isEmpty(currentWorkMethod) || "stop".contentEquals(currentWorkMethod)) {
                showLongToast("请开启设备后操作!");
                return;
            }
            if ("pause".contentEquals(currentWorkMethod)) {
                showLongToast("请继续后再操作!");
                return;
            }
            // Ignored while the long-touch button reports clickdown, so a held press is not also
            // counted as a single decrement.
            if (llytSub.clickdown) {
                return;

            } else {
                unAbleViewClick(v);
                addOrSubStrength(false);
            }

        }

        if (v == tvTrainModel) {
            showSetModelParasem();
        }

        if (v.getId() == R.id.tvTrainInterval) {
            showSelectEmsParam(tvTrainInterval, 4);
            unAbleViewClick(v);
        }

        if (v == tvTrainTime) {
            showSelectEmsParam(tvTrainTime, 3);
            unAbleViewClick(v);
        }

        if (v == imgBack) {
            finish();
        }
        if (v == imgSet) {
            showRunTimeAlertDialog();
        }


        if (v.getId() == R.id.btOatTest) {


        }


        if (v == btQuickSet) {
            showQuickSetModelParasem();
        }

        // Resets the front selection and strength before the type switch. Only the values 2 and 3
        // swap; any other ems_type stays as it is and is passed on unchanged.
        if (v == btPartSwtich) {
            setCbFrontStatus(true);
            setFontAllStatus();
            setCheckValue(null, true);
            sendRestStrength();
            if (ems_type == 3) {
                ems_type = 2;
            } else if (ems_type == 2) {
                ems_type = 3;
            }
            switchEmsType(ems_type);
        }

        if (v == imgScanSet) {
            // finish() follows so this activity does not stay on the back stack behind the scan
            // screen.
            jumpToDeviceScanView();
            finish();
        }

    }

    /**
     * Returns false at the first unchecked front part and clears both front toggles. It never sets
     * them to true.
     */
    private boolean checkFontIsAll() {

        if (!tvBiceps.isChecked()) {
            setCbFrontStatus(false);
            return false;
        }
        if (!tvChest.isChecked()) {
            setCbFrontStatus(false);
            return false;
        }
        if (!tvBelly.isChecked()) {
            setCbFrontStatus(false);
            return false;
        }
        if (!tvQuadriceps.isChecked()) {
            setCbFrontStatus(false);
            return false;
        }
        if (!tvExtra.isChecked()) {
            setCbFrontStatus(false);
            return false;
        }

        return true;

    }

    private void setCbFrontStatus(boolean isChecked) {
        cbFront.setChecked(isChecked);
        cbFrontPart.setChecked(isChecked);
    }

    private void setFontAllStatus() {
        // The front state comes from whichever front toggle is visible. setCbFrontStatus keeps the
        // two in step.
        boolean isChecked = cbFrontPart.getVisibility() == View.VISIBLE ? cbFrontPart.isChecked() : cbFront.isChecked();
        tvBiceps.setChecked(isChecked);
        tvChest.setChecked(isChecked);
        tvBelly.setChecked(isChecked);

        tvExtra.setChecked(isChecked);


    }

    private boolean checkBackIsAll() {
        if (!tvTrapezius.isChecked()) {
            cbBack.setChecked(false);
            return false;
        }
        if (!tvBack.isChecked()) {
            cbBack.setChecked(false);
            return false;
        }
        if (!tvWaist.isChecked()) {
            cbBack.setChecked(false);
            return false;
        }
        if (!tvGluteus.isChecked()) {
            cbBack.setChecked(false);
            return false;
        }
        if (!tvThigh.isChecked()) {
            cbBack.setChecked(false);
            return false;
        }
        return true;
    }

    /**
     * Any ems_type other than 2 or 3 always returns false, so start is blocked.
     */
    private boolean checkBoadyPartSelected() {
        if (ems_type == 2) {
            if (tvQuadriceps.isChecked() || tvGluteus.isChecked() || tvThigh.isChecked()) {
                return true;
            }
        } else if (ems_type == 3) {
            if (tvWaist.isChecked()) {
                return true;
            }
        }
        return false;
    }

    /**
     * This sleeps on the calling thread. Called from onClick, that is the UI thread, which blocks
     * for 300 ms. The disable and enable therefore happen within one blocked frame.
     */
    private synchronized void unAbleViewClick(View v) {
        try {
            v.setEnabled(false);
            Thread.sleep(300);
            v.setEnabled(true);
        } catch (Exception e) {
            LogPrintUtils.e("" + e.getMessage());
        }
    }

    /**
     * Same as unAbleViewClick, with a vibration first so a pause or resume gives feedback.
     */
    private synchronized void unPauseConitueAbleViewClick(View v) {
        try {
            playVibrator();
            v.setEnabled(false);
            Thread.sleep(300);
            v.setEnabled(true);
        } catch (Exception e) {
            LogPrintUtils.e("" + e.getMessage());
        }
    }


    private void setBackAllStatus() {
        boolean isChecked = cbFrontPart.getVisibility() == View.VISIBLE ? cbFrontPart.isChecked() : cbFront.isChecked();
        tvTrapezius.setChecked(isChecked);
        tvBack.setChecked(isChecked);
        // Waist exists only on type 3. Gluteus, thigh and quadriceps are set only on type 2,
        // matching checkBoadyPartSelected.
        if (ems_type == 3) {
            tvWaist.setChecked(isChecked);
        }
        if (ems_type == 2) {
            tvGluteus.setChecked(isChecked);
            tvThigh.setChecked(isChecked);
            tvQuadriceps.setChecked(isChecked);
        }


    }

    /***
     * 设置暂停间隔选择
     */
    private void showSelectEmsParam(View btnView, final int pause_type) {
        PlusPauseIntervalPopup popup = new PlusPauseIntervalPopup(this, pause_type, btnView,
                new IEMSChangeListener() {
                    @Override
                    public void changeData(boolean isPlus, int valueType, View v) {
                        if (isPlus) {
                            setPlusIntervalPause(true, valueType, (TextView) v);
                        } else {
                            setPlusIntervalPause(false, valueType, (TextView) v);
                        }

                    }
                });
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                LogPrintUtils.e("showSelectEmsParam");
                // On dismiss, the edited pulse values are resent only while running ("start" or
                // "continue"). A paused device is not updated.
                if (currentWorkMethod.contentEquals("continue") || currentWorkMethod.contentEquals("start")) {
                    startSwitchModelTimer(1000L, 500L);
                    String strData = changePartStrength("continue", 0, true, false, false, 0);
                    sendBlueData(strData, currentWorkMethod);
                }
            }
        });
        // -1 and -2 are the ViewGroup.LayoutParams values MATCH_PARENT and WRAP_CONTENT.
        popup.setWidth(-1);
        popup.setHeight(-2);
        // tmpIntervalPause is seeded from the config field for the popup's type: 4 is pulse pause
        // and 3 is pulse interval. setPlusIntervalPause then edits it with the same type codes.
        if (pause_type == 4) {
            tmpIntervalPause = emsConfigBean.getPulsePause();
            popup.setPlusPauseInterval(tmpIntervalPause);
        } else if (pause_type == 3) {
            tmpIntervalPause = emsConfigBean.getPulseInterval();
            popup.setPlusPauseInterval(tmpIntervalPause);
        }
        popup.showOnAnchor(btnView, 1, 0, true);
    }

    synchronized void setPlusIntervalPause(boolean isPlus, int valueType, TextView tvShow) {
        // Pulse pause moves in steps of 5 within 0..100 and is shown divided by 10 as seconds. For
        // example, 95 + 5 = 100 shows "10.0秒". A step down from 5 or less clamps to 0.
        if (valueType == 4) {
            if (isPlus) {
                if (tmpIntervalPause < 100) {
                    tmpIntervalPause += 5;
                    if (tmpIntervalPause > 100) {
                        tmpIntervalPause = 100;
                    }
                }
            } else {
                if (tmpIntervalPause > 5) {
                    tmpIntervalPause -= 5;
                } else {
                    tmpIntervalPause = 0;
                }
            }
            tvShow.setText(String.valueOf(tmpIntervalPause / 10) + "秒");
            tvTrainInterval.setText("脉冲间隔:" + String.valueOf(tmpIntervalPause / 10));
            emsConfigBean.setPulsePause(tmpIntervalPause);
        } else if (valueType == 3) {
            // Pulse interval moves in steps of 5 within 10..50. For example, a step down from 15
            // or less clamps to 10, shown as "1.0秒". Note that 50 / 10 shows as "5.0".
            if (isPlus) {
                if (tmpIntervalPause < 50) {
                    tmpIntervalPause += 5;
                    if (tmpIntervalPause >= 50) {
                        tmpIntervalPause = 50;
                    }
                }
            } else {
                if (tmpIntervalPause > 15) {
                    tmpIntervalPause -= 5;
                } else {
                    tmpIntervalPause = 10;
                }
            }
            emsConfigBean.setPulseInterval(tmpIntervalPause);
            tvShow.setText(String.valueOf(tmpIntervalPause / 10) + "秒");
            tvTrainTime.setText("脉冲时间:" + String.valueOf(tmpIntervalPause / 10));
        }

    }

    private void showSetModelParasem() {
        if (mCirclePopModel == null) {
            mCirclePopModel = new EasyPopup(this);
        }
        // The popup object is reused, but its content, adapter and click listener are rebuilt
        // every time it is shown.
        mCirclePopModel.setContentView(R.layout.view_ems_param)
                .setAnimationStyle(R.style.CirclePopAnim)
                .setFocusAndOutsideEnable(true)
                .createPopup();

        emsRecyclerView = (EasyRecyclerView) mCirclePopModel.getView(R.id.rcyEms);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        emsRecyclerView.setLayoutManager(layoutManager);
        DividerDecoration itemDecoration = WidgetUtils.getDividerItme(mContext);
        emsRecyclerView.addItemDecoration(itemDecoration);

        emsParamAdapter = new EmsParamAdapter(mContext) {
            @Override
            public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
                return new EmsViewHolder(parent);
            }
        };
        emsRecyclerView.setAdapterWithProgress(emsParamAdapter);

        emsParamAdapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                EmsConfigEntity.EmsParamObject obj = emsParamAdapter.getItem(position);
                // Choosing a mode selects every part first. The new config then overwrites the
                // selection through setCheckValue.
                setCbFrontStatus(true);
                setFontAllStatus();
                setBackAllStatus();
                chanegeEmsByModelSelected(obj.getConfig(), true);
                mCirclePopModel.dismiss();
            }
        });

        emsParamAdapter.clear();
        emsParamAdapter.addAll(emsParamEntityList);
        emsParamAdapter.notifyDataSetChanged();


        mCirclePopModel.showAtAnchorView(tvTrainModel, 1, 0, 0, 0);

    }

    /*************************** ems配置参数Present**************************************************************/
    @Override
    public void showLoading(String title) {

        showDialogForLoading(this.mContext, title);

    }

    @Override
    public void showErrorTip(String msg) {
        showShortToast(msg);
    }

    @Override
    public void showSuccessTip(String msg) {
        showShortToast(msg);
    }

    @Override
    public void returnEmsConfigList(EmsConfigEntity entity) {

        // Both lists are replaced on every response, even an empty one, so earlier configs are
        // dropped before the reconnect dialog appears.
        emsParamEntityList = new ArrayList<>();
        emsTempParamEntityList = new ArrayList<>();
        if (entity == null || entity.getTotalCount() < 1) {
            showReConnectDialog();
        } else {
            for (int i = 0; i < entity.getResult().size(); i++) {
                emsParamEntityList.add(entity.getResult().get(i));
            }
            try {
                // The temporary list is a deep copy, so resetLastMax can change it without
                // touching the configs shown in the mode list. A failed copy leaves the temporary
                // list empty.
                emsTempParamEntityList = deepCopy(emsParamEntityList);
                EmsUtils.resetLastMax(emsTempParamEntityList, emsConfigBean);
            } catch (Exception e) {

                LogPrintUtils.e(e.getMessage());
            }
            // The first config is applied without sending. The guard above ensures the list is not
            // empty.
            chanegeEmsByModelSelected(emsParamEntityList.get(0).getConfig(), false);

            if (isNeedGet) {
                writeGetDeviceInfo(bleDevice,true);
            }
        }


    }

    @Override
    public void returnPutEmsConfig(HttpResult<TrainResultResponseEntity> result) {
        if (NetUtils.checkNetResponse(result, null)) {
            BaseApplication.setHeartTable("");
            BaseApplication.setEMSHistoryTable("");
            AppConstant.heartTable = null;
            try {
                upDateEmsConfigMax(result);
            } catch (Exception e) {
                LogPrintUtils.e(e.getMessage());
            }
        }
    }

    /**
     * 用服务器返回的最大值更新对应训练项目的配置
     */
    private void upDateEmsConfigMax(HttpResult<TrainResultResponseEntity> result) throws IOException, ClassNotFoundException {
        if (result != null && result.getData() != null && result.getData().getEmsConfigMax() != null) {
            List<EmsConfigMaxBean> emsConfigMax = result.getData().getEmsConfigMax();
            for (int i = 0; i < emsConfigMax.size(); i++) {
                for (int j = 0; j < emsParamEntityList.size(); j++) {
                    // Programs are matched with ==. Every config with the same training program
                    // gets that max, and maxes with no matching program are ignored.
                    if (emsParamEntityList.get(j).getConfig().getTrainingProgram()
                            == emsConfigMax.get(i).getTrainingProgram()) {
                        emsParamEntityList.get(j).setLastMax(emsConfigMax.get(i));
                    }
                }
            }
            emsTempParamEntityList = deepCopy(emsParamEntityList);
            EmsUtils.resetLastMax(emsTempParamEntityList, emsConfigBean);
        }
    }

    @Override
    public void initPresenter() {
        mPresenter.mContext = this;
        mPresenter.setVM(this, mModel);
    }

    private void getEmsConfigList() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("id", BaseApplication.baseApplication.getUserId_2());
        map.put("limit", 100);
        map.put("offset", 0);
        // The map built above is never passed. The request uses only devType.
        mPresenter.listEmsConfig(new OnItemClickCustomListener<List<EmsConfigBean>>() {
            @Override
            public void onItemClick(List<EmsConfigBean> list, int position) {
            }
        }, devType);
    }

    /***********
     * 模式变化
     ******************/
    private synchronized void chanegeEmsByModelSelected(
            EmsConfigEntity.EmsParamObject.ConfigBean param, boolean isNeedSend) {
        // A null config is ignored, so the previous emsConfigBean and views stay in place.
        if (param == null) {
            return;
        }
        emsConfigBean = param;
        changeViewInfo(emsConfigBean);

        setCheckValue(emsConfigBean, true);
        String strData = "";
        //如果当前的状态是在工作状态
        if ("continue".contentEquals(currentWorkMethod)
                || "start".contentEquals(currentWorkMethod)
                || "pause".contentEquals(currentWorkMethod)) {
            startSwitchModelTimer(1000L, 500L);
            strData = changePartStrength(currentWorkMethod, 0, true, true, false, 0);
            if (isNeedSend) {
                sendBlueData(strData, currentWorkMethod);
            }
            EmsUtils.resetLastMax(emsTempParamEntityList, emsConfigBean);
            startPmm(true);
        } else if (currentWorkMethod.contentEquals("")) {

        } else if (currentWorkMethod.contentEquals("get")) {
            //什么也不需要操作，只需要重新显示数据
        }


    }

}
