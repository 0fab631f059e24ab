/*
 * Hosts a JavaScript-enabled WebView whose title and address come from intent extras, a banner
 * model or a deep-link URI, with later sources overriding earlier ones. The page can call back
 * into the app through an object registered as "jsObj", which can switch home tabs, open other
 * screens or show share and login popups. Back handling is split across two places. The WebView's
 * key listener steps back through page history, and the activity's onKeyDown either does the same,
 * finishes the screen, or sends the user to the main screen for pages opened from an "active"
 * link.
 */
package com.talnerex.android.eschool.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talnerex.android.eschool.R;
import com.talnerex.android.eschool.base.BaseActivity;
import com.talnerex.android.eschool.common.constant.EConst;
import com.talnerex.android.eschool.common.util.ToastUtil;
import com.talnerex.android.eschool.httpengine.ApiClient;
import com.talnerex.android.eschool.httpengine.ApiHttpUrl;
import com.talnerex.android.eschool.model.HomeBannerModel;
import com.talnerex.android.eschool.popupwindow.UserLoginPopupWindow;
import com.umeng.analytics.MobclickAgent;

public class CommonWebViewActivity extends BaseActivity {
    
    private WebView webView;
    private String titleName;
    /**
     * Always reassigned in onCreate, so its initial value is never loaded.
     */
    private String webUrl = "http://www.baidu.com";
    private HomeBannerModel homeBannerModel;
    /**
     * Set only from the deep-link "type" query parameter; the value "active" makes both back paths
     * open MainActivity.
     */
    private String html4type;
    
    private View main_layout;//parent view of popwindow
    
    public static void doStartActivity(Activity context, String title , String url) {
		Intent intent = new Intent(context,CommonWebViewActivity.class);
		intent.putExtra("titleName", title);
		intent.putExtra("webUrl", url);
		context.startActivity(intent);
	}
    
    public static void doStartActivity(Activity context, HomeBannerModel homeBannerModel) {
		Intent intent = new Intent(context,CommonWebViewActivity.class);
		intent.putExtra("HomeBannerModel", homeBannerModel);
		context.startActivity(intent);
	}
    
	@Override
    public void initTitleBarView(){
    	super.initTitleBarView();
		setTitleName(titleName);
    	addLeftAction(R.drawable.titlebar_back );
    }
	
	@Override
    public void onResume() {
        super.onResume();
        //友盟统计
        MobclickAgent.onResume(this);
    }
    
    @Override
    public void onPause() {
        super.onPause();
        //友盟统计
        MobclickAgent.onPause(this);
    }
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {  
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_activity_webview);
		// Precedence: the plain extras are read first, a banner model overrides them, and a link
		// URI overrides both.
		homeBannerModel = (HomeBannerModel) getIntent().getSerializableExtra("HomeBannerModel");
		titleName = getIntent().getStringExtra("titleName");
		webUrl = getIntent().getStringExtra("webUrl");
		if(homeBannerModel!=null){
			titleName = homeBannerModel.description;
			webUrl = homeBannerModel.click;
		}
		Uri linkUri = getIntent().getData();
		if(linkUri!=null)
		{
			html4type = linkUri.getQueryParameter("type");
			titleName = linkUri.getQueryParameter("name");
			//外部链接只打开本站页面, 页面可调用jsObj
			webUrl = ApiHttpUrl.ownPage(linkUri.getQueryParameter("url"));
		}
		initTitleBarView();
		
		main_layout = findViewById(R.id.main_layout);
	    webView = (WebView) findViewById(R.id.webview);
	    WebSettings webSettings = webView.getSettings();  
	   
	    //表示支持javascript
	    webSettings.setJavaScriptEnabled(true);
	    //设置默认为utf-8
	    webSettings.setDefaultTextEncodingName("utf-8");
	    webSettings.setSavePassword(false);
	    webSettings.setSaveFormData(false);
	    webSettings.setSupportZoom(false);
	    // 调用loadUrl方法为WebView加入链接 
	    webView.loadUrl(webUrl);
	    
	  //绑定javascript脚本的接口，注意：使得 Native 代码可以被 JavaScript 脚本调用
	    webView.addJavascriptInterface(getHtmlObject(), "jsObj");
	    
	  //加入WebViewController、WebChromeViewController处理页面的关联处理(浏览器, web控制器)
	    webView.setWebViewClient(new WebViewClient(){
	    	@Override  
	        public boolean shouldOverrideUrlLoading(WebView view, String url) {  
	            // Loads every navigated link inside this same WebView and returns true so that no
	            // external browser is launched.
	            view.loadUrl(url);    
	            return true;
	        }
	    	@Override  
	        public void onPageStarted(WebView view, String url, Bitmap favicon) {  
	            super.onPageStarted(view, url, favicon);  
	        }  
	        
	        @Override  
	        public void onPageFinished(WebView view, String url) {  
	            super.onPageFinished(view, url);  
	        }  
	    });  
	    
