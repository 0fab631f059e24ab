/*
 * Full-screen filter popup for the picture list, with a tag flow, a location choice and a sex
 * choice; it shows itself as soon as it is constructed. The sex and location pickers are separate
 * dialogs that call back into initSexFilterData and initLocationFilterData, which keep each field
 * and its label in step. Confirm passes sex_type, location_type and httpLabelModel to a
 * ShowHomeActivity host and refreshes it, while reset only clears the local state. Editing the
 * tags opens LabelListActivity, and initSelectLabels is public so the tags can be redrawn from new
 * data.
 */
package com.talnerex.android.eschool.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnerex.android.eschool.R;
import com.talnerex.android.eschool.httpmodel.HttpLabelModel;
import com.talnerex.android.eschool.model.LabelModel;
import com.talnerex.android.eschool.okvolley.ApiParams;
import com.talnerex.android.eschool.popupwindow.PictureFilter2LocationDialog;
import com.talnerex.android.eschool.popupwindow.PictureFilter2SexDialog;
import com.talnerex.android.eschool.widget.flowlayout.FlowLayout;

import java.util.List;

/**
 * 图片列表的筛选弹窗
 */
public class PictureFilterPopupWindow extends PopupWindow implements View.OnClickListener {
    private Activity context;   //上下文
    /**
     * Inflated root of the popup; all child views are looked up from it rather than from the
     * activity.
     */
    private View mMenuView;
    private View parent;        //父layout

    private RelativeLayout labels_layout;
    private FlowLayout labels_flowlayout;
    private RelativeLayout location_layout;
    private TextView location_tv;
    private RelativeLayout user_sex_layout;
    private TextView usersex_tv;
    private Button confirm_btn;
    private Button reset_btn;

    /**
     * The constructor and the init methods never set this or sex_type to null, so the equals
     * comparisons below can be called on them directly.
     */
    public String location_type = "all";              //默认为全部  本校：school  附近：near  全部：all
    public String sex_type = "";                    //默认为全部  男生：Man  女生：Female  全部：（传空）
    /**
     * Filled from the label list by LabelModel.initIssueLabelParams in initSelectLabels.
     */
    private ApiParams saveShowParams;                //选中标签对应的参数
    private HttpLabelModel httpLabelModel;

    /**
     * Constructing the popup also shows it below parent, so callers make no show call; parent is
     * also handed on to LabelListActivity.
     */
    public PictureFilterPopupWindow(Activity context, View parent, String sex_type, String location_type, HttpLabelModel httpLabelModel) {
        super(context);
        this.context = context;
        this.parent = parent;
        if (!TextUtils.isEmpty(sex_type))
            this.sex_type = sex_type;
        if (!TextUtils.isEmpty(location_type))
            this.location_type = location_type;
        this.httpLabelModel = httpLabelModel;  //传递数据
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.pictureshow_include_filter, null);

        saveShowParams = new ApiParams();
        labels_layout = (RelativeLayout) mMenuView.findViewById(R.id.labels_layout);
        labels_flowlayout = (FlowLayout) mMenuView.findViewById(R.id.labels_flowlayout);
        labels_layout.setOnClickListener(this);
        location_layout = (RelativeLayout) mMenuView.findViewById(R.id.location_layout);
        location_tv = (TextView) mMenuView.findViewById(R.id.location_tv);
        location_layout.setOnClickListener(this);
        user_sex_layout = (RelativeLayout) mMenuView.findViewById(R.id.user_sex_layout);
        usersex_tv = (TextView) mMenuView.findViewById(R.id.usersex_tv);
        user_sex_layout.setOnClickListener(this);
        confirm_btn = (Button) mMenuView.findViewById(R.id.confirm_btn);
        reset_btn = (Button) mMenuView.findViewById(R.id.reset_btn);
        confirm_btn.setOnClickListener(this);
        reset_btn.setOnClickListener(this);

