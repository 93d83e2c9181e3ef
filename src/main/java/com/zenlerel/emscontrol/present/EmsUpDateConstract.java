/*
 * Declares a one-call MVP contract for checking app version updates: the Model yields an
 * Observable of UpLoadApkEntity, and the View receives that entity through returnEmsUpDateInfo.
 */
package com.zenlerel.emscontrol.present;

import com.zenlerel.commonlib.Base.BaseModel;
import com.zenlerel.commonlib.Base.BasePresenter;
import com.zenlerel.commonlib.Base.BaseView;
import com.zenlerel.commonlib.bean.UpLoadApkEntity;

import rx.Observable;

public interface EmsUpDateConstract {

    interface Model extends BaseModel {
        //获取版本信息
        Observable<UpLoadApkEntity> getVersionUpDate();

    }

    interface View extends BaseView {

        void returnEmsUpDateInfo(UpLoadApkEntity entity);

    }

    abstract class EmsPresent extends BasePresenter<View, Model> {

        public abstract void getVersionUpDate();

    }


}
