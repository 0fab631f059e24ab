/*
 * A form that creates a delivery address, or edits one when the passed AddressModel has an id.
 * Fields are prefilled from that model. The region is picked in ProvinceListActivity, and its
 * result sets the three RegionModel fields in onActivityResult. The default toggle keeps
 * is_default at "0" or "1". doAddAddress checks the inputs and, when editing without a new pick,
 * falls back to the model's stored region ids. It then posts address_save, closes the screen on
 * success and broadcasts ACTION_USERADDRESS_RELOAD_DATA from onFinish.
 */
package com.talnerex.android.eschool.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.talnerex.android.eschool.R;
import com.talnerex.android.eschool.base.BaseActivity;
import com.talnerex.android.eschool.common.util.AppSysUtil;
import com.talnerex.android.eschool.common.util.ToastUtil;
import com.talnerex.android.eschool.httpengine.ApiHttpUrl;
import com.talnerex.android.eschool.httpengine.HttpApiRespDelegate;
import com.talnerex.android.eschool.httpmodel.BaseModel;
import com.talnerex.android.eschool.model.AddressModel;
import com.talnerex.android.eschool.model.RegionModel;
import com.talnerex.android.eschool.okvolley.ApiParams;
import com.talnerex.android.eschool.okvolley.OKVolley;
import com.umeng.analytics.MobclickAgent;

public class UserAddressAddActivity extends BaseActivity {

	/**
	 * The address being edited; null, or an empty id, means a new address.
	 */
	private AddressModel addressModel;
	private EditText messer_edt;
	private EditText mobile_edt;
	private EditText zipcode_edt;
	private EditText address_edt;

	private TextView provincecity_tv;
	private TextView setdefault_tv;

	/**
	 * Province, city and county hold the picked regions. They stay null until a pick arrives, or
	 * until doAddAddress builds them from the stored ids of an edited address.
	 */
	private RegionModel provinceModel;

	private RegionModel cityModel;

	private RegionModel countyModel;

	/**
	 * Sent as is_default: "1" marks the default address, "0" does not.
	 */
	private String is_default = "0";

	/**
	 * addressModel may be null; it is passed as a Serializable extra under the key "AddressModel".
	 */
	public static void doStartActivity(Context context,
			AddressModel addressModel) {

		Intent intent = new Intent(context, UserAddressAddActivity.class);
		intent.putExtra("AddressModel", addressModel);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.usercenter_activity_addressadd);
		// Read before initTitleBarView, because the title depends on whether this model has an id.
		addressModel = (AddressModel) getIntent().getSerializableExtra(
				"AddressModel");
		initTitleBarView();

		messer_edt = (EditText) findViewById(R.id.messer_edt);
		mobile_edt = (EditText) findViewById(R.id.mobile_edt);
		zipcode_edt = (EditText) findViewById(R.id.zipcode_edt);
		address_edt = (EditText) findViewById(R.id.address_edt);

		provincecity_tv = (TextView) findViewById(R.id.provincecity_tv);
		provincecity_tv.setOnClickListener(this);

		setdefault_tv = (TextView) findViewById(R.id.setdefault_tv);
		setdefault_tv.setOnClickListener(this);

