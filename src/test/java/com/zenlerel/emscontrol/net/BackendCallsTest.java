package com.zenlerel.emscontrol.net;

import static com.zenlerel.emscontrol.net.BackendRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.zenlerel.commonlib.Common.BaseApplication;
import com.zenlerel.commonlib.bean.TrainResultResponseEntity;
import com.zenlerel.commonlib.net.HttpResult;
import com.zenlerel.emscontrol.EmsConfigEntity;
import com.zenlerel.emscontrol.present.EmsListConstract;
import com.zenlerel.emscontrol.present.EmsListModel;
import com.zenlerel.emscontrol.present.EmsListPresent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The error paths of the presenters' calls of HttpMethod (to the backend stand-in, through the base URL
 * setting): a non-zero code and a dropped connection reach the view's error tip.
 */
@RunWith(RobolectricTestRunner.class)
public class BackendCallsTest {
    @Rule
    public BackendRule rule = new BackendRule();

    private final List<String> errors = new ArrayList<>();
    private HttpResult<EmsConnectReponseStatus> connect;
    private HttpResult put;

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
