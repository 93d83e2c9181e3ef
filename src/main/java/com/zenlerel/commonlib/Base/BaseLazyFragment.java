package com.zenlerel.commonlib.Base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment base that inflates getLayoutResource into rootView, calls initPresenter and initView,
 * and calls loadData once the view is prepared and whenever the fragment becomes visible.
 */
public abstract class BaseLazyFragment extends Fragment {
    protected View rootView;
    /** True once the view has been made. */
    protected boolean isPrepared;
    /** The last visibility hint given to this fragment. */
    protected boolean isVisble;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutResource(), container, false);
        isVisble = getUserVisibleHint();
        initPresenter();
        initView();
        isPrepared = true;
        loadData();
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisble = isVisibleToUser;
        if (isVisibleToUser) {
            loadData();
        }
    }

    public abstract void initPresenter();

    protected abstract void initView();

    protected abstract void loadData();

    protected abstract int getLayoutResource();
}
