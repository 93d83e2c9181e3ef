// Stand-in for the NewbieGuide library (com.app.hubert.guide) (not served by any registry): only the members this app calls.
package com.app.hubert.guide.listener;

import android.view.View;

import com.app.hubert.guide.core.Controller;

/** Stand-in for the unserved NewbieGuide library: receives each page's freshly inflated layout to fill it. */
public interface OnLayoutInflatedListener {
    void onLayoutInflated(View view, Controller controller);
}
