package com.zenlerel.commonlib.Base;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.WindowManager;

import com.zenlerel.commonlib.R;
import com.zenlerel.commonlib.widget.recordbutton.StatusBarUtil;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Activity base for a presenter/model pair: P and M are made from the subclass's type arguments,
 * the presenter gets this activity as its context, then initPresenter runs, then (in
 * BaseAppCompatActivity) the layout is set and initView runs.
 */
public abstract class BaseActivity<P extends BasePresenter, M extends BaseModel> extends BaseAppCompatActivity {
    public P mPresenter;
    public M mModel;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mPresenter = (P) newTypeArgument(0);
        mModel = (M) newTypeArgument(1);
        if (mPresenter != null) {
            mPresenter.mContext = this;
        }
        initPresenter();
        super.onCreate(savedInstanceState);
    }

    public abstract void initPresenter();

    /**
     * Instantiates the index-th type argument given to BaseActivity by this class or one of its
     * superclasses; null when no class names them.
     */
    private Object newTypeArgument(int index) {
        for (Class<?> c = getClass(); c != null; c = c.getSuperclass()) {
            Type type = c.getGenericSuperclass();
            if (type instanceof ParameterizedType && ((ParameterizedType) type).getRawType() == BaseActivity.class) {
                Type arg = ((ParameterizedType) type).getActualTypeArguments()[index];
                try {
                    return ((Class<?>) arg).newInstance();
                } catch (Exception e) {
                    throw new RuntimeException("cannot create " + arg, e);
                }
            }
        }
        return null;
    }

    /**
     * Restores the coloured status bar (after SetTranslanteBar).
     */
    public void SetStatusBarColor() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        StatusBarUtil.setStatusBarColor(this, ContextCompat.getColor(this, R.color.bar_status_color));
    }

    /**
     * Makes the status bar translucent, so an overlay can cover the whole screen.
     */
    public void SetTranslanteBar() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    @Override
    protected void onDestroy() {
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
        super.onDestroy();
    }
}
