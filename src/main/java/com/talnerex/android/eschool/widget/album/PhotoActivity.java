/*
 * Full-screen viewer that shows one avatar of the signed-in user, chosen by the index extra, in a
 * zoomable TouchImageView. A tap on the image finishes the Activity.
 */
package com.talnerex.android.eschool.widget.album;

import java.util.List;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.talnerex.android.eschool.R;
import com.talnerex.android.eschool.base.BaseActivity;
import com.talnerex.android.eschool.common.constant.EConst;
import com.talnerex.android.eschool.model.PictureModel;
import com.talnerex.android.eschool.model.UserModel;
import com.talnerex.android.eschool.widget.imagepager.TouchImageView;

/**
 * 全屏查看当前用户的第index张头像(头像格按avatars顺序填充)，可缩放，单击关闭
 */
public class PhotoActivity extends BaseActivity {

	public static void doStartActivity(Activity context, int index) {
		Intent intent = new Intent(context, PhotoActivity.class);
		intent.putExtra("index", index);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.widget_album_photo);
		TouchImageView photo_img = (TouchImageView) findViewById(R.id.photo_img);
		// TouchImageView turns only a confirmed single tap into performClick, so a double tap or a
		// drag does not close the screen.
		photo_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		int index = getIntent().getIntExtra("index", 0);
		UserModel userModel = EConst.getCurrentUser();
		List<PictureModel> avatars = userModel != null ? userModel.avatars : null;
		// A missing user, no avatars or an out-of-range index leaves the view empty instead of
		// throwing: index 3 with 2 avatars shows nothing.
		if (avatars != null && index >= 0 && index < avatars.size()) {
			photo_img.setImageURI(Uri.parse(avatars.get(index).url));
		}
	}
}
