// Stand-in for the NewbieGuide library (com.app.hubert.guide) (not served by any registry): only the members this app calls.
package com.app.hubert.guide.listener;

import com.app.hubert.guide.core.Controller;

/** Stand-in for the unserved NewbieGuide library: told when the guide is laid over the activity and when it is removed. */
public interface OnGuideChangedListener {
    void onShowed(Controller controller);

    void onRemoved(Controller controller);
}