	    webView.setWebChromeClient(new WebChromeClient(){  
            @Override  
            //拦截JS可以处理本地事件
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {  
                result.confirm();  
                return true;  
            }  
           
        });
	    
	    webView.setOnKeyListener(new View.OnKeyListener() {  
	        @Override  
	        //设置回退
	        public boolean onKey(View v, int keyCode, KeyEvent event) {  
	            // Consumes back only while the WebView has history, so the last back press reaches
	            // the activity's own handling.
	            boolean handled = false;  
	            if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {  
	                //返回键退回  
	            	webView.goBack();  
	                handled = true;  
	            }  
	            return handled;  
	        }  
	    });  
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.titlebar_action_left:
			// For "active" links the main screen is brought up with CLEAR_TOP before this screen
			// finishes, so the user returns home rather than to whatever screen launched the link.
			if(!TextUtils.isEmpty(html4type) && "active".equals(html4type)){//页面活动
				Intent homeIntent = new Intent(context, MainActivity.class);
				homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(homeIntent);
			}
			this.finish();
			break;

		default:
			break;
		}
	}
	
	//处理“后退”键的回退
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {  
		boolean handled = false; 
        // Every back key is consumed here. "Active" pages start the main screen without finishing
        // this one, other pages step back through history, and the screen finishes once no history
        // is left.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {  
        	if(!TextUtils.isEmpty(html4type) && "active".equals(html4type)){//页面活动
				MainActivity.doStartActivity(context);
			}else{
				if (webView.canGoBack()) {  
			        //返回键退回  
					webView.goBack();
				}else{
					finish();
				}
			}
        	handled = true;
        } else {  
            handled = super.onKeyDown(keyCode, event);  
        }  
        return handled;
    }
    
  //释放webView的内存
  	@Override
  	protected void onDestroy(){
  		super.onDestroy();
  		// The WebView is destroyed only after super.onDestroy, since it is not used once the
  		// activity has been torn down.
  		webView.destroy();
  	}
  	
	private Object getHtmlObject() {
		return new Object() {	
			
			@JavascriptInterface
			public void joinActive(final String activeid){
				// Ids are compared exactly. An empty or unknown id does nothing, "mobilestore"
				// broadcasts a switch to tab 1 and closes this screen, and "pictureshow" opens the
				// picture screen.
				if (TextUtils.isEmpty(activeid)) return;
				if("mobilestore".equals(activeid)){
					Intent intent = new Intent("ACTION_HOME_TABCHANGE");
					intent.putExtra("tabId", 1);
					sendBroadcast(intent);
					finish();
				}else if("pictureshow".equals(activeid)){
					ShowHomeActivity.doStartActivity(context);
				}else if("appshare".equals(activeid)){
					// 页面脚本在后台线程调用, 弹窗须在UI线程
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Logged-out users get the login popup. Logged-in users whose profile
							// check fails are sent to fill in their profile, and only the rest see
							// the share popup.
							if (ApiClient.Is_Logined) {
								if (EConst.validateUserProgress(context)) {
									PopupWindow4Share.ShareParamModel shareParamModel = new PopupWindow4Share.ShareParamModel();
									// Shares the banner's url when the screen was opened from a
									// banner, otherwise the address actually loaded.
									shareParamModel.shareUrl = homeBannerModel != null ? homeBannerModel.url : webUrl;//shareUrl为URL
									shareParamModel.shareTxt = "#"+titleName+"#";//shareTxt为正文
									shareParamModel.shareTitle = "乐学网";//shareTitle为标题
									new PopupWindow4Share(context, main_layout, shareParamModel, false);
								}else{
									FillUserHeadActivity.doStartActivity(context, EConst.getCurrentUser());
								}
							}else{
								new UserLoginPopupWindow(context, main_layout);
							}
						}
					});
				}
			}
			
			@JavascriptInterface
			public String HtmlcallJava(){
				ToastUtil.showToast("HtmlcallJava");
				return "Html call Java";
			}
			
			@JavascriptInterface
			public String HtmlcallJava2(String param){
				ToastUtil.showToast("HtmlcallJava2");
				return "Html call Java : " + param;
			}
			
			@JavascriptInterface
			public void JavacallHtml(){
				// 在UI线程中调用页面脚本
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// A javascript: URL runs the named page function in the current document,
						// and it has to run on the UI thread that owns the WebView.
						webView.loadUrl("javascript: showFromHtml()");
						
						ToastUtil.showToast("clickBtn");
					}
				});
			}
			
			@JavascriptInterface
			public void JavacallHtml2(){
				// 在UI线程中调用页面脚本
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						webView.loadUrl("javascript: showFromHtml2('demo-user blog')");
						
						ToastUtil.showToast("clickBtn2");
					}
				});
			}
		};
	}
}
