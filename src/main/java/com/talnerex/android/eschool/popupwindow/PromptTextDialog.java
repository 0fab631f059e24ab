/*
 * A confirm/cancel dialog that displays a title string. Confirm passes that displayed text back to
 * the listener and closes; cancel only closes.
 */
package com.talnerex.android.eschool.popupwindow;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.talnerex.android.eschool.R;

public class PromptTextDialog extends Dialog {

    private OnCustomDialogListener customDialogListener;
    private String title;
    private TextView title_tv;

    public PromptTextDialog(Context context, String title, OnCustomDialogListener customDialogListener) {
        super(context, R.style.Dialog);
        this.title = title;
        this.customDialogListener = customDialogListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_prompt);

        title_tv = (TextView) findViewById(R.id.title_tv);

        TextView confirm_tv = (TextView) findViewById(R.id.confirm_tv);
        TextView cancel_tv = (TextView) findViewById(R.id.cancel_tv);

        // The title reaches the view only here, when the dialog is first created.
        title_tv.setText(title);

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
                // Returns the text read back from title_tv, which is the title given to the
                // constructor, since nothing else changes it.
                customDialogListener.back(String.valueOf(title_tv.getText()));
                dismiss();
                break;
            }
        }
    };
    
    public interface OnCustomDialogListener {
        void back(String value);
    }
}
