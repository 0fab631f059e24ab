/*
 * Base for the app's activities. It registers each instance with the app-wide activity manager
 * from onCreate to onDestroy, offers a single blocking loading dialog, wires an optional title bar
 * and uploads a picture. Subclasses call initTitleBarView once their layout is set, then the add
 * methods, which skip any view the layout lacks. Clicks on the wired views return to onClick.
 * uploadPicture shows the loading dialog when the request starts, closes it on any result, and
 * passes a parsed FileModel to onPictureUploaded for subclasses to override.
 */
package com.talnerex.android.eschool.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.talnerex.android.eschool.R;
import com.talnerex.android.eschool.common.util.EHttpClient;
import com.talnerex.android.eschool.common.util.GsonUtil;
import com.talnerex.android.eschool.common.util.ToastUtil;
import com.talnerex.android.eschool.httpengine.ApiHttpUrl;
import com.talnerex.android.eschool.httpmodel.HttpFileModel;
import com.talnerex.android.eschool.model.FileModel;
import com.talnerex.android.eschool.widget.common.ClearEditText;
import com.talnerex.android.eschool.widget.sweetalert.SweetAlertDialog;
import com.talnerex.android.eschool.widget.sweetalert.SweetAlertDialogUtil;

import org.apache.http.Header;

import java.io.File;

public class BaseActivity extends FragmentActivity implements View.OnClickListener {
	/**
	 * Set to this in onCreate and used as the context for dialogs shown from network callbacks; it
	 * is null before onCreate.
	 */
	public Activity context;
	
	/** Loading Dialog */
	private SweetAlertDialog mLoadingDialog;

	/**
	 * Each call closes the dialog shown before and builds a new one. It is not cancelable, so
	 * back does not close it; closeLoadingDialog must be called.
	 */
	public void showLoadingDialog(Context ctx, String loadMsg) {
		closeLoadingDialog();
		mLoadingDialog = new SweetAlertDialog(ctx,
				SweetAlertDialog.PROGRESS_TYPE);
		mLoadingDialog.setCancelable(false);
		mLoadingDialog.setTitleText(loadMsg);
		mLoadingDialog.show();
	}

	/**
	 * Does nothing when no dialog was built or it is already hidden, so callers can close it
	 * without checking.
	 */
	public void closeLoadingDialog() {
		if (mLoadingDialog != null && mLoadingDialog.isShowing())
			mLoadingDialog.dismiss();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with removeActivity in onDestroy; an override that skips super breaks this
		// pairing.
		BaseApp.APPMANAGER.addActivity(this);
		context = this;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		BaseApp.APPMANAGER.removeActivity(this);
	}

	@Override
	public void onClick(View v) {
		// The right-side actions and text get this listener but do nothing here, so an override
		// must handle them and call super to keep the back and tab behavior.
		if (v.getId() == R.id.titlebar_action_left) {
			this.finish();
		} else if (v.getId() == R.id.titlebar_action_right1) {
		} else if (v.getId() == R.id.titlebar_action_right2) {
		} else if (v.getId() == R.id.titlebar_text_right1) {
		} else if (v.getId() == R.id.titlebar_tab1) {
			// Only the selected state changes here; nothing else is notified, so an override reads
			// the tab state itself.
			titlebar_tab2.setSelected(false);
			titlebar_tab1.setSelected(true);
		} else if (v.getId() == R.id.titlebar_tab2) {
			titlebar_tab2.setSelected(true);
			titlebar_tab1.setSelected(false);
		}
	}

	/**
	 * 如需使用titilebar则需调用此方法
	 */
	public void initTitleBarView() {
		// Must run after the layout is set, because it finds views by id; views missing from the
		// layout stay null, and the add methods then skip them.
		initTitlebar();
	}

	public RelativeLayout titlebar;
	public ImageView titlebar_action_left;
	public ImageView titlebar_action_right1;
	public ImageView titlebar_action_right2;
	public TextView titlebar_name_tv;
	public TextView titlebar_text_right1;
	public TextView titlebar_tab1;
	public TextView titlebar_tab2;
	
	public ClearEditText  titlebar_search_edit;
	public ImageView  titlebar_action_search;
	public RelativeLayout  search_layout;
	public RelativeLayout  textname_layout;

	/** 初始化titlebar */
	private void initTitlebar() {
		titlebar = (RelativeLayout) findViewById(R.id.titlebar);
		titlebar_action_left = (ImageView) findViewById(R.id.titlebar_action_left);
		titlebar_action_right1 = (ImageView) findViewById(R.id.titlebar_action_right1);
		titlebar_action_right2 = (ImageView) findViewById(R.id.titlebar_action_right2);
		titlebar_name_tv = (TextView) findViewById(R.id.titlebar_name_tv);
		titlebar_text_right1 = (TextView) findViewById(R.id.titlebar_text_right1);
		
		titlebar_tab1=(TextView) findViewById(R.id.titlebar_tab1);
		titlebar_tab2=(TextView) findViewById(R.id.titlebar_tab2);
		
		// The search views use ids without the titlebar prefix, unlike the other title bar views.
		titlebar_search_edit = (ClearEditText) findViewById(R.id.search_edit);
		titlebar_action_search = (ImageView) findViewById(R.id.search_img);
		search_layout = (RelativeLayout) findViewById(R.id.search_layout);
		
		textname_layout = (RelativeLayout) findViewById(R.id.textname_layout);
	}

