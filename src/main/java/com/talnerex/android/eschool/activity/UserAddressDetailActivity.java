/*
 * Shows one delivery address and offers edit, delete and set-as-default. The model passed in the
 * intent is drawn at once, then its detail is fetched by id and drawn again. onCreate registers a
 * receiver for ACTION_USERADDRESS_RELOAD_DATA, which refetches the detail, and onDestroy
 * unregisters it. The edit screen, delete and set-default all send that action. Delete and
 * set-default need a current user; without one, they show a login popup anchored on main_layout.
 */
package com.talnerex.android.eschool.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnerex.android.eschool.R;
import com.talnerex.android.eschool.base.BaseActivity;
import com.talnerex.android.eschool.common.constant.EConst;
import com.talnerex.android.eschool.common.util.AppSysUtil;
import com.talnerex.android.eschool.httpengine.ApiHttpUrl;
import com.talnerex.android.eschool.httpengine.HttpApiRespDelegate;
import com.talnerex.android.eschool.httpmodel.BaseModel;
import com.talnerex.android.eschool.model.AddressModel;
import com.talnerex.android.eschool.model.UserModel;
import com.talnerex.android.eschool.okvolley.ApiParams;
import com.talnerex.android.eschool.okvolley.OKVolley;
import com.talnerex.android.eschool.popupwindow.PromptTextDialog;
import com.talnerex.android.eschool.popupwindow.UserLoginPopupWindow;
import com.umeng.analytics.MobclickAgent;

public class UserAddressDetailActivity extends BaseActivity {

	private AddressModel addressModel;
	private TextView consignee_tv;
	private TextView mobile_tv;
	private TextView zipcode_tv;
	private TextView address_tv;
	private TextView region_tv;
	private TextView isdefault_tv;
	private TextView set2default_address_tv;
	private TextView delete_address;
	/**
	 * Anchor view for the login popup shown when no user is signed in.
	 */
	private RelativeLayout main_layout;
	/**
	 * Created in register; the same instance is passed to unregisterReceiver in onDestroy.
	 */
	private UserAddressBroadCast userAddressBroadCast;

	public static void doStartActivity(Context context,
			AddressModel addressModel) {

		Intent intent = new Intent(context, UserAddressDetailActivity.class);
		intent.putExtra("AddressModel", addressModel);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.usercenter_activity_addressdetail);
		initTitleBarView();
		main_layout = (RelativeLayout) findViewById(R.id.main_layout);
		// Read after initTitleBarView but before the views are filled; it may be null.
		addressModel = (AddressModel) getIntent().getSerializableExtra(
				"AddressModel");
		consignee_tv = (TextView) findViewById(R.id.consignee_tv);
		mobile_tv = (TextView) findViewById(R.id.mobile_tv);
		zipcode_tv = (TextView) findViewById(R.id.zipcode_tv);
		region_tv = (TextView) findViewById(R.id.region_tv);
		address_tv = (TextView) findViewById(R.id.address_tv);
		isdefault_tv = (TextView) findViewById(R.id.isdefault_tv);

		delete_address = (TextView) findViewById(R.id.delete_address);
		delete_address.setOnClickListener(this);

		set2default_address_tv = (TextView) findViewById(R.id.set2default_address_tv);
		set2default_address_tv.setOnClickListener(this);

