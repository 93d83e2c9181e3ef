/*
 * Checks that when a presenter's backend call fails, the view gets the error tip and no result
 * callback. Each test builds presenters against small views that record every callback into this
 * test's fields. It starts one or more calls, then uses await to run the main looper until an
 * error has been recorded. BackendRule supplies the backend, sets the base URL property and signs
 * in USER before each test. After setDropping(true), the tests expect every call to end in the
 * network error message.
 */
package com.zenlerel.emscontrol.net;

import static com.zenlerel.emscontrol.net.BackendRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zenlerel.commonlib.Common.BaseApplication;
import com.zenlerel.commonlib.bean.EMSPayRestultEntity;
import com.zenlerel.commonlib.bean.EMSPayStatusEntity;
import com.zenlerel.commonlib.bean.TrainPayStatusEntity;
import com.zenlerel.commonlib.bean.TrainResultResponseEntity;
import com.zenlerel.commonlib.net.HttpResult;
import com.zenlerel.emscontrol.EmsConfigEntity;
import com.zenlerel.emscontrol.present.EmsListConstract;
import com.zenlerel.emscontrol.present.EmsListModel;
import com.zenlerel.emscontrol.present.EMSVoucherContract;
import com.zenlerel.emscontrol.present.EMSVoucherModel;
import com.zenlerel.emscontrol.present.EmsListPresent;
import com.zenlerel.emscontrol.present.EmsVoucherPresent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * The error paths of the presenters' calls of HttpMethod (to the backend stand-in, through the base URL
 * setting): a non-zero code and a dropped connection reach the view's error tip.
 */
@RunWith(RobolectricTestRunner.class)
public class BackendCallsTest {
    /**
     * A JUnit rule field, so each test gets its own backend and base URL setting, and the property
     * is cleared again after the test.
     */
    @Rule
    public BackendRule rule = new BackendRule();

    /**
     * Errors are appended in arrival order and never cleared, so a test that makes several calls
     * detects a new failure by watching the size grow.
     */
    private final List<String> errors = new ArrayList<>();
    /**
     * Stays null unless returnEmsConnectStatus runs, so asserting null proves the failure did not
     * reach the caller.
     */
    private HttpResult<EmsConnectReponseStatus> connect;
    private HttpResult put;
    /**
     * Set by showLoading and cleared by stopLoading, so it shows whether the last loading a
     * presenter showed has been stopped.
     */
    private boolean loading;

    /**
     * Holds the tip and loading methods that both contract views need, so each subclass adds only
     * its result callbacks. Every subclass writes into the same outer fields.
     */
    private abstract class Tips {
        public void showLoading(String title) {
            loading = true;
        }

        public void stopLoading() {
            loading = false;
        }

        public void showErrorTip(String msg) {
            errors.add(msg);
        }

        public void showSuccessTip(String msg) {
        }
    }

    /**
     * Records the put and connect results and ignores the config list.
     */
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

    /**
     * Ignores every result, because only the tips and the loading flag matter for the voucher
     * calls.
     */
    private class VoucherView extends Tips implements EMSVoucherContract.View {
        public void returnTrainPayStatus(HttpResult<EMSPayRestultEntity> result) {
        }

        public void retrunEmsStatus(HttpResult result) {
        }

        public void returnCommitResult(HttpResult result) {
        }
    }

    /**
     * Each call makes a new presenter with a fresh ListView and model, but all of them record into
     * the same test fields.
     */
    private EmsListPresent listPresent() {
        EmsListPresent present = new EmsListPresent();
        present.mContext = BaseApplication.getAppContext();
        present.setVM(new ListView(), new EmsListModel());
        return present;
    }

    @Test
    public void aNonZeroCodeGoesToTheErrorTipNotToTheCaller() {
        EmsConfigEntity.EmsParamObject program = new EmsConfigEntity.EmsParamObject();
        program.setConfig(new EmsConfigEntity.EmsParamObject.ConfigBean());
        // The backend is expected to answer this unknown program id with a non-zero code and the
        // message checked below.
        listPresent().putEmsConfig(BackendRule.USER, "no-such-program", program);
        await(() -> !errors.isEmpty());
        assertEquals("emsconfig not found", errors.get(0));
        // The failed put never reached returnPutEmsConfig.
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

    @Test
    public void aFailedCallStopsTheLoadingItShowed() {
        rule.backend.setDropping(true);
        EmsVoucherPresent voucher = new EmsVoucherPresent();
        voucher.mContext = BaseApplication.getAppContext();
        voucher.setVM(new VoucherView(), new EMSVoucherModel());
        EmsConfigEntity.EmsParamObject program = new EmsConfigEntity.EmsParamObject();
        program.setConfig(new EmsConfigEntity.EmsParamObject.ConfigBean());
        HashMap<String, Object> devType = new HashMap<>();
        devType.put("devType", 15);
        List<Runnable> calls = Arrays.asList(
                () -> listPresent().getEmsConfigList(BackendRule.USER, devType),
                () -> listPresent().createEmsConfig(BackendRule.USER, program),
                () -> voucher.getTrainPayStatus(new EMSPayStatusEntity()),
                () -> voucher.endEmsStatus(new HashMap<>()),
                () -> voucher.commitTrainPay(new TrainPayStatusEntity()));
        for (Runnable call : calls) {
            // The error count before this call, so the wait below ends only on an error from this
            // call and not on one from an earlier call.
            int failed = errors.size();
            call.run();
            // Checked before the looper runs, so each call must show loading synchronously when it
            // starts.
            assertTrue(loading);
            await(() -> errors.size() > failed);
            // The error alone is not enough: each of the five calls must also have stopped its
            // loading by the time its error arrives.
            assertFalse(loading);
        }
    }
}
