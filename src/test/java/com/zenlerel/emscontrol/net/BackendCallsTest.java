package com.zenlerel.emscontrol.net;

import static com.zenlerel.emscontrol.net.BackendRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.zenlerel.commonlib.Common.BaseApplication;
import com.zenlerel.commonlib.bean.EMSPayRestultEntity;
import com.zenlerel.commonlib.bean.EMSPayStatusEntity;
import com.zenlerel.commonlib.bean.EmsConfigMaxBean;
import com.zenlerel.commonlib.bean.TrainPayStatusEntity;
import com.zenlerel.commonlib.bean.TrainResultCommitEntity;
import com.zenlerel.commonlib.bean.TrainResultResponseEntity;
import com.zenlerel.commonlib.bean.UpLoadApkEntity;
import com.zenlerel.commonlib.db.EmsConfigMaxImpl;
import com.zenlerel.commonlib.net.HttpResult;
import com.zenlerel.emscontrol.EmsConfigEntity;
import com.zenlerel.emscontrol.present.EMSVoucherContract;
import com.zenlerel.emscontrol.present.EMSVoucherModel;
import com.zenlerel.emscontrol.present.EmsListConstract;
import com.zenlerel.emscontrol.present.EmsListModel;
import com.zenlerel.emscontrol.present.EmsListPresent;
import com.zenlerel.emscontrol.present.EmsUpDateConstract;
import com.zenlerel.emscontrol.present.EmsUpDateModel;
import com.zenlerel.emscontrol.present.EmsUpDatePresent;
import com.zenlerel.emscontrol.present.EmsVoucherPresent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The presenters' calls of HttpMethod reach the backend stand-in through the base URL setting, and
 * its answers come back to the views.
 */
@RunWith(RobolectricTestRunner.class)
public class BackendCallsTest {
    @Rule
    public BackendRule rule = new BackendRule();

    private final List<String> errors = new ArrayList<>();
    private HttpResult<EmsConnectReponseStatus> connect;
    private HttpResult put;
    private HttpResult<EMSPayRestultEntity> payStatus;
    private HttpResult payCommit;
    private UpLoadApkEntity firmware;

    private abstract class Tips {
        public void showLoading(String title) {
        }

        public void stopLoading() {
        }

        public void showErrorTip(String msg) {
            errors.add(msg);
        }

        public void showSuccessTip(String msg) {
        }
    }

    private class ListView extends Tips implements EmsListConstract.View {
        public void returnEmsConfigList(EmsConfigEntity entity) {
        }

        public void returnPutEmsConfig(HttpResult<TrainResultResponseEntity> result) {
            put = result;
        }

        public void returnEmsConnectStatus(HttpResult<EmsConnectReponseStatus> result) {
            connect = result;
        }
    }

    private EmsListPresent listPresent() {
        EmsListPresent present = new EmsListPresent();
        present.mContext = BaseApplication.getAppContext();
        present.setVM(new ListView(), new EmsListModel());
        return present;
    }

    @Test
    public void deviceConnectionStatusReachesTheBackendAndItsAnswerComesBack() {
        EmsConnectStatus status = new EmsConnectStatus();
        status.setDevEui("BTS_F_0001");
        EmsConnectStatus.AppStatusBean app = new EmsConnectStatus.AppStatusBean();
        app.setConnect(1);
        status.setAppStatus(app);
        listPresent().postEmsConnectStatus(status);
        await(() -> connect != null);
        assertEquals("BTS_F_0001", connect.getData().getDevEui());
        assertEquals(1, connect.getData().getUserStatus().getConnect());
    }

    private void commitMax(int muscle1) {
        EmsConfigMaxBean max = new EmsConfigMaxBean();
        max.setDevType(115);
        max.setTrainingProgram(1);
        max.setMuscle1(muscle1);
        TrainResultCommitEntity result = new TrainResultCommitEntity();
        result.setEmsConfigMax(Collections.singletonList(max));
        put = null;
        listPresent().commitTrainResult("0", result);
        await(() -> put != null);
    }

    @Test
    public void trainingResultsAnswerTheMaximaPerProgramWhichAreStored() {
        commitMax(40);
        commitMax(25);
        List<EmsConfigMaxBean> stored = new EmsConfigMaxImpl().list(0, 100, 115, 1).toBlocking().single();
        assertEquals(1, stored.size());
        assertEquals(40, stored.get(0).getMuscle1());
    }

    @Test
    public void firmwareUpdateRecordComesBack() {
        rule.backend.setFirmware("1.2.0", "http://127.0.0.1/ems-1.2.0.bin", "00112233", "fixes");
        EmsUpDatePresent present = new EmsUpDatePresent();
        present.mContext = BaseApplication.getAppContext();
        class UpDateView extends Tips implements EmsUpDateConstract.View {
            public void returnEmsUpDateInfo(UpLoadApkEntity entity) {
                firmware = entity;
            }
        }
        present.setVM(new UpDateView(), new EmsUpDateModel());
        present.getVersionUpDate();
        await(() -> firmware != null);
        assertEquals("1.2.0", firmware.getData().getEmsRunUpdateInfo().getVersionCode());
    }

    @Test
    public void paymentStaysUnpaid() {
        EmsVoucherPresent present = new EmsVoucherPresent();
        present.mContext = BaseApplication.getAppContext();
        class VoucherView extends Tips implements EMSVoucherContract.View {
            public void returnTrainPayStatus(HttpResult<EMSPayRestultEntity> result) {
                payStatus = result;
            }

            public void retrunEmsStatus(HttpResult result) {
            }

            public void returnCommitResult(HttpResult result) {
                payCommit = result;
            }
        }
        present.setVM(new VoucherView(), new EMSVoucherModel());
        EMSPayStatusEntity training = new EMSPayStatusEntity();
        training.setAccountId(BackendRule.USER);
        training.setUserTrainId("0");
        training.setDeviceEUI("0001");
        present.getTrainPayStatus(training);
        await(() -> payStatus != null);
        assertNull(payStatus.getData());

        present.commitTrainPay(new TrainPayStatusEntity());
        await(() -> !errors.isEmpty());
        assertEquals("unpaid", errors.get(0));
        assertNull(payCommit);
    }

    @Test
    public void aNonZeroCodeGoesToTheErrorTipNotToTheCaller() {
        EmsConfigEntity.EmsParamObject program = new EmsConfigEntity.EmsParamObject();
        program.setConfig(new EmsConfigEntity.EmsParamObject.ConfigBean());
        listPresent().putEmsConfig(BackendRule.USER, "no-such-program", program);
        await(() -> !errors.isEmpty());
        assertEquals("emsconfig not found", errors.get(0));
        assertNull(put);
    }

    @Test
    public void aDroppedConnectionReachesTheErrorTip() {
        rule.backend.setDropping(true);
        listPresent().postEmsConnectStatus(new EmsConnectStatus());
        await(() -> !errors.isEmpty());
        assertEquals("网络异常", errors.get(0));
        assertNull(connect);
    }
}
