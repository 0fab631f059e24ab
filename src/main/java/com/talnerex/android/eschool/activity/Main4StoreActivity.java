/*
 * Builds the store home screen: a pull-to-refresh list of hot goods, topped by a header that holds
 * an auto-cycling banner, five promoted image slots and four category entries. onCreate wires the
 * list and adapter, creates the shared topic lists, builds the header and starts three loads. The
 * banner topics come back through ApiClient as a message to the Handler field, the five-slot
 * topics come from an OKVolley callback, and the goods come from two chained OKVolley requests.
 * Each callback clears and refills a field-held list in place before redrawing. Taps go through
 * onClick and onSliderClick, either to TopicModel.doClickBanner with the tapped topic or to
 * PhoneListActivity.
 */
package com.talnerex.android.eschool.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.talnerex.android.eschool.R;
import com.talnerex.android.eschool.adapter.HotProductAdapter;
import com.talnerex.android.eschool.base.BaseActivity;
import com.talnerex.android.eschool.common.util.AppSysUtil;
import com.talnerex.android.eschool.httpengine.ApiClient;
import com.talnerex.android.eschool.httpengine.ApiHttpUrl;
import com.talnerex.android.eschool.httpengine.HttpGsonRespDelegate;
import com.talnerex.android.eschool.httpmodel.HttpGoodModel;
import com.talnerex.android.eschool.httpmodel.HttpTopicModel;
import com.talnerex.android.eschool.model.HotGoodModel;
import com.talnerex.android.eschool.model.PictureModel;
import com.talnerex.android.eschool.model.TopicModel;
import com.talnerex.android.eschool.okvolley.ApiParams;
import com.talnerex.android.eschool.okvolley.OKVolley;
import com.talnerex.android.eschool.widget.listview.XListView;
import com.talnerex.android.eschool.widget.sliderbanner.SliderLayout;
import com.talnerex.android.eschool.widget.sliderbanner.animation.DescriptionAnimation;
import com.talnerex.android.eschool.widget.sliderbanner.sliderTypes.BaseSliderView;
import com.talnerex.android.eschool.widget.sliderbanner.sliderTypes.DefaultSliderView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 商城首页
 */
