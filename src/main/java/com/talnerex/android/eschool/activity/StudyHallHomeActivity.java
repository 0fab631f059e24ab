/*
 * Shows nearby users as a stack of swipeable cards, with a radar search screen while the list
 * loads or when it is empty. doGetNearUserList fetches users into nearUserList, which the card
 * adapter shares. Its onFinish callback then picks which of the two screens to show. A swipe to
 * the left sends a follow-delete request for that user and a swipe to the right sends a follow-add
 * request. When no cards are left, the list is fetched again. The pass, sign-in and like buttons,
 * and the publish action, first check the login state and then whether the profile is complete. A
 * broadcast receiver, registered in onCreate and unregistered in onDestroy, closes the
 * message-type popup.
 */
package com.talnerex.android.eschool.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnerex.android.eschool.R;
import com.talnerex.android.eschool.adapter.StudyHallUserListAdapter;
import com.talnerex.android.eschool.base.BaseActivity;
import com.talnerex.android.eschool.common.constant.EConst;
import com.talnerex.android.eschool.httpengine.ApiClient;
import com.talnerex.android.eschool.httpengine.ApiHttpUrl;
import com.talnerex.android.eschool.httpengine.HttpApiRespDelegate;
import com.talnerex.android.eschool.httpengine.HttpGsonRespDelegate;
import com.talnerex.android.eschool.httpmodel.BaseModel;
import com.talnerex.android.eschool.httpmodel.HttpUserListModel;
import com.talnerex.android.eschool.model.UserModel;
import com.talnerex.android.eschool.okvolley.ApiParams;
import com.talnerex.android.eschool.okvolley.OKVolley;
import com.talnerex.android.eschool.popupwindow.UserLoginPopupWindow;
import com.talnerex.android.eschool.widget.flingswipe.SwipeFlingAdapterView;
import com.talnerex.android.eschool.widget.radar.SearchDevicesView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 自习吧主页Activity
 */
public class StudyHallHomeActivity extends BaseActivity {

    /**
     * Anchor view for the login and share popups opened from this screen.
     */
    private View main_layout;
    private SearchDevicesView search_device_view;
    private SwipeFlingAdapterView flingContainer;

    /**
     * The same list instance is handed to userAdapter, so it is changed in place and then
     * notified. Assigning a new list would leave the adapter showing the old one.
     */
    private List<UserModel> nearUserList;
    private StudyHallUserListAdapter userAdapter;

    private RelativeLayout flingswipe_layout, search_device_layout;
    private LinearLayout pass_layout, signin_layout, like_layout;

    private OperateBroadcast operateBroadcast;

    /**
     * Set only when the publish action opens the popup. OperateBroadcast reads it to dismiss that
     * popup.
     */
    private MsgTypePopupWindow msgTypePopupWindow; // 消息类型选择

    private TextView loading_prompt_tv;
    private Button recommend_btn;

    /**
     * 启动该Activity入口
     */
    public static void doStartActivity(Activity context) {
        Intent intent = new Intent(context, StudyHallHomeActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.studyhall_activity_home);

        main_layout = (LinearLayout) findViewById(R.id.main_layout);

        initTitleBarView();
        initRadarScanView();
        // initRadarScanView and initFlingSwipeView must run before doGetNearUserList. That method
        // reads flingswipe_layout, search_device_layout, recommend_btn, loading_prompt_tv and
        // nearUserList, which are all assigned here.
        initFlingSwipeView();

        doGetNearUserList(); // 获取附近的人(之后初始化UI)

        // Paired with unregister in onDestroy.
        register();
    }

    // 雷达扫描控件初始化
    private void initRadarScanView() {
        search_device_layout = (RelativeLayout) findViewById(R.id.search_device_layout);
        search_device_view = (SearchDevicesView) findViewById(R.id.search_device_view);

        loading_prompt_tv = (TextView) this.findViewById(R.id.loading_prompt_tv);
        recommend_btn = (Button) this.findViewById(R.id.recommend_btn);
        recommend_btn.setOnClickListener(this);

        // Clears the will-not-draw flag so that Android calls the radar view's onDraw before
        // searching starts.
        search_device_view.setWillNotDraw(false);
        search_device_view.setSearching(true);

        loading_prompt_tv.setText("正在搜索附近的人…");
    }