        setContentView(mMenuView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setAnimationStyle(R.style.AnimBottom);
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);// 透明背景
        setBackgroundDrawable(dw);
        // Labels are filled only after all views are bound, since both methods write into the
        // inflated views.
        initSexAndLocationData();
        initSelectLabels(httpLabelModel);
        showAsDropDown(parent);
    }

    /**
     * Maps the codes to display text; any value other than Female or Man, including the empty
     * default, shows 全部, and location does the same with school and near.
     */
    private void initSexAndLocationData() {
        if (sex_type.equals("Female"))
            usersex_tv.setText("女");
        else if (sex_type.equals("Man"))
            usersex_tv.setText("男");
        else
            usersex_tv.setText("全部");

        if (location_type.equals("school"))
            location_tv.setText("本校");
        else if (location_type.equals("near"))
            location_tv.setText("附近");
        else
            location_tv.setText("全部");
    }

    /**
     * 初始化选中的过滤条件
     */
    public void initSelectLabels(HttpLabelModel httpLabelModel) {
        // The model is stored even when null, so a later confirm sends null labels; the views
        // change only when it holds data.
        this.httpLabelModel = httpLabelModel;
        if (httpLabelModel != null && httpLabelModel.data != null) {
            LabelModel.initIssueLabelParams(saveShowParams,httpLabelModel.data);
            initLabelItems(httpLabelModel.data, labels_flowlayout);
        }
    }

    private void initLabelItems(List<LabelModel> labelList, FlowLayout flowLayout) {
        // An empty or null list returns early and leaves whatever labels the flow layout already
        // shows.
        if (labelList != null && labelList.size() > 0) {
            flowLayout.removeAllViews();
            // One label_btn_item view per label, showing only its name; these views get no click
            // handling here.
            for (LabelModel optionItem : labelList) {
                View view = LayoutInflater.from(context).inflate(R.layout.label_btn_item, null);
                TextView searchitem_tv = (TextView) view.findViewById(R.id.searchitem_tv);
                searchitem_tv.setText(optionItem.name);
                flowLayout.addView(view);
            }
        } else
            return;
    }

    //Button按钮点击监听
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm_btn:     //确定
                // Any other host activity gets no result, and the popup just closes.
                if (context instanceof ShowHomeActivity) {
                    ((ShowHomeActivity) context).initFilterData(sex_type, location_type, httpLabelModel);
                    ((ShowHomeActivity) context).onRefresh();  //接口查询回传值(新条件从第一页查)
                }
                dismiss();
                break;
            // Resets local state, text and label views only. The popup stays open, and the host
            // sees nothing until confirm.
            case R.id.reset_btn:       //重置
                initLocationFilterData("all");   //地位置 默认为全部  本校：school  附近：near  全部：all
                initSexFilterData("");  //男生：Man  女生：Female  全部：（传空）
                httpLabelModel = null;    //标签
                labels_flowlayout.removeAllViews();
                break;
            case R.id.labels_layout:
                // Opens the tag list with the current model and the parent view.
                LabelListActivity.doStartActivity(context, this.parent, httpLabelModel);
                break;
            case R.id.user_sex_layout:   //性别选择
                // The dialog starts on the current sex_type, and its back callback writes the pick
                // into both the field and the label.
                PictureFilter2SexDialog pictureFilter2SexDialog = new PictureFilter2SexDialog(context, sex_type, new PictureFilter2SexDialog.OnCustomDialogListener() {
                    @Override
                    public void back(String type) {
                        initSexFilterData(type);
                    }
                });
                pictureFilter2SexDialog.show();
                break;
            case R.id.location_layout:  //位置
                PictureFilter2LocationDialog pictureFilter2LocationDialog = new PictureFilter2LocationDialog(context, location_type, new PictureFilter2LocationDialog.OnCustomDialogListener() {
                    @Override
                    public void back(String type) {
                        initLocationFilterData(type);
                    }
                });
                pictureFilter2LocationDialog.show();
                break;
            case R.id.menu_message_tv: // 消息中心
                MessageCenterActivity.doStartActivity(context);
                dismiss();
                break;
            case R.id.menu_home_tv: // 首页
                MainActivity.doStartActivity(context);
                dismiss();
                break;
        }
    }

    /**
     * 过滤性别  默认为全部  男生：Man  女生：Female  全部：（传空）
     *
     * @param type
     */
    private void initSexFilterData(String type) {
        // A non-empty code other than Man or Female is kept as given but shown as 全部; for example
        // Other stays in sex_type while the label reads 全部. Empty input becomes the empty code,
        // which means all.
        if (!TextUtils.isEmpty(type)) {
            if (type.equals("Man")) {
                sex_type = type;
                usersex_tv.setText("男");
            } else if (type.equals("Female")) {
                sex_type = type;
                usersex_tv.setText("女");
            } else {
                sex_type = type;
                usersex_tv.setText("全部");
            }
        } else {
            sex_type = "";
            usersex_tv.setText("全部");
        }
    }

    /**
     * 过滤地位置  默认为全部  本校：school  附近：near  全部：all
     *
     * @param type
     */
    private void initLocationFilterData(String type) {
        // Same mapping as for sex, except that empty input becomes all rather than an empty
        // string, matching this field's default.
        if (!TextUtils.isEmpty(type)) {
            if (type.equals("near")) {
                location_type = type;
                location_tv.setText("附近");
            } else if (type.equals("school")) {
                location_type = type;
                location_tv.setText("本校");
            } else {
                location_type = type;
                location_tv.setText("全部");
            }
        } else {
            location_type = "all";
            location_tv.setText("全部");
        }
    }
}
