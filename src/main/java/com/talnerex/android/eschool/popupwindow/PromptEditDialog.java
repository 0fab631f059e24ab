/*
 * A dialog with one text field. On confirm it passes the field's current text to the listener and
 * closes; cancel just closes. The title is shown either as the field's hint or as its editable
 * starting text, depending on isHint.
 */
package com.talnerex.android.eschool.popupwindow;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.talnerex.android.eschool.R;

public class PromptEditDialog extends Dialog {

    private OnCustomDialogListener customDialogListener;
    private String title;
    private EditText content_edt;
    /**
     * Defaults to true, so the three-argument constructor shows title as a hint.
     */
    private boolean isHint = true;

    /**
     * hint text
     * @param context
     * @param title
     */
    public PromptEditDialog(Context context, String title, OnCustomDialogListener customDialogListener) {
        super(context, R.style.Dialog);
        this.title = title;
        this.customDialogListener = customDialogListener;
    }

    /**
     * 
     * @param context
     * @param title
     * @param isHint
     *            true为hint方式
     */
    public PromptEditDialog(Context context, String title, boolean isHint, OnCustomDialogListener customDialogListener) {
        super(context, R.style.Dialog);
        this.isHint = isHint;
        this.title = title;
        this.customDialogListener = customDialogListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_prompt_edt);

        content_edt = (EditText) findViewById(R.id.content_edt);

        TextView confirm_tv = (TextView) findViewById(R.id.confirm_tv);
        TextView cancel_tv = (TextView) findViewById(R.id.cancel_tv);

        // In hint mode the field starts empty, so confirming without typing returns an empty
        // string; in text mode the title itself is returned unless edited.
        if (isHint) {
            content_edt.setHint(title);
        } else {
            content_edt.setText(title);
        }

        cancel_tv.setOnClickListener(clickListener);
        confirm_tv.setOnClickListener(clickListener);
    }
    
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.cancel_tv:
                dismiss();
                break;

            case R.id.confirm_tv:
                // String.valueOf turns the field's Editable into plain text for the listener.
                customDialogListener.back(String.valueOf(content_edt.getText()));
                dismiss();
                break;
            }
        }
    };
    
    public interface OnCustomDialogListener {
        void back(String value);
    }
}
