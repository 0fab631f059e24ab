/*
 * Shows three server pages for one goods item (picture detail, parameters, service) in three
 * stacked WebViews, with only one visible at a time. The item travels in the arguments bundle:
 * newInstance writes it, and onCreate reads it back. onCreateView then finds the views, applies
 * common settings, shows the first page and requests all three URLs, each a stock_* base URL
 * followed by the item's id. changeTab afterwards only flips visibility and reloads nothing.
 */
package com.talnerex.android.eschool.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talnerex.android.eschool.R;
import com.talnerex.android.eschool.base.BaseFragment;
import com.talnerex.android.eschool.httpengine.ApiHttpUrl;
import com.talnerex.android.eschool.model.GoodModel;

/**
 * 手机详情
 *
 */
public class PhoneIntroFragment extends BaseFragment {
    /**
     * Set once in onCreate; when it is null the three load methods return at once and the WebViews
     * stay blank.
     */
    private GoodModel phoneModel;
    private View rootView;
    private WebView detail_webview, parameter_webview, service_webview;

    /**
     * Stores the model under "GoodModel" in the arguments bundle, which the system keeps when it
     * recreates the fragment; onCreate reads the same key back.
     */
    public static PhoneIntroFragment newInstance(GoodModel phoneModel) {
        PhoneIntroFragment phoneIntroFragment = new PhoneIntroFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("GoodModel", phoneModel);
        phoneIntroFragment.setArguments(bundle);
        return phoneIntroFragment;
    }

    @Override

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle argument = getArguments();
        // Relies on the fragment having been built through newInstance, because the plain
        // constructor leaves the arguments read here unset.
        phoneModel = (GoodModel) argument.getSerializable("GoodModel");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_phoneintro, null);
        detail_webview = (WebView) rootView.findViewById(R.id.detail_webview);
        parameter_webview = (WebView)rootView.findViewById(R.id.parameter_webview);
        service_webview = (WebView)rootView.findViewById(R.id.service_webview);
        // Settings go on before any loadUrl so they apply to the first page loaded.
        initWebViewSetting(detail_webview);
        initWebViewSetting(parameter_webview);
        initWebViewSetting(service_webview);
        changeTab(0);
        // All three pages are requested now, so a later tab change only toggles visibility and
        // never starts a request.
        initPictureIntroData();
        initParamterIntroData();
        initCustomServiceData();
        return rootView;
    }

    /**
     * JavaScript is enabled, UTF-8 is used for pages that declare no charset, form data is not
     * saved and zoom is off.
     */
    private void initWebViewSetting(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName("utf-8");// 设置编码格式

        settings.setSaveFormData(false);
        settings.setSupportZoom(false);
    }

    public void initPictureIntroData() {
        if (phoneModel == null) return;
        // With an id of 42 the URL ends in "/stock/detail-view?stock_id=42"; the client below is
        // attached right after the load is requested.
        String url = ApiHttpUrl.stock_detail_view + phoneModel.id;
        detail_webview.loadUrl(url);
        initWebViewClient(detail_webview);
    }

    public void initParamterIntroData() {
        if(phoneModel == null) return;
        String url = ApiHttpUrl.stock_parameter_view + phoneModel.id ;
        parameter_webview.loadUrl(url);
        initWebViewClient(parameter_webview);
    }

    public void initCustomServiceData() {
        if(phoneModel == null) return;
        String url = ApiHttpUrl.stock_service_view + phoneModel.id;
        service_webview.loadUrl(url);
        initWebViewClient(service_webview);
    }

    /**
     * WebViewClient 类
     */
    private void initWebViewClient(WebView webView) {
        // Loading the clicked URL in the same view and returning true keeps each followed link
        // inside this WebView instead of passing it to another app.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);// 仍然使用当前的webview打开
                return true;
            }

            // This callback and onPageStarted below only defer to the default behaviour.
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }
        });
    }

    /**
     * 切换tab
     * */
    public void changeTab(int tab_position)
    {
        // Positions 0, 1 and 2 select the detail, parameter and service views; any other value
        // matches no case and leaves visibility as it was.
        switch (tab_position)
        {
            case 0:
                detail_webview.setVisibility(View.VISIBLE);
                parameter_webview.setVisibility(View.GONE);
                service_webview.setVisibility(View.GONE);
                break;
            case 1:
                detail_webview.setVisibility(View.GONE);
                parameter_webview.setVisibility(View.VISIBLE);
                service_webview.setVisibility(View.GONE);
                break;
            case 2:
                detail_webview.setVisibility(View.GONE);
                parameter_webview.setVisibility(View.GONE);
                service_webview.setVisibility(View.VISIBLE);
                break;
        }
    }
}
