package com.zenlerel.emscontrol;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import com.app.hubert.guide.NewbieGuide;
import com.app.hubert.guide.core.Controller;
import com.app.hubert.guide.listener.OnGuideChangedListener;
import com.app.hubert.guide.listener.OnLayoutInflatedListener;
import com.app.hubert.guide.listener.OnPageChangedListener;
import com.app.hubert.guide.model.GuidePage;
import com.clj.fastble.data.BleDevice;
import com.zenlerel.commonlib.Base.BaseActivity;
import com.zenlerel.commonlib.Common.BaseApplication;
import com.zenlerel.commonlib.Common.LogPrintUtils;
import com.zenlerel.commonlib.Common.RxSPUtils;
import com.zenlerel.commonlib.bean.ConfigBean;
import com.zenlerel.commonlib.db.TrainEMSNoteImpl;
import com.zenlerel.commonlib.widget.recordbutton.MxAlertDialog;
import com.zenlerel.emscontrol.event.BlueConnectStatusEvent;
import com.zenlerel.emscontrol.net.HttpMethod;
import com.zenlerel.emscontrol.present.EmsListConstract;
import com.zenlerel.emscontrol.present.EmsListModel;
import com.zenlerel.emscontrol.present.EmsListPresent;
import com.zenlerel.otaupdata.YModemListener;
import com.zenlerel.otaupdata.YModemManager;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

/**
 * Screen that shows and edits per-muscle EMS intensities, runs the first-use guide and drives the
 * box firmware update over BLE. Each muscle CheckBox also carries that muscle's intensity as its
 * text, and the config code reads and writes those numbers.
 */
public class EMSControlActivityV7 extends BaseActivity<EmsListPresent, EmsListModel> implements View.OnClickListener, EmsListConstract.View {

    boolean unShowGuide;
    private CheckBox tvBellyLabel, tvChestLabel, tvBicepsLabel,tvQuadricepsLabel, tvExtraLabel, tvTrapeziusLabel, tvBackLabel,
            tvWaistLabel, tvGluteusLabel, tvThighLabel;
    private TextView tvTrainModel;
    private TextView tvTrainTime, tvTrainInterval, tvUpDateTip;
    private boolean isViewVisable;
    private EmsConfigEntity.EmsParamObject.ConfigBean emsConfigBean;
    private BleDevice bleDevice;
    private boolean isOtaUpDataFailed;
    private int ems_type;

