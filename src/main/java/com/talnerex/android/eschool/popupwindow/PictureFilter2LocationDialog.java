/*
 * A dialog offering three mutually exclusive location scopes, school, near and all, with a check
 * drawable on the chosen row. The constructor records the starting scope, and onCreate binds the
 * rows and marks that scope. Each row tap moves both the mark and the stored type. Confirm hands
 * the stored type to the listener and closes; cancel closes without calling it.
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

public class PictureFilter2LocationDialog extends Dialog {

    private OnCustomDialogListener customDialogListener;
    private TextView school;
    private TextView near;
    private TextView all;

    /**
     * Values handed back through back(); a caller can pass the last one into the constructor to
     * reopen with the same choice.
     */
    public static final String TYPE_ALL = "all";
    public static final String TYPE_SCHOOL = "school";
    public static final String TYPE_NEAR = "near";

    /**
     * Current choice, overwritten by row taps and reported on confirm.
     */
    private String type = TYPE_ALL;

    /**
     * A null or empty type keeps the TYPE_ALL default. customDialogListener must be non-null,
     * since confirm calls it directly.
     */
    public PictureFilter2LocationDialog(Context context, String type, OnCustomDialogListener customDialogListener) {
        super(context, R.style.Dialog);
        this.customDialogListener = customDialogListener;
        if (!TextUtils.isEmpty(type)) {
            this.type = type;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_picturefilter_location);

        school = (TextView) findViewById(R.id.school);
        school.setOnClickListener(clickListener);
        near = (TextView) findViewById(R.id.near);
        near.setOnClickListener(clickListener);
        all = (TextView) findViewById(R.id.all);
        all.setOnClickListener(clickListener);

        TextView confirm_tv = (TextView) findViewById(R.id.confirm_tv);
        TextView cancel_tv = (TextView) findViewById(R.id.cancel_tv);

        cancel_tv.setOnClickListener(clickListener);
        confirm_tv.setOnClickListener(clickListener);

        // Unknown values fall into the last branch. A dialog built with "nearby", for example,
        // marks all and reports TYPE_ALL if confirmed untouched. Each branch marks one row and
        // clears the other two.
        if (TYPE_NEAR.equals(type)) {
            type = TYPE_NEAR;
            AppSysUtil.setTextDrawable(0, 0, R.drawable.cart_selected, 0, near);
            AppSysUtil.clearDrawable(school);
            AppSysUtil.clearDrawable(all);
        } else if (TYPE_SCHOOL.equals(type)) {
            type = TYPE_SCHOOL;
            AppSysUtil.setTextDrawable(0, 0, R.drawable.cart_selected, 0, school);
            AppSysUtil.clearDrawable(all);
            AppSysUtil.clearDrawable(near);
        } else {
            type = TYPE_ALL;
            AppSysUtil.setTextDrawable(0, 0, R.drawable.cart_selected, 0, all);
            AppSysUtil.clearDrawable(school);
            AppSysUtil.clearDrawable(near);
        }
    }
    
    /**
     * Shared by all five views; the three row cases repeat the onCreate marking, so only one row
     * carries the check drawable at a time.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.cancel_tv:
                dismiss();
                break;

            case R.id.confirm_tv:
                // Reports the current choice even if no row was tapped, so the starting scope is
                // returned unchanged.
                customDialogListener.back(type);
                dismiss();
                break;

            case R.id.school:
                type = TYPE_SCHOOL;
                AppSysUtil.setTextDrawable(0, 0, R.drawable.cart_selected, 0, school);
                AppSysUtil.clearDrawable(all);
                AppSysUtil.clearDrawable(near);
                break;

            case R.id.near:
                type = TYPE_NEAR;
                AppSysUtil.setTextDrawable(0, 0, R.drawable.cart_selected, 0, near);
                AppSysUtil.clearDrawable(school);
                AppSysUtil.clearDrawable(all);
                break;

            case R.id.all:
                type = TYPE_ALL;
                AppSysUtil.setTextDrawable(0, 0, R.drawable.cart_selected, 0, all);
                AppSysUtil.clearDrawable(school);
                AppSysUtil.clearDrawable(near);
                break;
            }
        }
    };
    
    public interface OnCustomDialogListener {
        void back(String value);
    }
}
