/*
 * A dialog offering three mutually exclusive sex filters, all, man and female, with a check
 * drawable on the chosen row. The constructor records the starting value, and onCreate binds the
 * rows and marks the matching one. Each row tap updates both the mark and the stored type. Confirm
 * passes the stored type to the listener and closes; cancel closes without calling it.
 */
package com.talnerex.android.eschool.popupwindow;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.talnerex.android.eschool.R;
import com.talnerex.android.eschool.common.util.AppSysUtil;

public class PictureFilter2SexDialog extends Dialog {

    private OnCustomDialogListener customDialogListener;
    private TextView man;
    private TextView female;
    private TextView all;

    /**
     * Values returned through back(); onCreate compares them with equals, which is case-sensitive,
     * so "man" would not match TYPE_MAN.
     */
    public static final String TYPE_ALL = "";
    public static final String TYPE_MAN = "Man";
    public static final String TYPE_FEMALE = "Female";

    /**
     * Current choice, changed by row taps and reported on confirm.
     */
    private String type = TYPE_ALL;

    /**
     * A null or empty type leaves TYPE_ALL in place. customDialogListener must be non-null because
     * confirm calls it directly.
     */
    public PictureFilter2SexDialog(Context context, String type, OnCustomDialogListener customDialogListener) {
        super(context, R.style.Dialog);
        this.customDialogListener = customDialogListener;
        if (!TextUtils.isEmpty(type)) {
            this.type = type;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_picturefilter_sex);

        man = (TextView) findViewById(R.id.man);
        man.setOnClickListener(clickListener);
        female = (TextView) findViewById(R.id.female);
        female.setOnClickListener(clickListener);
        all = (TextView) findViewById(R.id.all);
        all.setOnClickListener(clickListener);

        TextView confirm_tv = (TextView) findViewById(R.id.confirm_tv);
        TextView cancel_tv = (TextView) findViewById(R.id.cancel_tv);

        cancel_tv.setOnClickListener(clickListener);
        confirm_tv.setOnClickListener(clickListener);

        // Any value other than TYPE_MAN or TYPE_FEMALE falls into the last branch: a dialog built
        // with "Other" marks all and reports TYPE_ALL if confirmed untouched. Each branch marks
        // one row and clears the other two.
        if (TYPE_MAN.equals(type)) {
            type = TYPE_MAN;
            AppSysUtil.setTextDrawable(0, 0, R.drawable.cart_selected, 0, man);
            AppSysUtil.clearDrawable(female);
            AppSysUtil.clearDrawable(all);
        } else if (TYPE_FEMALE.equals(type)) {
            type = TYPE_FEMALE;
            AppSysUtil.setTextDrawable(0, 0, R.drawable.cart_selected, 0, female);
            AppSysUtil.clearDrawable(man);
            AppSysUtil.clearDrawable(all);
        } else {
            type = TYPE_ALL;
            AppSysUtil.setTextDrawable(0, 0, R.drawable.cart_selected, 0, all);
            AppSysUtil.clearDrawable(man);
            AppSysUtil.clearDrawable(female);
        }
    }
    
    /**
     * Handles all five views; row cases mirror the onCreate branches so exactly one row stays
     * marked.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.cancel_tv:
                dismiss();
                break;

            case R.id.confirm_tv:
                // Sends whichever value is selected now, including the starting one if nothing was
                // tapped.
                customDialogListener.back(type);
                dismiss();
                break;

            case R.id.all:
                type = TYPE_ALL;
                AppSysUtil.setTextDrawable(0, 0, R.drawable.cart_selected, 0, all);
                AppSysUtil.clearDrawable(man);
                AppSysUtil.clearDrawable(female);
                break;
            case R.id.man:
                type = TYPE_MAN;
                AppSysUtil.setTextDrawable(0, 0, R.drawable.cart_selected, 0, man);
                AppSysUtil.clearDrawable(female);
                AppSysUtil.clearDrawable(all);
                break;

            case R.id.female:
                type = TYPE_FEMALE;
                AppSysUtil.setTextDrawable(0, 0, R.drawable.cart_selected, 0, female);
                AppSysUtil.clearDrawable(man);
                AppSysUtil.clearDrawable(all);
                break;
            }
        }
    };
    
    public interface OnCustomDialogListener {
        void back(String value);
    }
}
