/*
 * Fills one post per row: its first picture as the large image, label text, content, like and
 * comment counts, an abbreviated relative time, and the poster's nickname and first avatar. When
 * the post has no user, the nickname falls back to a fixed name and the avatar to the loading
 * drawable.
 */
package com.talnerex.android.eschool.adapter;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnerex.android.eschool.R;
import com.talnerex.android.eschool.base.CommonAdapter;
import com.talnerex.android.eschool.base.CommonViewHolder;
import com.talnerex.android.eschool.common.util.DateUtil;
import com.talnerex.android.eschool.model.PictureShowModel;
import com.talnerex.android.eschool.model.UserModel;

import java.util.List;

/**
 * 晒单列表适配器
 */
public class ShowListAdapter extends CommonAdapter<PictureShowModel> {

	public ShowListAdapter(Activity context, List<PictureShowModel> dataSource) {
		super(context, R.layout.adapter_showlist, dataSource);
	}

	@Override
	protected void fillItemData(CommonViewHolder viewHolder, PictureShowModel itemData, int position) {
		SimpleDraweeView showImage = viewHolder.getView(R.id.show_img); // 晒单大图
		TextView showlikes_tv = viewHolder.getView(R.id.showlikes_tv); // 点赞
		TextView showcomments_tv = viewHolder.getView(R.id.showcomments_tv); // 评论
		SimpleDraweeView issuerhead_img = viewHolder.getView(R.id.issuerhead_img); //发布者头像
		TextView showissuer_tv = viewHolder.getView(R.id.showissuer_tv); //发布者
		TextView showtime_tv = viewHolder.getView(R.id.showtime_tv); //距离现在多少时间
		TextView showcontent_tv = viewHolder.getView(R.id.showcontent_tv);
		TextView showlabel_tv = viewHolder.getView(R.id.showlabel_tv);
		
		showlabel_tv.setText(itemData.getLabelChar());
		showcontent_tv.setText(itemData.content);
		showlikes_tv.setText(itemData.like_count);
		showcomments_tv.setText(itemData.comment_count);
		// Uses DateUtil.getAbbrTime, not the getLogogramTimeChar used by the comment, pairing and
		// user list adapters.
		showtime_tv.setText(DateUtil.getAbbrTime(itemData.created_at));
		
		UserModel userModel = itemData.user;
		// 填充发布者昵称
		if(userModel != null) {
			showissuer_tv.setText(userModel.nickname);
		} else {
			showissuer_tv.setText("小淘");
		}
		// Only the first picture is read, as the cover; the rest of the list is not used here.
		showImage.setImageURI(Uri.parse(itemData.pictures.get(0).url));
		// The checks short-circuit left to right, so avatars.get(0) is reached only when the list
		// exists and is non-empty.
		if (userModel == null || userModel.avatars == null || userModel.avatars.size()<=0 || TextUtils.isEmpty(userModel.avatars.get(0).url)) {
			issuerhead_img.setImageResource(R.drawable.ic_loading);
		} else {
			issuerhead_img.setImageURI(Uri.parse(userModel.avatars.get(0).url));
		}
	}
}
