package com.app.hubert.guide.listener;

import android.view.View;

import com.app.hubert.guide.core.Controller;

/** Stand-in for the unserved NewbieGuide library: receives each page's freshly inflated layout to fill it. */
public interface OnLayoutInflatedListener {
    void onLayoutInflated(View view, Controller controller);
}
