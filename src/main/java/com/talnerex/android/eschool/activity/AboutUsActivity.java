/*
 * Shows a web page in a WebView, with back and share actions in the title bar. The title and URL
 * come from intent extras, are replaced by a HomeBannerModel extra if one is present, and are
 * replaced again by query parameters of a data URI. The page can call methods on an object bound
 * as "jsObj". Those methods show toasts, run script back in the page, switch the home tab, open
 * the picture show, or open sharing after login and profile checks. The back key moves through
 * WebView history before it finishes the activity, except when the URI type is "active", which
 * returns to MainActivity.
 */
package com.talnerex.android.eschool.activity;

import android.annotation.SuppressLint;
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

public class AboutUsActivity extends BaseActivity {
	
	private WebView webView;
	private String titleName;
    /**
     * onCreate always overwrites this with the webUrl extra, so this initial value never reaches
     * loadUrl.
     */
    private String webUrl = "http://www.campus-share.example";
    private HomeBannerModel homeBannerModel;
	
    private View main_layout;
	/**
	 * Set only from the data URI's "type" parameter. The value "active" changes what both back
	 * paths do.
	 */
	private String html4type;
	
	public static void doStartActivity(Activity context, String titleName, String webUrl) {
		Intent intent = new Intent(context, AboutUsActivity.class);
		intent.putExtra("titleName", titleName);
		intent.putExtra("webUrl", webUrl);
		context.startActivity(intent);
	}
	
	/**
	 * onCreate takes the banner's description as the title and its click field as the URL.
	 */
	public static void doStartActivity(Activity context, HomeBannerModel homeBannerModel) {
		Intent intent = new Intent(context, AboutUsActivity.class);
		intent.putExtra("HomeBannerModel", homeBannerModel);
		context.startActivity(intent);
	}

	@Override
	public void initTitleBarView() {
		super.initTitleBarView();
		setTitleName(titleName);
		addLeftAction(R.drawable.titlebar_back);
		addRightAction1(R.drawable.titlebar_share);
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
	
	@SuppressWarnings("deprecation")
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.setting_activity_webview);
		// The order of assignment sets precedence: explicit extras first, then the banner, then
		// the data URI, which has the last word.
		homeBannerModel = (HomeBannerModel)getIntent().getSerializableExtra("HomeBannerModel");
		titleName = getIntent().getStringExtra("titleName");
		webUrl = getIntent().getStringExtra("webUrl");
		if(homeBannerModel != null){
			titleName = homeBannerModel.description;
			webUrl = homeBannerModel.click;
		}
		
		// A data URI is present when the activity is opened through a link. Its url parameter goes
		// through ApiHttpUrl.ownPage before it is loaded.
		Uri uri = getIntent().getData();
		if(uri != null){
			html4type = uri.getQueryParameter("type");	
			titleName = uri.getQueryParameter("name");	
			//外部链接只打开本站页面, 页面可调用jsObj
			webUrl = ApiHttpUrl.ownPage(uri.getQueryParameter("url"));
		}
		
		// This must run after titleName has been resolved, because it sets the title text.
		initTitleBarView();
		main_layout = findViewById(R.id.main_layout);
		webView = (WebView)findViewById(R.id.webview);
		
		//设置JavaScriptEnabled为true,能够执行javascript脚本. 
		final WebSettings webSettings  =  webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDefaultTextEncodingName("utf-8");
		// Stops the WebView from storing passwords and form input typed into the page.
		webSettings.setSavePassword(false);
		webSettings.setSaveFormData(false);
		webSettings.setSupportZoom(false);
		
