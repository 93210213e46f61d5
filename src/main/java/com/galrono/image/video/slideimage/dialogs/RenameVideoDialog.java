/*
 * Asks for a video name and a quality level, and passes both to the OnClickSave given at
 * construction. The quality starts as HIGH. The image and the label of each option share one click
 * case, and the check icons and type change only when the selection actually switches. The next
 * button rejects an empty name, and also a name for which Utils.Companion.checkNameSame reports
 * true for the folder passed in; each rejection shows a toast. Any other name dismisses the dialog
 * and is reported with the quality.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galrono.image.video.slideimage.R;
import com.galrono.image.video.slideimage.objects.QuanlityVideo;
import com.galrono.image.video.slideimage.utils.Utils;

public class RenameVideoDialog extends Dialog implements View.OnClickListener {
    private ImageView imageHigh, imageNormal;
    private TextView btnNext, textHigh, textNormal;
    private EditText edInput;
    private OnClickSave onListener;
    private String folder;
    /**
     * Holds a QuanlityVideo code, HIGH (1) or NORMAL (2). This value is sent to onClickSave.
     */
    private int type = QuanlityVideo.HIGH;

    public RenameVideoDialog(@NonNull Context context, OnClickSave listener, String folderName) {
        super(context);
        onListener = listener;
        this.folder = folderName;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.dialog_rename);

        imageHigh = findViewById(R.id.image_high);
        imageNormal = findViewById(R.id.image_normal);

        textHigh = findViewById(R.id.text_high);
        textNormal = findViewById(R.id.text_normal);

        btnNext = findViewById(R.id.btn_next);

        edInput = findViewById(R.id.ed_input);

        imageHigh.setOnClickListener(this);
        imageNormal.setOnClickListener(this);
        textHigh.setOnClickListener(this);
        textNormal.setOnClickListener(this);
        btnNext.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_high:
            case R.id.text_high:
                if (type == QuanlityVideo.NORMAL) {
                    imageNormal.setImageResource(R.drawable.ic_uncheck);
                    imageHigh.setImageResource(R.drawable.ic_check);
                    type = QuanlityVideo.HIGH;
                } else {
                    // A tap on the option already selected returns early and changes nothing.
                    return;
                }
                break;
            case R.id.image_normal:
            case R.id.text_normal:
                if (type == QuanlityVideo.HIGH) {
                    imageHigh.setImageResource(R.drawable.ic_uncheck);
                    imageNormal.setImageResource(R.drawable.ic_check);
                    type = QuanlityVideo.NORMAL;
                } else {
                    return;
                }
                break;
            case R.id.btn_next:
                // Only the exact empty string is rejected here. A name made only of spaces passes
                // on to the folder check.
                if (edInput.getText().toString().equals("")){
                    Toast.makeText(getContext(), getContext().getString(R.string.please_input_name), Toast.LENGTH_SHORT).show();
                }else {
                    // The name is checked against the folder given at construction. A true result
                    // keeps the dialog open so the user can type another name.
                    if (Utils.Companion.checkNameSame(edInput.getText().toString(),folder)){
                        Toast.makeText(getContext(), getContext().getString(R.string.please_input_othername), Toast.LENGTH_SHORT).show();
                    }else {
                        dismiss();
                        // The dialog is dismissed before the listener runs, and the listener
                        // receives the typed text unchanged together with the current quality.
                        onListener.onClickSave(edInput.getText().toString(), type);
                    }
                }
                break;
            default:
                break;
        }
    }

    public interface OnClickSave {
        void onClickSave(String name, int type);
    }
}
