/*
 * Runs a shake game: a shake, or a tap on the shake area, stops the ShakeListener, vibrates, plays
 * a sound and asks the game_get_result endpoint for an outcome. onCreate loads the sound, builds
 * the listener and fetches the game's info with getGameInfo. The game id stored in gameModel is
 * needed by getGameResult, which sends no request while gameModel is null. The result handler
 * either shows the returned user's nickname and re-arms the listener, shows a prize dialog, or
 * shows a no-award dialog. doStartActivity opens the screen only when there is a current user with
 * a non-empty user_id; otherwise it shows the login popup anchored to the given view.
 */
package com.talnerex.android.eschool.activity;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talnerex.android.eschool.R;
import com.talnerex.android.eschool.base.BaseActivity;
import com.talnerex.android.eschool.common.constant.EConst;
import com.talnerex.android.eschool.common.util.AppSysUtil;
import com.talnerex.android.eschool.common.util.ToastUtil;
import com.talnerex.android.eschool.httpengine.ApiHttpUrl;
import com.talnerex.android.eschool.httpengine.HttpApiRespDelegate;
import com.talnerex.android.eschool.model.GameModel;
import com.talnerex.android.eschool.model.GameResultModel;
import com.talnerex.android.eschool.model.UserModel;
import com.talnerex.android.eschool.okvolley.ApiParams;
import com.talnerex.android.eschool.okvolley.OKVolley;
import com.talnerex.android.eschool.popupwindow.GameGetXiaoDouDialog;
import com.talnerex.android.eschool.popupwindow.GameNoAwardDialog;
import com.talnerex.android.eschool.popupwindow.UserLoginPopupWindow;
import com.umeng.analytics.MobclickAgent;

/**
 * 功能描述：摇一摇
 */
public class Game4ShakeActivity extends BaseActivity {

	private View parent_layout;
	private ImageView titlebar_action_left;
	private ImageView logo_img;
	private ImageView exchange_img;
	private LinearLayout shake_layout;
	
	private Vibrator mVibrator;//声明一个振动器对象
	private ShakeListener mShakeListener = null;///摇晃感应类
	private SoundPool soundPool;
	
    /**
     * Set only by a non-null game-info response; it stays null until then, which blocks result
     * requests.
     */
    private GameModel gameModel;

	public static void doStartActivity(Activity context,View parent_layout) {
		UserModel userModel = EConst.getCurrentUser();//获取当前登陆的用户数据
		if(userModel!=null&&!TextUtils.isEmpty(userModel.user_id)){
			Intent intent = new Intent(context,Game4ShakeActivity.class);
	        context.startActivity(intent);
		}else{
			new UserLoginPopupWindow(context,parent_layout);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_game4shake);
		
		parent_layout = findViewById(R.id.parent_layout);
		titlebar_action_left = (ImageView) findViewById(R.id.titlebar_action_left);
		logo_img = (ImageView) findViewById(R.id.logo_img);
		
		exchange_img = (ImageView) findViewById(R.id.exchange_img);
		exchange_img.setOnClickListener(this);
		AppSysUtil.startShakeAnimation(logo_img);
		
		shake_layout = (LinearLayout) findViewById(R.id.shake_layout);
		shake_layout.setOnClickListener(this);
		titlebar_action_left.setOnClickListener(this);
		soundPool=new SoundPool(15, AudioManager.STREAM_SYSTEM, 5);
		soundPool.load(this, R.raw.game5012, 1);
		//SoundPool第一个参数是可以支持的声音数量
		//第二个参数是声音流的类型
		//第三个参数是声音的品质
        
		//实例化振动器
		mVibrator = (Vibrator) getApplication().getSystemService(VIBRATOR_SERVICE);
		// The listener's only callback runs doShakeUp, which is the same path a tap on
		// shake_layout takes.
		mShakeListener = new ShakeListener(this);
		mShakeListener.setOnShakeListener(new ShakeListener.OnShakeListener() {
			@Override
			public void onShake() {
				doShakeUp();
			}
		});
		
		getGameInfo();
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
	
	public void startVibrato() {//定义震动
		// The pattern begins with a wait, so it alternates 500 ms off and 200 ms on, twice.
		mVibrator.vibrate(new long[]{500, 200, 500, 200}, -1);  //第一个｛｝里面是节奏数组，   第二个参数是重复起始下标，-1为不重复
	}
	public void startSound() {//播放声音
		// The arguments are sound ID 1, left and right volume, priority 0, loop count 0 (play
		// once) and rate 1f (normal speed).
		soundPool.play(1, 10f,10f, 0, 0, 1f);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the listener when the screen is destroyed; the null check covers the field's
		// initial null.
		if(mShakeListener!=null){
			mShakeListener.stop();
		}
	}
	
	private void doShakeUp(){
		// Stopping first pairs with resetShakeListener, which cancels the vibration and starts the
		// listener again.
		mShakeListener.stop();
		startVibrato();
		startSound();
		getGameResult();
	}
	
	public void resetShakeListener(){
		mVibrator.cancel();//关闭震动
		mShakeListener.start();//开启摇晃感应
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.titlebar_action_left:
			finish();
			break;
		case R.id.exchange_img:
			UserCoinActivity.doStartActivity(context);
			break;
		case R.id.shake_layout:
			doShakeUp();
			break;
		default:
			break;
		}
	}
	
	/**
	 *获取游戏信息
	 */
	private void getGameInfo(){
		ApiParams apiParams = new ApiParams();
		apiParams.with("version", "1");
		OKVolley.get(ApiHttpUrl.game_get_info, apiParams, new HttpApiRespDelegate<GameModel>(apiParams,context,false) {
			
			@Override
			protected void onSucess(GameModel content) {
				if(content!=null){
					gameModel = content;
				}
			}
		});
	}
	
	/**
	 *获取游戏结果
	 */
	private void getGameResult(){
		// Before game info arrives, a shake still vibrates and plays the sound but sends no
		// request.
		if(gameModel!=null){
			ApiParams apiParams = new ApiParams();
			apiParams.with("game_id", gameModel.id);
			OKVolley.get(ApiHttpUrl.game_get_result, apiParams, new HttpApiRespDelegate<GameResultModel>(apiParams,context,false) {
				
				@Override
				protected void onSucess(GameResultModel content) {
					if(content!=null){
						// A returned user with a non-empty user_id takes priority over a prize; in
						// this class only this branch re-arms the listener.
						if(content.user!=null&&!TextUtils.isEmpty(content.user.user_id)){
							ToastUtil.showToast(content.user.nickname);
							resetShakeListener();
						}else if(content.prize!=null && !TextUtils.isEmpty(content.prize.id)){
							new GameGetXiaoDouDialog(context,content.prize).show();
						}else{
							new GameNoAwardDialog(context,"尚未中奖，再来一次！").show();
						}
					}
				}
			});
		}
	}

}
