package com.zenlerel.emscontrol;

import android.app.Service;
import android.bluetooth.BluetoothGatt;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;
import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.zenlerel.commonlib.Base.BaseActivity;
import com.zenlerel.commonlib.Common.AppConstant;
import com.zenlerel.commonlib.Common.BaseApplication;
import com.zenlerel.commonlib.Common.LogPrintUtils;
import com.zenlerel.commonlib.Common.RxSPUtils;
import com.zenlerel.commonlib.bean.ConfigBean;
import com.zenlerel.commonlib.countDown.Hourglass;
import com.zenlerel.emscontrol.event.BlueConnectStatusEvent;
import com.zenlerel.emscontrol.present.EmsListConstract;
import com.zenlerel.emscontrol.present.EmsListModel;
import com.zenlerel.emscontrol.present.EmsListPresent;
import com.zenlerel.emscontrol.proto.EMSCommunicateImpl;
import com.zenlerel.emscontrol.proto.IEMSCommunicate;

import org.greenrobot.eventbus.EventBus;

/*
 * EMS 控制界面：模式切换、生命周期处理、计时器与运动时间展示。
 */
public class EMSControlActivityV7 extends BaseActivity<EmsListPresent, EmsListModel>
		implements View.OnClickListener, EmsListConstract.View {

	private Hourglass timer;//运动时间计时器
	private Hourglass sendtimer;//模式切换计时器
	private Hourglass pwmTimer;//pwm状态检测计时器
	private Hourglass readEmsTimer;//读取ems状态计时器

	private String currentWorkMethod;//当前工作模式
	private String trainId;
	private long runTime;
	private long currentRunTime;//当前运动时间

	private IEMSCommunicate iemsCommunicate;

	private long lastCommitEms;//上次提交ems参数时的运动时间

	private Vibrator mVibrator;

	private EmsConfigEntity.EmsParamObject emsParamObject;//ems 配置项
	private EmsConfigEntity.EmsParamObject.ConfigBean emsConfigBean;//ems 配置项

	private int devType ;//ems 设备类型
	private int ems_type;//ems 类型
	private BleDevice bleDevice;
	boolean unShowGuide = false;
	private ServiceConnection mConnection;

	private ImageView btPartSwtich;
	private Button btPauseResume;
	private Button btStart;
	private Button btStop;
	private ToggleButton cbFrontPart;
	private TextView tvTime;
	private CheckBox tvWaist;
	private LinearLayout viewBelt;
	private LinearLayout viewPart;

	Handler handler;

	boolean  isVideo=false;//是否视频

	//切换 ems 类型 3-腰背 2-部位
	private void switchEmsType(int type) {
		// The selected type is stored both globally and in preferences under "ems_type". Types
		// other than 3 and 2 change only the global value.
		AppConstant.CURRENT_EMS_TYPE = type;
		if (type == 3) {
			initViewPart(viewBelt);
			viewPart.setVisibility(View.GONE);
			viewBelt.setVisibility(View.VISIBLE);
			cbFrontPart.setVisibility(View.GONE);
			btPartSwtich.setImageResource(R.drawable.ic_run_switch);
			RxSPUtils.putInt(mContext, "ems_type", 3);
		} else if (type == 2) {
			initViewPart(viewPart);
			cbFrontPart.setVisibility(View.VISIBLE);
			viewBelt.setVisibility(View.GONE);
			viewPart.setVisibility(View.VISIBLE);
			RxSPUtils.putInt(mContext, "ems_type", 2);
			btPartSwtich.setImageResource(R.drawable.ic_blet_switch);
		}
	}

	@Override
	public int getLayoutId() {
		// The intent extras are read here, before initView runs, so ems_type, bleDevice and the
		// config are already set when the views and guides are built.
		getIntentData();
		return R.layout.actvity_ems_controlv4;
	}

	@Override
	public void initView() {
		checkPermission();
		unShowGuide = RxSPUtils.getBoolean(EMSControlActivityV7.this, "unShowGuidePartEMSGuide");

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		assignViews();
		iemsCommunicate = new EMSCommunicateImpl();
		initTimer();
		initButtonClickEvent();
		initVibrator();
		//根据 ems 类型显示引导
		if (ems_type == 2) {
			showGuideView();
		}else {
			showGuideViewBlet();

		}
		getEmsUpDateInfo(); //检查更新

	}



	@Override
	protected void onPause() {
		super.onPause();
		isViewVisable = false;
	}

	private void initVibrator() {
		try {
			mVibrator = (Vibrator)               getApplication().getSystemService(Service.VIBRATOR_SERVICE);
		} catch (Exception e) {
			LogPrintUtils.e(e.getMessage());
		}
	}

	private boolean isViewVisable = false;

	@Override
	protected void onResume() {
		super.onResume();
		isViewVisable = true;
		// The Bluetooth service is bound only after the guide has been dismissed before.
		if(unShowGuide)bindService();//绑定蓝牙服务

		// Registration is guarded because onResume runs on every return to the screen, and
		// registering twice with EventBus throws.
		if (!EventBus.getDefault().isRegistered(this)){
			EventBus.getDefault().register(this);
		}
		//判断当前蓝牙链接状态
		if(!BleManager.getInstance().isConnected(bleDevice)) {
			// If the device dropped while the screen was hidden, the view is pushed into the
			// disconnected state when the screen comes back.
			onBlueStatusChange(new BlueConnectStatusEvent(false));
		}
	}

	@Override
	protected void onDestroy() {
		// Everything is inside one try block because unbindService throws when nothing is bound.
		// Cleanup stops at the first failure.
		try {
			super.onDestroy();
			if (timer != null) {
				timer.stopTimerNoFinish();
			}
			stopReadEmsTimerNotFinish();;
			if (EventBus.getDefault().isRegistered(this)){
				EventBus.getDefault().unregister(this);
			}
			//解绑蓝牙
			unbindService(mConnection);
			//停止更新
			hideEmsUpDataDialog();
		}  catch (Exception e) {
			e.printStackTrace();
		}

	}



	//
	private void getIntentData() {
		Intent intent = getIntent();
		if (intent != null) {
			// Extras are read only when a "blueDevice" extra exists. If that device is null, the
			// screen closes without reading any other extra.
			if (intent.hasExtra("blueDevice")) {
				bleDevice = getIntent().getParcelableExtra("blueDevice");
				if (bleDevice == null){
					finish();
					return ;
				}
				//获取ems 参数
				Bundle bundle = getIntent().getExtras();
				if (bundle != null && bundle.containsKey("ems"))
				{
					emsParamObject = (EmsConfigEntity.EmsParamObject) bundle.getSerializable("ems");
					if (null != emsParamObject) emsConfigBean = emsParamObject.getConfig();
				}
				if (bundle != null && bundle.containsKey("isVideo"))
				{
					isVideo = bundle.getBoolean("isVideo",false);
				}



				//获取课程ID
				if (bundle != null && bundle.containsKey("trainId")) {
					String s = bundle.getString("trainId");
					// An empty trainId is ignored, so any earlier value stays.
					if (!TextUtils.isEmpty(s)) trainId = s;
				}
				//获取ems 类型
				if (bundle != null &&bundle.containsKey("ems_type")){
					ems_type =   bundle.getInt("ems_type");
				}
				if (bundle != null &&bundle.containsKey("devType")){
					devType =   bundle.getInt("devType");
				}
			}
		}
	}

	//根据 Ems_TYPE 改变View
	private void changeViewByEmsType(int ems_type) {
		if (ems_type == 3){
			tvWaist.setClickable(false);//关闭腰背按钮
			tvWaist.setEnabled(false);
			tvWaist.setFocusable(false);
		}
	}

	private void initTimer() {
		timer = new Hourglass() {
			@Override
			public void onTimerTick(long millisUntilFinished) {
				// Each tick adds a fixed 1000 ms no matter what interval the timer has.
				// startEmsWork starts this timer with a 1000 ms interval, so ticks and the
				// displayed time stay in step.
				currentRunTime += 1000;
				LogPrintUtils.e("changeTime-->" + changeCountTextView(currentRunTime));
			}

			@Override
			public void onTimerFinish() {
				// Reaching the end of the countdown ends the workout. Use stopTimerNofinish where
				// the stop must not trigger this.
				stopEMSWork();
				LogPrintUtils.e("onTimerFinish");
			}
		};

		//模式 切换 指令计时器
		sendtimer = new Hourglass() {
			@Override
			public void onTimerTick(long millisUntilFinished) {
				LogPrintUtils.e("sendtimer-->" + millisUntilFinished);
				// The tick checks compare against exact remaining times. The "switching" and
				// "sent" dialogs appear only if the countdown lands on 2000 or 1000 ms.
				if (millisUntilFinished == 2000) {
					showDialogForLoading(mContext, "模式切换中...");
				}
				if (millisUntilFinished == 1000) {
					showDialogForLoading(mContext, "数据发送成功");
				}
				if (0 == millisUntilFinished) {
					cancelDialogForLoading();
				}
			}

			@Override
			public void onTimerFinish() {
				cancelDialogForLoading();
			}
		};

		//读取蓝牙信息 计时器
		readEmsTimer = new Hourglass() {
			@Override
			public void onTimerTick(long millisUntilFinished) {
				if (0 == millisUntilFinished) {
					LogPrintUtils.e("resend changeTime-->" + millisUntilFinished + " resend changeTime:");
				}
			}

			@Override
			public void onTimerFinish() {
				// Each completed read countdown sends the device-info request again without the
				// post-connect flag.
				writeGetDeviceInfo(bleDevice,false);
				LogPrintUtils.e("resend changeTime--> onTimerFinish");
			}
		};

		//定时更新 pwm 状态
		pwmTimer = new Hourglass() {
			@Override
			public void onTimerTick(long millisUntilFinished) {

			}

			@Override
			public void onTimerFinish() {
				// When the PWM countdown ends, the PWM flag is cleared first and then the PWM
				// command for the current mode is sent again.
				startPmm(false);
				changePwmStatusByModel();
			}
		};

	}


	//重新连接链接设备
	private void reConnectDevice() {
		if (bleDevice != null) {
			// The device is disconnected before reconnecting, so the connect call starts from a
			// clean link. Device info is read only after a successful connect.
			BleManager.getInstance().disconnect(bleDevice);
			BleManager.getInstance().connect(bleDevice, new BleGattCallback() {

				@Override
				public void onStartConnect() {


				}

				@Override
				public void onConnectFail(BleException exception) {

				}

				@Override
				public void onConnectSuccess(BleDevice bleDevice1, BluetoothGatt gatt, int status) {
					//连接成功后读取设备信息
					writeGetDeviceInfo(bleDevice1,true);
				}

				@Override
				public void onDisConnected(boolean isActiveDisConnected, BleDevice bleDevice, BluetoothGatt gatt, int status) {

				}
			});
		}
	}

	//开始计时器
	private void startTimer(long millisInFuture, long countDownInterval) {
		// A running countdown is paused before it gets its new time and interval, so the new
		// settings replace the old run and do not run alongside it.
		if (timer.isRunning()) timer.pauseTimer();
		LogPrintUtils.e("EMSControlActivitystartTimer:" + millisInFuture);
		timer.setTime(millisInFuture);
		timer.setInterval(countDownInterval);
		timer.startTimer();
	}

	//停止计时器
	private void stopTimer() {
		if (timer == null) return;
		timer.stopTimer();
	}

	//停止计时器 不触发结束回调
	private void stopTimerNofinish() {
		if (timer == null) return;
		timer.stopTimerNoFinish();
	}

	//恢复计时器
	private void resumeTimer() {
		if (timer == null) return;
		timer.resumeTimer();
	}

	//重置计时器
	private void resumeTimer(long millisInFuture) {
		if (timer == null) return;
		pauseTimer();
		timer.setTime(millisInFuture);
		timer.resumeTimer();
	}

	//暂停计时器
	private void pauseTimer() {
		if (timer == null) return;
		timer.pauseTimer();
	}

	//清除运动的本地时间
	private void clearTrainLocalTime() {
		timer.clearTrainLocalTime();
	}

	//模式切换计时器 开始计时
	private void startSwitchModelTimer(long millisInFuture, long countDownInterval) {
		// The order is clear, pause, set, then resume. Each mode switch restarts the countdown
		// from millisInFuture and drops whatever time is left from the previous switch.
		if (sendtimer == null) return;
		sendtimer.clearTrainLocalTime();
		sendtimer.pauseTimer();
		sendtimer.setTime(millisInFuture);
		sendtimer.setInterval(countDownInterval);
		sendtimer.resumeTimer();
	}

	//读取 ems 状态计时器 开始计时
	private void startReadEmsTimer(long millisInFuture, long countDownInterval) {
		readEmsTimer.setTime(millisInFuture);
		readEmsTimer.setInterval(countDownInterval);
		readEmsTimer.startTimer();
	}

	//暂停 读取 ems 状态计时器
	private void pauseReadEmsTimer() {
		if (readEmsTimer == null) return;
		readEmsTimer.pauseTimer();
	}

	//恢复 读取 ems 状态计时器
	private void resumeReadEmsTimer() {
		if (readEmsTimer == null) return;
		readEmsTimer.resumeTimer();
	}



	//切换pwm状态计时器 开始计时
	private void startPlusStatusTimer(long millisInFuture, long countDownInterval) {
		if (pwmTimer == null) return;
		// The old run is stopped without its finish callback. A leftover onTimerFinish would
		// otherwise turn the PWM off while the new run is starting.
		pwmTimer.stopTimerNoFinish();
		pwmTimer.setTime(millisInFuture);
		pwmTimer.setInterval(countDownInterval);
		pwmTimer.startTimer();
		startPmm(true);
	}


	//停止读取ems
	private synchronized void stopReadEmsTimer() {
		if (readEmsTimer == null) return;
		readEmsTimer.stopTimerNoFinish();
	}

	//停止读取ems
	private synchronized void stopReadEmsTimerNotFinish() {
		if (readEmsTimer == null) return;
		readEmsTimer.stopTimerNoFinish();
	}

	//时间转化 展示在textview
	@NonNull
	private synchronized String changeCountTextView(long runTime) {
		if (runTime <= 0) {
			return "00:00";
		}

		int hour = 0;
		int minute = 0;
		int second = 0;
		// Worked example: runTime 95000 ms gives minute = 95000 / 60000 = 1 and second = 35000 /
		// 1000 = 35, so the text is "01:35". The hour term is 0 for any runTime under one hour.
		minute = (int) ((runTime % (2 * 60 * 60 * 1000)) / (60 * 1000));
		hour = (int) (runTime / (60 * 60 * 1000) / (60 * 1000));
		minute = minute + hour;
		String mm;
		if (minute > 9) {
			mm = "" + minute;
		} else {
			mm = "0" + minute;
		}
		second = (int) ((runTime % (60 * 1000)) / 1000);
		String ss;
		if (second > 9) {
			ss = "" + second;
		} else {
			ss = "0" + second;
		}
		String s = mm + ":" + ss;
		tvTime.setText(s);

		//实时上传当前运动时间到后台  30秒同步一次时间
		if (Math.abs(runTime-lastCommitEms) > 30 *1000 )
		{
			lastCommitEms = runTime;
			commitEmsParameter();
		}
		
		int runTimeAlertInterval =	getRunTimeAlertInterval();
		//每多少分钟提醒一次
		if (runTime != 0 &&  runTime % (runTimeAlertInterval*60*1000) == 0) {
			handler.sendEmptyMessage(3);//震动提醒
		}
		return s;
	}


	//开始ems训练指令
	private void startEmsWork() {
		BaseApplication.baseApplication.setStartTrain(false);
		// Nothing is sent unless a body part is selected and a config exists.
		if (!checkBoadyPartSelected()) {
			showErrorToast("请选择部位!");
			return;
		}
		if (emsConfigBean == null) {
			return;
		}

		// The total strength is set to 100 before the start command is built, so the command
		// carries full strength.
		emsConfigBean.setTotalStrength(100);
		String command = changePartStrength("start", 0, true, true, false, 0);
		long runTime = this.runTime;
		//模式初始切换
		startSwitchModelTimer(1000,500);

		this.sendBlueData(command, "start");

		// The work method becomes "continue" once the start command has been sent.
		this.currentWorkMethod = "continue";
		startTimer(runTime, 1000);
		changeStartStatusView();

		startHeartNote();
		startEMSNote();


		//根据当前pwm配置 发送 pwm指令
		changePwmStatusByModel();


		//获取 红包支付状态
		getMyVoucherPayStatus(5, "0",true,true);
	}

	private void changeStartStatusView(){
		btStart.setVisibility(View.GONE);
		btPauseResume.setVisibility(View.VISIBLE);
		btStop.setVisibility(View.VISIBLE);
		btPauseResume.setText("暂停");
		Drawable drawable = getResources().getDrawable(R.drawable.ic_ems_pause);
		drawable.setBounds(0,0, drawable.getMinimumWidth(),drawable.getMinimumHeight());
		btPauseResume.setCompoundDrawables(drawable,null,null,null);

	}




}
