// Stand-in for the ZAndroidSDK ad SDK: no ads here, so every call does nothing.
package com.zer.android.newsdk;

import android.app.Activity;
import android.app.Application;

public class ZAndroidSDK {

    public static void initApplication(Application application, String packageName) {
    }

    public static void init(Activity activity) {
    }

    public static void onPermissionGranted(Activity activity) {
    }
}