		// Order: draw the passed data first, then fetch fresh data, then start listening for
		// reload broadcasts.
		initAddressViewData();
		doGetAddressDetail();
		register();
	}

	@Override
	public void initTitleBarView() {
		super.initTitleBarView();
		setTitleName("收货地址详情");
		addLeftAction(R.drawable.titlebar_back);
		addRightText1("编辑");
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * A null model leaves every view empty; only is_default equal to "1" shows the selected icon.
	 */
	private void initAddressViewData() {
		if (addressModel != null) {
			this.consignee_tv.setText(addressModel.consignee);
			this.mobile_tv.setText(addressModel.contact_mobile);
			this.zipcode_tv.setText(addressModel.zipcode);
			this.region_tv.setText(addressModel.region_name);
			this.address_tv.setText(addressModel.address);
			if (!TextUtils.isEmpty(addressModel.is_default)
					&& addressModel.is_default.equals("1")) {
				AppSysUtil.setTextDrawable(R.drawable.cart_selected, 0, 0, 0,
						isdefault_tv);
			} else {
				AppSysUtil.setTextDrawable(R.drawable.cart_unselect, 0, 0, 0,
						isdefault_tv);
			}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.titlebar_text_right1:
			// Passes the current model, which after a successful fetch is the server copy. A save
			// on the edit screen broadcasts the reload action, so this screen refetches.
			UserAddressAddActivity.doStartActivity(context, addressModel);
			break;
		case R.id.delete_address:
			doCallDialog();
			break;
		case R.id.set2default_address_tv:
			doSetDefaultAddress();
			break;
		default:
			break;
		}
	}

	/**
	 * The listener ignores its remark argument; confirming the dialog simply runs the delete.
	 */
	private void doCallDialog() {
		PromptTextDialog dialog = new PromptTextDialog(context, "确定删除此地址？",
				new PromptTextDialog.OnCustomDialogListener() {

					@Override
					public void back(String remark) {
						doDeleteAddress();
					}
				});
		dialog.show();
	}

	private void doGetAddressDetail() {
		// Without a non-empty id no request is made, and the data passed in stays on screen.
		if (addressModel != null && !TextUtils.isEmpty(addressModel.id)) {
			ApiParams params = new ApiParams();
			params.with("address_id", addressModel.id);
			OKVolley.get(ApiHttpUrl.address_detail, params,
					new HttpApiRespDelegate<AddressModel>(params, context, false) {

						@Override
						protected void onSucess(AddressModel content) {
							if (content != null) {
								// Replacing the model means later edit, delete and set-default
								// calls use the fetched values.
								addressModel = content;

								initAddressViewData();
							}
						}

					});
		}
	}

	private void doDeleteAddress() {
		UserModel userModel = EConst.getCurrentUser();
		// Needs a user with a non-empty user_id, or the login popup is shown. A signed-in user
		// with an address that has no id gets no request and no message.
		if (userModel != null && !TextUtils.isEmpty(userModel.user_id)) {
			if (addressModel != null && !TextUtils.isEmpty(addressModel.id)) {
				ApiParams params = new ApiParams();
				params.with("user_id", userModel.user_id);
				params.with("address_id", addressModel.id);
				OKVolley.post(ApiHttpUrl.address_delete, params,
						new HttpApiRespDelegate<BaseModel>(params, context, false) {

							@Override
							protected void onSucess(BaseModel content) {
								if (content != null) {
									// The screen closes on a non-null reply. The broadcast in
									// onFinish lets screens that listen for the action reload.
									finish();
								}
							}

							@Override
							public void onFinish() {
								super.onFinish();
								sendBroadcast(new Intent(
										"ACTION_USERADDRESS_RELOAD_DATA"));
							};

						});
			}
		} else {
			new UserLoginPopupWindow(context, main_layout);
		}
	}

	private void doSetDefaultAddress() {
		UserModel userModel = EConst.getCurrentUser();
		// Only a null user opens the login popup here; a user with an empty id still goes on,
		// unlike in doDeleteAddress.
		if (userModel == null) {
			new UserLoginPopupWindow(context, main_layout);
		} else if (addressModel != null && !TextUtils.isEmpty(addressModel.id)) {
			ApiParams params = new ApiParams();
			// Every stored field is sent back with is_default forced to "1", so the address is
			// saved as a whole with only the default flag changed.
			params.with("address_id", addressModel.id);
			params.with("consignee", addressModel.consignee);
			params.with("contact_mobile", addressModel.contact_mobile);
			params.with("contact_phone", addressModel.contact_phone);
			params.with("province_id", addressModel.province_id);
			params.with("city_id", addressModel.city_id);
			params.with("district_id", addressModel.district_id);
			params.with("zipcode", addressModel.zipcode);
			params.with("address", addressModel.address);
			params.with("is_default", "1");
			params.with("user_id", userModel.getUserId());
			params.with("address_id", addressModel.id);

			OKVolley.post(ApiHttpUrl.address_save, params,
					new HttpApiRespDelegate<BaseModel>(params, context, false) {

						@Override
						protected void onSucess(BaseModel content) {
							if (content != null) {
								// Closes the screen once a non-null reply arrives.
								finish();
							}
						}

						@Override
						public void onFinish() {
							super.onFinish();
							// This screen's own receiver also gets the broadcast and calls
							// doGetAddressDetail again.
							sendBroadcast(new Intent(
									"ACTION_USERADDRESS_RELOAD_DATA"));
						};

					});
		}
	}

	@Override
	protected void onDestroy() {
		// Pairs with register() in onCreate, so each created instance registers and unregisters
		// exactly one receiver.
		super.onDestroy();
		unregister();
	}

	private void register() {
		userAddressBroadCast = new UserAddressBroadCast();
		IntentFilter filter = new IntentFilter();
		filter.addAction("ACTION_USERADDRESS_RELOAD_DATA");
		registerReceiver(userAddressBroadCast, filter);
	}

	/**
	 * A non-static inner class, so onReceive can call doGetAddressDetail on the enclosing
	 * activity.
	 */
	public class UserAddressBroadCast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Checks the action again, even though the filter lists only this one.
			if ("ACTION_USERADDRESS_RELOAD_DATA"
					.equals(intent.getAction())) {
				doGetAddressDetail();
			}
		}
	}

	private void unregister() {
		unregisterReceiver(userAddressBroadCast);
	}
}