    /**
     * Builds the payment error dialog every time, but shows it only while the screen is visible,
     * so no dialog appears over a background activity.
     */
    private void showPayError(String msg) {
        final MxAlertDialog mxAlertDialog = new MxAlertDialog(EMSControlActivityV7.this).builder();
        mxAlertDialog.setTitle("支付提示!");
        mxAlertDialog.setMsg(msg);
        mxAlertDialog.setPositiveButton("是", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        if (isViewVisable) {
            mxAlertDialog.show();
        }
    }

    /**
     * The EUI is the part after the first underscore of the BLE name, for example "EMS_A1B2" gives
     * "A1B2". With no device, an empty name or no underscore, the registered id is used instead.
     */
    private String getEui() {
        String name;
        if (bleDevice != null) {
            name = bleDevice.getName();
        } else {
            name = "";
        }
        String eui;
        if (bleDevice != null && !TextUtils.isEmpty(name) && name.contains("_")) {
            eui = name.split("_")[1];
        } else {
            eui = BaseApplication.getRegisterId();
        }
        return eui;
    }

    /**
     * Confirming this dialog closes the activity, because the screen cannot work without fresh
     * data.
     */
    private void showReConnectDialog() {
        final MxAlertDialog mxAlertDialog = new MxAlertDialog(EMSControlActivityV7.this).builder();
        mxAlertDialog.setTitle("提示!");
        mxAlertDialog.setMsg("网络信号不良,请重新获取!");
        mxAlertDialog.setNegativeButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mxAlertDialog.show();
    }

    /**
     * Runs the seven-page guide. It returns at once when unShowGuide is set. The guide counts as
     * seen as soon as it starts: the flag is saved before show(), so a guide closed early is not
     * shown again.
     */
    private void showGuideView() {
        if (unShowGuide) return;


        // This runs before the guide is built, so a crash or exit mid-guide still counts as shown.
        RxSPUtils.putBoolean(this, "unShowGuidePartEMSGuide", true);


        // One enter and one exit animation are shared by every page. The 50 ms fade is short
        // enough to feel instant, and fillAfter keeps the final alpha so pages do not flash back
        // after the fade.
        Animation enterAnimation = new AlphaAnimation(0f, 1f);
        enterAnimation.setDuration(50);
        enterAnimation.setFillAfter(true);
        Animation exitAnimation = new AlphaAnimation(1f, 0f);
        exitAnimation.setDuration(50);
        exitAnimation.setFillAfter(true);
        NewbieGuide.with(this).setLabel("page1").setShowCounts(1).setOnGuideChangedListener(new OnGuideChangedListener() {
            @Override
            public void onShowed(Controller controller) {
                Log.e("", "NewbieGuide onShowed: ");
                EMSControlActivityV7.this.SetTranslanteBar();
            }

            // The status bar is restored on every removal. The service is bound only when the
            // guide is removed on its last page index: 6 when ems_type is 2, 5 otherwise. Any
            // change to the number of pages must update these indices.
            @Override
            public void onRemoved(Controller controller) {
                Log.e("", "NewbieGuide  onRemoved: ");
                EMSControlActivityV7.this.SetStatusBarColor();
                if (ems_type == 2) {
                    // controller.current is zero-based, so 6 is the seventh page.
                    if (controller.current == 6) {
                        bindService();
                    }
                } else {
                    if (controller.current == 5) {
                        bindService();
                    }
                }

            }
        }).setOnPageChangedListener(new OnPageChangedListener() {
            @Override
            public void onPageChanged(int page) {

            }
        }).alwaysShow(true)
                .addGuidePage(GuidePage.newInstance()
                        .setLayoutRes(R.layout.view_guide)
                        .setOnLayoutInflatedListener(new OnLayoutInflatedListener() {
                            @Override
                            public void onLayoutInflated(View view, Controller controller) {
                                // When ems_type is 3, each page shows its variant drawable (the
                                // "…1" suffix). Other values use the base image.
                                int imaId = R.drawable.ic_part_ems1;
                                if (ems_type == 3){
                                    imaId = R.drawable.ic_part_ems11;
                                }
                                ImageView imageView = (ImageView) view.findViewById(R.id.iv);
                                imageView.setImageResource(imaId);
                            }
                        })
                        .setEnterAnimation(enterAnimation)
                        .setExitAnimation(exitAnimation)
                )
                .addGuidePage(GuidePage.newInstance()
                        .setLayoutRes(R.layout.view_guide)
                        .setOnLayoutInflatedListener(new OnLayoutInflatedListener() {
                            @Override
                            public void onLayoutInflated(View view, Controller controller) {
                                int imaId2 = R.drawable.ic_part_ems2;
                                if (ems_type == 3){
                                    imaId2 = R.drawable.ic_part_ems21;
                                }
                                ImageView imageView = (ImageView) view.findViewById(R.id.iv);
                                imageView.setImageResource(imaId2);
                            }
                        })
                        .setEnterAnimation(enterAnimation)
                        .setExitAnimation(exitAnimation)
                )
                .addGuidePage(GuidePage.newInstance()
                        .setLayoutRes(R.layout.view_guide)
                        .setOnLayoutInflatedListener(new OnLayoutInflatedListener() {
                            @Override
                            public void onLayoutInflated(View view, Controller controller) {
                                int imaId3 = R.drawable.ic_part_ems3;
                                if (ems_type == 3){
                                    imaId3 = R.drawable.ic_part_ems31;
                                }
                                ImageView imageView = (ImageView) view.findViewById(R.id.iv);
                                imageView.setImageResource(imaId3);
                            }
                        })
                        .setEnterAnimation(enterAnimation)
                        .setExitAnimation(exitAnimation)
                )
                .addGuidePage(GuidePage.newInstance()
                        .setLayoutRes(R.layout.view_guide)
                        .setOnLayoutInflatedListener(new OnLayoutInflatedListener() {
                            @Override
                            public void onLayoutInflated(View view, Controller controller) {
                                int imaId4 = R.drawable.ic_part_ems4;
                                if (ems_type == 3){
                                    imaId4 = R.drawable.ic_part_ems41;
                                }
                                ImageView imageView = (ImageView) view.findViewById(R.id.iv);
                                imageView.setImageResource(imaId4);
                            }
                        })
                        .setEnterAnimation(enterAnimation)
                        .setExitAnimation(exitAnimation)
                )
                .addGuidePage(GuidePage.newInstance()
                        .setLayoutRes(R.layout.view_guide)
                        .setOnLayoutInflatedListener(new OnLayoutInflatedListener() {
                            @Override
                            public void onLayoutInflated(View view, Controller controller) {
                                int imaId5 = R.drawable.ic_part_ems5;
                                if (ems_type == 3){
                                    imaId5 = R.drawable.ic_part_ems51;
                                }
                                ImageView imageView = (ImageView) view.findViewById(R.id.iv);
                                imageView.setImageResource(imaId5);
                            }
                        })
                        .setEnterAnimation(enterAnimation)
                        .setExitAnimation(exitAnimation)
                )
                .addGuidePage(GuidePage.newInstance()
                        .setLayoutRes(R.layout.view_guide)
                        .setOnLayoutInflatedListener(new OnLayoutInflatedListener() {
                            @Override
                            public void onLayoutInflated(View view, Controller controller) {
                                int imaId6 = R.drawable.ic_part_ems6;
                                if (ems_type == 3){
                                    imaId6 = R.drawable.ic_part_ems61;
                                }
                                ImageView imageView = (ImageView) view.findViewById(R.id.iv);
                                imageView.setImageResource(imaId6);
                            }
                        })
                        .setEnterAnimation(enterAnimation)
                        .setExitAnimation(exitAnimation)
                )
                .addGuidePage(GuidePage.newInstance()
                        .setLayoutRes(R.layout.view_guide)
                        .setOnLayoutInflatedListener(new OnLayoutInflatedListener() {
                            // The seventh page has no ems_type 3 variant, so every type shows the
                            // same image.
                            @Override
                            public void onLayoutInflated(View view, Controller controller) {
                                int imaId7 = R.drawable.ic_part_ems7;
                                ImageView imageView = (ImageView) view.findViewById(R.id.iv);
                                imageView.setImageResource(imaId7);
                            }
                        })
                        .setEnterAnimation(enterAnimation)
                        .setExitAnimation(exitAnimation)
                ).show();
    }

    /**
     * Same as showGuideView but with six pages and no seventh page. It shares the same saved flag,
     * so showing either guide suppresses both afterwards.
     */
    private void showGuideViewBlet() {
        if (unShowGuide) return;


        // This uses the same key as showGuideView, so the two guides share one "already seen"
        // state.
        RxSPUtils.putBoolean(this, "unShowGuidePartEMSGuide", true);

        Animation enterAnimation = new AlphaAnimation(0f, 1f);
        enterAnimation.setDuration(50);
        enterAnimation.setFillAfter(true);
        Animation exitAnimation = new AlphaAnimation(1f, 0f);
        exitAnimation.setDuration(50);
        exitAnimation.setFillAfter(true);
        NewbieGuide.with(this).setLabel("page1").setShowCounts(1).setOnGuideChangedListener(new OnGuideChangedListener() {
            @Override
            public void onShowed(Controller controller) {
                Log.e("", "NewbieGuide onShowed: ");
                EMSControlActivityV7.this.SetTranslanteBar();
            }

            // These page thresholds match those in showGuideView. With six pages here, the
            // zero-based indices run 0..5.
            @Override
            public void onRemoved(Controller controller) {
                Log.e("", "NewbieGuide  onRemoved: ");
                EMSControlActivityV7.this.SetStatusBarColor();
                if (ems_type == 2) {
                    if (controller.current == 6) {
                        bindService();
                    }
                } else {
                    if (controller.current == 5) {
                        bindService();
                    }
                }

            }
        }).setOnPageChangedListener(new OnPageChangedListener() {
            @Override
            public void onPageChanged(int page) {

            }
        }).alwaysShow(true)
                .addGuidePage(GuidePage.newInstance()
                        .setLayoutRes(R.layout.view_guide)
                        .setOnLayoutInflatedListener(new OnLayoutInflatedListener() {
                            @Override
                            public void onLayoutInflated(View view, Controller controller) {
                                int imaId = R.drawable.ic_part_ems1;
                                if (ems_type == 3){
                                    imaId = R.drawable.ic_part_ems11;
                                }
                                ImageView imageView = (ImageView) view.findViewById(R.id.iv);
                                imageView.setImageResource(imaId);
                            }
                        })
                        .setEnterAnimation(enterAnimation)
                        .setExitAnimation(exitAnimation)
                )
                .addGuidePage(GuidePage.newInstance()
                        .setLayoutRes(R.layout.view_guide)
                        .setOnLayoutInflatedListener(new OnLayoutInflatedListener() {
                            @Override
                            public void onLayoutInflated(View view, Controller controller) {
                                int imaId2 = R.drawable.ic_part_ems2;
                                if (ems_type == 3){
                                    imaId2 = R.drawable.ic_part_ems21;
                                }
                                ImageView imageView = (ImageView) view.findViewById(R.id.iv);
                                imageView.setImageResource(imaId2);
                            }
                        })
                        .setEnterAnimation(enterAnimation)
                        .setExitAnimation(exitAnimation)
                )
                .addGuidePage(GuidePage.newInstance()
                        .setLayoutRes(R.layout.view_guide)
                        .setOnLayoutInflatedListener(new OnLayoutInflatedListener() {
                            @Override
                            public void onLayoutInflated(View view, Controller controller) {
                                int imaId3 = R.drawable.ic_part_ems3;
                                if (ems_type == 3){
                                    imaId3 = R.drawable.ic_part_ems31;
                                }
                                ImageView imageView = (ImageView) view.findViewById(R.id.iv);
                                imageView.setImageResource(imaId3);
                            }
                        })
                        .setEnterAnimation(enterAnimation)
                        .setExitAnimation(exitAnimation)
                )
                .addGuidePage(GuidePage.newInstance()
                        .setLayoutRes(R.layout.view_guide)
                        .setOnLayoutInflatedListener(new OnLayoutInflatedListener() {
                            @Override
                            public void onLayoutInflated(View view, Controller controller) {
                                int imaId4 = R.drawable.ic_part_ems4;
                                if (ems_type == 3){
                                    imaId4 = R.drawable.ic_part_ems41;
                                }
                                ImageView imageView = (ImageView) view.findViewById(R.id.iv);
                                imageView.setImageResource(imaId4);
                            }
                        })
                        .setEnterAnimation(enterAnimation)
                        .setExitAnimation(exitAnimation)
                )
                .addGuidePage(GuidePage.newInstance()
                        .setLayoutRes(R.layout.view_guide)
                        .setOnLayoutInflatedListener(new OnLayoutInflatedListener() {
                            @Override
                            public void onLayoutInflated(View view, Controller controller) {
                                int imaId5 = R.drawable.ic_part_ems5;
                                if (ems_type == 3){
                                    imaId5 = R.drawable.ic_part_ems51;
                                }
                                ImageView imageView = (ImageView) view.findViewById(R.id.iv);
                                imageView.setImageResource(imaId5);
                            }
                        })
                        .setEnterAnimation(enterAnimation)
                        .setExitAnimation(exitAnimation)
                )
                .addGuidePage(GuidePage.newInstance()
                        .setLayoutRes(R.layout.view_guide)
                        .setOnLayoutInflatedListener(new OnLayoutInflatedListener() {
                            @Override
                            public void onLayoutInflated(View view, Controller controller) {
                                int imaId6 = R.drawable.ic_part_ems6;
                                if (ems_type == 3){
                                    imaId6 = R.drawable.ic_part_ems61;
                                }
                                ImageView imageView = (ImageView) view.findViewById(R.id.iv);
                                imageView.setImageResource(imaId6);
                            }
                        })
                        .setEnterAnimation(enterAnimation)
                        .setExitAnimation(exitAnimation)
                ).show();
    }

    /**
     * Stores the on-screen settings as one row in the EMS history table. It does nothing while a
     * training session is running, or when no history table name is set.
     */
    private void commitEmsParameter() {
        // getCurrentConfig parses label text and reads emsConfigBean. A non-numeric label or a
        // missing config throws, and the catch below turns that into a log line instead of a
        // crash.
        try {
            String emsHistoryTable = BaseApplication.getEMSHistoryTable();
            // Writing history mid-training is skipped, so only settings made between sessions are
            // recorded.
            if (BaseApplication.baseApplication.isStartTrain() || TextUtils.isEmpty(emsHistoryTable))
                return;

            TrainEMSNoteImpl emsTrain = new TrainEMSNoteImpl();
            ConfigBean config = getCurrentConfig();
            List<ConfigBean> configs = new ArrayList<>();
            configs.add(config);
            // The insert is wrapped in a one-item list because insertTableData takes a batch.
            Observable<Boolean> register = emsTrain.insertTableData(getApplicationContext(), emsHistoryTable, configs);
            Subscriber<Boolean> subscriber = new Subscriber<Boolean>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    LogPrintUtils.e(e.getMessage());
                }

                @Override
                public void onNext(Boolean aBoolean) {
                    // A false result is not logged. Only a successful insert leaves a trace.
                    if (aBoolean) {
                        LogPrintUtils.e("insert ems success");
                    }
                }
            };
            HttpMethod.getInstance().toSubscribe(register, subscriber);
        } catch (Exception e) {
            LogPrintUtils.e(e.getMessage());
        }
    }

    /**
     * Builds a ConfigBean from the screen. Muscle levels come from the CheckBox texts, which must
     * hold plain integers such as "12". Everything else is copied from emsConfigBean, which must
     * be non-null here. The label-to-muscle mapping must stay the reverse of setCurrentConfig.
     */
    private ConfigBean getCurrentConfig() {
        ConfigBean configBean = new ConfigBean();
        configBean.setMuscle3(Integer.valueOf(tvBicepsLabel.getText().toString()));
        configBean.setMuscle2(Integer.valueOf(tvChestLabel.getText().toString()));
        configBean.setMuscle1(Integer.valueOf(tvBellyLabel.getText().toString()));
        configBean.setMuscle3(Integer.valueOf(tvBicepsLabel.getText().toString()));
        // Quadriceps maps to muscle10, not to its place in the field list. This matches
        // setCurrentConfig.
        configBean.setMuscle10(Integer.valueOf(tvQuadricepsLabel.getText().toString()));
        configBean.setMuscle4(Integer.valueOf(tvExtraLabel.getText().toString()));
        configBean.setMuscle5(Integer.valueOf(tvTrapeziusLabel.getText().toString()));
        configBean.setMuscle6(Integer.valueOf(tvBackLabel.getText().toString()));
        configBean.setMuscle7(Integer.valueOf(tvWaistLabel.getText().toString()));
        configBean.setMuscle8(Integer.valueOf(tvGluteusLabel.getText().toString()));
        configBean.setMuscle9(Integer.valueOf(tvThighLabel.getText().toString()));

        configBean.setTrainingProgram(emsConfigBean.getTrainingProgram());
        configBean.setWaveform(emsConfigBean.getWaveform());
        configBean.setPulseWidth(emsConfigBean.getPulseWidth());
        configBean.setPulseIncrement(emsConfigBean.getPulseIncrement());
        // Going through Double then intValue truncates toward zero, for example 12.7 becomes 12.
        // The stored pause is therefore a whole number of tenths of a second.
        configBean.setPulsePause(Double.valueOf(emsConfigBean.getPulsePause()).intValue());
        configBean.setPulseFrequency(emsConfigBean.getPulseFrequency());
        configBean.setIsTemp(emsConfigBean.getIsTemp());
        configBean.setTrainingTime(emsConfigBean.getTrainingTime());
        // The interval is truncated the same way as the pause.
        configBean.setPulseInterval(Double.valueOf(emsConfigBean.getPulseInterval()).intValue());

        return configBean;
    }

    /**
     * Pushes a stored config onto the screen and into emsConfigBean. Only the training program is
     * copied into emsConfigBean. The other pulse values are only displayed.
     */
    private void setCurrentConfig(ConfigBean emsConfigEntity) {
        // The "" + prefix turns the int into text. CharSequence text is needed here, because an
        // int would go to the setText(int) resource overload.
        tvBellyLabel.setText("" + emsConfigEntity.getMuscle1());
        tvChestLabel.setText("" + emsConfigEntity.getMuscle2());
        tvBicepsLabel.setText("" + emsConfigEntity.getMuscle3());
        tvExtraLabel.setText("" + emsConfigEntity.getMuscle4());
        tvTrapeziusLabel.setText("" + emsConfigEntity.getMuscle5());
        tvBackLabel.setText("" + emsConfigEntity.getMuscle6());
        tvWaistLabel.setText("" + emsConfigEntity.getMuscle7());
        tvGluteusLabel.setText("" + emsConfigEntity.getMuscle8());
        tvThighLabel.setText("" + emsConfigEntity.getMuscle9());
        tvQuadricepsLabel.setText("" + emsConfigEntity.getMuscle10());

        emsConfigBean.setTrainingProgram(emsConfigEntity.getTrainingProgram());
        // Program 2 is labelled aerobic and 3 strength. Every other value, including 0 and unknown
        // codes, falls back to massage.
        if (emsConfigEntity.getTrainingProgram() == 2) {
            tvTrainModel.setText("有氧");
        } else if (emsConfigEntity.getTrainingProgram() == 3) {
            tvTrainModel.setText("力量");
        } else {
            tvTrainModel.setText("按摩");
        }
        // The icon is chosen from the displayed label text. If the labels above change,
        // changeModelIcon must change with them.
        changeModelIcon(tvTrainModel.getText().toString());


        // Interval and pause are stored in tenths of a second. For example 15 shows as "1.5s".
        // Zero or negative values are clamped and show as "0.0s".
        double pulseInterval = emsConfigEntity.getPulseInterval();
        if (pulseInterval <= 0) {
            pulseInterval = 0;
        }
        // Dividing by 10.0 keeps the decimal, so 5 shows as "0.5s" and not "0s".
        tvTrainTime.setText(getString(R.string.pulse_time) + pulseInterval / 10.0 + "s");

        double pulsePause = emsConfigEntity.getPulsePause();
        if (pulsePause <= 0) {
            pulsePause = 0;
        }
        tvTrainInterval.setText("脉冲间隔:" + pulsePause / 10.0 + "s");

    }

    /**
     * Flashes the bundled firmware image to the connected box using YModem. The failure flag is
     * cleared first, so each attempt may show its own failure dialog.
     */
    private void startOTA13() {
        showUpdateEMS("智盒升级中...");
        tvUpDateTip.setText("智盒升级中...");
        isOtaUpDataFailed = false;

        // The image is read from the app assets. The file name and the checksum string passed
        // beside it belong to this exact image and must change together.
        String downPath = "assets://ems-run-0.1.3.bin";
        YModemManager.initYModem(EMSControlActivityV7.this, downPath, "ems-run-0.1.3.bin", "F19ABA8BE0807812B2D94AD2B3E0B2F3", new YModemListener() {
            @Override
            public void onProgress(final int currentSent, int totalSize) {
                LogPrintUtils.e("currentsent:" + currentSent);
                upDataEmsProgress(currentSent, totalSize);
            }

            @Override
            public void onSuccess() {
                // The protocol is stopped and the progress dialog closed before the success dialog
                // opens, so no more chunks are sent while the user reads it.
                LogPrintUtils.e("ota Success");
                hideEmsUpDataDialog();
                stopOTA();
                showCommonDialog("智盒升级成功", "设备需要重新连接", true, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // After flashing, the box must be reconnected. Posting a disconnected
                        // status sends the screen down its normal disconnect path.
                        onBlueStatusChange(new BlueConnectStatusEvent(false));
                    }
                });
            }

            @Override
            public void onFailed(String error) {
                LogPrintUtils.e("ota failed");
                // On failure the transfer is stopped and the progress dialog closed before any
                // failure dialog is shown.
                stopOTA();
                hideEmsUpDataDialog();

                if (isOtaUpDataFailed) {
                    isOtaUpDataFailed = true;
                } else {
                    showOtaUpDateFail();
                }
            }

            // Each YModem block is sent over BLE as it is produced. The "updata" tag marks the
            // write as firmware data, not a training command.
            @Override
            public void onDataReady(byte[] data2) {
                sendBlueData(data2, "updata");
            }
        });
        // Starts the transfer. initYModem must have been called first, because it installs the
        // listener above.
        YModemManager.startYmodem();
    }

}
