/*
 * Holds the server endpoint URLs as string constants. Most are built when the class loads from
 * http_domain_url, which the system property eschool.api.url can replace. basci_http_url adds
 * "/api", and each endpoint appends its own path, while the file endpoints add "/api" to the
 * domain themselves. Constants ending in "=" are prefixes: callers append an id or channel value,
 * as PhoneIntroFragment does with stock_id. A few constants are absolute strings that ignore the
 * property, and ownPage tells whether a URL lies under the configured domain.
 */
package com.talnerex.android.eschool.httpengine;

/**
 * Api 接口
 */
public class ApiHttpUrl {
    /** 服务器地址: 系统属性 eschool.api.url, 默认正式服务器 */
    public static final String http_domain_url = System.getProperty("eschool.api.url", "https://api.store.example");
    /**
     * Static fields initialise in the order written, so http_domain_url is already set here;
     * setting the property after the class has loaded changes none of these values.
     */
    public static final String basci_http_url = http_domain_url+"/api";

    /** 本站页面的地址原样返回, 其他地址(外部链接)返回null */
    public static String ownPage(String url) {
        // The "/" after the domain stops a longer host that begins with the same text from
        // matching: with domain D, "D/api/x" is returned unchanged, while "D.other/x", "D" itself
        // and null all give null.
        return url != null && url.startsWith(http_domain_url + "/") ? url : null;
    }

    /** 文件上传(不校验MD5) */
    public static final String file_postfile = http_domain_url+"/api/file";
    /** 文件上传(校验MD5) */
    public static final String file_postfile4hash = http_domain_url+"/api/file-hash";
    /** 文件查询 */
    public static final String file_getfile = http_domain_url+"/api/file";

    
    /** 个人中心-签到 */
    public static final String user_signin = basci_http_url+"/signin";
    /** 当前用户 */
    public static final String user_my_info = basci_http_url+"/user-my-info";
    /** 用户登录 */
    public static final String user_login = basci_http_url+"/login";
    /** 手机注册 */
    public static final String user_register = basci_http_url+"/register";
    /** 获取短信码 */
    public static final String captcha_sms = basci_http_url+"/captcha/sms";
    /** 修改密码获取短信码check */
    public static final String captcha_sms_check = basci_http_url+"/captcha/sms-check";
    /** 修改密码 */
    public static final String user_find_password = basci_http_url+"/find-password";
    /** 登录、注册修改密码 */
    public static final String user_change_password = basci_http_url+"/change-password";
    /** 用户信息编辑 */
    public static final String user_info_edit = basci_http_url+"/user-info-edit";
    /** 用户退出 */
    public static final String user_logout = basci_http_url+"/logout";
    /** 用户基本信息 */
    public static final String user_info= basci_http_url+"/user-info";
    /** 分享记录 */
    public static final String user_share = basci_http_url+"/share";

    /**
     * Resolves to the domain plus "/api/bean/logs"; unlike the *_view constants it ends without
     * "=", so callers append nothing to it.
     */
    public static final String bean_logs = basci_http_url+"/bean/logs";
    
    /**
     * Same shape as bean_logs, with "/integral/logs" as its path.
     */
    public static final String integral_logs = basci_http_url+"/integral/logs";

    /**
     * This and message_latest share the "/message" folder and differ only in their last segment.
     */
    public static final String message_items = basci_http_url+"/message/items";

    public static final String message_latest = basci_http_url+"/message/latest";

    /**
     * This and binding_location are single hyphenated segments directly under "/api", not entries
     * in a "/binding" folder.
     */
    public static final String binding_mobile = basci_http_url+"/binding-mobile";

    public static final String binding_location = basci_http_url+"/binding-location";

    /**
     * The relationship_ prefix exists only in the constant names; the paths begin directly with
     * "/follows", "/fans" and "/friends".
     */
    public static final String relationship_follows = basci_http_url+"/follows";

    public static final String relationship_fans = basci_http_url+"/fans";

    public static final String relationship_friends = basci_http_url+"/friends";

    /**
     * Add and delete use the singular "/follow" folder, while the list path above is the plural
     * "/follows", so mixing the two up points to a different path.
     */
    public static final String relationship_follow_add = basci_http_url+"/follow/add";

    /**
     * Differs from relationship_follow_add only in its final segment.
     */
    public static final String relationship_follow_delete = basci_http_url+"/follow/delete";

    /** 当前用户附近用户信息 */
    public static final String user_near = basci_http_url+"/near-user";