		initAddressViewData();
	}

	@Override
	public void initTitleBarView() {
		super.initTitleBarView();
		if (addressModel != null
				&& !TextUtils.isEmpty(addressModel.id)) {
			setTitleName("修改收货地址");
		} else {
			setTitleName("新增收货地址");
		}
		addLeftAction(R.drawable.titlebar_back);
		addRightText1("保存");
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
	 * With a null model, every field stays empty and is_default keeps its initial "0".
	 */
	private void initAddressViewData() {
		if (addressModel != null) {
			this.messer_edt.setText(addressModel.consignee);
			this.mobile_edt.setText(addressModel.contact_mobile);
			this.zipcode_edt.setText(addressModel.zipcode);
			this.provincecity_tv.setText(addressModel.region_name);
			this.address_edt.setText(addressModel.address);

			// Only the exact string "1" counts as default; null, "", "0" or any other value shows
			// the unselected icon.
			if (!TextUtils.isEmpty(addressModel.is_default)
					&& addressModel.is_default.equals("1")) {
				is_default = "1";
				AppSysUtil.setTextDrawable(R.drawable.cart_selected, 0, 0, 0,
						setdefault_tv);
			} else {
				is_default = "0";
				AppSysUtil.setTextDrawable(R.drawable.cart_unselect, 0, 0, 0,
						setdefault_tv);
			}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.titlebar_text_right1:
			doAddAddress();
			break;
		case R.id.provincecity_tv:
			// Opens the region picker; its answer is handled in onActivityResult.
			ProvinceListActivity.doStartActivity(context);
			break;
		case R.id.setdefault_tv:
			// Flips between "1" and "0", and the icon follows the new value.
			if (!TextUtils.isEmpty(is_default) && is_default.equals("1")) {
				is_default = "0";
				AppSysUtil.setTextDrawable(R.drawable.cart_unselect, 0, 0, 0,
						setdefault_tv);
			} else {
				is_default = "1";
				AppSysUtil.setTextDrawable(R.drawable.cart_selected, 0, 0, 0,
						setdefault_tv);
			}
			break;
		default:
			break;
		}
	}

	private void doAddAddress() {
		// Inputs are not trimmed, so text made only of spaces passes the empty checks.
		String messer = messer_edt.getText().toString();
		String mobile = mobile_edt.getText().toString();
		String zipcode = zipcode_edt.getText().toString();
		String address = address_edt.getText().toString();

		if (TextUtils.isEmpty(messer)) {
			ToastUtil.showToast("请填写收货人");
			return;
		}
		if (TextUtils.isEmpty(mobile)) {
			ToastUtil.showToast("请填写联系方式");
			return;
		}

		if (TextUtils.isEmpty(zipcode)) {
			ToastUtil.showToast("请填写邮编号码");
			return;
		}
		if (TextUtils.isEmpty(address)) {
			ToastUtil.showToast("请填写地址");
			return;
		}

		// When an existing address is saved without a new region pick, models are built from its
		// stored province, city and district ids, so the old region is sent again. A fresh pick
		// makes provinceModel non-null and skips this step.
		if (addressModel != null && !TextUtils.isEmpty(addressModel.id) && provinceModel == null) {
			provinceModel = new RegionModel();
			provinceModel.id = addressModel.province_id;
			cityModel = new RegionModel();
			cityModel.id = addressModel.city_id;
			countyModel = new RegionModel();
			countyModel.id = addressModel.district_id;
		}

		// Province and city are both required; a new address with no pick ends at the toast below.
		// The county is optional, and district_id is omitted when it is null.
		if (provinceModel != null && cityModel != null) {

			ApiParams params = new ApiParams();
			// address_id is sent only for an address that already has an id; a new one is posted
			// without it.
			if (addressModel != null && !TextUtils.isEmpty(addressModel.id)) {
				params.with("address_id", addressModel.id);
			}
			params.with("consignee", messer);
			params.with("contact_mobile", mobile);
			// The same mobile value is sent as both contact_mobile and contact_phone.
			params.with("contact_phone", mobile);
			if (provinceModel != null) {
				params.with("province_id", provinceModel.id);
			}
			if (cityModel != null) {
				params.with("city_id", cityModel.id);
			}
			if (countyModel != null) {
				params.with("district_id", countyModel.id);
			}
			params.with("zipcode", zipcode);
			params.with("address", address);
			params.with("is_default", is_default);
			OKVolley.post(ApiHttpUrl.address_save, params,
					new HttpApiRespDelegate<BaseModel>(params, context, false) {

						@Override
						protected void onSucess(BaseModel content) {
							// The form closes only when the reply is non-null.
							if (content != null) {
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
		} else {
			ToastUtil.showToast("请选择省市");
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		getContentResolver();

		// Only the picker's request code is handled, and resultCode is not checked; a null data
		// intent leaves the earlier picks and label unchanged.
		switch (requestCode) {
		case ProvinceListActivity.REQUEST_SELECTADDRESS:
			if (data != null) {
				provinceModel = (RegionModel) data
						.getSerializableExtra("ProvinceModel");
				cityModel = (RegionModel) data.getSerializableExtra("CityModel");
				countyModel = (RegionModel) data
						.getSerializableExtra("DistrictModel");
				// The label joins the names but skips a city whose name equals the province's;
				// with province "A", city "A" and county "B" it reads "AB".
				String text = "";
				if (provinceModel != null) {
					text = text + provinceModel.name;
				}
				if (cityModel != null
						&& !provinceModel.name.equals(cityModel.name)) {
					text = text + cityModel.name;
				}
				if (countyModel != null) {
					text = text + countyModel.name;
				}
				this.provincecity_tv.setText(text);
			}
			break;
		}
		// The base class is called after the picker result has been handled.
		super.onActivityResult(requestCode, resultCode, data);
	}
}
