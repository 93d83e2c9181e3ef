package com.app.hubert.guide.listener;

/** Stand-in for the unserved NewbieGuide library: told the index of each page as it is shown. */
public interface OnPageChangedListener {
    void onPageChanged(int page);
}