    /** 全局-获取城市信息 */
    public static final String global_get_cities = basci_http_url+"/get-cities";
    /** 全局-获取学校信息 */
    public static final String global_get_academies = basci_http_url+"/get-academies";
    /** 全局-获取系统消息 */
    public static final String global_get_systemmessage = basci_http_url+"/get-system-message";
    /** 全局-获取广告列表信息 */
    public static final String global_get_banner = basci_http_url+"/get-banners";
    /**  获取最新app版本信息 */
    public static final String global_get_lastest_appversion = basci_http_url+"/get-latest-app-version?os=Android&channel=";
    /**  建议反馈 */
    public static final String global_get_suggestion = basci_http_url+"/suggestion";
    /**
     * This and global_get_info_labels differ only by the "info-" part of the path, and both take
     * no suffix.
     */
    public static final String global_get_labels = basci_http_url+"/get-labels";
    public static final String global_get_info_labels = basci_http_url+"/get-info-labels";
    /** 用户积分设置项信息获取 */
    public static final String global_get_integral_configs = basci_http_url+"/get-integral-configs";
    
    
    
    /**
     * Written out in full rather than built from http_domain_url, so it points at its own host,
     * sits outside "/api" and is unaffected by eschool.api.url; ownPage returns null for it unless
     * the configured domain is that same host.
     */
    public static final String xiaotaoj_portal = "http://portal.store.example";
   
    /** 获取列表活动 */
    public static final String active_get_activities = basci_http_url+"/get-activities";
    /** 获取明细 */
    public static final String active_get_activity_detail = basci_http_url+"/get-activity-detail";
    /** 获取参与列表 */
    public static final String active_get_join_list= basci_http_url+"/get-activity-join-list";
    /** 用户参加界面信息 */
    public static final String active_get_user_activity= basci_http_url+"/get-user-activity";
    /** 保存用户参加信息 */
    public static final String active_save_user_activity= basci_http_url+"/save-user-activity";
    
    
    
    /** 获取sku */
    public static final String goods_sku= basci_http_url+"/goods/sku";
    /** 获取sku_stock */
    public static final String goods_sku_stock= basci_http_url+"/goods/sku_stock";
    
    
    /** 查询收货地址列表 */
    public static final String address_items = basci_http_url+"/address/items";
    
     /** 查询收货地址 */
     public static final String address_detail = basci_http_url+"/address/detail";
    
     /** 查询省市 */
     public static final String address_region_items = basci_http_url+"/address/region-items";
     
     /** 添加或编辑收货地址 */
     public static final String address_save = basci_http_url+"/address/save";
     
     /** 删除收货地址 */
     public static final String address_delete = basci_http_url+"/address/delete";
     
     /** 修改为默认收货地址 */
     public static final String address_default_address = basci_http_url+"/address/default-address";
    
    
    /**查询商品分类 */
    public static final String goods_categories = basci_http_url+"/goods/categories";
    
    
    /**闪惠商品分类 */
    public static final String stock_categories = basci_http_url+"/stock/categories";
    
    
    /**查询商品列表*/
    public static final String goods_items = basci_http_url+"/goods/items";
    
  
    /**闪惠列表*/
    public static final String stock_items = basci_http_url+"/stock/items";
    
    
    /**查询商品详情*/
    public static final String goods_info = basci_http_url+"/goods/info";
    
   
    /**闪惠详情*/
    public static final String stock_info = basci_http_url+"/stock/info";
    
    /**查询商品分类筛选属性*/
    public static final String goods_cate_search_attr = basci_http_url+"/goods/cate-search-attr";
    
    
    /**闪惠分类筛选属性*/
    public static final String stock_cate_search_attr = basci_http_url+"/stock/cate-search-attr";
    
    /**查询商品链*/
    public static final String chain_items = basci_http_url+"/chain/items";
    
    

    
    /**商品图文详情*/
    public static final String goods_detail_view = basci_http_url+"/goods/detail-view?goods_id=";
    
    
    /**闪惠图文详情详情*/
    public static final String stock_detail_view = basci_http_url+"/stock/detail-view?stock_id=";
    
    /**商品规格参数*/
    public static final String goods_parameter_view = basci_http_url+"/goods/parameter-view?goods_id=";
    
    
    /**闪惠规格参数*/
    public static final String stock_parameter_view = basci_http_url+"/stock/parameter-view?stock_id=";
    
    /**商品服务*/
    public static final String goods_service_view = basci_http_url+"/goods/service-view?goods_id=";
    
    
    /**闪惠服务*/
    public static final String stock_service_view = basci_http_url+"/stock/service-view?stock_id=";
    
    /**商品分享*/
    public static final String goods_share = "http://api.store.example/goods?goods_id=";
    
    
    /**闪惠分享*/
    public static final String stock_share = "http://api.store.example/stock?stock_id=";
    
    /**推广规则*/
    public static final String introduce_tuxiu = "http://api.store.example/html/introduce/tuxiu.html";
    
