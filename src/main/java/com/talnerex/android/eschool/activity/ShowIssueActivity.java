package com.talnerex.android.eschool.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.talnerex.android.eschool.base.BaseActivity;

/**
 * 发布图秀 (job P4; being written).
 */
public class ShowIssueActivity extends BaseActivity {

	public static void doStartActivity(Activity context, View parent_layout) {
		Intent intent = new Intent(context, ShowIssueActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
