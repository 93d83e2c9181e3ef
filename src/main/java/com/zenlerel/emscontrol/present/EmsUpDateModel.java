/*
 * Supplies version-update info by returning HttpMethod's getVersionUpDate Observable unchanged,
 * without subscribing or holding state.
 */
package com.zenlerel.emscontrol.present;

import com.zenlerel.commonlib.bean.UpLoadApkEntity;
import com.zenlerel.emscontrol.net.HttpMethod;

import rx.Observable;

public class EmsUpDateModel implements EmsUpDateConstract.Model {
    @Override
    public Observable<UpLoadApkEntity> getVersionUpDate() {
        return HttpMethod.getInstance().getVersionUpDate();
    }
}