public class Main4StoreActivity extends BaseActivity implements BaseSliderView.OnSliderClickListener,
        XListView.IXListViewListener {
    private XListView home_xlistview;
    private View headView;
    //banner
    private RelativeLayout layout_adverise;
    private SliderLayout banner_slider;
    //location
    private RelativeLayout hits_layout;
    /**
     * The five promoted slots, filled in order from items 0 to 4 of the advert topic list; each
     * slot carries its TopicModel as the view tag.
     */
    private ImageView module1_phone1_img, module1_phone2_img, module1_phone3_img, module1_phone4_img, module1_phone5_img;

    /**
     * Shared with phoneGridAdapter, so it is always cleared and refilled in place; assigning a new
     * list here would leave the adapter showing the old one.
     */
    private List<HotGoodModel> phoneGrids;
    private HotProductAdapter phoneGridAdapter;
    /**
     * Topics behind the current banner slides; onSliderClick looks the tapped slide's topic up in
     * this list.
     */
    private List<TopicModel> bannerTopicList;
    /**
     * Topics shown in the five slots. initHitsViewData reassigns it, but doGetStoreAdvert passes
     * this same list, so the reference does not change in practice.
     */
    private List<TopicModel> hitsTopicList;

    /**
     * Starts the screen with a plain intent and no extras.
     */
    public static void doStartActivity(Context mContext) {
        Intent intent = new Intent(mContext, Main4StoreActivity.class);
        mContext.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main4store);
        //检查认证
        ApiClient.checkAuthStatus(context, null);
        //初始化标题栏
        initTitleBarView();
        //初始化
        home_xlistview = (XListView) findViewById(R.id.home_xlistview);
        // The list and adapter must exist before doGetHotProductList runs, because its second
        // request fills phoneGrids and notifies phoneGridAdapter.
        phoneGrids = new ArrayList<HotGoodModel>();
        phoneGridAdapter = new HotProductAdapter(this, phoneGrids);
        home_xlistview.setAdapter(phoneGridAdapter);
        home_xlistview.setXListViewListener(this);
        //初始化数据
        bannerTopicList = new ArrayList<TopicModel>();
        // Both topic lists must exist before initHeadView below fires the banner and advert
        // requests, since those callbacks clear and refill them.
        hitsTopicList = new ArrayList<TopicModel>();
        //初始化头部
        initHeadView();
        // Started last; it fills the list rows below the header, and its onFinish also ends any
        // pull-to-refresh that is running.
        doGetHotProductList();
    }

    /**
     * 初始化标题栏
     */
    @Override
    public void initTitleBarView() {
        super.initTitleBarView();
        setTitleName("手机商城");
        addLeftAction(R.drawable.titlebar_message); //消息
        addRightAction1(R.drawable.titlebar_search); //搜索
    }

    /**
     * headView has to be assigned before the two init calls, because both look up their views
     * inside it; the header is added to the list only after it is filled in.
     */
    private void initHeadView() {
        headView = this.getLayoutInflater().inflate(R.layout.adapter_main4store_head, null);
        //banner
        initBannerSlider();
        //热门
        initHitsView();
        //add head
        home_xlistview.addHeaderView(headView);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the onPause call so the analytics session covers only the time this screen
        // is in front.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    //--------------------------------------- banner slider ---------------------------------------//
    private void initBannerSlider() {
        layout_adverise = (RelativeLayout) headView.findViewById(R.id.layout_adverise);
        AppSysUtil.setLayoutParams4LinearLayout(this, layout_adverise, 720, 300);
        banner_slider = (SliderLayout) headView.findViewById(R.id.banner_slider);
        banner_slider.setPresetTransformer(SliderLayout.Transformer.Accordion);
        banner_slider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        banner_slider.setCustomAnimation(new DescriptionAnimation());
        banner_slider.setDuration(4000);
        banner_slider.setPresetTransformer(SliderLayout.Transformer.Default);
        banner_slider.setPresetTransformer(SliderLayout.Transformer.Default);
        banner_slider.getPagerIndicator().setIndicatorStyleResource(R.drawable.banner_page_in, R.drawable.banner_page);
        // The banner area stays hidden until initBannerSliderData gets a non-empty map from the
        // banner request made just after this.
        layout_adverise.setVisibility(View.GONE);
        //请求网络数据
        ApiClient.doGetStoreBanner(context, handler); //请求banner
    }

    /**
     * Turns a map of name to image URL into slides. isShowDesc controls whether each name is also
     * shown as the slide caption, and each name is always stored in the slide's bundle.
     */
    private void initBannerSliderData(HashMap<String, String> url_maps, boolean isShowDesc) {
        if (url_maps != null && url_maps.size() > 0) {
            layout_adverise.setVisibility(View.VISIBLE);
            // Clears the old slides so a repeated load does not add the same slides again.
            banner_slider.removeAllSliders();
            // HashMap iteration order is not the order of the topic list, so the slide order can
            // differ from the order the server sent.
            for (String name : url_maps.keySet()) {
                DefaultSliderView defaultSliderView = new DefaultSliderView(this);
                if (isShowDesc) {
                    defaultSliderView.description(name); //Set the description to display for the slide.
                }
                defaultSliderView.image(url_maps.get(name)); //Set an image for the slide
                defaultSliderView.setScaleType(BaseSliderView.ScaleType.FitCenterCrop);
                defaultSliderView.setOnSliderClickListener(this); //Set an listener object to know when a slide is clicked.
                // onSliderClick reads this "extra" value back and uses it as the topic id for the
                // lookup in bannerTopicList.
                defaultSliderView.getBundle().putString("extra", name); //Add a Bundle of arguments for the Slide.
                banner_slider.addSlider(defaultSliderView);
            }
        } else {
            // On a null or empty map only the slider view is hidden, and any slides loaded earlier
            // are left as they are.
            banner_slider.setVisibility(View.GONE);
        }
    }

    //--------------------------------------- location view ---------------------------------------//
    private void initHitsView() {
        // Finds the five slots and sizes them through AppSysUtil, routes slot, hits-area and
        // category taps to onClick, then requests the slot topics.
        hits_layout = (RelativeLayout) headView.findViewById(R.id.hits_layout);
        module1_phone1_img = (ImageView) headView.findViewById(R.id.module1_phone1_img);
        module1_phone2_img = (ImageView) headView.findViewById(R.id.module1_phone2_img);
        module1_phone3_img = (ImageView) headView.findViewById(R.id.module1_phone3_img);
        module1_phone4_img = (ImageView) headView.findViewById(R.id.module1_phone4_img);
        module1_phone5_img = (ImageView) headView.findViewById(R.id.module1_phone5_img);
        AppSysUtil.setLayoutParams4LinearLayout(this, module1_phone1_img, 360, 500);
        AppSysUtil.setLayoutParams4LinearLayout(this, module1_phone2_img, 360, 250);
        AppSysUtil.setLayoutParams4LinearLayout(this, module1_phone3_img, 360, 250);
        AppSysUtil.setLayoutParams4LinearLayout(this, module1_phone4_img, 360, 250);
        AppSysUtil.setLayoutParams4LinearLayout(this, module1_phone5_img, 360, 250);
        //绑定事件
        module1_phone1_img.setOnClickListener(this);
        module1_phone2_img.setOnClickListener(this);
        module1_phone3_img.setOnClickListener(this);
        module1_phone4_img.setOnClickListener(this);
        module1_phone5_img.setOnClickListener(this);
        // All of these listeners are this activity, so every tap is sorted by view id in onClick.
        hits_layout.setOnClickListener(this);
        headView.findViewById(R.id.typeall_layout).setOnClickListener(this);
        headView.findViewById(R.id.typephone_layout).setOnClickListener(this);
        headView.findViewById(R.id.typepad_layout).setOnClickListener(this);
        headView.findViewById(R.id.typeother_layout).setOnClickListener(this);
        //请求网络数据
        doGetStoreAdvert();
    }

    /**
     * Resets all five slots to the loading image, then gives the first five topics to the slots in
     * order. For example, with 3 topics slots 1 to 3 get a tag and maybe an image, and slots 4 and
     * 5 keep the placeholder.
     */
    private void initHitsViewData(List<TopicModel> hits) {
        hitsTopicList = hits;
        // The placeholder reset comes first so a slot with no topic, or with an empty picture URL,
        // does not keep an image from an earlier load.
        module1_phone1_img.setImageResource(R.drawable.ic_loading);
        module1_phone2_img.setImageResource(R.drawable.ic_loading);
        module1_phone3_img.setImageResource(R.drawable.ic_loading);
        module1_phone4_img.setImageResource(R.drawable.ic_loading);
        module1_phone5_img.setImageResource(R.drawable.ic_loading);
        if (hits != null && hits.size() > 0) {
            // The switch covers only indexes 0 to 4, so any topics after the fifth are ignored.
            for (int i = 0; i < hits.size(); i++) {
                TopicModel topicModel = hits.get(i);
                switch (i) {
                    case 0:
                        module1_phone1_img.setTag(topicModel); //设置Tag
                        // The tag is set even when the URL is empty, so the slot still opens its
                        // topic on tap while showing the placeholder.
                        if (!TextUtils.isEmpty(topicModel.picture_url))
                            module1_phone1_img.setImageURI(Uri.parse(topicModel.picture_url));
                        break;
                    case 1:
                        module1_phone2_img.setTag(topicModel); //设置Tag
                        if (!TextUtils.isEmpty(topicModel.picture_url))
                            module1_phone2_img.setImageURI(Uri.parse(topicModel.picture_url));
                        break;
                    case 2:
                        module1_phone3_img.setTag(topicModel); //设置Tag
                        if (!TextUtils.isEmpty(topicModel.picture_url))
                            module1_phone3_img.setImageURI(Uri.parse(topicModel.picture_url));
                        break;
                    case 3:
                        module1_phone4_img.setTag(topicModel); //设置Tag
                        if (!TextUtils.isEmpty(topicModel.picture_url))
                            module1_phone4_img.setImageURI(Uri.parse(topicModel.picture_url));
                        break;
                    case 4:
                        module1_phone5_img.setTag(topicModel); //设置Tag
                        if (!TextUtils.isEmpty(topicModel.picture_url))
                            module1_phone5_img.setImageURI(Uri.parse(topicModel.picture_url));
                        break;
                }
            }
        }
    }

    /**
     * Loads the topics for the five slots. A failure only reaches the delegate's default handling,
     * and the slots keep their current content.
     */
    public void doGetStoreAdvert() {
        ApiParams params = new ApiParams();
        OKVolley.get(ApiHttpUrl.topic_advert_items, params, new HttpGsonRespDelegate<HttpTopicModel>(params, context, false) {
            @Override
            protected void onSucess(HttpTopicModel content) {
                // If the response has null data, the list is left empty and every slot shows the
                // placeholder.
                hitsTopicList.clear();
                if (content.data != null)
                    hitsTopicList.addAll(content.data);
                //设置View数据
                initHitsViewData(hitsTopicList);
            }

            @Override
            protected void onFailure(int errorCode, String errorDescription) {
                super.onFailure(errorCode, errorDescription);
            }
        });
    }

    //--------------------------------------- phone view ---------------------------------------//
    public void doGetHotProductList() {
        //1.获取分组列表
        ApiParams params = new ApiParams();
        // First of two requests: fetches the subject topics, which hold the ids of the goods to
        // show.
        OKVolley.get(ApiHttpUrl.topic_subject_items, params, new HttpGsonRespDelegate<HttpTopicModel>(params, context, false) {
            @Override
            protected void onSucess(HttpTopicModel content) {
                if (content.data != null && content.data.size() > 0) {
                    // Only the first topic's target_ids is used; an empty or null topic list ends
                    // the chain here and leaves the grid unchanged.
                    String goods_ids = content.data.get(0).target_ids; //获取目标商品ID
                    //2.获取商品列表
                    doGetPhoneList(goods_ids);
                }
            }

            @Override
            protected void onFailure(int errorCode, String errorDescription) {
                super.onFailure(errorCode, errorDescription);
            }

            @Override
            public void onFinish() {
                // Runs when this first request ends, so the refresh indicator stops before the
                // goods request started in onSucess has returned.
                super.onFinish();
                //关闭Loading
                home_xlistview.stopLoadMore();
                home_xlistview.stopRefresh();
            }
        });
    }

    /**
     * Second request: calls the same URL again, this time with the goods_ids parameter, and parses
     * the reply as goods.
     */
    public void doGetPhoneList(String goods_ids) {
        ApiParams params = new ApiParams();
        params.with("goods_ids", goods_ids);
        OKVolley.get(ApiHttpUrl.topic_subject_items, params, new HttpGsonRespDelegate<HttpGoodModel>(params, context, false) {
            @Override
            protected void onSucess(HttpGoodModel content) {
                // Only a non-empty reply replaces the grid, so an empty or null result keeps the
                // goods from the last load on screen.
                if (content.data != null && content.data.size() > 0) {
                    phoneGrids.clear();
                    // HotGoodModel.initHotGoodModel converts the raw goods into the row models
                    // that the adapter displays.
                    phoneGrids.addAll(HotGoodModel.initHotGoodModel(content.data));
                    phoneGridAdapter.notifyDataSetChanged();
                }
            }

            @Override
            protected void onFailure(int errorCode, String errorDescription) {
                super.onFailure(errorCode, errorDescription);
            }
        });
    }

    @Override
    public void onRefresh() {
        // A pull-to-refresh reloads the five slots and the goods list. The banner is loaded only
        // once, in onCreate.
        doGetStoreAdvert();
        doGetHotProductList();
    }

    @Override
    public void onLoadMore() {

    }

    /**
     * A slot whose tag was never set by initHitsViewData does nothing when tapped, because no
     * topic has reached it yet.
     */
    private void initTopicClickEvent(View v) {
        if (v.getTag() != null) {
            TopicModel topicModel = (TopicModel) v.getTag();
            TopicModel.doClickBanner(context, topicModel);
        }
    }

    @Override
    public void onClick(View v) {
        // The title bar ids belong to the actions added in initTitleBarView. The hits area and
        // every category entry open PhoneListActivity without extras, so they all show the same
        // screen.
        switch (v.getId()) {
            case R.id.titlebar_action_left: //消息
                MessageCenterActivity.doStartActivity(context);
                break;
            case R.id.titlebar_action_right1: //搜索
                PhoneListActivity.doStartActivity(context);
                break;
            //phone
            case R.id.hotsell_layout:
                PhoneListActivity.doStartActivity(context);
                break;
            case R.id.hits_layout:
                PhoneListActivity.doStartActivity(context);
                break;
            // Each of the five slots opens the topic stored in its tag.
            case R.id.module1_phone1_img:
                initTopicClickEvent(v);
                break;
            case R.id.module1_phone2_img:
                initTopicClickEvent(v);
                break;
            case R.id.module1_phone3_img:
                initTopicClickEvent(v);
                break;
            case R.id.module1_phone4_img:
                initTopicClickEvent(v);
                break;
            case R.id.module1_phone5_img:
                initTopicClickEvent(v);
                break;

            case R.id.typeall_layout:
                PhoneListActivity.doStartActivity(context);
                break;
            case R.id.typephone_layout:
                PhoneListActivity.doStartActivity(context);
                break;
            case R.id.typepad_layout:
                PhoneListActivity.doStartActivity(context);
                break;
            case R.id.typeother_layout:
                PhoneListActivity.doStartActivity(context);
                break;
        }
    }

    @Override
    public void onSliderClick(BaseSliderView slider) {
        // Maps the tapped slide back to its topic through the "extra" name set in
        // initBannerSliderData, then opens that topic.
        String topicId = slider.getBundle().getString("extra");
        TopicModel topicModel = TopicModel.getTopicModel(bannerTopicList, topicId);
        TopicModel.doClickBanner(context, topicModel);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * Created when the activity is constructed, on the main thread, so handleMessage runs on the
     * UI thread and can safely touch the banner views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only REQUEST_SUCCESS is handled; any other message, such as a failed banner request,
            // leaves the banner hidden.
            switch (msg.what) {
                case ApiClient.REQUEST_SUCCESS: //网络请求成功
                    bannerTopicList.clear();
                    // msg.obj is cast unchecked, so the sender must put a List<TopicModel> there
                    // for REQUEST_SUCCESS.
                    bannerTopicList.addAll((List<TopicModel>) msg.obj);
                    //设置Banner数据
                    HashMap<String, String> url_maps = PictureModel.initTopic2BannerSliderData(bannerTopicList);
                    initBannerSliderData(url_maps, false);
                    break;
            }
        }
    };

}
