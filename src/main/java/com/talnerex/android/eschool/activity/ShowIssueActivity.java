/*
 * Builds and publishes a picture-show post with a description, uploaded photos, an optional set of
 * labels and an optional location. Photos come from the camera or from an album screen. Each one
 * is uploaded right away and collected through onPictureUploaded. Labels and location come back
 * through onActivityResult from their own screens. Publishing checks the inputs, posts everything
 * in one request, then broadcasts a reload action and closes.
 */
package com.talnerex.android.eschool.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnerex.android.eschool.R;
import com.talnerex.android.eschool.base.BaseActivity;
import com.talnerex.android.eschool.common.constant.EConst;
import com.talnerex.android.eschool.common.util.ConvertUtil;
import com.talnerex.android.eschool.common.util.FileUtil;
import com.talnerex.android.eschool.common.util.ToastUtil;
import com.talnerex.android.eschool.httpengine.ApiHttpUrl;
import com.talnerex.android.eschool.httpengine.HttpApiRespDelegate;
import com.talnerex.android.eschool.httpmodel.BaseModel;
import com.talnerex.android.eschool.httpmodel.HttpLabelModel;
import com.talnerex.android.eschool.model.FileModel;
import com.talnerex.android.eschool.model.LabelModel;
import com.talnerex.android.eschool.model.PoiModel;
import com.talnerex.android.eschool.okvolley.ApiParams;
import com.talnerex.android.eschool.okvolley.OKVolley;
import com.talnerex.android.eschool.popupwindow.PopupWindows4Picture;
import com.talnerex.android.eschool.widget.album.ImageBucketResultActivity;
import com.talnerex.android.eschool.widget.album.ImageItem;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;


/**
 * 发布图秀：拍照或从相册选图(逐张上传)，填写描述，选择标签和所在位置，发布后通知图秀列表刷新
 */
public class ShowIssueActivity extends BaseActivity {

	// 拍照
	public static final int TAKE_PICTURE = 0;

	/**
	 * Anchor for the picture-choice popup, which is shown at the bottom of this view.
	 */
	private View parent_layout;
	private EditText content_edt;
	private LinearLayout pictures_layout;
	private TextView labels_tv;
	private TextView location_tv;

	private PopupWindows4Picture picturePopupWindow;// 拍照或从图库选择图片
	/**
	 * Only photos whose upload has finished are kept here; publishing needs at least one.
	 */
	private List<FileModel> fileList = new ArrayList<FileModel>();// 已上传的图片
	private HttpLabelModel httpLabelModel;// 选中的标签
	private PoiModel poiModel;// 所在位置
	/**
	 * Camera output file path, set before the camera starts and read back when its result arrives.
	 */
	private String path = "";

	/**
	 * The parent_layout argument is not used to build the intent.
	 */
	public static void doStartActivity(Activity context, View parent_layout) {
		Intent intent = new Intent(context, ShowIssueActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pictureshow_activity_issue);
		initTitleBarView();

		parent_layout = findViewById(R.id.parent_layout);
		content_edt = (EditText) findViewById(R.id.content_edt);
		pictures_layout = (LinearLayout) findViewById(R.id.pictures_layout);
		labels_tv = (TextView) findViewById(R.id.labels_tv);
		location_tv = (TextView) findViewById(R.id.location_tv);
		findViewById(R.id.addpicture_tv).setOnClickListener(this);
		findViewById(R.id.labels_layout).setOnClickListener(this);
		findViewById(R.id.location_layout).setOnClickListener(this);

		// This activity is passed as the popup's click listener, so the camera, album and cancel
		// ids arrive in onClick below.
		picturePopupWindow = new PopupWindows4Picture(context, this);
	}

	@Override
	public void initTitleBarView() {
		super.initTitleBarView();
		setTitleName("发布图秀");
		addLeftAction(R.drawable.titlebar_back);
		addRightText1("发布");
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
		switch (v.getId()) {
		case R.id.addpicture_tv:
			// Shown from the bottom of the screen, anchored to the root layout.
			picturePopupWindow.showAtLocation(parent_layout, Gravity.BOTTOM, 0, 0);
			break;
		case R.id.item_popupwindows_camera:// 相机
			photo();
			picturePopupWindow.dismiss();
			break;
		case R.id.item_popupwindows_Photo:// 相册
			ImageBucketResultActivity.doStartActivity(context);
			picturePopupWindow.dismiss();
			break;
		case R.id.item_popupwindows_cancel:// 取消
			picturePopupWindow.dismiss();
			break;
		case R.id.labels_layout:// 标签
			LabelListActivity.doStartActivity(context, parent_layout, httpLabelModel);
			break;
		case R.id.location_layout:// 所在位置
			NearPOIListActivity.doStartActivity(context);
			break;
		case R.id.titlebar_text_right1:// 发布
			doSaveShow();
			break;
		}
	}

