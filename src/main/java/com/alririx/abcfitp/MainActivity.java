/*
 * Serves as the start screen: it asks for storage and phone-state permissions and, once they are
 * granted, runs the set-up. The set-up starts the crash handler, initializes the database and,
 * until a success flag is stored, copies the bundled raw database into BaseApplication.dbPath. The
 * start button either opens the EMS control view or asks for the permissions again, and the two
 * text links open AgreementActivity. Each onResume fills in the saved EMS device name and version,
 * plus the app version.
 */
package com.alririx.abcfitp;

import android.Manifest;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlerel.commonlib.Base.BaseAppCompatActivity;
import com.zenlerel.commonlib.Common.BaseApplication;
import com.zenlerel.commonlib.Common.CrashHandler;
import com.zenlerel.commonlib.Common.IntentUtils;
import com.zenlerel.commonlib.Common.LogPrintUtils;
import com.zenlerel.commonlib.Common.RxDeviceUtils;
import com.zenlerel.commonlib.Common.RxSPUtils;
import com.zenlerel.commonlib.Common.WriteLogUtil;
import com.zenlerel.emscontrol.net.HttpMethod;
import com.zenlerel.emscontrol.proto.EmsUtils;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import rx.Observable;
import rx.Subscriber;

public class MainActivity extends BaseAppCompatActivity  {

    private Button btStartEms;
    /**
     * Written by the permission callback and read by the start button to choose between opening
     * the control view and asking again.
     */
    private boolean isGrant;
    private ImageView imgArrow;
    private TextView tvEmsTag;
    private TextView tvEMSVersion;
    private TextView tvVersion;
    private TextView tvIllegal;
    private TextView tvUserAgree,tvPrivacy;

    @Override
    public int getLayoutId() {
        // The full-screen window flag is set as a side effect of supplying the layout id.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return R.layout.activity_main;
    }

