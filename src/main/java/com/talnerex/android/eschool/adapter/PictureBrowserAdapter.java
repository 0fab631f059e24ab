/*
 * Pages through a list of pictures, one zoomable TouchImageView per page. Each page is created
 * when the pager asks for it and removed when the pager discards it. The page view itself is
 * returned as the key object, which is why isViewFromObject compares by identity. Tapping any page
 * sends a broadcast with a fixed action string asking the browser screen to hide.
 */
package com.talnerex.android.eschool.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.talnerex.android.eschool.R;
import com.talnerex.android.eschool.model.PictureModel;
import com.talnerex.android.eschool.widget.imagepager.TouchImageView;

import java.util.List;

public class PictureBrowserAdapter extends PagerAdapter {

    private Context context;
    private List<PictureModel> pictureList;

    public PictureBrowserAdapter(Context context, List<PictureModel> pictureList) {
        this.context = context;
        this.pictureList = pictureList;
    }

    @Override
    public int getCount() {
        return pictureList.size();
    }

    @Override
    public View instantiateItem(ViewGroup container, int position) {
        PictureModel pictureModel = pictureList.get(position);
        TouchImageView img = new TouchImageView(container.getContext());
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 通知图片浏览界面隐藏
                context.sendBroadcast(new Intent("PICTUREBROWSER_HIDDEN_ACTION"));
            }
        });
        // A null entry in the list is allowed and shows the loading drawable, as does an empty
        // URL.
        if(pictureModel != null && !TextUtils.isEmpty(pictureModel.url)) {
        	img.setImageURI(Uri.parse(pictureModel.url));
        } else {
        	img.setImageResource(R.drawable.ic_loading);
        }
        container.addView(img, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return img;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the view that instantiateItem returned, so casting it back and removing it
        // takes away exactly that page.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
