package com.zenlerel.commonlib.Common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class IntentUtils {

    /**
     * Starts cls from activity; the bundle, when there is one, becomes the intent's extras.
     */
    public static void startActivity(Activity activity, Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(activity, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        activity.startActivity(intent);
    }
}