    // Fling组件初始化
    private void initFlingSwipeView() {
        flingswipe_layout = (RelativeLayout) findViewById(R.id.flingswipe_layout);
        flingContainer = (SwipeFlingAdapterView) findViewById(R.id.frame);

        // 拒绝、签到、喜欢控件
        pass_layout = (LinearLayout) findViewById(R.id.pass_layout);
        signin_layout = (LinearLayout) findViewById(R.id.signin_layout);
        like_layout = (LinearLayout) findViewById(R.id.like_layout);

        pass_layout.setOnClickListener(this);
        signin_layout.setOnClickListener(this);
        like_layout.setOnClickListener(this);

        // Starts empty, so the adapter has nothing to show until the first fetch succeeds.
        nearUserList = new ArrayList<UserModel>();
        userAdapter = new StudyHallUserListAdapter(context, nearUserList);
        flingContainer.setAdapter(userAdapter);
        flingContainer.setFlingListener(new SwipeFlingAdapterView.onFlingListener() {
            @Override
            public void removeFirstObjectInAdapter() {
                // 移除已划走的第一张卡片
                if (nearUserList != null && nearUserList.size() > 0) {
                    nearUserList.remove(0);
                    System.out.println("fillItemData==removeFirstObjectInAdapter=");
                    userAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onLeftCardExit(Object dataObject) {
                // The casts rely on every adapter item being a UserModel taken from nearUserList.
                followRelationship((UserModel) dataObject, ApiHttpUrl.relationship_follow_delete);
            }

            @Override
            public void onRightCardExit(Object dataObject) {
                followRelationship((UserModel) dataObject, ApiHttpUrl.relationship_follow_add);
            }

            @Override
            public void onAdapterAboutToEmpty(int itemsInAdapter) {
                System.out.println("itemsInAdapter=" + itemsInAdapter);
                // The list is fetched again only once no items remain, not while a few are still
                // left.
                if (itemsInAdapter == 0) {
                    doGetNearUserList();
                }
            }

            @Override
            public void onScroll(float scrollProgressPercent) {
                // A negative progress fades in the right indicator and a positive one fades in the
                // left, each by the magnitude. For example, -0.4 gives right 0.4 and left 0, and
                // 0.7 gives left 0.7 and right 0.
                View view = flingContainer.getSelectedView();
                if (view != null) {
                    View rightView = view.findViewById(R.id.item_swipe_right_indicator);
                    View leftView = view.findViewById(R.id.item_swipe_left_indicator);

                    if (rightView != null)
                        rightView.setAlpha(scrollProgressPercent < 0 ? -scrollProgressPercent : 0); // 右侧标示透明度

                    if (leftView != null)
                        leftView.setAlpha(scrollProgressPercent > 0 ? scrollProgressPercent : 0); // 左侧标示透明度
                }
            }
        });
        flingContainer.setOnItemClickListener(new SwipeFlingAdapterView.OnItemClickListener() {
            @Override
            public void onItemClicked(int itemPosition, Object dataObject) {
                UserInfoDetailActivity.doStartActivity(context, (UserModel) dataObject);
            }
        });
    }

    @Override
    public void initTitleBarView() {
        super.initTitleBarView();
        setTitleName("自习吧");
        addLeftAction(R.drawable.titlebar_back);
        addRightAction1(R.drawable.titlebar_more);
        addRightAction2(R.drawable.titlebar_showissue); // 发布自习信息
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

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Pass and like apply the same two checks in the same order: not logged in opens the login
        // popup, and logged in with an incomplete profile opens FillUserHeadActivity. Only a
        // logged-in user with a complete profile gets the action.
        switch (v.getId()) {
            case R.id.titlebar_action_right1: // 更多操作
                // 配对列表、收件箱、纸条信息、筛选条件设置
                new StudyHallMenuPopupWindow(context, titlebar, true);
                break;
            case R.id.titlebar_action_right2: // 发布自习信息
                // 确认是否登录
                if (!ApiClient.Is_Logined) {
                    new UserLoginPopupWindow(context, main_layout);
                } else {
                    if (EConst.validateUserProgress(context)) { // 判断用户是否已经完善资料
                        // 让用户选择消息类型
                        msgTypePopupWindow = new MsgTypePopupWindow(context, titlebar);
                    } else {
                        FillUserHeadActivity.doStartActivity(context, EConst.getCurrentUser());
                    }
                }
                break;
            case R.id.pass_layout: // 拒绝
                if (ApiClient.Is_Logined) {
                    if (EConst.validateUserProgress(context)) {
                        // Moves the top card out to the left from code instead of by a finger
                        // swipe.
                        flingContainer.getTopCardListener().selectLeft();
                    } else {
                        FillUserHeadActivity.doStartActivity(context, EConst.getCurrentUser());
                    }
                } else {
                    new UserLoginPopupWindow(context, main_layout);
                }
                break;
            case R.id.signin_layout: // 自习签到
                if (ApiClient.Is_Logined) {
                    if (EConst.validateUserProgress(context)) {
                        StudyhallSignupActivity.doStartActivity(context);
                    } else {
                        FillUserHeadActivity.doStartActivity(context, EConst.getCurrentUser());
                    }
                } else {
                    new UserLoginPopupWindow(context, main_layout);
                }
                break;
            case R.id.like_layout: // 喜欢
                if (ApiClient.Is_Logined) {
                    if (EConst.validateUserProgress(context)) {
                        flingContainer.getTopCardListener().selectRight();
                    } else {
                        FillUserHeadActivity.doStartActivity(context, EConst.getCurrentUser());
                    }
                } else {
                    new UserLoginPopupWindow(context, main_layout);
                }
                break;
            case R.id.recommend_btn: // 邀请好友来自习
                String shareTxt = "##我在校淘网，等你一起来自习##";
                // Bundles the title, text and link into one model for the share popup.
                final PopupWindow4Share.ShareParamModel shareParamModel = new PopupWindow4Share.ShareParamModel();
                shareParamModel.shareTitle = "校淘网";
                shareParamModel.shareTxt = shareTxt;
                shareParamModel.shareUrl = "http://eschool.example/html/introduce/zixiba.html";
                new PopupWindow4Share(context, main_layout, shareParamModel, false);
                break;
            default:
                break;
        }
    }

    //操作用户关注关系：关注/取消关注
    private void followRelationship(UserModel user, String api_url) {
        // A null user sends nothing. The request carries only target_user_id, and the empty
        // onSucess means the response does not change the UI.
        if (user != null) {
            ApiParams params = new ApiParams();
            params.with("target_user_id", user.user_id);

            OKVolley.post(api_url, params, new HttpApiRespDelegate<BaseModel>(params, context, false) {
                @Override
                protected void onSucess(BaseModel content) {}
            });
        }
    }

    /**
     * 从服务器获取附近的人(会更新nearUserList数据源)
     */
    private void doGetNearUserList() {
        ApiParams params = new ApiParams();
        // Asks for page 1 with a limit of 100, so one fetch returns at most 100 users if the
        // server applies the limit.
        params.put("has_avatar", "Yes");
        params.put("page", String.valueOf(1));
        params.put("limit", String.valueOf(100));

        // Switches to the radar screen before the request starts, so the user sees the search
        // state while waiting.
        flingswipe_layout.setVisibility(View.GONE);
        search_device_layout.setVisibility(View.VISIBLE);
        recommend_btn.setVisibility(View.INVISIBLE);

        OKVolley.get(ApiHttpUrl.user_near, params, new HttpGsonRespDelegate<HttpUserListModel>(params, context, false) {
            @Override
            protected void onSucess(HttpUserListModel content) {
                // A null response leaves the list as it was. Otherwise the list is replaced
                // entirely, not appended to.
                if (content != null) {
                    nearUserList.clear();
                    nearUserList.addAll(content.data);
                    System.out.println("fillItemData==onSuccess=");
                    userAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();

                // Chooses the screen from the final list size alone, whatever onSucess did. A
                // non-empty list shows the cards. An empty list shows the radar, the invite button
                // and the "none found" text.
                if (nearUserList != null && nearUserList.size() > 0) {
                    flingswipe_layout.setVisibility(View.VISIBLE);
                    search_device_layout.setVisibility(View.GONE);
                    recommend_btn.setVisibility(View.INVISIBLE);

                    // Restores the searching text, so a later refetch does not begin with the
                    // "none found" message.
                    loading_prompt_tv.setText("正在搜索附近的人…");
                } else {
                    flingswipe_layout.setVisibility(View.GONE);
                    search_device_layout.setVisibility(View.VISIBLE);
                    recommend_btn.setVisibility(View.VISIBLE);

                    loading_prompt_tv.setText("附近没有发现任何人");
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        unregister();
    }

    /**
     * 注册接收操作广播
     */
    private void register() {
        operateBroadcast = new OperateBroadcast();
        IntentFilter filter = new IntentFilter();
        // The action string must match the one used by whoever sends this broadcast, and must
        // match the check in onReceive.
        filter.addAction("STUDYHALL_MSGTYPE_OPERATE");
        registerReceiver(operateBroadcast, filter);
    }

    /**
     * 取消注册
     */
    private void unregister() {
        unregisterReceiver(operateBroadcast);
    }

    /**
     * 广播接收器，用户点击选择消息类型后要隐藏消息选择框
     */
    public class OperateBroadcast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Dismisses only if the popup was created; before the first publish tap the field is
            // still null.
            if ("STUDYHALL_MSGTYPE_OPERATE".equals(intent.getAction())) {
                if (msgTypePopupWindow != null) {
                    msgTypePopupWindow.dismiss();
                }
            }
        }

    }

}
