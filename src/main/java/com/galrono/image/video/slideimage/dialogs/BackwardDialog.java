/*
 * Shows a title-less confirmation dialog with a transparent window background and two buttons, and
 * reports the choice to the ClickButton given at construction. Views are bound in onCreate. Each
 * tap dismisses the dialog and then calls backForward or stayIt.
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

public class BackwardDialog extends Dialog implements View.OnClickListener {
    private TextView btnBack, btnStay;
    private ClickButton onClick ;

    public BackwardDialog(@NonNull Context context, ClickButton click) {
        super(context);
        this.onClick = click;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(true);
        // Window features must be requested before setContentView, so the title is removed before
        // the layout is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.dialog_backward);

        btnBack = findViewById(R.id.btn_back);
        btnStay = findViewById(R.id.btn_stay);
        btnStay.setOnClickListener(this);
        btnBack.setOnClickListener(this);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_back:
                // The dialog is dismissed before the callback runs, so the callback can open
                // another screen or dialog without this one still showing.
                dismiss();
                onClick.backForward();
                break;
            case R.id.btn_stay:
                dismiss();
                onClick.stayIt();
                break;
        }
    }
    public interface ClickButton {
        void backForward();
        void stayIt();
    }
}