    @Override
    public void initView() {
        assignViews();
        // At launch the set-up runs without opening the control view afterwards.
        checkPermission(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read from shared preferences on every resume, so values saved while another screen was
        // open show up on return.
        initEmsVersion();
    }

    /***
     * 显示已保存的EMS设备版本及应用版本
     */
    private void initEmsVersion(){
        String ver = RxDeviceUtils.getAppVersionName(this);
        String code = RxSPUtils.getString(this, "emsCode");
        String disVersion = RxSPUtils.getContent(this, "emsVer");
        // Turns the saved device code into the display name shown before the version.
        String disCode = EmsUtils.getDeviceName(code);
        tvEMSVersion.setText(getString(R.string.ems_verison)+disCode+" "+disVersion);
        tvVersion.setText(String.format(getString(R.string.app_version_tag),ver));
    }

    /**
     * 初始化数据库
     */
    private void initDb(boolean isJumpView) {

        // Dismissed in onCompleted, which is reached every time because call() catches its own
        // exceptions.
        startProgressDialog("Please waiting...");
        Observable observable = Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                boolean isSuccess = false;
                try {
                    CrashHandler.getInstance().init(BaseApplication.baseApplication);
                    BaseApplication.getInstance().initDb();
                    // The key spelling must match the putBoolean in onNext; while this reads
                    // false, each set-up copies the database again.
                    boolean isFirstInit = RxSPUtils.getBoolean(mContext, "isFristInit");

                    if (!isFirstInit) {

                        Thread.sleep(500);
                        initEmsParam();
                    }
                    // Reached only if the crash handler, database set-up and optional copy all
                    // finished without throwing.
                    isSuccess = true;
                } catch (Exception e) {
                    WriteLogUtil.e("MainActivity", e.getMessage());
                    isSuccess = false;
                }
                // Exactly one value is emitted and then completion, so failures arrive as false in
                // onNext, not in onError.
                subscriber.onNext(isSuccess);
                subscriber.onCompleted();
            }
        });

        Subscriber subscriber = new Subscriber<Boolean>() {

            @Override
            public void onCompleted() {

                stopProgressDialog();
            }

            @Override
            public void onError(Throwable e) {
                LogPrintUtils.e(e.getMessage());

            }

            @Override
            public void onNext(Boolean o) {
               // On success the first-init flag is stored, and the control view opens only on the
               // start-button path. On failure neither happens.
               if(o){

                   RxSPUtils.putBoolean(mContext, "isFristInit",true);
                    if( isJumpView)
                        EmsUtils.jumpToEmsControlView(MainActivity.this,null);

               }
                WriteLogUtil.e("MainActivity","inidb"+o);
            }


        };
        HttpMethod.getInstance().toSubscribe(observable, subscriber);
    }


    private void assignViews() {

        btStartEms = (Button) findViewById(R.id.btStartEms);
        imgArrow = (ImageView) findViewById(R.id.imgArrow);
        tvEmsTag = (TextView) findViewById(R.id.tvEmsTag);
        tvEMSVersion = (TextView) findViewById(R.id.tvEMSVersion);
        tvVersion = (TextView) findViewById(R.id.tvVersion);
        tvIllegal		= (TextView) findViewById(R.id.tvIllegal);
        btStartEms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without the grant, the permissions are requested again with the jump enabled, so
                // a late grant runs the set-up and then opens the control view.
                if(isGrant)
                    EmsUtils.jumpToEmsControlView(MainActivity.this,null);
                else
                    checkPermission(true);


            }
        });
        tvUserAgree = (TextView) findViewById(R.id.tvUserAgree);
        tvUserAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Argument 1 becomes type 2 in jumpToProtocal, which is the User Agreement page.
                jumpToProtocal(1);

            }
        });
        tvPrivacy = (TextView) findViewById(R.id.tvPrivacy);
        tvPrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jumpToProtocal(2);

            }
        });
    }





    /**
     * RxPermissions emits a single true only when all three permissions are granted.
     */
    private void checkPermission(final boolean isJumpView) {

        new RxPermissions(this)
                .request( Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.READ_PHONE_STATE )

                .subscribe(granted -> {
                    // Each grant runs the whole set-up again, including the crash handler and
                    // database initialization.
                    if (granted) {
                        try {
                            isGrant = true;
                            initDb(isJumpView);

                        } catch (Exception e) {
                            e.getMessage();

                        }
                    } else {

                        isGrant = false;
                        showLongToast(R.string.grant_fail);

                    }
                });
    }


    /**
     * 将内置数据库拷贝到数据库目录
     */
    private void initEmsParam() throws IOException {

        String defaultPath = BaseApplication.dbPath;
        // The name is appended with no separator, so dbPath must already end with one.
        String filePath = defaultPath+ "zenlerel_db.db";
        File GetPath  = new File(defaultPath);
        if(!GetPath.exists()){
            GetPath.mkdirs();
        }
        FileOutputStream fos = null;
        try {
            File GetFile = new File(filePath);
            if(!GetFile.exists()){
                GetFile.createNewFile();
            }
            // Opening the stream truncates an existing file, so each copy replaces the previous
            // database completely.
            fos = new FileOutputStream(filePath);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            LogPrintUtils.e(e.getMessage());
        }
        //获取 resource的读取流
        InputStream inputStream =mContext.getResources().openRawResource(R.raw.zenlerel_db);
        // The copy runs in 8 KB chunks; read returns -1 at end of stream, which ends the loop.
        byte[] buffer = new byte[8192];
        int count = 0;
        try {
            while ((count = inputStream.read(buffer)) > 0) {
                fos.write(buffer, 0, count);
                fos.flush();
            }

        } catch (IOException e) {
            // A failed copy fails the set-up, so the first-init flag stays unset and the copy is
            // made again on the next start.
            inputStream.close();
            fos.close();
            throw e;
        }//获取到这个字节流进行写入

        try{
            // Close errors after a full copy are only printed, so the set-up still counts as
            // successful.
            inputStream.close();//关闭流，释放资源
            fos.close();

        }catch (IOException e) {
            e.printStackTrace();
        }

    }


    /**
     * The numbers are swapped on the way through: 2 opens type 1, the Privacy Policy, and any
     * other value opens type 2, the User Agreement.
     */
    private void jumpToProtocal(int type){
        if(type==2){

            Bundle b = new Bundle();
            b.putInt("type",1);
            IntentUtils.startActivity(this,  AgreementActivity.class,b);
        }else{
            Bundle b = new Bundle();
            b.putInt("type",2);
            IntentUtils.startActivity(this,  AgreementActivity.class,b);
        }
    }
}
