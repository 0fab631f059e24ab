/*
 * Shows a pageable list of goods fetched from the stock items API, with sort tabs (overall, sales,
 * price), a filter popup and a title bar search box. Every change of sort, filter or search ends
 * in onRefresh, which resets the ListPager and calls doGetPhoneList. That method rebuilds the
 * request from the activity's current fields on each call, so those fields are the only filter
 * state. The response handler replaces the list on a refresh and appends on a load more, and it
 * moves the pager only when a load more returns items. listPager must exist before the first
 * initOptionsStatus call, because that call already triggers a refresh.
 */
package com.talnerex.android.eschool.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnerex.android.eschool.R;
import com.talnerex.android.eschool.adapter.PhoneListAdapter;
import com.talnerex.android.eschool.base.BaseActivity;
import com.talnerex.android.eschool.common.util.AppSysUtil;
import com.talnerex.android.eschool.httpengine.ApiHttpUrl;
import com.talnerex.android.eschool.httpengine.HttpGsonRespDelegate;
import com.talnerex.android.eschool.httpmodel.HttpPhoneListModel;
import com.talnerex.android.eschool.model.GoodModel;
import com.talnerex.android.eschool.model.PhoneTypeModel;
import com.talnerex.android.eschool.model.TypeOptionModel;
import com.talnerex.android.eschool.okvolley.ApiParams;
import com.talnerex.android.eschool.okvolley.OKVolley;
import com.talnerex.android.eschool.widget.common.ClearEditText;
import com.talnerex.android.eschool.widget.listview.ListPager;
import com.talnerex.android.eschool.widget.listview.XListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class PhoneListActivity extends BaseActivity implements AdapterView.OnItemClickListener, XListView.IXListViewListener, TextWatcher, ClearEditText.OnSearchListener {
    private ListPager listPager;                        // 分页控件
    private XListView phone_xlistview;                  // 手机列表
    private List<GoodModel> phoneList;                  // 手机集合
    /**
     * Optional; when set, its id is sent as cate_id on every request.
     */
    public PhoneTypeModel phoneTypeModel;               // 手机类型
    private PhoneListAdapter listItemAdapter;           // 手机适配器
    private RelativeLayout filter_layout, price_layout; // 筛选和价格区域
    /**
     * Read on every request and sent only when non-empty; also handed to the filter popup as its
     * starting range.
     */
    public String start_price, end_price;               // 起始金额和结束金额
    /**
     * The same set instance is passed to PhoneFilterPopupWindow, and doGetPhoneList turns it into
     * search_attr through TypeOptionModel.OptionItem.getCheckedOptionIds.
     */
    public HashSet<String> optionItemId;                // 选中的optionItem的id
    private ImageView filter_img;                       // 筛选小图标
    private TextView price_tv, sales_tv, zonghe_tv, filter_tv;// 综合、销量、价格和筛选
    private ImageView price_img;                        // 价格小图标
    private View option_line;                           // 分割线
    /**
     * Sent as stock_ids when non-empty; null when the activity was started without extras.
     */
    private String targetIds;                           // 对应的商品id

    /**
     * Keeps its last value when another tab is chosen; only the price tab rewrites it.
     */
    private String sort = "desc";                       // asc ASC（升序），desc DESC（降序）
    /**
     * Empty for the overall tab, "sale" for sales, "price" for price; sent on every request, even
     * when empty.
     */
    private String order = "";
    /**
     * Sets the next price direction: true means the next price tap sorts ascending, after which
     * the flag flips.
     */
    private boolean isRankDown = true;
    private String titleName;

    /**
     * A non-empty targetIds limits the list to those stock ids; a non-empty titleName replaces the
     * default title.
     */
    public static void doStartActivity(Context context, String targetIds, String titleName) {
        Intent intent = new Intent(context, PhoneListActivity.class);
        intent.putExtra("targetIds", targetIds);
        intent.putExtra("titleName", titleName);
        context.startActivity(intent);
    }

    /**
     * Starts without extras, so both strings read back as null, the default title is shown and no
     * stock_ids filter is sent.
     */
    public static void doStartActivity(Context context) {
        Intent intent = new Intent(context, PhoneListActivity.class);
        context.startActivity(intent);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mobilestore_activity_phonelist);

        targetIds = this.getIntent().getStringExtra("targetIds");
        titleName = this.getIntent().getStringExtra("titleName");

        optionItemId = new HashSet<String>();           // 使用的HashSet不重复不排序
        initTitleBarView();
        phone_xlistview = (XListView) findViewById(R.id.phone_xlistview);
        phoneList = new ArrayList<GoodModel>();
        listItemAdapter = new PhoneListAdapter(this, phoneList);
        phone_xlistview.setAdapter(listItemAdapter);
        phone_xlistview.setOnItemClickListener(this);
        phone_xlistview.setXListViewListener(this);

        // Must be created before initOptionsView, because initOptionsView selects the overall tab
        // and that immediately calls onRefresh, which uses listPager.
        listPager = new ListPager();
        initOptionsView();
    }

    @Override
    public void initTitleBarView() {
        super.initTitleBarView();
        if (!TextUtils.isEmpty(titleName))
            this.setTitleName(titleName);
        else
            this.setTitleName("商品列表");
        addLeftAction(R.drawable.titlebar_back);
        addRightAction1(R.drawable.titlebar_search);
        addRightText1("取消");
        // The text watcher switches the right-hand text between search and cancel; taps on that
        // same view are handled in onClick.
        titlebar_search_edit.addTextChangedListener(this);
        titlebar_search_edit.setOnSearchListener(this);
    }

    private void initOptionsView() {
        option_line = findViewById(R.id.option_line);

        zonghe_tv = (TextView) findViewById(R.id.zonghe_tv);
        sales_tv = (TextView) findViewById(R.id.sales_tv);

        price_layout = (RelativeLayout) findViewById(R.id.price_layout);
        price_tv = (TextView) findViewById(R.id.price_tv);
        price_img = (ImageView) findViewById(R.id.price_img);

        filter_layout = (RelativeLayout) findViewById(R.id.filter_layout);
        filter_tv = (TextView) findViewById(R.id.filter_tv);
        filter_img = (ImageView) findViewById(R.id.filter_img);

        zonghe_tv.setOnClickListener(this);
        sales_tv.setOnClickListener(this);
        price_layout.setOnClickListener(this);
        filter_layout.setOnClickListener(this);

        initOptionsStatus(zonghe_tv);
    }

    /**
     * Highlights target_tv, sets order and sort for it, then reloads. Example for price: with
     * isRankDown true the tap sets sort to asc and shows rank_up, then isRankDown becomes false,
     * so the next price tap gives desc.
     */
    private void initOptionsStatus(TextView target_tv) {
        zonghe_tv.setTextColor(getResources().getColor(R.color.color_666666));
        sales_tv.setTextColor(getResources().getColor(R.color.color_666666));
        price_tv.setTextColor(getResources().getColor(R.color.color_666666));
        filter_tv.setTextColor(getResources().getColor(R.color.color_666666));
        // Colours and the filter icon are reset first so that only the chosen tab stays
        // highlighted.
        filter_img.setImageResource(R.drawable.filter_icon);
        target_tv.setTextColor(getResources().getColor(R.color.color_title));

        if (target_tv.getId() == R.id.price_tv) {
            order = "price";
            if (isRankDown) {
                price_img.setImageResource(R.drawable.rank_up);
                sort = "asc";
            } else {
                price_img.setImageResource(R.drawable.rank_down);
                sort = "desc";
            }
            isRankDown = !isRankDown;
            price_img.setVisibility(View.VISIBLE);
            price_img.setPressed(true);
        } else if (target_tv.getId() == R.id.sales_tv) {
            order = "sale";
        } else if (target_tv.getId() == R.id.filter_tv) {
            // The filter tab leaves order unchanged; it opens the popup with the current selection
            // and range, and the list still refreshes at once with the values held now.
            new PhoneFilterPopupWindow(context, option_line, optionItemId, start_price, end_price);
            filter_img.setImageResource(R.drawable.filter_icon_on);
        } else
            order = "";
        this.onRefresh();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // The search icon only opens the search bar; no request is sent until the right-hand
            // text is tapped.
            case R.id.titlebar_action_right1: {
                search_layout.setVisibility(View.VISIBLE);
                textname_layout.setVisibility(View.GONE);
            }
            break;
            // The right-hand text reads search when the box has text and cancel when it is empty
            // (see afterTextChanged), so an empty box closes the search bar and restores the
            // title.
            case R.id.titlebar_text_right1: {
                AppSysUtil.hideSystemKeyBoard(context, titlebar_search_edit);
                searchText = titlebar_search_edit.getText().toString();
                if (!TextUtils.isEmpty(searchText)) {
                    search_layout.setVisibility(View.VISIBLE);
                    textname_layout.setVisibility(View.GONE);
                } else {
                    search_layout.setVisibility(View.GONE);
                    titlebar_search_edit.setText("");
                    titlebar_search_edit.setHint("请输入产品关键词");
                    titlebar_search_edit.setHintTextColor(getResources().getColor(R.color.color_ffffff));
                    textname_layout.setVisibility(View.VISIBLE);
                }
                // A new search starts again from the first page.
                onRefresh();
            }
            break;
            case R.id.zonghe_tv:
                initOptionsStatus(zonghe_tv);
                break;
            case R.id.sales_tv:
                initOptionsStatus(sales_tv);
                break;
            case R.id.price_layout:
                initOptionsStatus(price_tv);
                break;
            case R.id.filter_layout:
                initOptionsStatus(filter_tv);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    // 获取手机列表
    public void doGetPhoneList() {
        ApiParams params = new ApiParams();
        // The box is read again here, so whatever text it holds filters every request, including a
        // load more.
        searchText = titlebar_search_edit.getText().toString();
        if (!TextUtils.isEmpty(searchText))
            params.with("keyword", searchText.toString());

        if (!TextUtils.isEmpty(targetIds))
            params.with("stock_ids", targetIds);
        if (phoneTypeModel != null)
            params.with("cate_id", phoneTypeModel.id);
        params.with("brand_id", "");

        if (!TextUtils.isEmpty(start_price))
            params.with("start_price", start_price);
        if (!TextUtils.isEmpty(end_price))
            params.with("end_price", end_price);

        String searchAttr = TypeOptionModel.OptionItem.getCheckedOptionIds(optionItemId);
        if (!TextUtils.isEmpty(searchAttr))
            params.with("search_attr", searchAttr);
        params.with("order", order);
        params.with("sort", sort);

        params.with("limit", String.valueOf(listPager.getLimit()));
        // A refresh asks for the pager's current page; a load more asks for the next page without
        // advancing the pager, so a request that fails asks for the same page again.
        if (listPager.isRefresh())
            params.with("page", String.valueOf(listPager.getCurrentPage()));
        else
            params.with("page", String.valueOf(listPager.getCurrentPage() + 1));

        // 商店接口
        OKVolley.get(ApiHttpUrl.stock_items, params, new
                HttpGsonRespDelegate<HttpPhoneListModel>(params, context, true) {
                    @Override
                    protected void onSucess(HttpPhoneListModel content) {
                        boolean isPullLoadEnable = true;
                        // When content or its data is null, the list is left as it is and pull
                        // loading stays enabled.
                        if (content != null && content.data != null) {
                            // moveToNext runs only for a load more that returned items, so the
                            // pager advances by one for each non-empty page received.
                            if (listPager.isRefresh())
                                phoneList.clear();
                            else if (content.data != null && content.data.size() > 0)
                                listPager.moveToNext();
                            // A short page marks the end: with a limit of 10, a response of 7
                            // items turns pull loading off, while exactly 10 keeps it on.
                            if (content.data == null || content.data != null && content.data.size() < listPager.getLimit())
                                isPullLoadEnable = false;
                            phoneList.addAll(content.data);
                            listItemAdapter.notifyDataSetChanged();
                        }
                        phone_xlistview.setPullLoadEnable(isPullLoadEnable);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        phone_xlistview.stopLoadMore();
                        phone_xlistview.stopRefresh();
                    }
                });
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The item is taken from the view's adapter by position rather than from phoneList; a null
        // item opens nothing.
        GoodModel phoneModel = (GoodModel) adapterView.getAdapter().getItem(position);
        if (phoneModel != null)
            PhoneDetailActivity.doStartActivity(context, phoneModel);
    }

    @Override
    public void onRefresh() {
        // Called by every sort, filter and search change as well as by pull to refresh; after
        // reset, doGetPhoneList takes its refresh branch and the response replaces the list.
        listPager.reset();
        doGetPhoneList();
    }

    @Override
    public void onLoadMore() {
        // setLoadMore makes doGetPhoneList request the page after the current one and append the
        // results.
        listPager.setLoadMore();
        doGetPhoneList();
    }

    /**
     * Written in beforeTextChanged and again in onClick and doGetPhoneList, which both read the
     * box directly.
     */
    private CharSequence searchText;

    @Override
    public void afterTextChanged(Editable s) {
        // Runs after every edit, so the right-hand text always matches whether the box is empty.
        if (!TextUtils.isEmpty(titlebar_search_edit.getText().toString()))
            addRightText1("搜索");
        else
            addRightText1("取消");
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        searchText = s;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Hides the keyboard and reloads the list; the request reads the box afresh, so it carries
     * whatever keyword the box holds at that moment.
     */
    @Override
    public void clearText() {
        AppSysUtil.hideSystemKeyBoard(context, titlebar_search_edit);
        onRefresh();
    }

    @Override
    public void OnSearch(String searchInfo) {
    }
}
