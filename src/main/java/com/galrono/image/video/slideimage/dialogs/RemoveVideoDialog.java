/*
 * Shows a title-less confirmation dialog with a transparent window background, asking whether to
 * remove a video, and reports the answer to the ClickButton given at construction. Views are bound
 * in onCreate. Each tap dismisses the dialog and then calls removeVideo or cancelRemove.
 */
package com.galrono.image.video.slideimage.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.galrono.image.video.slideimage.R;

public class RemoveVideoDialog extends Dialog implements View.OnClickListener {
    private TextView btnRemove, btnCancel;
    private ClickButton onClick ;

    public RemoveVideoDialog(@NonNull Context context, ClickButton click) {
        super(context);
        this.onClick = click;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(true);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The transparent window background lets the rounded or custom shape of the layout show
        // instead of the default dialog frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.dialog_remove);

        btnRemove = findViewById(R.id.btn_remove);
        btnCancel = findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(this);
        btnRemove.setOnClickListener(this);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_remove:
                // The dialog is dismissed before the callback, the same order used by the other
                // dialogs.
                dismiss();
                onClick.removeVideo();
                break;
            case R.id.btn_cancel:
                dismiss();
                onClick.cancelRemove();
                break;
        }
    }
    public interface ClickButton {
        void removeVideo();
        void cancelRemove();
    }
}
