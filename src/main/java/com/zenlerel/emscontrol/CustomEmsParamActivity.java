/*
 * Lets the user create or edit a named EMS parameter set (overall strength, training time, pulse
 * settings, ten per-muscle strengths and a pulse increment) through a form of seek bars, then save
 * it to the server or delete it. initView first binds the views and listeners, then reads an
 * existing set from the "ems" intent extra, then fills the form from its config bean. Slider
 * listeners and saveEmsConfig write into that shared bean. Save and delete go through the
 * presenter. After a successful put, the edited object is handed back to the caller as the
 * activity result.
 */
package com.zenlerel.emscontrol;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.zenlerel.commonlib.Base.BaseActivity;
import com.zenlerel.commonlib.Common.BaseApplication;
import com.zenlerel.commonlib.net.HttpResult;
import com.zenlerel.emscontrol.net.EmsConnectReponseStatus;
import com.zenlerel.emscontrol.present.EmsListConstract;
import com.zenlerel.emscontrol.present.EmsListModel;
import com.zenlerel.emscontrol.present.EmsListPresent;
import com.xw.repo.BubbleSeekBar;

/**
 * Acts as the View of the EMS list contract; of the contract callbacks, only showErrorTip and
 * returnPutEmsConfig do any work and the rest are left empty.
 */
public class CustomEmsParamActivity extends BaseActivity<EmsListPresent, EmsListModel> implements View.OnClickListener, EmsListConstract.View {
    private BubbleSeekBar mSeekBarStrength;
    private BubbleSeekBar mSeekBarTrainTime;
    private BubbleSeekBar mSeekBarPulseInterval;
    private BubbleSeekBar mSeekBarPulseWidth;
    private BubbleSeekBar mSeekBarPulseFrequency;
    private BubbleSeekBar mSeekBarPulsePause;

    private Button btSave, btDelete;
    private EditText etModelName;

    private BubbleSeekBar seekBarMuscle1Stength;
    private BubbleSeekBar seekBarMuscle2Stength;
    private BubbleSeekBar seekBarMuscle3Stength;
    private BubbleSeekBar seekBarMuscle4Stength;
    private BubbleSeekBar seekBarMuscle5Stength;
    private BubbleSeekBar seekBarMuscle6Stength;
    private BubbleSeekBar seekBarMuscle7Stength;
    private BubbleSeekBar seekBarMuscle8Stength;
    private BubbleSeekBar seekBarMuscle9Stength;
    private BubbleSeekBar seekBarMuscle10Stength;

    private BubbleSeekBar seekBarPulseIncrement;

    /**
     * Config values being edited; release listeners and saveEmsConfig both write into it, so it
     * must be the same object that emsParamObject carries.
     */
    private EmsConfigEntity.EmsParamObject.ConfigBean emsConfigBean;
    /**
     * Wrapper sent to the presenter on save and returned to the caller in the result intent; after
     * getIntentData it is never null.
     */
    private EmsConfigEntity.EmsParamObject emsParamObject;
    /**
     * Server id taken from the intent; a non-empty value makes save update that set, while null or
     * empty makes it create a new one.
     */
    private String emsId;
    private ObservableScrollView observableScrollView;

    /**
     * Must run before assignViews, which attaches listeners to these muscle bars and to the scroll
     * view found here.
     */
    private void initMuscleStrength() {
        seekBarMuscle1Stength = findViewById(R.id.seekBarMuscle1Strength);
        seekBarMuscle2Stength = findViewById(R.id.seekBarMuscle2Strength);
        seekBarMuscle3Stength = findViewById(R.id.seekBarMuscle3Strength);
        seekBarMuscle4Stength = findViewById(R.id.seekBarMuscle4Strength);
        seekBarMuscle5Stength = findViewById(R.id.seekBarMuscle5Strength);
        seekBarMuscle6Stength = findViewById(R.id.seekBarMuscle6Strength);
        seekBarMuscle7Stength = findViewById(R.id.seekBarMuscle7Strength);
        seekBarMuscle8Stength = findViewById(R.id.seekBarMuscle8Strength);
        seekBarMuscle9Stength = findViewById(R.id.seekBarMuscle9Strength);
        seekBarMuscle10Stength = findViewById(R.id.seekBarMuscle10Strength);

        observableScrollView = findViewById(R.id.observableView);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_custom_ems_param;
    }