    /**粉丝规则*/
    public static final String introduce_fensi = "http://api.store.example/html/introduce/fensi.html";
    
    /**活动规则*/
    public static final String introduce_huodong = "http://api.store.example/html/introduce/huodong.html";
    /**小豆用法*/
    public static final String introduce_xiaodou = "http://api.store.example/html/introduce/xiaodou.html";
    /**子希吧*/
    public static final String introduce_zixiba = "http://api.store.example/html/introduce/zixiba.html";
    
    /** 公益 */
    
    /** 公益榜列表 */
    public static final String pictureshow_get_shows = basci_http_url+"/get-shows";
    /** 公益榜明细 */
    public static final String pictureshow_get_showdetail = basci_http_url+"/get-show-detail";
    
    /** 公益明细评论列表 */
    public static final String pictureshow_get_showcomment = basci_http_url+"/get-show-comment";
    
    /** 公益明细喜欢 */
    public static final String pictureshow_like_show = basci_http_url+"/like-show";
    
    /** 保存公益评论 */
    public static final String pictureshow_save_showcomment = basci_http_url+"/save-show-comment";
    
    /** 新增公益照片 */
    public static final String pictureshow_save_show = basci_http_url+"/save-shows";
    
    /** 举报照片 */
    public static final String pictureshow_report_show = basci_http_url+"/report-show";
    
    /** 纸条 */
    
    /** 获取纸条列表 */
    public static final String scrip_get_list = basci_http_url+"/get-scrips";
    /** 获取纸条明细 */
    public static final String scrip_get_detail = basci_http_url+"/get-scrip-detail";
    /** 发送纸条 */
    public static final String scrip_send = basci_http_url+"/send-scrips";
    
    /** 游戏 */
    
    /** 获取游戏 */
    public static final String game_get_info = basci_http_url+"/get-game";
    /** 查询游戏结果 */
    public static final String game_get_result = basci_http_url+"/get-game-result";
    
    /** 礼品 */
    
    /** 获取礼品列表 */
    public static final String gift_list = basci_http_url+"/get-gifts";
    /** 兑换礼品 */
    public static final String gift_convert = basci_http_url+"/convert-gift";
    
    
	/** 提交订单 */
	public static final String order_submit = basci_http_url+"/order/submit";
	/** 立即购买 */
	public static final String order_buy_now = basci_http_url+"/order/buy-now";
	
	/**订单列表 */
	public static final String order_items = basci_http_url+"/order/items";
	/**订单详情 */
	public static final String order_detail = basci_http_url+"/order/detail";
	
	/**取消订单 */
	public static final String order_cancel = basci_http_url+"/order/cancel";
	/**删除订单 */
	public static final String order_delete = basci_http_url+"/order/delete";
	
	/**确认收货*/
	public static final String order_confirm_receipt= basci_http_url+"/order/confirm-receipt";
	/**支付宝支付回调接口*/
	public static final String order_alipay_payment_notify= basci_http_url+"/order/alipay-payment-notify";
	
	 /**广告列表 */
    public static final String topic_banner_items = basci_http_url+"/topic/banner-items";
    
    /** 指定广告列表 */
    public static final String topic_advert_items = basci_http_url+"/topic/advert-items";
    
    /** 指定专题列表 */
    public static final String topic_subject_items = basci_http_url+"/topic/subject-items";
    
    /** 购物车列表 */
    public static final String cart_items = basci_http_url+"/cart/items";
    /** 购物统计数量 */
    public static final String cart_statistic = basci_http_url+"/cart/statistic";
    
    /** 添加商品到购物车 */
    public static final String cart_add = basci_http_url+"/cart/add";

    /** 删除购物车里的商品 */
    public static final String cart_delete = basci_http_url+"/cart/delete";
    
    /** 修改购物车里的商品数量 */
    public static final String cart_modify_quantity = basci_http_url+"/cart/modify-quantity";
    
    /** 修改购物车里的商品sku */
    public static final String cart_modify_sku = basci_http_url+"/cart/modify-sku";
    
    /** 收藏或喜欢列表 */
    public static final String favorite_goods_items = basci_http_url+"/favorite/goods-items";
    
    /** 收藏或喜欢商品或闪惠 */
    public static final String favorite_goods = basci_http_url+"/favorite/goods";
    /** 佣金统计 */
    public static final String brokerage_statistics = basci_http_url+"/brokerage/statistics";
    /** 佣金统计月份列表 */
    public static final String brokerage_month_items = basci_http_url+"/brokerage/month-items";
    /** 月佣金统计 */
    public static final String brokerage_month_detail = basci_http_url+"/brokerage/month-detail";
    
}
