package com.gallery.editor.image.photoeditor.utils.navigations;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts and finishes activities on behalf of the given activity.
 */
public class ActivityNavigator {
    private final Activity activity;

    public ActivityNavigator(Activity activity) {
        this.activity = activity;
    }

    public void startActivity(Intent intent) {
        activity.startActivity(intent);
    }

    public void finishActivity() {
        activity.finish();
    }

    /**
     * Starts the activity with a backward-looking slide, as if returning to a previous screen.
     * The caller finishes the current activity itself.
     */
    public void startActivityWithTransactionPrevious(Intent intent) {
        activity.startActivity(intent);
        activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }
}
