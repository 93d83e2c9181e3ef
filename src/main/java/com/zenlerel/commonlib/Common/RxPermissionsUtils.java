package com.zenlerel.commonlib.Common;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.zenlerel.commonlib.interfaces.onRequestPermissionsListener;

/**
 * Asks for a storage permission when it is not granted yet; the listener hears before and after
 * the request. The answer reaches the activity's onRequestPermissionsResult.
 */
public class RxPermissionsUtils {
    public static final int REQUEST_READ_EXTERNAL_STORAGE = 101;
    public static final int REQUEST_WRITE_EXTERNAL_STORAGE = 102;

    public static void requestReadExternalStorage(Activity activity, onRequestPermissionsListener listener) {
        request(activity, Manifest.permission.READ_EXTERNAL_STORAGE, REQUEST_READ_EXTERNAL_STORAGE, listener);
    }

    public static void requestWriteExternalStorage(Activity activity, onRequestPermissionsListener listener) {
        request(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, REQUEST_WRITE_EXTERNAL_STORAGE, listener);
    }

    private static void request(Activity activity, String permission, int requestCode, onRequestPermissionsListener listener) {
        listener.onRequestBefore();
        if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        }
        listener.onRequestLater();
    }
}