	/**
	 * 调用照相机拍照
	 */
	public void photo() {
		Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		File file = new File(Environment.getExternalStorageDirectory() + "/myimage/",
				String.valueOf(System.currentTimeMillis()) + ".jpg");
		// The folder must exist before the camera writes to it.
		FileUtil.createDir(file.getParent());
		// Saved before launching, because the TAKE_PICTURE branch uploads from this path and does
		// not read a returned intent.
		path = file.getPath();
		openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		startActivityForResult(openCameraIntent, TAKE_PICTURE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Branches on request code, so TAKE_PICTURE and the other screens' request codes must all
		// differ.
		switch (requestCode) {
		case TAKE_PICTURE:// 拍照上传
			// A cancelled capture gives a result other than RESULT_OK, so nothing is uploaded.
			if (resultCode == RESULT_OK && !TextUtils.isEmpty(path)) {
				uploadPicture(path);
			}
			break;
		case ImageBucketResultActivity.REQUEST_CODE:// 相册图片上传
			if (data != null) {
				ImageItem imageItem = (ImageItem) data.getSerializableExtra("ImageItem");
				if (imageItem != null) {
					uploadPicture(imageItem.imagePath);
				}
			}
			break;
		case LabelListActivity.REQUEST_SELECTLABEL:// 选择标签
			if (data != null) {
				httpLabelModel = (HttpLabelModel) data.getSerializableExtra("HttpLabelModel");
				String labels = "";
				// For labels "A" and "B" this builds "#A #B ", which is trimmed to "#A #B". An
				// empty list falls back to the placeholder prompt.
				for (LabelModel labelModel : httpLabelModel.data) {
					labels += "#" + labelModel.name + " ";
				}
				labels_tv.setText(TextUtils.isEmpty(labels) ? "选择标签" : labels.trim());
			}
			break;
		case NearPOIListActivity.REQUEST_SELECTPOI:// 所在位置
			if (data != null) {
				poiModel = (PoiModel) data.getSerializableExtra("PoiModel");
				// The chosen place's name is shown; its coordinates are kept in poiModel for
				// publishing.
				location_tv.setText(poiModel.name);
			}
			break;
		}
	}

	/**
	 * 上传成功的图片加入已上传列表并显示缩略图
	 */
	@Override
	protected void onPictureUploaded(FileModel fileModel) {
		// Runs once per upload, in completion order, which is the order the hashes are sent in.
		fileList.add(fileModel);
		SimpleDraweeView picture_img = new SimpleDraweeView(context);
		// An 80 dp square thumbnail with a 5 dp right margin.
		int size = ConvertUtil.dp2px(context, 80);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
		lp.rightMargin = ConvertUtil.dp2px(context, 5);
		// Inserted before the last child, so whatever view sits last in pictures_layout stays
		// after the thumbnails.
		pictures_layout.addView(picture_img, pictures_layout.getChildCount() - 1, lp);
		picture_img.setImageURI(Uri.parse(fileModel.url));
	}

	/**
	 * 发布图秀
	 */
	private void doSaveShow() {
		// Trimmed text is checked first, so a description of only spaces is rejected before
		// pictures are checked.
		String content = content_edt.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			ToastUtil.showToast("请填写图秀描述");
			return;
		}
		if (fileList.size() <= 0) {
			ToastUtil.showToast("请上传图片");
			return;
		}
		ApiParams params = new ApiParams();
		params.with("content", content);
		// Label and location parameters are sent only when the user picked them.
		if (httpLabelModel != null && httpLabelModel.data != null) {
			LabelModel.initIssueLabelParams(params, httpLabelModel.data);
		}
		if (poiModel != null) {
			params.with("location", poiModel.name);
			// Longitude and latitude are sent as strings.
			params.with("longitude", String.valueOf(poiModel.lng));
			params.with("latitude", String.valueOf(poiModel.lat));
		}
		// One value built from every uploaded picture's FileModel.
		params.with("pictures", FileModel.getAllFileHashs(fileList));
		OKVolley.post(ApiHttpUrl.pictureshow_save_show, params, new HttpApiRespDelegate<BaseModel>(params, context, true) {
			@Override
			protected void onSucess(BaseModel content) {
				ToastUtil.showToast("发布成功");
				// Tells the picture-show list to reload its data before this screen closes.
				sendBroadcast(new Intent(EConst.ACTION_PICTURESHOW_RELOAD_DATA));
				finish();
			}

			@Override
			protected void onFailure(int errorCode, String errorDescription) {
				super.onFailure(errorCode, errorDescription);
				ToastUtil.showToast(errorDescription);
			}
		});
	}
}
