/*
 * Lists every image path from MediaStore, newest first, as square Fresco thumbnails sized to a
 * third of the screen width, and returns the tapped image to the caller. onCreate sets up the
 * grid, then loads at once if the read permission is already held. Otherwise it asks for the
 * permission and loads in onRequestPermissionsResult when the permission is granted. loadImages
 * fills imageList, which ImageAdapter reads directly, and then refreshes the adapter. A tap puts
 * that ImageItem into the result Intent and finishes.
 */
package com.talnerex.android.eschool.widget.album;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.talnerex.android.eschool.R;
import com.talnerex.android.eschool.base.BaseActivity;

/**
 * 从设备图片(MediaStore)中选一张。以请求码1启动，选中后返回结果码1，
 * Intent中"ImageItem"为所选图片。
 */
public class ImageBucketResultActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	public static final int REQUEST_CODE = 1;// 调用方的 GET_PICTURE
	/**
	 * Equal to RESULT_FIRST_USER, so it differs from RESULT_OK (-1) and RESULT_CANCELED (0), and
	 * callers must compare against RESULT_CODE.
	 */
	public static final int RESULT_CODE = 1;

	/**
	 * From API 33 on, reading images needs READ_MEDIA_IMAGES instead of the storage permission, so
	 * the name is chosen by SDK level.
	 */
	private static final String PERMISSION = Build.VERSION.SDK_INT >= 33
			? "android.permission.READ_MEDIA_IMAGES" : "android.permission.READ_EXTERNAL_STORAGE";

	private List<ImageItem> imageList = new ArrayList<ImageItem>();
	private ImageAdapter imageAdapter;
	/**
	 * Edge of a cell in pixels, used both as the cell height and as the thumbnail decode size.
	 */
	private int itemSize;

	public static void doStartActivity(Activity context) {
		// The caller receives the pick in onActivityResult under REQUEST_CODE.
		context.startActivityForResult(new Intent(context, ImageBucketResultActivity.class), REQUEST_CODE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.widget_album_imagebucket);
		initTitleBarView();
		setTitleName("选择图片");
		addLeftAction(R.drawable.titlebar_back);

		// A 1080 px wide screen gives 360 px cells.
		itemSize = getResources().getDisplayMetrics().widthPixels / 3;
		GridView image_gridview = (GridView) findViewById(R.id.image_gridview);
		imageAdapter = new ImageAdapter();
		image_gridview.setAdapter(imageAdapter);
		image_gridview.setOnItemClickListener(this);

		if (ContextCompat.checkSelfPermission(this, PERMISSION) == PackageManager.PERMISSION_GRANTED) {
			loadImages();
		} else {
			// The same code 1 also serves as the permission request code, and the grid stays empty
			// until the answer arrives.
			ActivityCompat.requestPermissions(this, new String[] { PERMISSION }, REQUEST_CODE);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only the first result is checked because only one permission is requested; a denial
		// leaves the grid empty.
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			loadImages();
		}
	}

	/** 读取设备上的全部图片，新的在前 */
	private void loadImages() {
		// Cleared first so a later reload does not duplicate entries.
		imageList.clear();
		// Reads only the DATA column, the file path, sorted by DATE_ADDED descending.
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_ADDED + " DESC");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				ImageItem item = new ImageItem();
				item.imagePath = cursor.getString(0);
				// Rows without a path are skipped, so getView can build a File from every entry.
				if (item.imagePath != null) {
					imageList.add(item);
				}
			}
			cursor.close();
		}
		imageAdapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent data = new Intent();
		// ImageItem is Serializable, which is what lets putExtra carry it.
		data.putExtra("ImageItem", imageList.get(position));
		setResult(RESULT_CODE, data);
		finish();
	}

	private class ImageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return imageList.size();
		}

		@Override
		public Object getItem(int position) {
			return imageList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SimpleDraweeView imageView = (SimpleDraweeView) convertView;
			// A new cell gets a fixed height of itemSize and center crop, and a recycled cell
			// keeps both.
			if (imageView == null) {
				imageView = new SimpleDraweeView(context);
				imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, itemSize));
				imageView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
			}
			// 按格子大小解码缩略图
			Uri uri = Uri.fromFile(new File(imageList.get(position).imagePath));
			// setOldController lets Fresco reuse the recycled cell's controller instead of
			// starting fresh.
			imageView.setController(Fresco.newDraweeControllerBuilder()
					.setOldController(imageView.getController())
					.setImageRequest(ImageRequestBuilder.newBuilderWithSource(uri)
							.setResizeOptions(new ResizeOptions(itemSize, itemSize)).build())
					.build());
			return imageView;
		}
	}
}
