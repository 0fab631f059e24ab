/*
 * Builds a full-screen filter popup shown below a given view. It has a category list beside a list
 * of attribute options, and the option list is headed by start and end price fields. The
 * constructor inflates the layout, requests the categories and shows the popup. When the
 * categories arrive, the first one is marked and its options are requested; each later category
 * tap requests that category's options. Selected option ids live in the option adapter's
 * optionItemId collection, seeded from the set the caller passed in. Confirm copies those ids and
 * both price strings into a hosting PhoneListActivity and asks it to reload its phone list.
 */
package com.talnerex.android.eschool.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.talnerex.android.eschool.R;
import com.talnerex.android.eschool.activity.MainActivity;
import com.talnerex.android.eschool.activity.PhoneListActivity;
import com.talnerex.android.eschool.adapter.PhoneTypeAdapter;
import com.talnerex.android.eschool.adapter.TypeOptionAdapter;
import com.talnerex.android.eschool.httpengine.ApiHttpUrl;
import com.talnerex.android.eschool.httpengine.HttpGsonRespDelegate;
import com.talnerex.android.eschool.httpmodel.HttpPhoneTypeListModel;
import com.talnerex.android.eschool.httpmodel.HttpTypeOptionListModel;
import com.talnerex.android.eschool.model.PhoneTypeModel;
import com.talnerex.android.eschool.model.TypeOptionModel;
import com.talnerex.android.eschool.okvolley.ApiParams;
import com.talnerex.android.eschool.okvolley.OKVolley;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class PhoneFilterPopupWindow extends PopupWindow implements AdapterView.OnItemClickListener,
        View.OnClickListener {

    /**
     * 主布局
     */
    private View mMenuView;
    /**
     * Host activity; results are pushed into it only when it is a PhoneListActivity.
     */
    private Activity context;

    private ListView phonetype_listview;
    private List<PhoneTypeModel> phonetypeList;
    private PhoneTypeAdapter phoneTypeAdapter;

    private ListView typeoption_listview;
    private View headView;
    private List<TypeOptionModel> typeOptionList;
    private TypeOptionAdapter typeOptionAdapter;

    private EditText start_price_edt;
    private EditText end_price_edt;
    /**
     * Starting text for the two price fields only; on confirm the typed values are read back from
     * the EditTexts, not from these fields.
     */
    private String start_price;
    private String end_price;

    /**
     * 按钮
     */
    private Button confirm_btn;
    private Button reset_btn;

    /**
     * Option ids chosen before this popup opened, kept by reference rather than copied. They seed
     * the option adapter at construction and are restored into it on every category tap; may be
     * null.
     */
    private HashSet<String> hadOptionItemId;

    /**
     * The popup shows itself at the end of construction, so callers need only create it; a null
     * optionItemId just skips the pre-selection.
     */
    public PhoneFilterPopupWindow(Activity context, View view, HashSet<String> optionItemId, String start_price,
                                  String end_price) {
        super(context);
        this.context = context;

        this.hadOptionItemId = optionItemId;
        this.start_price = start_price;
        this.end_price = end_price;

        LayoutInflater inflater  = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.mobilestore_include_filter, null);
        phonetype_listview = (ListView) mMenuView.findViewById(R.id.phonetype_listview);
        phonetypeList = new ArrayList<>();
        phoneTypeAdapter = new PhoneTypeAdapter(context, phonetypeList);
        phonetype_listview.setAdapter(phoneTypeAdapter);
        phonetype_listview.setOnItemClickListener(this);
        // Starts the category request; its success callback also triggers the first option
        // request.
        doGetPhoneTypeList();

        typeoption_listview = (ListView) mMenuView.findViewById(R.id.typeoption_listview);
        // Runs after typeoption_listview is found and the prices are stored, and before
        // setAdapter, so the header is already attached when the adapter is set.
        initHeadView();
        typeOptionList = new ArrayList<>();
        typeOptionAdapter = new TypeOptionAdapter(context, typeOptionList);
        // Pre-checks the options the caller had already chosen.
        if (this.hadOptionItemId != null) {
            typeOptionAdapter.optionItemId.addAll(this.hadOptionItemId);
        }
        typeoption_listview.setAdapter(typeOptionAdapter);

        confirm_btn = (Button) mMenuView.findViewById(R.id.confirm_btn);
        reset_btn = (Button) mMenuView.findViewById(R.id.reset_btn);

        confirm_btn.setOnClickListener(this);
        reset_btn.setOnClickListener(this);

        //设置弹出窗体的View
        this.setContentView(mMenuView);
        //设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置弹出窗体可获取焦点
        this.setFocusable(true);
        //设置弹出窗体动画效果
        this.setAnimationStyle(R.style.AnimBottom);
        //实例化一个ColorDrawable颜色为透明
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        //设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        //显示PopupWindow
        this.showAsDropDown(view);
    }

    /**
     * Inflates the price header, fills both fields with the passed-in prices and adds the header
     * to the option list, so the fields scroll with the options.
     */
    private void initHeadView() {
        LayoutInflater layoutInflater = context.getLayoutInflater();
        headView = layoutInflater.inflate(R.layout.mobilestore_include_filter_optionhead, null);
        start_price_edt = (EditText) headView.findViewById(R.id.start_price_edt);
        end_price_edt = (EditText) headView.findViewById(R.id.end_price_edt);

        typeoption_listview.addHeaderView(headView);
        start_price_edt.setText(start_price);
        end_price_edt.setText(end_price);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm_btn:
                // Only a PhoneListActivity gets the result. Its optionItemId is cleared and
                // refilled from the adapter, and the prices are taken as typed, possibly empty.
                // Its phone list is then reloaded; with any other host the popup just closes.
                if (context instanceof PhoneListActivity) {
                    ((PhoneListActivity) context).optionItemId.clear();
                    ((PhoneListActivity) context).optionItemId.addAll(typeOptionAdapter.optionItemId);
                    ((PhoneListActivity) context).start_price = start_price_edt.getText().toString();
                    ((PhoneListActivity) context).end_price = end_price_edt.getText().toString();
                    ((PhoneListActivity) context).doGetPhoneList();
                }
                dismiss();
                break;

            case R.id.reset_btn:
                // Reset clears only the option selections; the price fields, the chosen category
                // and the activity's values stay as they are until confirm.
                typeOptionAdapter.optionItemId.clear();
                typeOptionAdapter.notifyDataSetChanged();
                break;
            case R.id.menu_message_tv:
                dismiss();
                break;
            case R.id.menu_home_tv:
                MainActivity.doStartActivity(context);
                dismiss();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The category list has no header view, so position indexes phonetypeList directly:
        // tapping the third row yields the third category.
        PhoneTypeModel phoneTypeModel = (PhoneTypeModel) adapterView.getAdapter().getItem(position);

        phoneTypeAdapter.setSelectedOption(position);

        // Switching category drops options picked in this session and restores only those passed
        // in at construction.
        typeOptionAdapter.optionItemId.clear();
        if (this.hadOptionItemId != null) {
            typeOptionAdapter.optionItemId.addAll(this.hadOptionItemId);
        }

        // The activity is told the chosen category at once, before any confirm.
        if (context instanceof PhoneListActivity) {
            ((PhoneListActivity) context).phoneTypeModel = phoneTypeModel;
        }
        if (null != phoneTypeModel) {
            doGetPhoneTypeOption(phoneTypeModel.id);
        }
    }

    /**
     * Requests all categories with empty parameters. When onSucess gets non-null data, the list is
     * replaced, row 0 is marked and options for the first category are requested. With null data
     * the list keeps its contents. The first category is not written to the activity here, only on
     * a tap.
     */
    private void doGetPhoneTypeList() {
        ApiParams params = new ApiParams();
        OKVolley.post(ApiHttpUrl.goods_categories, params,
                new HttpGsonRespDelegate<HttpPhoneTypeListModel>(params, context) {
            @Override
            protected void onSucess(HttpPhoneTypeListModel content) {
                if (content.data != null) {
                    phonetypeList.clear();
                    phonetypeList.addAll(content.data);
                    phoneTypeAdapter.setSelectedOption(0);
                    if (!phonetypeList.isEmpty()) {
                        PhoneTypeModel phoneTypeModel = phonetypeList.get(0);
                        doGetPhoneTypeOption(phoneTypeModel.id);
                    }
                    phoneTypeAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Sends the category id as cate_id and, when the response data is non-null, replaces
     * typeOptionList with it.
     */
    private void doGetPhoneTypeOption(final String cate_id) {
        ApiParams params = new ApiParams();
        params.with("cate_id", cate_id);
        OKVolley.post(ApiHttpUrl.goods_cate_search_attr, params,
                new HttpGsonRespDelegate<HttpTypeOptionListModel>(params, context) {
            @Override
            protected void onSucess(HttpTypeOptionListModel content) {
                if (content.data != null) {
                    typeOptionList.clear();
                    typeOptionList.addAll(content.data);
                    typeOptionAdapter.notifyDataSetChanged();
                }
            }
        });
    }

}