    @Override
    public void initView() {
        // Keeps the keyboard hidden when the screen opens, even though the layout contains the
        // etModelName text field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Order matters: assignViews needs the muscle bars bound here, and getIntentData needs
        // btDelete from assignViews so it can reveal it.
        initMuscleStrength();

        assignViews();
        getIntentData();
        // Both branches of getIntentData leave a bean in place, so the form is always filled: from
        // the loaded set, or from a fresh bean's values after the clamps in initViewWithBean.
        if (emsConfigBean != null) {
            initViewWithBean(emsConfigBean);
        }
    }

    private void assignViews() {
        findViewById(R.id.actionView).setVisibility(View.VISIBLE);

        etModelName = findViewById(R.id.etModelName);
        mSeekBarStrength = findViewById(R.id.seekBarStrength);
        mSeekBarTrainTime = findViewById(R.id.seekBarTrainTime);
        // Training time runs from 1 to 50, starts at 1, and the range is split into 25 sections.
        mSeekBarTrainTime.getConfigBuilder().min(1).max(50).progress(1).sectionCount(25).build();
        mSeekBarPulseInterval = findViewById(R.id.seekBarPulseInterval);
        mSeekBarPulseWidth = findViewById(R.id.seekBarPulseWidth);
        // Pulse width runs from 100 to 400 with 30 sections, so section marks fall every 10 units
        // (300 / 30); labels are shown under the bar and on the thumb.
        mSeekBarPulseWidth.getConfigBuilder().min(100).max(400).progress(100).showSectionText().showThumbText().sectionCount(30).build();
        mSeekBarPulseFrequency = findViewById(R.id.seekBarPulseFrequency);
        mSeekBarPulsePause = findViewById(R.id.seekBarPulsePause);
        seekBarPulseIncrement = findViewById(R.id.seekBarPulseIncrement);
        btSave = findViewById(R.id.btSave);
        btDelete = findViewById(R.id.btDelete);

        btDelete.setOnClickListener(this);
        btSave.setOnClickListener(this);

        // On the first initView call the field is still unset here, so a placeholder bean is made;
        // getIntentData then replaces it with the loaded or fresh bean.
        if (emsConfigBean == null) {
            emsConfigBean = new EmsConfigEntity.EmsParamObject.ConfigBean();
        }

        // The strength, training time, pulse interval and pulse width listeners do nothing;
        // saveEmsConfig reads those four bars directly instead.
        mSeekBarStrength.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {

            }

            @Override
            public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {

            }

            @Override
            public void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {

            }
        });

        mSeekBarTrainTime.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {

            }

            @Override
            public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {

            }

            @Override
            public void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {

            }
        });

        mSeekBarPulseInterval.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {

            }

            @Override
            public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {

            }

            @Override
            public void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {

            }
        });

        mSeekBarPulseWidth.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {

            }

            @Override
            public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {

            }

            @Override
            public void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {

            }
        });

        // Frequency is recorded when the finger lifts, and saveEmsConfig also reads the bar again,
        // so the saved value is the bar's final position either way.
        mSeekBarPulseFrequency.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {

            }

            @Override
            public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {
                // The listener reads the emsConfigBean field at release time, so it writes into
                // whatever bean getIntentData installed, not the placeholder made above.
                emsConfigBean.setPulseFrequency(progress);

            }

            @Override
            public void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {

            }
        });

        // Pulse pause is stored only by this release listener, because saveEmsConfig does not read
        // this bar; if the user never touches it, the loaded bean keeps its original pause value.
        mSeekBarPulsePause.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {

            }

            @Override
            public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {
                emsConfigBean.setPulsePause(progress);
            }

            @Override
            public void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {

            }
        });

        // Each muscle bar writes its own field on release and nowhere else; saveEmsConfig does not
        // read these bars, so an untouched muscle keeps the value loaded from the bean.
        seekBarMuscle1Stength.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {

            }

            @Override
            public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {
                emsConfigBean.setMuscle1(progress);
            }

            @Override
            public void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {

            }
        });

        seekBarMuscle2Stength.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {

            }

            @Override
            public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {
                emsConfigBean.setMuscle2(progress);
            }

            @Override
            public void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {

            }
        });

        seekBarMuscle3Stength.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {

            }

            @Override
            public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {
                emsConfigBean.setMuscle3(progress);
            }

            @Override
            public void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {

            }
        });

        seekBarMuscle4Stength.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {

            }

            @Override
            public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {
                emsConfigBean.setMuscle4(progress);
            }

            @Override
            public void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {

            }
        });

        seekBarMuscle5Stength.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {

            }

            @Override
            public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {
                emsConfigBean.setMuscle5(progress);
            }

            @Override
            public void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {

            }
        });

        seekBarMuscle6Stength.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {

            }

            @Override
            public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {
                emsConfigBean.setMuscle6(progress);
            }

            @Override
            public void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {

            }
        });

        seekBarMuscle7Stength.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {

            }

            @Override
            public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {
                emsConfigBean.setMuscle7(progress);
            }

            @Override
            public void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {

            }
        });

        seekBarMuscle8Stength.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {

            }

            @Override
            public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {
                emsConfigBean.setMuscle8(progress);
            }

            @Override
            public void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {

            }
        });

        seekBarMuscle9Stength.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {

            }

            @Override
            public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {
                emsConfigBean.setMuscle9(progress);
            }

            @Override
            public void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {

            }
        });

        seekBarMuscle10Stength.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {

            }

            @Override
            public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {
                emsConfigBean.setMuscle10(progress);
            }

            @Override
            public void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {

            }
        });

        // The pulse increment follows the same pattern: it is stored on release only, and save
        // does not read the bar.
        seekBarPulseIncrement.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {

            }

            @Override
            public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {
                emsConfigBean.setPulseIncrement(progress);
            }

            @Override
            public void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {

            }
        });

        // Keep the seek bar bubbles aligned while the container scrolls
        observableScrollView.setOnScrollChangedListener(new ObservableScrollView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(ObservableScrollView view, int l, int t, int oldl, int oldt) {
                // All seventeen bars are corrected on every scroll event: the ten muscle bars, the
                // increment bar, and the six main bars below.
                seekBarMuscle1Stength.correctOffsetWhenContainerOnScrolling();
                seekBarMuscle2Stength.correctOffsetWhenContainerOnScrolling();
                seekBarMuscle3Stength.correctOffsetWhenContainerOnScrolling();
                seekBarMuscle4Stength.correctOffsetWhenContainerOnScrolling();
                seekBarMuscle5Stength.correctOffsetWhenContainerOnScrolling();
                seekBarMuscle6Stength.correctOffsetWhenContainerOnScrolling();
                seekBarMuscle7Stength.correctOffsetWhenContainerOnScrolling();
                seekBarMuscle8Stength.correctOffsetWhenContainerOnScrolling();
                seekBarMuscle9Stength.correctOffsetWhenContainerOnScrolling();
                seekBarMuscle10Stength.correctOffsetWhenContainerOnScrolling();
                seekBarPulseIncrement.correctOffsetWhenContainerOnScrolling();

                mSeekBarStrength.correctOffsetWhenContainerOnScrolling();
                mSeekBarTrainTime.correctOffsetWhenContainerOnScrolling();
                mSeekBarPulseInterval.correctOffsetWhenContainerOnScrolling();
                mSeekBarPulseWidth.correctOffsetWhenContainerOnScrolling();
                mSeekBarPulseFrequency.correctOffsetWhenContainerOnScrolling();
                mSeekBarPulsePause.correctOffsetWhenContainerOnScrolling();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The two checks are independent, but the ids differ, so at most one action runs per
        // click.
        if (v.getId() == R.id.btSave) {
            saveEmsParam();
        }

        if (v.getId() == R.id.btDelete) {
            deleteEmsParam();
        }
    }

    private void saveEmsParam() {
        String inputModelName = etModelName.getText().toString();
        // An empty model name shows a toast that the mode name cannot be empty and stops; nothing
        // is sent to the server.
        if (TextUtils.isEmpty(inputModelName)) {
            showErrorTip("模式名称不能为空!");
            return;
        }

        // The name is copied into the bean only once validation passes, and before saveEmsConfig
        // builds the request.
        emsConfigBean.setName(inputModelName);

        saveEmsConfig();
    }

    private void deleteEmsParam() {
        // A set with no server id has nothing to delete, so the call returns without contacting
        // the presenter.
        if (TextUtils.isEmpty(this.emsParamObject.getEmsconfigId())) {
            return;
        }

        // The delete request goes out with the current user id from the application; this method
        // does not touch the activity result or the form.
        mPresenter.deleteEmsConfig(BaseApplication.baseApplication.getUserId_2(), this.emsParamObject.getEmsconfigId());
    }


    private void getIntentData() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            if (bundle.containsKey("ems")) {
                // The extra is read as a Serializable and cast, so the caller must put an
                // EmsParamObject under the "ems" key.
                EmsConfigEntity.EmsParamObject emsParamObject = (EmsConfigEntity.EmsParamObject) intent.getSerializableExtra("ems");
                if (emsParamObject != null) {
                    this.emsParamObject = emsParamObject;
                    // Shares the loaded object's config as the working bean, so later edits land
                    // in the object that gets sent and returned.
                    this.emsConfigBean = emsParamObject.getConfig();
                    this.emsId = emsParamObject.getEmsconfigId();
                }
            }
        }

        // A missing config or one with an empty name counts as a new set: a fresh bean and object
        // replace it, and the delete button stays hidden. emsId keeps any id read from the intent,
        // so an unnamed set that has an id is still saved by put.
        if (this.emsConfigBean == null || TextUtils.isEmpty(this.emsConfigBean.getName())) {
            this.emsConfigBean = new EmsConfigEntity.EmsParamObject.ConfigBean();
            this.emsParamObject = new EmsConfigEntity.EmsParamObject();
            this.emsParamObject.setConfig(emsConfigBean);
        } else {
            // A named, loaded set can be deleted, so its delete button is shown; btDelete must
            // already be bound by assignViews.
            btDelete.setVisibility(View.VISIBLE);
        }
    }

    private void initViewWithBean(EmsConfigEntity.EmsParamObject.ConfigBean bean) {
        etModelName.setText(bean.getName());
        // Values below a bar's minimum are raised to it; for example a training time of 0 shows as
        // 1, matching the 1 to 50 range set in assignViews.
        if (bean.getTrainingTime() < 1) {
            mSeekBarTrainTime.setProgress(1);
        } else {
            mSeekBarTrainTime.setProgress(bean.getTrainingTime());
        }

        if (bean.getPulseFrequency() < 1) {
            mSeekBarPulseFrequency.setProgress(1);
        } else {
            mSeekBarPulseFrequency.setProgress(bean.getPulseFrequency());
        }

        if (bean.getPulseInterval() < 1) {
            mSeekBarPulseInterval.setProgress(1);
        } else {
            // The pulse interval passes through Double and intValue, which cuts off any fraction;
            // for example 2.7 shows as 2.
            mSeekBarPulseInterval.setProgress(Double.valueOf(bean.getPulseInterval()).intValue());
        }

        // Pulse width is raised to 100, the floor configured on that bar; for example a stored 80
        // displays, and is later saved, as 100.
        if (bean.getPulseWidth() < 100) {
            mSeekBarPulseWidth.setProgress(100);
        } else {
            mSeekBarPulseWidth.setProgress(bean.getPulseWidth());
        }
        mSeekBarStrength.setProgress(bean.getTotalStrength());
        // Pulse pause is converted the same way but has no lower clamp, so it goes straight to the
        // bar.
        mSeekBarPulsePause.setProgress(Double.valueOf(bean.getPulsePause()).intValue());

        // Muscle strengths and the increment are shown unclamped; the bars' own ranges come from
        // the layout.
        seekBarMuscle1Stength.setProgress(bean.getMuscle1());
        seekBarMuscle2Stength.setProgress(bean.getMuscle2());
        seekBarMuscle3Stength.setProgress(bean.getMuscle3());
        seekBarMuscle4Stength.setProgress(bean.getMuscle4());
        seekBarMuscle5Stength.setProgress(bean.getMuscle5());
        seekBarMuscle6Stength.setProgress(bean.getMuscle6());
        seekBarMuscle7Stength.setProgress(bean.getMuscle7());
        seekBarMuscle8Stength.setProgress(bean.getMuscle8());
        seekBarMuscle9Stength.setProgress(bean.getMuscle9());
        seekBarMuscle10Stength.setProgress(bean.getMuscle10());

        seekBarPulseIncrement.setProgress(bean.getPulseIncrement());
    }

    @Override
    public void initPresenter() {
        // Wires this view and the model into the presenter, so its results arrive through the View
        // callbacks below.
        mPresenter.setVM(this, mModel);
    }

    @Override
    public void showErrorTip(String msg) {
        // Used for local validation errors and for error messages the presenter reports.
        showLongToast(msg);
    }

    @Override
    public void showSuccessTip(String msg) {

    }

    @Override
    public void showLoading(String title) {

    }

    @Override
    public void stopLoading() {

    }

    private void setResult() {
        Intent intent = new Intent();
        // Uses the same "ems" key that getIntentData reads, so the caller gets the object in the
        // form it passed in.
        intent.putExtra("ems", this.emsParamObject);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void returnPutEmsConfig(HttpResult httpResult) {
        // Reached after a put; it returns RESULT_OK with the edited object and closes the screen,
        // whatever httpResult holds.
        setResult();
    }

    @Override
    public void returnEmsConfigList(EmsConfigEntity entity) {

    }

    @Override
    public void returnEmsConnectStatus(HttpResult<EmsConnectReponseStatus> httpResult) {

    }

    private void saveEmsConfig() {
        if (this.emsParamObject == null) {
            return;
        }

        // The user-train id is always sent as "0" from this screen.
        this.emsParamObject.setUserTrainId("0");
        // Strength goes through emsConfigBean, and the rest through getConfig(); getIntentData
        // pairs the two, so both write into the config that is sent.
        this.emsConfigBean.setTotalStrength(mSeekBarStrength.getProgress());
        this.emsParamObject.getConfig().setTrainingTime(mSeekBarTrainTime.getProgress());
        // The pulse interval is stored as the bar's integer progress, so a fraction cut off when
        // loading stays cut off in the saved set.
        this.emsParamObject.getConfig().setPulseInterval(mSeekBarPulseInterval.getProgress());
        this.emsParamObject.getConfig().setPulseWidth(mSeekBarPulseWidth.getProgress());
        this.emsParamObject.getConfig().setPulseFrequency(mSeekBarPulseFrequency.getProgress());
        // Restores the id captured from the intent. Example: a set opened with id "42" is updated
        // through putEmsConfig, while a new set with no id goes to createEmsConfig.
        this.emsParamObject.setEmsconfigId(this.emsId);

        if (!TextUtils.isEmpty(this.emsParamObject.getEmsconfigId())) {
            // Updates in place; on success returnPutEmsConfig sends the result back and finishes
            // the activity.
            mPresenter.putEmsConfig(BaseApplication.baseApplication.getUserId_2(), this.emsParamObject.getEmsconfigId(), this.emsParamObject);
        } else {
            // Creates a new set on the server for the current user.
            mPresenter.createEmsConfig(BaseApplication.baseApplication.getUserId_2(), this.emsParamObject);
        }
    }
}