	/** titlebar 设置标题 */
	public void setTitleName(final String titlename) {
		if (titlebar_name_tv != null)
			titlebar_name_tv.setText(titlename);
	}

	/** titlebar 设置标题 */
	public void setTitleName(final int titleId) {
		if (titlebar_name_tv != null)
			titlebar_name_tv.setText(titleId);
	}

	/** 添加一个左侧按钮 */
	public void addLeftAction(final int actionImgId) {
		if (titlebar_action_left != null) {
			titlebar_action_left.setImageResource(actionImgId);
			titlebar_action_left.setVisibility(View.VISIBLE);
			titlebar_action_left.setOnClickListener(this);
		}
	}

	/** 添加一个右侧按钮 */
	public void addRightAction1(final int actionImgId) {
		if (titlebar_action_right1 != null) {
			titlebar_action_right1.setImageResource(actionImgId);
			titlebar_action_right1.setVisibility(View.VISIBLE);
			titlebar_action_right1.setOnClickListener(this);
		}
	}

	/** 添加一个右侧按钮 */
	public void addRightAction2(final int actionImgId) {
		if (titlebar_action_right2 != null) {
			titlebar_action_right2.setImageResource(actionImgId);
			titlebar_action_right2.setVisibility(View.VISIBLE);
			titlebar_action_right2.setOnClickListener(this);
		}
	}

	/** 添加文字菜单 */
	public void addRightText1(final String textVal) {
		if (titlebar_text_right1 != null) {
			titlebar_text_right1.setText(textVal);
			titlebar_text_right1.setOnClickListener(this);
		}
	}

	/** 添加文字菜单 */
	public void addRightText1(final int textId) {
		// Unlike the String overload, this sets no click listener, so the text only reacts to
		// clicks if a listener was set earlier.
		if (titlebar_text_right1 != null) {
			titlebar_text_right1.setText(textId);
		}
	}

	/** 移除文字菜单 */
	public void removeRightText1() {
		if (titlebar_text_right1 != null) {
			// Only hides the view; neither addRightText1 overload makes it visible again.
			titlebar_text_right1.setVisibility(View.GONE);
		}
	}
	
	/**获取输入的搜索keywords**/
	public String getSearchKeywords()
	{
		// Returns an empty string, not null, when the layout has no search field.
		String keywords="";
		if(titlebar_search_edit!=null)
		{
			keywords=titlebar_search_edit.getText().toString();
		}
		return keywords;
	}
	
	/**添加tab**/
	public void addTabAction(String tabName1,String tabName2,boolean isFirstDefault)
	{
		if(titlebar_tab1!=null)
		{
			titlebar_tab1.setText(tabName1);
			titlebar_tab1.setOnClickListener(this);
		}
		if(titlebar_tab2!=null)
		{
			titlebar_tab2.setText(tabName2);
			titlebar_tab2.setOnClickListener(this);
		}
		// Both tabs must exist at this point, because the selection is set without a null check.
		if(isFirstDefault)
		{
			titlebar_tab1.setSelected(true);
			titlebar_tab2.setSelected(false);
		}else
		{
			titlebar_tab1.setSelected(false);
			titlebar_tab2.setSelected(true);
		}
		
	}

	/**
	 * 上传一张图片(同FillUserHeadActivity)，成功后交给onPictureUploaded
	 */
	public void uploadPicture(String filePath) {
		try {
			RequestParams params = new RequestParams();
			// put throws for a missing file, and the catch below turns that into a toast before
			// any request is sent.
			params.put("body", new File(filePath), "multipart/form-data");
			EHttpClient.post(ApiHttpUrl.file_postfile, params, new AsyncHttpResponseHandler() {

				@Override
				public void onStart() {
					super.onStart();
					showLoadingDialog(context, "上传图片");
				}

				@Override
				@Deprecated
				public void onSuccess(int statusCode, Header[] headers, String content) {
					super.onSuccess(statusCode, headers, content);
					closeLoadingDialog();
					// This runs after uploadPicture has returned, so an exception here is not
					// caught by the outer try, which only wraps the request setup.
					HttpFileModel returnModel = GsonUtil.getInstance().fromJson(content, HttpFileModel.class);
					if (HttpFileModel.isSuccess(returnModel) && returnModel.data != null) {
						onPictureUploaded(returnModel.data);
					} else {
						// A null model means the body did not parse into the expected shape, so a
						// fixed message is shown instead of the server's.
						ToastUtil.showToast(returnModel != null ? returnModel.message : "上传失败");
					}
				}

				@Override
				@Deprecated
				public void onFailure(int statusCode, Throwable error, String content) {
					super.onFailure(statusCode, error, content);
					closeLoadingDialog();
					// Network and HTTP errors show an error dialog, while server-reported failures
					// above only show a toast.
					SweetAlertDialogUtil.showError(context, "图片上传", "上传失败");
				}
			});
		} catch (Exception e) {
			ToastUtil.showToast("图片不存在");
		}
	}

	/** 图片上传成功 */
	protected void onPictureUploaded(FileModel fileModel) {
	}
}
