// Stand-in for the NewbieGuide library (com.app.hubert.guide) (not served by any registry): only the members this app calls.
package com.app.hubert.guide;

import android.app.Activity;

import com.app.hubert.guide.core.Builder;

/**
 * Stand-in for the unserved NewbieGuide library: entry point; with(activity) starts building a guide of
 * full-screen pages laid over the activity's content.
 */
public class NewbieGuide {

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }
}
