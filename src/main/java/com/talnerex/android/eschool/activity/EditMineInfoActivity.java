/*
 * Lets the signed-in user edit their profile (nickname, gender, birthday, school, six hobby fields
 * and up to six photos) and saves it in one POST. Each field keeps its committed value in its
 * TextView's tag, while the visible text may be a label or placeholder; doEditUser reads only the
 * tags. Photos fill the six ImageView slots in order, each tagged with its PictureModel. Results
 * from the camera, image picker, school list and hobby editor come back through onActivityResult
 * by request code. hadEdit records unsaved changes so that leaving through the back action asks
 * before discarding them.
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
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnerex.android.eschool.R;
import com.talnerex.android.eschool.base.BaseActivity;
import com.talnerex.android.eschool.common.constant.EConst;
import com.talnerex.android.eschool.common.util.AppSysUtil;
import com.talnerex.android.eschool.common.util.DateUtil;
import com.talnerex.android.eschool.common.util.DateUtil.DateStyle;
import com.talnerex.android.eschool.common.util.FileUtil;
import com.talnerex.android.eschool.common.util.ToastUtil;
import com.talnerex.android.eschool.httpengine.ApiHttpUrl;
import com.talnerex.android.eschool.httpengine.HttpApiRespDelegate;
import com.talnerex.android.eschool.model.AcademiesModel;
import com.talnerex.android.eschool.model.FileModel;
import com.talnerex.android.eschool.model.PictureModel;
import com.talnerex.android.eschool.model.PictureShowModel;
import com.talnerex.android.eschool.model.UserModel;
import com.talnerex.android.eschool.okvolley.ApiParams;
import com.talnerex.android.eschool.okvolley.OKVolley;
import com.talnerex.android.eschool.popupwindow.PopupWindows4Picture;
import com.talnerex.android.eschool.popupwindow.PromptEditDialog;
import com.talnerex.android.eschool.popupwindow.PromptTextDialog;
import com.talnerex.android.eschool.widget.album.ImageBucketResultActivity;
import com.talnerex.android.eschool.widget.album.ImageItem;
import com.talnerex.android.eschool.widget.album.PhotoActivity;
import com.talnerex.android.eschool.widget.slidedate.SlideDateTimeListener;
import com.talnerex.android.eschool.widget.slidedate.SlideDateTimePicker;
import com.talnerex.android.eschool.widget.wheelview.OptionsPopupWindow;
import com.talnerex.android.eschool.widget.wheelview.lib.OptionObj;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;


/**
 * 编辑我的信息界面
 */
public class EditMineInfoActivity extends BaseActivity {

	private TextView username_tv;//用户名
	private RelativeLayout user_nickname_layout;//昵称布局
	/**
	 * Tagged only with a nickname the user actually has or entered; the placeholder text is never
	 * tagged, so it is never sent.
	 */
	private TextView nickname_tv;// 用户昵称
	
	private RelativeLayout user_sex_layout;//性别布局
	private TextView usersex_tv;//性别
	private RelativeLayout user_birthday_layout;//生日布局
	private TextView userbirthday_tv;//生日

	private RelativeLayout user_school_layout;//学校布局
	private TextView userschool_tv;// 用户学校

	private LinearLayout userlikes_layout;//喜欢布局
	private TextView like_music_tv;//喜欢音乐
	private View like_music_line;
	private TextView like_sport_tv;//喜欢运动
	private View like_sport_line;
	private TextView like_book_tv;//喜欢书籍
	private View like_book_line;
	private TextView like_food_tv;//喜欢美食
	private View like_food_line;
	private TextView like_move_tv;//喜欢电影
	private View like_move_line;
	private TextView like_travel_tv;//喜欢旅行
	private View like_travel_line;
	
	private ImageView user_picture1_img;//第一个图像
	private ImageView user_picture2_img;//第二个图像
	private ImageView user_picture3_img;//第三个图像
	private ImageView user_picture4_img;//第四个图像
	private ImageView user_picture5_img;//第五个图像
	private ImageView user_picture6_img;//第六个图像
	
	private LinearLayout userpicture_layout2;//第二个图像布局
	private LinearLayout userpicture_layout3;//第三个图像布局
	private LinearLayout main_layout;
	private PopupWindows4Picture picturePopupWindow;// 编辑头像弹框
	/**
	 * Read once in onCreate, before any init method runs, because they all read it to fill the
	 * views.
	 */
	private UserModel userModel;//用户对象
	private AcademiesModel academiesModel;//学校对象
	private OptionsPopupWindow pwOptions4Sex;//性别选择器
	/**
	 * Index order matches the picker rows, so the picker's first index selects the item directly:
	 * 0 is the male option, 1 the female one.
	 */
	private ArrayList<OptionObj> sexItems = new ArrayList<OptionObj>();//性别选项
	/**
	 * Set by the sex picker, the nickname dialog, the birthday picker and any onActivityResult
	 * call; cleared only after a successful save.
	 */
	private boolean hadEdit = false;//标记已经编辑

