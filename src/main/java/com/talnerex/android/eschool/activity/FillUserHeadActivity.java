/*
 * Collects a user's avatar, nickname, gender, birthday and school, saves them to the server, then
 * refreshes the locally stored user. Each row click in onClick opens a picker, a dialog, the
 * camera or another screen, and each choice is written into a TextView's tag. doEditUser reads
 * only those tags, so a value that is shown but never tagged does not count as filled. The avatar
 * goes from camera or album through onActivityResult into doUploadPictures, which stores the
 * returned file model that submission needs. A successful edit calls updateLocalUserData, which
 * saves the fresh profile and closes the screen.
 */
package com.talnerex.android.eschool.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnerex.android.eschool.R;
import com.talnerex.android.eschool.base.BaseActivity;
import com.talnerex.android.eschool.base.BaseApp;
import com.talnerex.android.eschool.common.constant.EConst;
import com.talnerex.android.eschool.common.util.DateUtil;
import com.talnerex.android.eschool.common.util.EHttpClient;
import com.talnerex.android.eschool.common.util.FileUtil;
import com.talnerex.android.eschool.common.util.GsonUtil;
import com.talnerex.android.eschool.common.util.ToastUtil;
import com.talnerex.android.eschool.httpengine.ApiClient;
import com.talnerex.android.eschool.httpengine.ApiHttpUrl;
import com.talnerex.android.eschool.httpengine.HttpApiRespDelegate;
import com.talnerex.android.eschool.httpmodel.BaseModel;
import com.talnerex.android.eschool.httpmodel.HttpFileModel;
import com.talnerex.android.eschool.jpush.application.JPushApplication;
import com.talnerex.android.eschool.model.AcademiesModel;
import com.talnerex.android.eschool.model.FileModel;
import com.talnerex.android.eschool.model.PictureModel;
import com.talnerex.android.eschool.model.UserModel;
import com.talnerex.android.eschool.okvolley.ApiParams;
import com.talnerex.android.eschool.okvolley.OKVolley;
import com.talnerex.android.eschool.popupwindow.PopupWindows4Picture;
import com.talnerex.android.eschool.popupwindow.PromptEditDialog;
import com.talnerex.android.eschool.widget.album.ImageBucketResultActivity;
import com.talnerex.android.eschool.widget.album.ImageItem;
import com.talnerex.android.eschool.widget.album.PhotoActivity;
import com.talnerex.android.eschool.widget.slidedate.SlideDateTimeListener;
import com.talnerex.android.eschool.widget.slidedate.SlideDateTimePicker;
import com.talnerex.android.eschool.widget.sweetalert.SweetAlertDialogUtil;
import com.talnerex.android.eschool.widget.wheelview.OptionsPopupWindow;
import com.talnerex.android.eschool.widget.wheelview.lib.OptionObj;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

import org.apache.http.Header;

public class FillUserHeadActivity extends BaseActivity {

	// 拍照 
	public static final int TAKE_PICTURE = 0;
	/**
	 * Request code whose result carries an ImageItem extra with the path of the picked image to
	 * upload.
	 */
	public static final int GET_PICTURE = 1;

	private RelativeLayout user_head_layout;
	private SimpleDraweeView userhead_img;

	private RelativeLayout user_nickname_layout;
	private TextView nickname_tv;
	private RelativeLayout user_sex_layout;
	private TextView usersex_tv;

	private RelativeLayout user_birthday_layout;
	private TextView userbirthday_tv;

	private RelativeLayout user_school_layout;
	private TextView userschool_tv;

	private LinearLayout main_layout;
	private Button submit_btn;

	/**
	 * Starts the screen with the profile to prefill; onCreate reads it back under the same
	 * "UserModel" key.
	 */
	public static void doStartActivity(Context context, UserModel userModel) {
		Intent intent = new Intent(context, FillUserHeadActivity.class);
		intent.putExtra("UserModel", userModel);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.usercenter_activity_edituserinfo);
		sendBroadcast(new Intent("ACTION_USER_LOGINPW_HIDDEN"));
		// May be null when no extra is passed; initUserInfoView then skips all prefilling and the
		// avatar falls back to the default image.
		userModel = (UserModel) getIntent().getSerializableExtra("UserModel");

