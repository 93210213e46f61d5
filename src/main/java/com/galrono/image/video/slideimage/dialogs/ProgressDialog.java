package com.galrono.image.video.slideimage.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Window;
import android.widget.TextView;

import com.galrono.image.video.slideimage.R;

/**
 * Progress dialog shown while a long job runs; it cannot be cancelled by the user. setContent
 * needs the dialog to have been shown once, since the text view is made in onCreate.
 */
public class ProgressDialog extends Dialog {
    private TextView textProgress;

    public ProgressDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(false);
        // Must run before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.dialog_progress);

        textProgress = findViewById(R.id.text_progress);
    }

    public void setContent(String text) {
        textProgress.setText(text);
    }
}
