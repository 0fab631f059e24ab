/*
 * Collects free-text feedback and posts it to the suggestion endpoint when the submit button is
 * pressed. onClick rejects empty text with a toast and otherwise passes it to requestFeedbackAdd.
 * A non-null response, or a reply that fails JSON parsing, shows a thank-you toast and closes the
 * screen.
 */
package com.talnerex.android.eschool.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.talnerex.android.eschool.R;
import com.talnerex.android.eschool.base.BaseActivity;
import com.talnerex.android.eschool.common.util.ToastUtil;
import com.talnerex.android.eschool.httpengine.ApiHttpUrl;
import com.talnerex.android.eschool.httpengine.HttpApiRespDelegate;
import com.talnerex.android.eschool.httpmodel.BaseModel;
import com.talnerex.android.eschool.okvolley.ApiParams;
import com.talnerex.android.eschool.okvolley.OKVolley;
import com.umeng.analytics.MobclickAgent;

/**
 * 意见反馈
 * 
 *
 */
public class FeedbackActivity extends BaseActivity {

	public static void doStartActivity(Context context) {
		Intent intent = new Intent(context, FeedbackActivity.class);
		context.startActivity(intent);
	}

	private EditText content_edt;
	private Button sumbit_btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		initTitleBarView();
		content_edt = (EditText) findViewById(R.id.content_edt);
		sumbit_btn = (Button) findViewById(R.id.sumbit_btn);
		// Submit clicks come back to this activity's onClick.
		sumbit_btn.setOnClickListener(this);
	}

	@Override
	public void initTitleBarView() {
		super.initTitleBarView();
		setTitleName("意见反馈");
		addLeftAction(R.drawable.titlebar_back);
	}


	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.sumbit_btn://提交
			String content = content_edt.getText().toString();
			// TextUtils.isEmpty rejects only zero-length text, so text made only of whitespace is
			// still sent.
			if(TextUtils.isEmpty(content)){
				ToastUtil.showToast("请填写反馈内容");
			}else{
				requestFeedbackAdd(content);
			}
			
			break;

		default:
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
	
	private void requestFeedbackAdd(String content){
		ApiParams params=new ApiParams();
		params.with("content",content);
		// Uses HttpApiRespDelegate, whose onJsonError hook is overridden below.
		OKVolley.post(ApiHttpUrl.global_get_suggestion,params,new HttpApiRespDelegate<BaseModel>(params,context,false) {

			@Override
			protected void onSucess(BaseModel content) {
				if(content!=null){
					ToastUtil.showToast("谢谢您的宝贵意见");
					finish();
				}
				
			}

			@Override
			protected void onJsonError(Exception ex) {
				super.onJsonError(ex);
				ToastUtil.showToast("谢谢您的宝贵意见");
				finish();
			}
		});
	}

}