		initTitleBarView();

		main_layout = (LinearLayout) findViewById(R.id.main_layout);
		// Built before initUserInfoView wires the clicks, since the avatar row's handler shows
		// this popup.
		picturePopupWindow = new PopupWindows4Picture(context, this);
		initUserInfoView();

		initPickerView4Sex();
	}

	// 性别
	private OptionsPopupWindow pwOptions4Sex;
	/**
	 * The option order fixes the index mapping: index 0 is 男/"Man" and index 1 is 女/"Female".
	 */
	private ArrayList<OptionObj> sexItems = new ArrayList<OptionObj>();

	/**
	 * Fills the sex wheel with two options and preselects the first. On a choice it shows the
	 * option's label and stores its value as the tag that doEditUser sends as gender.
	 */
	private void initPickerView4Sex() {

		pwOptions4Sex = new OptionsPopupWindow(this);

		OptionObj manItem = new OptionObj();
		manItem.label = "男";
		manItem.value = "Man";
		this.sexItems.add(manItem);
		OptionObj femaleItem = new OptionObj();
		femaleItem.label = "女";
		femaleItem.value = "Female";
		this.sexItems.add(femaleItem);

		pwOptions4Sex.setPicker(this.sexItems);
		pwOptions4Sex.setSelectOptions(0);

		pwOptions4Sex
				.setOnoptionsSelectListener(new OptionsPopupWindow.OnOptionsSelectListener() {
					@Override
					public void onOptionsSelect(int options1, int option2,
							int options3) {

						// options1 is the wheel index, so 1 picks femaleItem: the text becomes 女
						// and the tag becomes "Female"; the other two indices are not read for
						// this single wheel.
						OptionObj sexItem = FillUserHeadActivity.this.sexItems
								.get(options1);

						usersex_tv.setText(sexItem.label);
						usersex_tv.setTag(sexItem.value);
					}
				});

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

	/**
	 * Binds each row to this activity's onClick and prefills from userModel. Only gender gets a
	 * tag here; nickname, birthday and school show existing values as text but stay untagged until
	 * edited, so doEditUser still asks for them.
	 */
	private void initUserInfoView() {

		user_head_layout = (RelativeLayout) findViewById(R.id.user_head_layout);
		user_head_layout.setOnClickListener(this);
		userhead_img = (SimpleDraweeView) findViewById(R.id.userhead_img);
		userhead_img.setOnClickListener(this);

		user_nickname_layout = (RelativeLayout) findViewById(R.id.user_nickname_layout);
		user_nickname_layout.setOnClickListener(this);
		nickname_tv = (TextView) findViewById(R.id.nickname_tv);

		user_sex_layout = (RelativeLayout) findViewById(R.id.user_sex_layout);
		user_sex_layout.setOnClickListener(this);
		usersex_tv = (TextView) findViewById(R.id.usersex_tv);

		user_birthday_layout = (RelativeLayout) findViewById(R.id.user_birthday_layout);
		user_birthday_layout.setOnClickListener(this);
		userbirthday_tv = (TextView) findViewById(R.id.userbirthday_tv);

		user_school_layout = (RelativeLayout) findViewById(R.id.user_school_layout);
		user_school_layout.setOnClickListener(this);
		userschool_tv = (TextView) findViewById(R.id.userschool_tv);

		submit_btn = (Button) findViewById(R.id.submit_btn);
		submit_btn.setOnClickListener(this);

		if (userModel != null) {

			if (!TextUtils.isEmpty(userModel.gender)) {
				usersex_tv.setTag(userModel.gender);
				// Any non-empty gender other than "Man" is displayed as 女, while the raw value
				// kept in the tag is sent unchanged.
				if ("Man".equals(userModel.gender)) {
					usersex_tv.setText("男");
				} else {
					usersex_tv.setText("女");
				}
			} else {
				usersex_tv.setText("请选择");
			}

			// "0000-00-00" is treated like an empty birthday and shows the placeholder.
			if (!TextUtils.isEmpty(userModel.birthday)
					&& !"0000-00-00".equals(userModel.birthday)) {
				userbirthday_tv.setText(userModel.birthday);
			} else {
				userbirthday_tv.setText("请填写");
			}

			// A school counts as set only when it has a non-empty id; a name without an id shows
			// the placeholder.
			if (userModel.academy != null
					&& !TextUtils.isEmpty(userModel.academy.id)) {
				userschool_tv.setText(userModel.academy.name);
			} else {
				userschool_tv.setText("请选择");
			}
		}

		if (userModel != null && userModel.avatars != null
				&& userModel.avatars.size() > 0) {
			// Only the first avatar is displayed.
			PictureModel pictureModel = userModel.avatars.get(0);
			userhead_img.setImageURI(Uri.parse(pictureModel.url));
		} else {
			userhead_img.setImageResource(R.drawable.user_default_bg);
		}
	}

	@Override
	public void initTitleBarView() {
		super.initTitleBarView();
		this.setTitleName("完善个人信息");
		this.addLeftAction(R.drawable.titlebar_back);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		// Popup item ids are handled here too, because PopupWindows4Picture was given this
		// activity as its click listener.
		switch (v.getId()) {
		case R.id.item_popupwindows_camera:// 相机
			photo();
			picturePopupWindow.dismiss();
			break;
		case R.id.item_popupwindows_Photo:// 相册
			ImageBucketResultActivity.doStartActivity(this.context);
			picturePopupWindow.dismiss();
			break;
		case R.id.item_popupwindows_cancel:// 取消
			picturePopupWindow.dismiss();
			break;
		case R.id.user_sex_layout: {// 性别
			this.pwOptions4Sex
			.showAtLocation(main_layout, Gravity.BOTTOM, 0, 0);
		}
			break;
		case R.id.user_nickname_layout: {// 编辑昵称
			this.doEditNicknameDialog("请输入昵称");
		}
			break;
		case R.id.user_birthday_layout: {// 编辑出生年月
			// The picker always opens on today, not on a birthday already shown.
			SlideDateTimePicker picker = new SlideDateTimePicker.Builder(
					getSupportFragmentManager()).setListener(birthdayListener)
					.setInitialDate(new Date()).build();
			picker.show();
		}
			break;
		case R.id.user_school_layout: {// 编辑院校
			AcadenubesListActivity.doStartActivity(this.context,
					this.main_layout);
		}
			break;

		case R.id.user_head_layout: {// 编辑用户头像
			// With a tag on the row, the image opens at index 0 for viewing; with none, the user
			// chooses between camera and album.
			if (v.getTag() != null) {

				PhotoActivity.doStartActivity(this.context, 0);
			} else {
				picturePopupWindow.showAtLocation(main_layout, Gravity.BOTTOM,
						0, 0);
			}
			break;
		}
		case R.id.submit_btn:
			this.doEditUser();
			break;
		}
	}

	/**
	 * 编辑昵称
	 * 
	 * @param promptTxt
	 */
	private void doEditNicknameDialog(final String promptTxt) {
		PromptEditDialog dialog = new PromptEditDialog(this, promptTxt,
				new PromptEditDialog.OnCustomDialogListener() {
					@Override
					public void back(String remark) {

						if (!TextUtils.isEmpty(remark)) {
							nickname_tv.setText(remark);
							nickname_tv.setTag(remark);
						} else {
							ToastUtil.showToast(promptTxt);
						}
					}
				});
		dialog.show();
	}

	/**
	 * Camera output path kept between photo() and onActivityResult; empty until the camera is
	 * first launched.
	 */
	private String path = "";

	/**
	 * 调用照相机拍照
	 */
	public void photo() {
		// Builds a file such as <external storage>/myimage/<currentTimeMillis>.jpg and creates its
		// folder. It then asks the camera to write there through EXTRA_OUTPUT, so the result
		// intent need not carry the image.
		Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		File file = new File(Environment.getExternalStorageDirectory()
				+ "/myimage/", String.valueOf(System.currentTimeMillis())
				+ ".jpg");
		FileUtil.createDir(file.getParent());
		path = file.getPath();
		Uri imageUri = Uri.fromFile(file);
		openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		startActivityForResult(openCameraIntent, TAKE_PICTURE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		ImageItem imageItem;

		// Branches on requestCode only and does not read resultCode, so the camera branch depends
		// on path alone.
		switch (requestCode) {
		case TAKE_PICTURE:// 拍照上传
			if (!TextUtils.isEmpty(path)) {
				this.doUploadPictures(this.path);
			}
			break;
		case GET_PICTURE:// 图片上传
			if (data != null) {
				imageItem = (ImageItem) data
						.getSerializableExtra("ImageItem");// 获取还回图片对像
				if (imageItem != null) {
					this.doUploadPictures(imageItem.imagePath);
				}
			}
			break;

		case AcadenubesListActivity.REQUEST_SELECTACADEMIES:// 选择院校
			if (data != null) {
				AcademiesModel returnModel = (AcademiesModel) data
						.getSerializableExtra("AcademiesModel");
				if (returnModel != null) {
					// Kept as the current selection, while its id goes into the tag that
					// doEditUser sends as academy_id.
					academiesModel = returnModel;
					userschool_tv.setText(academiesModel.name);
					userschool_tv.setTag(academiesModel.id);
				}
			}
			break;

		}
	}

	private AcademiesModel academiesModel;

	/**
	 * 上传图片
	 * 
	 * @param filePath
	 */
	private void doUploadPictures(final String filePath) {
		// Sends the file as the multipart "body", with the current user's id and token when a user
		// is logged in. An exception while building the request, such as a file that cannot be
		// opened, ends the method with no dialog.
		try {
			RequestParams params = new RequestParams();

			UserModel userModel = EConst.getCurrentUser();
			if (userModel != null) {
				params.put("user_id", userModel.user_id);
				params.put("token", userModel.token);
			}
			params.put("body", new File(filePath), "multipart/form-data");

			EHttpClient.post(ApiHttpUrl.file_postfile, params,
					new AsyncHttpResponseHandler() {

						@Override
						public void onStart() {
							super.onStart();
							showLoadingDialog(context, "上传图片");
						}

						@Override
						@Deprecated
						public void onSuccess(int statusCode,
								Header[] headers, String content) {
							super.onSuccess(statusCode, headers, content);

							HttpFileModel returnModel = GsonUtil.getInstance()
									.fromJson(content, HttpFileModel.class);
							// Only a success flag plus non-null data replaces headFileModel; on
							// failure an earlier upload, if any, stays in place for submission.
							if (HttpFileModel.isSuccess(returnModel)
									&& returnModel.data != null) {
								headFileModel = returnModel.data;
								userhead_img.setImageURI(Uri
										.parse(headFileModel.url));
								JPushApplication.updateUserAvatar(context, new File(filePath));
							} else {
								// Shows the server message when the body parsed, otherwise a
								// generic failure text.
								ToastUtil.showToast(returnModel != null ? returnModel.message : "上传失败");
							}

							closeLoadingDialog();
						}

						@Override
						@Deprecated
						public void onFailure(int statusCode,
								Throwable error, String content) {
							super.onFailure(statusCode, error, content);
							closeLoadingDialog();
							SweetAlertDialogUtil.showError(context, "图片上传",
									"上传失败");
						}

						@Override
						public void onProgress(int bytesWritten, int totalSize) {
							super.onProgress(bytesWritten, totalSize);
						}
					});
		} catch (Exception e) {

		}
	}

	/**
	 * Set only by a successful upload; doEditUser refuses to submit while it is null.
	 */
	private FileModel headFileModel;

	/**
	 * 编辑用户信息
	 */
	private void doEditUser() {
		// Checks run in the order avatar, nickname, gender, birthday, school. The first missing
		// value shows its toast and returns before any request, so with an avatar uploaded but no
		// nickname chosen, only 请填写昵称 appears.
		ApiParams params = new ApiParams();
		if (this.headFileModel != null) {
			// The file id, not the URL, is sent as the first avatar entry.
			params.put("avatars[0]", headFileModel.file_id);

			if (nickname_tv.getTag() != null) {
				params.put("nickname", nickname_tv.getTag().toString());

				if (usersex_tv.getTag() != null) {
					params.put("gender", usersex_tv.getTag().toString());

					if (userbirthday_tv.getTag() != null) {
						params.put("birthday", userbirthday_tv.getTag()
								.toString());

						if (userschool_tv.getTag() != null) {
							params.put("academy_id", userschool_tv.getTag()
									.toString());
						} else {
							ToastUtil.showToast("请选择院校");
							return;
						}
					} else {
						ToastUtil.showToast("请填写出生年月");
						return;
					}

				} else {
					ToastUtil.showToast("请选择性别");
					return;
				}

			} else {
				ToastUtil.showToast("请填写昵称");
				return;
			}

		} else {
			ToastUtil.showToast("请上传头像");
			return;
		}

		OKVolley.post(ApiHttpUrl.user_info_edit, params,
				new HttpApiRespDelegate<BaseModel>(params, context, false) {

					@Override
					protected void onSucess(BaseModel content) {
						if (content != null) {
							updateLocalUserData();
						}
					}

					// A reply that fails to parse still leads to the refresh, so the screen also
					// closes after an edit whose body is not valid JSON.
					protected void onJsonError(java.lang.Exception e) {
						super.onJsonError(e);
						updateLocalUserData();
					}

				});
	}

	// 更新本地的用户信息
	private void updateLocalUserData() {
		// Fetches the user's own profile. A non-null result marks the client logged in and is
		// stored with the current token; a null result or a failure clears the logged-in flag.
		ApiParams params = new ApiParams();
		OKVolley.get(ApiHttpUrl.user_my_info, params,
				new HttpApiRespDelegate<UserModel>(params, context, false) {

					@Override
					protected void onSucess(UserModel content) {
						if (content != null) {
							ApiClient.Is_Logined = true;
							UserModel currentUser = EConst.getCurrentUser();
							// Skips saving when there is no current user, because its token is
							// needed for the stored record.
							if (content != null && currentUser != null) {
								BaseApp.USERDB.doSaveUserDetail(content,
										currentUser.token);
							}
						} else {
							ApiClient.Is_Logined = false;
						}
					}

					@Override
					protected void onFailure(int errorCode,
							String errorDescription) {
						super.onFailure(errorCode, errorDescription);
						ApiClient.Is_Logined = false;
					}

					@Override
					public void onFinish() {
						super.onFinish();
						// The screen closes here in onFinish, not in the success branch.
						finish();
					}
				});
	}

	private UserModel userModel;// 对象

	private PopupWindows4Picture picturePopupWindow;// 拍照或从图库选择图片

	/**
	 * 生日选择
	 */
	private SlideDateTimeListener birthdayListener = new SlideDateTimeListener() {

		@Override
		public void onDateTimeSet(Date date) {
			// Stored as text and tag in YYYY_MM_DD form; the tag is the birthday value that
			// doEditUser sends.
			String birthday = com.talnerex.android.eschool.common.util.DateUtil
					.DateToString(date,
							com.talnerex.android.eschool.common.util.DateUtil.DateStyle.YYYY_MM_DD);
			userbirthday_tv.setText(birthday);
			userbirthday_tv.setTag(birthday);
		}

		// Cancelling leaves any earlier birthday choice untouched.
		@Override
		public void onDateTimeCancel() {

		}
	};
}