	/**
	 * These are the request codes for startActivityForResult and the case labels in
	 * onActivityResult; Java rejects duplicate case labels, so every request code handled there
	 * must differ.
	 */
	public final static int TAKE_PICTURE = 0;// 拍照
	public final static int GET_PICTURE = 1;// 获取图片
	/**
	 * 启动本Activity
	 * @param context	上下文
	 */
	public static void doStartActivity(Context context,UserModel userModel) {
		// The userModel argument is not put in the intent; onCreate reads the current user from
		// EConst instead.
		Intent intent = new Intent(context, EditMineInfoActivity.class);
		context.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.studyhall_activity_editmineinfo);
		initTitleBarView();
		main_layout = (LinearLayout) findViewById(R.id.main_layout);
		picturePopupWindow = new PopupWindows4Picture(context, this);//照片编辑选择器
		// May be null; every later reader checks for null before using it.
		userModel = EConst.getCurrentUser();
		initUserInfoView();//初始化用户信息
		initUserLikesView();//初始化喜欢信息
		initAddPictures();//初始化添加照片
		initPickerView4Sex();//初始化性别选择器
	}
	
	
	/**
	 * 初始化性别选择器
	 */
	private void initPickerView4Sex() {
		// The listener writes the label into the text and the value ("Man" or "Female") into the
		// tag, which is what doEditUser sends as gender.
		pwOptions4Sex = new OptionsPopupWindow(this);
		OptionObj optionObj = new OptionObj();
		optionObj.label = "男";
		optionObj.value = "Man";
		sexItems.add(optionObj);
		
		optionObj = new OptionObj();
		optionObj.label = "女";
		optionObj.value = "Female";
		sexItems.add(optionObj);
		
		pwOptions4Sex.setPicker(sexItems);
		// The picker always opens on the first option, whatever gender is currently shown.
		pwOptions4Sex.setSelectOptions(0);
		pwOptions4Sex.setOnoptionsSelectListener(new OptionsPopupWindow.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
            	// options1 is the row index in sexItems; the second and third wheels are unused
            	// here.
            	OptionObj optionObj = sexItems.get(options1);
            	usersex_tv.setText(optionObj.label);
            	usersex_tv.setTag(optionObj.value);
            	hadEdit = true;
            }
        });
	}


	/**
	 * 初始化用户喜欢
	 */
	private void initUserLikesView() {
		// Each hobby TextView opens the hobby editor with its own request code, and its tag holds
		// the hobby text sent on save.
		userlikes_layout = (LinearLayout) findViewById(R.id.userlikes_layout);
		userlikes_layout.setVisibility(View.VISIBLE);
		userlikes_layout.setOnClickListener(this);
		
		like_music_line = findViewById(R.id.like_music_line);
		like_music_line.setVisibility(View.VISIBLE);
		like_sport_line = findViewById(R.id.like_sport_line);
		like_sport_line.setVisibility(View.VISIBLE);
		like_book_line = findViewById(R.id.like_book_line);
		like_book_line.setVisibility(View.VISIBLE);
		like_food_line = findViewById(R.id.like_food_line);
		like_food_line.setVisibility(View.VISIBLE);
		like_move_line = findViewById(R.id.like_move_line);
		like_move_line.setVisibility(View.VISIBLE);
		like_travel_line = findViewById(R.id.like_travel_line);
		like_travel_line.setVisibility(View.VISIBLE);
		
		// 音乐
		like_music_tv = (TextView) findViewById(R.id.like_music_tv);
		like_music_tv.setVisibility(View.VISIBLE);
		like_music_tv.setOnClickListener(this);
		// 运动
		like_sport_tv = (TextView) findViewById(R.id.like_sport_tv);
		like_sport_tv.setVisibility(View.VISIBLE);
		like_sport_tv.setOnClickListener(this);
		// 书籍
		like_book_tv = (TextView) findViewById(R.id.like_book_tv);
		like_book_tv.setVisibility(View.VISIBLE);
		like_book_tv.setOnClickListener(this);
        // 美食
		like_food_tv = (TextView) findViewById(R.id.like_food_tv);
		like_food_tv.setVisibility(View.VISIBLE);
		like_food_tv.setOnClickListener(this);
		
		// 电影
		like_move_tv = (TextView) findViewById(R.id.like_move_tv);
		like_move_tv.setVisibility(View.VISIBLE);
		like_move_tv.setOnClickListener(this);
		
		
		// 旅行
		like_travel_tv = (TextView) findViewById(R.id.like_travel_tv);
		like_travel_tv.setVisibility(View.VISIBLE);
		like_travel_tv.setOnClickListener(this);
		initUserHobbyData();
	}

	/**
	 * A hobby is shown and tagged only when non-empty, so an unset hobby keeps the layout's text
	 * and a null tag, and is later sent as an empty string.
	 */
	private void initUserHobbyData() {
		if(userModel!=null){
			if(!TextUtils.isEmpty(userModel.music)){
				like_music_tv.setText(userModel.music);
				like_music_tv.setTag(userModel.music);
				
				like_music_tv.setVisibility(View.VISIBLE);
				like_music_line.setVisibility(View.VISIBLE);
			}
			if(!TextUtils.isEmpty(userModel.sport)){
				like_sport_tv.setText(userModel.sport);
				like_sport_tv.setTag(userModel.sport);
				
				like_sport_tv.setVisibility(View.VISIBLE);
				like_sport_line.setVisibility(View.VISIBLE);
			}
			if(!TextUtils.isEmpty(userModel.books)){
				like_book_tv.setText(userModel.books);
				like_book_tv.setTag(userModel.books);
				
				like_book_tv.setVisibility(View.VISIBLE);
				like_book_line.setVisibility(View.VISIBLE);
			}
			if(!TextUtils.isEmpty(userModel.food)){
				like_food_tv.setText(userModel.food);
				like_food_tv.setTag(userModel.food);
				
				like_food_tv.setVisibility(View.VISIBLE);
				like_food_line.setVisibility(View.VISIBLE);
			}
			if(!TextUtils.isEmpty(userModel.movie)){
				like_move_tv.setText(userModel.movie);
				like_move_tv.setTag(userModel.movie);
				
				like_move_tv.setVisibility(View.VISIBLE);
				like_move_line.setVisibility(View.VISIBLE);
			}
			if(!TextUtils.isEmpty(userModel.footmark)){
				like_travel_tv.setText(userModel.footmark);
				like_travel_tv.setTag(userModel.footmark);
				like_travel_tv.setVisibility(View.VISIBLE);
				like_travel_line.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 初始化用户信息
	 */
	private void initUserInfoView() {
		// 用户名
		 username_tv = (TextView) findViewById(R.id.username_tv);
		 user_nickname_layout = (RelativeLayout) findViewById(R.id.user_nickname_layout);
		 user_nickname_layout.setOnClickListener(this);
		// 用户昵称
		nickname_tv = (TextView) findViewById(R.id.nickname_tv);

		// 用户性别
		user_sex_layout = (RelativeLayout) findViewById(R.id.user_sex_layout);
		user_sex_layout.setOnClickListener(this);

		usersex_tv = (TextView) findViewById(R.id.usersex_tv);
		// 用户生日
		user_birthday_layout = (RelativeLayout) findViewById(R.id.user_birthday_layout);
		user_birthday_layout.setOnClickListener(this);

		userbirthday_tv = (TextView) findViewById(R.id.userbirthday_tv);
		// 用户学校
		user_school_layout = (RelativeLayout) findViewById(R.id.user_school_layout);
		user_school_layout.setOnClickListener(this);

		userschool_tv = (TextView) findViewById(R.id.userschool_tv);
		// With a null user every field keeps its layout text and a null tag, so a save then sends
		// only avatars and empty hobby values.
		if(userModel!=null){
			username_tv.setText(userModel.username);
			if(!TextUtils.isEmpty(userModel.nickname)){
				nickname_tv.setText(userModel.nickname);
				nickname_tv.setTag(userModel.nickname);
			}else{
				nickname_tv.setText("请填写");
			}
			// Any non-empty gender other than "Man" is displayed as female, but the tag keeps the
			// stored value unchanged.
			if(!TextUtils.isEmpty(userModel.gender)){
				usersex_tv.setTag(userModel.gender);
				if("Man".equals(userModel.gender)){
					usersex_tv.setText("男");
				}else{
					usersex_tv.setText("女");
				}
			}else{
				usersex_tv.setText("请选择");
			}
			// A missing birthday or the all-zero date string counts as unset: placeholder text and
			// no tag, so it is not sent.
			if(!TextUtils.isEmpty(userModel.birthday)&&!"0000-00-00".equals(userModel.birthday)){
				userbirthday_tv.setText(userModel.birthday);
				userbirthday_tv.setTag(userModel.birthday);
			}else{
				userbirthday_tv.setText("请填写");
			}
			// The tag is the academy id, not the name; the school result in onActivityResult keeps
			// the same convention.
			if(userModel.academy!=null&&!TextUtils.isEmpty(userModel.academy.id)){
				userschool_tv.setText(userModel.academy.name);
				userschool_tv.setTag(userModel.academy.id);
			}else{
				userschool_tv.setText("请选择院校");
			}
		}
	
	}

	@Override
	public void initTitleBarView() {
		super.initTitleBarView();
		setTitleName("我的信息");
		addLeftAction(R.drawable.titlebar_back);
		// The left action and this right text arrive in onClick as titlebar_action_left and
		// titlebar_text_right1.
		addRightText1("保存");

	}

	/**
	 * 初始化添加的照片
	 */
	private void initAddPictures() {
		user_picture1_img = (ImageView) findViewById(R.id.user_picture1_img);
		user_picture2_img = (ImageView) findViewById(R.id.user_picture2_img);
		user_picture3_img = (ImageView) findViewById(R.id.user_picture3_img);
		user_picture4_img = (ImageView) findViewById(R.id.user_picture4_img);
		user_picture5_img = (ImageView) findViewById(R.id.user_picture5_img);
		user_picture6_img = (ImageView) findViewById(R.id.user_picture6_img);
		user_picture1_img.setOnClickListener(this);
		user_picture2_img.setOnClickListener(this);
		user_picture3_img.setOnClickListener(this);
		user_picture4_img.setOnClickListener(this);
		user_picture5_img.setOnClickListener(this);
		user_picture6_img.setOnClickListener(this);
		
		userpicture_layout2 = (LinearLayout) findViewById(R.id.userpicture_layout2);
		userpicture_layout3 = (LinearLayout) findViewById(R.id.userpicture_layout3);
		

		// Sizes the photo grid from screen width with integer division; for a 1080-pixel screen
		// the first photo is 720x720, the column beside it 360x720, and the bottom row 1080x360.
		int screenWidth = AppSysUtil.getScreenWidth(context);
		LinearLayout.LayoutParams picture1Params = (LinearLayout.LayoutParams) user_picture1_img
				.getLayoutParams();
		picture1Params.width = (screenWidth * 2) / 3;
		picture1Params.height = (screenWidth * 2) / 3;
		user_picture1_img.setLayoutParams(picture1Params);

		LinearLayout.LayoutParams picture2Params = (LinearLayout.LayoutParams) userpicture_layout2
				.getLayoutParams();
		picture2Params.width = (screenWidth * 1) / 3;
		picture2Params.height = (screenWidth * 2) / 3;
		userpicture_layout2.setLayoutParams(picture2Params);

		LinearLayout.LayoutParams picture3Params = (LinearLayout.LayoutParams) userpicture_layout3
				.getLayoutParams();
		picture3Params.width = screenWidth;
		picture3Params.height = (screenWidth * 1) / 3;
		userpicture_layout3.setLayoutParams(picture3Params);
		// Must run after the ImageViews are found, because it fills them from the user's existing
		// avatars.
		initUserHead(userModel);
	}
	
	
	
	/**
	 * 初始化用户的头像
	 * @param userModel
	 */
	private void initUserHead(UserModel userModel) {
		// With no avatars all six slots stay untagged, so each click on them opens the picture
		// popup.
		if(userModel==null||userModel.avatars==null||userModel.avatars.size()<=0){
			
		}else{
			for (PictureModel pictureModel : userModel.avatars) {
				initImageData(pictureModel);
			}
		}
		
	}

	/**
	 * 编辑昵称弹出框
	 */
	private void doEditNicknameDialog(String promptTxt,boolean isHint) {
		// When isHint is true the prompt is shown as a hint; otherwise it is the current nickname,
		// presumably pre-filled for editing.
		PromptEditDialog promptEditDialog = new PromptEditDialog(this,promptTxt,isHint,new PromptEditDialog.OnCustomDialogListener() {

			@Override
			public void back(String remark) {
				// An empty entry only shows the prompt as a toast; the nickname text, tag and
				// hadEdit stay as they were.
				if (TextUtils.isEmpty(remark)) {
					ToastUtil.showToast(promptTxt);
				}else{
					// 标记昵称
					nickname_tv.setText(remark);
					nickname_tv.setTag(remark);
					hadEdit = true;
				}
			}
		});
		promptEditDialog.show();
	}
	
	/**
	 * 完成弹出框
	 */
	private void doFinishPromptDialog(String promptTxt) {
		// Confirming closes the screen without saving, whatever text the dialog returns.
		PromptTextDialog promptTextDialog = new PromptTextDialog(this,promptTxt,new PromptTextDialog.OnCustomDialogListener() {

			@Override
			public void back(String remark) {
				finish();
			}
		});
		promptTextDialog.show();
	}

	/*
	 * 以下为类的生命周期方法
	 */

	@Override
	public void onResume() {
		super.onResume();
		// Pairs with onPause so the analytics library can time each visit to this screen.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.titlebar_action_left:
			// Only asks when something changed; otherwise the screen closes at once.
			if(hadEdit){
				doFinishPromptDialog("您确定不保存信息，直接关闭？");
			}else{
				finish();	
			}
			break;
		case R.id.titlebar_text_right1:
			// 编辑资料
			doEditUser();
			break;
		// The three popup item ids belong to picturePopupWindow, whose clicks are routed here;
		// each choice also dismisses the popup.
		case R.id.item_popupwindows_camera:// 拍照
			photo();
			picturePopupWindow.dismiss();
			break;
		case R.id.item_popupwindows_Photo:// 图库
			ImageBucketResultActivity.doStartActivity(context);
			picturePopupWindow.dismiss();
			break;
		case R.id.item_popupwindows_cancel:// 取消
			picturePopupWindow.dismiss();
			break;
		// Shown at the bottom of the root layout; the choice comes back through the listener set
		// in initPickerView4Sex.
		case R.id.user_sex_layout://性别布局
			pwOptions4Sex.showAtLocation(main_layout, Gravity.BOTTOM, 0, 0);
			break;
		case R.id.user_nickname_layout:// 编辑昵称
			// The tag, not the text, decides whether a nickname exists, because the text may be
			// the placeholder.
			String promptTxt = "请输入昵称";
			boolean isHint = true;// 第一次显示标记
			if (nickname_tv.getTag() != null) {
				promptTxt = nickname_tv.getTag().toString();
				isHint = false;
			}
			doEditNicknameDialog(promptTxt,isHint);
			break;
		// The picker always starts at today's date; the chosen date is handled by
		// birthdayListener.
		case R.id.user_birthday_layout:// 编辑生日
			// 编辑生日
			new SlideDateTimePicker.Builder(getSupportFragmentManager())
					.setListener(birthdayListener)
					.setInitialDate(new Date()).build().show();
			break;
		case R.id.user_school_layout:// 编辑学校
			// The selection arrives in onActivityResult under
			// AcadenubesListActivity.REQUEST_SELECTACADEMIES.
			AcadenubesListActivity.doStartActivity(context,main_layout);
			break;
		// A tagged slot already holds a picture, so the click opens PhotoActivity at that slot's
		// index (0 to 5); an empty slot offers camera or gallery instead.
		case R.id.user_picture1_img:// 点击图像
			if(view.getTag()!=null){
				PhotoActivity.doStartActivity(context,0);
			}else{
				picturePopupWindow.showAtLocation(main_layout, Gravity.BOTTOM,
						0, 0);// 显示相机照片编辑弹窗
			}
			break;
		case R.id.user_picture2_img:// 点击图像
			if(view.getTag()!=null){
				PhotoActivity.doStartActivity(context,1);
			}else{
				picturePopupWindow.showAtLocation(main_layout, Gravity.BOTTOM,
						0, 0);// 显示相机照片编辑弹窗
			}
			break;
		case R.id.user_picture3_img:// 点击图像
			if(view.getTag()!=null){
				PhotoActivity.doStartActivity(context,2);
			}else{
				picturePopupWindow.showAtLocation(main_layout, Gravity.BOTTOM,
						0, 0);// 显示相机照片编辑弹窗
			}
			break;
		case R.id.user_picture4_img:// 点击图像
			if(view.getTag()!=null){
				PhotoActivity.doStartActivity(context,3);
			}else{
				picturePopupWindow.showAtLocation(main_layout, Gravity.BOTTOM,
						0, 0);// 显示相机照片编辑弹窗
			}
			break;
		case R.id.user_picture5_img:// 点击图像
			if(view.getTag()!=null){
				PhotoActivity.doStartActivity(context,4);
			}else{
				picturePopupWindow.showAtLocation(main_layout, Gravity.BOTTOM,
						0, 0);// 显示相机照片编辑弹窗
			}
			break;
		case R.id.user_picture6_img:// 点击图像
			if(view.getTag()!=null){
				PhotoActivity.doStartActivity(context,5);
			}else{
				picturePopupWindow.showAtLocation(main_layout, Gravity.BOTTOM,
						0, 0);// 显示相机照片编辑弹窗
			}
			break;
		case R.id.like_music_tv://音乐爱好
			String hobby4music = null;
			if(like_music_tv.getTag()!=null){
				hobby4music = (String) like_music_tv.getTag();
			}
			// A null tag means the hobby is unset, and null is passed on. The hobby type is the
			// request code that onActivityResult uses to find this field.
			UserHobbyLabelsActivity.doStartActivity(context,main_layout,UserHobbyLabelsActivity.HOBBY_MUSIC,hobby4music);
			break;
		case R.id.like_sport_tv://运动
			String hobby4sport = null;
			if(like_sport_tv.getTag()!=null){
				hobby4sport = (String) like_sport_tv.getTag();
			}
			UserHobbyLabelsActivity.doStartActivity(context,main_layout,UserHobbyLabelsActivity.HOBBY_SPORT,hobby4sport);
			break;
		case R.id.like_book_tv://书籍
			String hobby4book = null;
			if(like_book_tv.getTag()!=null){
				hobby4book = (String) like_book_tv.getTag();
			}
			UserHobbyLabelsActivity.doStartActivity(context,main_layout,UserHobbyLabelsActivity.HOBBY_BOOKS,hobby4book);
			break;
		case R.id.like_food_tv://美食
			String hobby4food = null;
			if(like_food_tv.getTag()!=null){
				hobby4food = (String) like_food_tv.getTag();
			}
			UserHobbyLabelsActivity.doStartActivity(context,main_layout,UserHobbyLabelsActivity.HOBBY_FOOD,hobby4food);
			break;
		case R.id.like_move_tv://电影
			String hobby4movie = null;
			if(like_move_tv.getTag()!=null){
				hobby4movie = (String) like_move_tv.getTag();
			}
			UserHobbyLabelsActivity.doStartActivity(context,main_layout,UserHobbyLabelsActivity.HOBBY_MOVIE,hobby4movie);
			break;
		case R.id.like_travel_tv://旅行
			String hobby4travel = null;
			if(like_travel_tv.getTag()!=null){
				hobby4travel = (String) like_travel_tv.getTag();
			}
			UserHobbyLabelsActivity.doStartActivity(context,main_layout,UserHobbyLabelsActivity.HOBBY_FOOTMARK,hobby4travel);
			break;
		default:
			break;
		}
	}
	/**
	 * Set by photo() before the camera starts and read in onActivityResult for TAKE_PICTURE; it
	 * stays empty until a photo is first requested.
	 */
	private String path = "";// 照片路径

	/**
	 * 拍照获取图片
	 */
	public void photo() {
		Intent openCameraIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		// Names the file by the current time in milliseconds, so each capture gets its own file
		// under myimage on external storage.
		File file = new File(Environment.getExternalStorageDirectory()
				+ "/myimage/", String.valueOf(System.currentTimeMillis())
				+ ".jpg");
		// The camera app writes to this path, so the directory must exist before the intent is
		// sent.
		FileUtil.createDir(file.getParent());
		// Stored before launching because the result intent does not carry the file path back;
		// onActivityResult uploads the file from this field.
		path = file.getPath();
		Uri imageUri = Uri.fromFile(file);
		openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		startActivityForResult(openCameraIntent, TAKE_PICTURE);
	}

	// 生日选择回调
	private SlideDateTimeListener birthdayListener = new SlideDateTimeListener() {

		@Override
		public void onDateTimeSet(Date date) {
			// Formats the date as year-month-day; both text and tag get the same string, and the
			// tag is what doEditUser sends as birthday.
			String birthdayDate = DateUtil.DateToString(date,
					DateStyle.YYYY_MM_DD);
			userbirthday_tv.setText(birthdayDate);
			userbirthday_tv.setTag(birthdayDate);
			hadEdit = true;
		}

		@Override
		public void onDateTimeCancel() {
		}

	};

	/**
	 * 
	 * @Description 处理拍照、相册、学校和爱好选择的返回结果
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Set before the request code is checked, so any returning result, even one without data,
		// marks the screen as edited.
		hadEdit = true;
		switch (requestCode) {
		case TAKE_PICTURE:
			// Empty only if no capture was ever started; the camera was told to write to path, so
			// the data intent is not read here.
			if (TextUtils.isEmpty(path)) {
				return;
			}
			doUploadPictures(path);
			break;
		// The picked image arrives as a serialized ImageItem under the "ImageItem" extra, and its
		// imagePath is uploaded.
		case GET_PICTURE:
			// 显示图片
			if (data == null) {
				return;
			}
			ImageItem imageItem =(ImageItem) data.getSerializableExtra("ImageItem");
			if(imageItem!=null){
				doUploadPictures(imageItem.imagePath);//上传图片
			}
			break;
		case AcadenubesListActivity.REQUEST_SELECTACADEMIES:
			// 学校返回结果
			if (data == null) {
				return;
			}
			// Kept in academiesModel, but only the tag (the id) is sent on save.
			AcademiesModel returnModel = (AcademiesModel) data
					.getSerializableExtra("AcademiesModel");// 获取选择返回的学校对象
			if (returnModel != null) {//标记学校、样式
				academiesModel = returnModel;
				userschool_tv.setText(academiesModel.name);
				userschool_tv.setTag(academiesModel.id);
			}
			break;
		// Every hobby case reads "resultHobby". An empty result puts the default text back and
		// clears the tag, so doEditUser sends an empty value for that hobby.
		case UserHobbyLabelsActivity.HOBBY_MUSIC:// 选择喜欢
			if (data == null) {
				return;
			}
			String resultHobby = data.getStringExtra("resultHobby");
			if(!TextUtils.isEmpty(resultHobby)){
				like_music_tv.setText(resultHobby);
				like_music_tv.setTag(resultHobby);
			}else{
				like_music_tv.setText("我喜欢的音乐");
				like_music_tv.setTag(null);
			}
			break;
		case UserHobbyLabelsActivity.HOBBY_SPORT://运动
			if (data == null) {
				return;
			}
			String resultHobby1 = data.getStringExtra("resultHobby");
			if(!TextUtils.isEmpty(resultHobby1)){
				like_sport_tv.setText(resultHobby1);
				like_sport_tv.setTag(resultHobby1);
			}else{
				like_sport_tv.setText("我喜欢的运动");
				like_sport_tv.setTag(null);
			}
			break;
		case UserHobbyLabelsActivity.HOBBY_BOOKS://书籍
			if (data == null) {
				return;
			}
			String resultHobby2 = data.getStringExtra("resultHobby");
			if(!TextUtils.isEmpty(resultHobby2)){
				like_book_tv.setText(resultHobby2);
				like_book_tv.setTag(resultHobby2);
			}else{
				like_book_tv.setText("我喜欢的书和动漫");
				like_book_tv.setTag(null);
			}
			break;
		case UserHobbyLabelsActivity.HOBBY_FOOD://美食
			if (data == null) {
				return;
			}
			String resultHobby3 = data.getStringExtra("resultHobby");
			if(!TextUtils.isEmpty(resultHobby3)){
				like_food_tv.setText(resultHobby3);
				like_food_tv.setTag(resultHobby3);
			}else{
				like_food_tv.setText("我喜欢的美食");
				like_food_tv.setTag(null);
			}
			break;
		case UserHobbyLabelsActivity.HOBBY_MOVIE://电影
			if (data == null) {
				return;
			}
			String resultHobby4 = data.getStringExtra("resultHobby");
			if(!TextUtils.isEmpty(resultHobby4)){
				like_move_tv.setText(resultHobby4);
				like_move_tv.setTag(resultHobby4);
			}else{
				like_move_tv.setText("我喜欢的电影");
				like_move_tv.setTag(null);
			}
			break;
		case UserHobbyLabelsActivity.HOBBY_FOOTMARK://旅行
			if (data == null) {
				return;
			}
			String resultHobby5 = data.getStringExtra("resultHobby");
			if(!TextUtils.isEmpty(resultHobby5)){
				like_travel_tv.setText(resultHobby5);
				like_travel_tv.setTag(resultHobby5);
			}else{
				like_travel_tv.setText("我的旅行足迹");
				like_travel_tv.setTag(null);
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Upload is delegated to the base class; the finished upload comes back through
	 * onPictureUploaded.
	 */
	private void doUploadPictures(String picturePath) {
		uploadPicture(picturePath);
	}

	/** 上传成功的图片放入第一个空的头像格 */
	@Override
	protected void onPictureUploaded(FileModel fileModel) {
		// Turns the upload result into the same PictureModel shape as the user's existing avatars,
		// so both go through initImageData and initUserAvatars.
		PictureModel pictureModel = new PictureModel();
		pictureModel.id = fileModel.file_id;
		pictureModel.url = fileModel.url;
		initImageData(pictureModel);
	}

	/**
	 * 处理上传图片或照片
	 * 
	 * @param pictureModel
	 */
	private void initImageData(PictureModel pictureModel) {
		// Puts the picture in the first untagged slot, checking slots 1 to 6 in order; e.g. with
		// slots 1 and 2 filled it goes to slot 3. When all six are tagged, nothing is shown or
		// sent for it.
		if (pictureModel!=null) {
			// The tag marks a slot as filled; onClick and initUserAvatars both test the tag, not
			// the image.
			if (user_picture1_img.getTag() == null) {// 第一张图片
				user_picture1_img.setImageURI(Uri.parse(pictureModel.url));
				user_picture1_img.setScaleType(ScaleType.CENTER_CROP);
				user_picture1_img.setTag(pictureModel);
			} else if (user_picture2_img.getTag() == null) {// 第二张图片
				user_picture2_img.setScaleType(ScaleType.CENTER_CROP);
				user_picture2_img.setTag(pictureModel);
				user_picture2_img.setImageURI(Uri.parse(pictureModel.url));
			} else if (user_picture3_img.getTag() == null) {// 第三张图片
				user_picture3_img.setScaleType(ScaleType.CENTER_CROP);
				user_picture3_img.setTag(pictureModel);
				user_picture3_img.setImageURI(Uri.parse(pictureModel.url));
			} else if (user_picture4_img.getTag() == null) {// 第四张图片
				user_picture4_img.setScaleType(ScaleType.CENTER_CROP);
				user_picture4_img.setTag(pictureModel);
				user_picture4_img.setImageURI(Uri.parse(pictureModel.url));
			} else if (user_picture5_img.getTag() == null) {// 第五张图片
				user_picture5_img.setScaleType(ScaleType.CENTER_CROP);
				user_picture5_img.setTag(pictureModel);
				user_picture5_img.setImageURI(Uri.parse(pictureModel.url));
			}else if (user_picture6_img.getTag() == null) {// 第六张图片
				user_picture6_img.setScaleType(ScaleType.CENTER_CROP);
				user_picture6_img.setTag(pictureModel);
				user_picture6_img.setImageURI(Uri.parse(pictureModel.url));
			}

		}
	}

	/**
	 * 编辑用户信息
	 */
	private void doEditUser() {
		// Avatar entries are added first, then one entry per field. Nickname, gender, birthday and
		// school are sent only when tagged, so an unset field is left out of the request.
		ApiParams params = new ApiParams();
		initUserAvatars(params);//添加头像参数
		if(nickname_tv.getTag()!=null){//昵称
			params.with("nickname",nickname_tv.getTag().toString());
		}
		if(usersex_tv.getTag()!=null){//性别
			params.with("gender",usersex_tv.getTag().toString());
		}
		if(userbirthday_tv.getTag()!=null){//生日
			params.with("birthday",userbirthday_tv.getTag().toString());
		}
		if(userschool_tv.getTag()!=null){//学校
			params.with("academy_id",userschool_tv.getTag().toString());
		}
		// Hobbies are always sent, as an empty string when untagged, so a hobby cleared in the
		// editor reaches the request as an empty value rather than being left out.
		if(like_music_tv.getTag()!=null){//音乐
			params.with("music",like_music_tv.getTag().toString());
		}else{
			params.with("music","");
		}
		if(like_sport_tv.getTag()!=null){//运动
			params.with("sport",like_sport_tv.getTag().toString());
		}else{
			params.with("sport","");
		}
		if(like_book_tv.getTag()!=null){//书籍
			params.with("books",like_book_tv.getTag().toString());
		}else{
			params.with("books","");
		}
		if(like_food_tv.getTag()!=null){//美食
			params.with("food",like_food_tv.getTag().toString());
		}else{
			params.with("food","");
		}
		if(like_move_tv.getTag()!=null){//电影
			params.with("movie",like_move_tv.getTag().toString());
		}else{
			params.with("movie","");
		}
		if(like_travel_tv.getTag()!=null){//旅行
			params.with("footmark",like_travel_tv.getTag().toString());
		}else{
			params.with("footmark","");
		}
		// The server's reply is parsed as PictureShowModel; only a non-null reply counts as
		// success here.
		OKVolley.post(ApiHttpUrl.user_info_edit,
				params,new HttpApiRespDelegate<PictureShowModel>(params, context,false) {
					@Override
					protected void onSucess(PictureShowModel content) {
						// 编辑成功后通知刷新用户数据并关闭
						if(content!=null){
							// Broadcasts so other screens can reload the user; hadEdit is cleared
							// before finish, and a null reply leaves the screen open with the
							// edits intact.
							sendBroadcast(new Intent("ACTION_USER_RELOAD_DATA"));
							hadEdit = false;
							finish();
						}
					}});
	}


	/**
	 * Adds the tagged slots' picture ids as avatars[0], avatars[1] and so on. Slots fill in order,
	 * so the indexes are consecutive; e.g. three filled slots give avatars[0] to avatars[2].
	 */
	private void initUserAvatars(ApiParams params) {
		if(params==null) params = new ApiParams();
		// Counts only filled slots, so the index is the position among the pictures sent, not the
		// slot number.
		int i=0;
		if(user_picture1_img.getTag()!=null){
			PictureModel pictureModel = (PictureModel) user_picture1_img.getTag();
			params.put("avatars["+i+"]", pictureModel.id);
			i++;
		}
		if(user_picture2_img.getTag()!=null){
			PictureModel pictureModel = (PictureModel) user_picture2_img.getTag();
			params.put("avatars["+i+"]", pictureModel.id);
			i++;
		}
		if(user_picture3_img.getTag()!=null){
			PictureModel pictureModel = (PictureModel) user_picture3_img.getTag();
			params.put("avatars["+i+"]", pictureModel.id);
			i++;
		}
		if(user_picture4_img.getTag()!=null){
			PictureModel pictureModel = (PictureModel) user_picture4_img.getTag();
			params.put("avatars["+i+"]", pictureModel.id);
			i++;
		}
		if(user_picture5_img.getTag()!=null){
			PictureModel pictureModel = (PictureModel) user_picture5_img.getTag();
			params.put("avatars["+i+"]", pictureModel.id);
			i++;
		}
		if(user_picture6_img.getTag()!=null){
			PictureModel pictureModel = (PictureModel) user_picture6_img.getTag();
			params.put("avatars["+i+"]", pictureModel.id);
			i++;
		}
	}
	

}