		webView.loadUrl(webUrl);
		webView.addJavascriptInterface(getHtmlObject(), "jsObj");
		webView.setWebViewClient(new WebViewClient(){
			
			// Every link the page follows loads inside this same WebView instead of leaving the
			// app. Returning true marks the navigation as handled here.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// The loading dialog opens on every page start and closes on every finish, so each
				// redirect opens and closes it again.
				showLoadingDialog(context, "正在加载");
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				closeLoadingDialog();
			}
		});
		
		webView.setWebChromeClient(new WebChromeClient(){   
			
			@Override
			public boolean onJsAlert(WebView view, String url, String message, JsResult result) {	
				 result.confirm();
				 return true;   
			}
		});
		
		// This listener handles back only while the WebView has focus. onKeyDown handles the
		// activity-level key.
		webView.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				
				boolean handled = false;
				if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
					webView.goBack();
					handled = true;
				}
				
				return handled;
			}
		});
	}

	@Override
	public void onClick(View v) {
		
		switch(v.getId()){
		case R.id.titlebar_action_left:
			// A page opened from a link with type "active" brings MainActivity to the front with
			// CLEAR_TOP before this activity finishes.
			if(!TextUtils.isEmpty(html4type) && "active".equals(html4type)){
				Intent i = new Intent(context, MainActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(i);		
			}
			finish();
			break;
		case R.id.titlebar_action_right1:
			// The share content here is fixed and does not depend on the page that is loaded.
			String shareTxt = "我在校淘，约你来自习，和4G一起炫青春，更有爆款手机等你来拿，约起来~";
			PopupWindow4Share.ShareParamModel shareParamModel = new PopupWindow4Share.ShareParamModel();
			shareParamModel.shareTitle = "校淘网";
			shareParamModel.shareTxt = shareTxt;
			shareParamModel.shareUrl = "http://www.campus-share.example";
			new PopupWindow4Share(context, main_layout, shareParamModel, false);
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			// With type "active", back opens MainActivity and does not walk the history. Otherwise
			// history is consumed before the activity finishes.
			if(!TextUtils.isEmpty(html4type) && "active".equals(html4type)){
				MainActivity.doStartActivity(context);
			}else if(webView.canGoBack()){
				webView.goBack();
			}else{
				finish();
			}
			handled = true;
			
		}else{
			handled= super.onKeyDown(keyCode, event);
		}
		
		return handled;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		webView.destroy();
	}
	
	private Object getHtmlObject(){
		
		return new Object() {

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
            public void JavacallHtml() {
    	    	runOnUiThread(new Runnable() {
    	            @Override
    	            public void run() {
    	            	webView.loadUrl("javascript: showFromHtml()");
    	            	ToastUtil.showToast("clickBtn");
    	            }
    	        });
    	    }
			
			@JavascriptInterface
			public void JavacallHtml2(){
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						webView.loadUrl("javascript: showFromHtml2('demo-user blog')");
						ToastUtil.showToast("clickBtn2");
					} 
				});
			}


			@JavascriptInterface
            public void joinActive(String param){
				// Accepted values are "mobilestore", which broadcasts a switch to tab 1 and then
				// finishes, "pictureshow" and "appshare". An empty value or any other value does
				// nothing.
				if(!TextUtils.isEmpty(param )){
					if("mobilestore".equals(param))
					{
						Intent intent = new Intent("ACTION_HOME_TABCHANGE");
						intent.putExtra("tabId", 1);
						sendBroadcast(intent);
						finish();
					}
					else if("pictureshow".equals(param))
					{
						ShowHomeActivity.doStartActivity(context);
					}
					else if("appshare".equals(param))
					{
						// Runs on the UI thread because this path builds popup windows.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (ApiClient.Is_Logined) 
								{
									if (EConst.validateUserProgress(context)) 
									{
										PopupWindow4Share.ShareParamModel shareParamModel = new PopupWindow4Share.ShareParamModel();
										// Prefers the banner's url field and falls back to the
										// loaded webUrl. The share text wraps the title in '#'
										// marks, so "Week" becomes "#Week#".
										shareParamModel.shareUrl = homeBannerModel != null ? homeBannerModel.url : webUrl;
										shareParamModel.shareTxt = "#" + titleName + "#";
										shareParamModel.shareTitle = "校淘网";
										new PopupWindow4Share(context, main_layout, shareParamModel, false);
									} 
									else 
									{
										FillUserHeadActivity.doStartActivity(context, EConst.getCurrentUser());
									}
								}
								else
								{
									new UserLoginPopupWindow(context, main_layout);
								}
							}
						});
					}
				}
            }
		};
	}
}
