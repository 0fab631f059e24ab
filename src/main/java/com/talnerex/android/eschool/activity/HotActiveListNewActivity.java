/*
 * Shows featured activities as an endlessly scrolling, auto-advancing card pager with a dot
 * indicator under it. onCreate attaches MyAdapter and MyListener and requests up to 8 featured
 * activities. On success, initViewPager builds one dot and one card per activity, and a 3000 ms
 * timer starts. The timer's Runnable and viewHandler move pagePosition and the pager forward,
 * while MyListener copies each selected position back into pagePosition and lights the matching
 * dot. MyAdapter reports Integer.MAX_VALUE pages and maps each position onto a card with position
 * % viewList.size(), so the cards repeat without end; pressing back is where the timer is removed.
 */
package com.talnerex.android.eschool.activity;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnerex.android.eschool.R;
import com.talnerex.android.eschool.base.BaseActivity;
import com.talnerex.android.eschool.common.util.DateUtil;
import com.talnerex.android.eschool.httpengine.ApiHttpUrl;
import com.talnerex.android.eschool.httpengine.HttpGsonRespDelegate;
import com.talnerex.android.eschool.httpmodel.HttpActiveListModel;
import com.talnerex.android.eschool.model.ActiveModel;
import com.talnerex.android.eschool.okvolley.ApiParams;
import com.talnerex.android.eschool.okvolley.OKVolley;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：熱門友趣活動
 */
public class HotActiveListNewActivity extends BaseActivity {

	private ViewPager viewPager;//活动滚动加载
	private LinearLayout viewgroup_layout;
	private MyAdapter myAdapter;
	
	private List<ActiveModel> activeList;
    private List<View> viewList;
    /**
     * The page the timer counts up from; its first step sends 301, which with 8 cards shows card
     * 301 % 8 = 5.
     */
    private int pagePosition = 300;
    
    private Handler mHandler = new Handler();
    private Runnable mRunnable = new Runnable(){
    	@Override
    	public void run() {
    		// Reschedules itself every 3000 ms, then moves pagePosition one page ahead and hands it to
    		// viewHandler as the message code.
    		mHandler.postDelayed(mRunnable, 3000);
			pagePosition = pagePosition + 1;
			viewHandler.sendEmptyMessage(pagePosition);
       }
    };
    /**
     * msg.what carries the target page index rather than a message type, so any value the timer
     * sends becomes the current item.
     */
    private final Handler viewHandler = new Handler(){
    	public void handleMessage(Message msg) {//handler处理信息   
    		viewPager.setCurrentItem(msg.what);
            super.handleMessage(msg);
    }};
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.active_activity_hotlist);
        initTitleBarView();
        
        activeList = new ArrayList<ActiveModel>();
        viewList = new ArrayList<View>();
        
        viewgroup_layout = (LinearLayout) findViewById(R.id.viewgroup_layout);
        viewPager = (ViewPager) findViewById(R.id.active_viewpager);
		myAdapter = new MyAdapter();
		viewPager.setAdapter(myAdapter);
		viewPager.setOnPageChangeListener(new MyListener());
        
		doGetHotActiveList();
    }
    
    @Override
    public void initTitleBarView() {
    	super.initTitleBarView();
    	setTitleName("精选活动");
    	addLeftAction(R.drawable.titlebar_back);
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
    
    private void initViewPager(){
    	if(activeList!=null&&activeList.size()>0){
    		for (int i = 0; i < activeList.size(); i++) {//导航小图片
    			ImageView imageView = new ImageView(HotActiveListNewActivity.this);
    			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    			// These margins are in pixels, 8 on each side of every dot.
    			lp.leftMargin = 8;
    			lp.rightMargin = 8;
    			imageView.setLayoutParams(lp);
    			// The dots get no drawable here; setPageIndicatorStatus gives them their
    			// backgrounds on the first page selection.
    			viewgroup_layout.addView(imageView);
    		}
    		
    		for (int i = 0; i < activeList.size(); i++) {//热门活动
    			ActiveModel itemData = activeList.get(i);
    			View active_include_hotitem = LayoutInflater.from(HotActiveListNewActivity.this).inflate(R.layout.active_include_hotitem, null);
    			
    			ImageView activeicon_img = (ImageView) active_include_hotitem.findViewById(R.id.activeicon_img);
    			TextView active_label_tv = (TextView) active_include_hotitem.findViewById(R.id.active_label_tv);
    			TextView active_title_tv = (TextView) active_include_hotitem.findViewById(R.id.active_title_tv);
    			TextView activetime_tv = (TextView) active_include_hotitem.findViewById(R.id.activetime_tv);
    			TextView activeaddress_tv = (TextView) active_include_hotitem.findViewById(R.id.activeaddress_tv);
    			TextView activeissue_tv = (TextView) active_include_hotitem.findViewById(R.id.activeissue_tv);
    			TextView activetype_tv = (TextView) active_include_hotitem.findViewById(R.id.activetype_tv);
    			TextView overtime_tv = (TextView) active_include_hotitem.findViewById(R.id.overtime_tv);
    			TextView likenumber_tv = (TextView) active_include_hotitem.findViewById(R.id.likenumber_tv);
    			TextView join_tv = (TextView) active_include_hotitem.findViewById(R.id.join_tv);
    			
    			active_title_tv.setText(itemData.title);
    			activetime_tv.setText("时间：" + DateUtil.StringToString(itemData.start_time, DateUtil.DateStyle.MM_DD_HH_MM_CN) + " 至 " +
    					DateUtil.StringToString(itemData.end_time, DateUtil.DateStyle.MM_DD_HH_MM_CN));
    			activeaddress_tv.setText("地址：" + itemData.location);
    			activeissue_tv.setText("发起人：" + itemData.user);
    			activetype_tv.setText("类型：" + itemData.type);
    			overtime_tv.setText(DateUtil.getDay(itemData.end_time) + "天后结束");
    			likenumber_tv.setText(itemData.interested_count + "人感兴趣");
    			join_tv.setText(itemData.join_count + "人参加");
    			
    			// Falls back to the loading drawable when the activity has no picture or an empty
    			// picture URL.
    			if(itemData.picture!=null&&!TextUtils.isEmpty(itemData.picture.url)){
    				activeicon_img.setImageURI(Uri.parse(itemData.picture.url));
    			}else{
    				activeicon_img.setImageResource(R.drawable.ic_loading);
    			}
    			// The card's tag is its activity, which onClick reads to open the detail screen.
    			active_include_hotitem.setTag(activeList.get(i));
    			active_include_hotitem.setOnClickListener(this);
    			
    			viewList.add(active_include_hotitem);
    		}
    		// Both loops add one entry per activity, so viewList and the dot row have the same
    		// size, which setPageIndicatorStatus relies on.
    		myAdapter.notifyDataSetChanged();
    	}
    }

	private void doGetHotActiveList(){//获取热门活动列表
		ApiParams params = new ApiParams();
		// The filters are sent empty; only the "Choiceness" column, the first page and the limit
		// of 8 narrow the request.
		params.with("column", "Choiceness");
		params.with("search", "");
		params.with("city_id", "");
		params.with("activity_time", "");
		params.with("type", "");
		params.with("limit", "8");
		params.with("page", "1");
		OKVolley.get(ApiHttpUrl.active_get_activities, params, new HttpGsonRespDelegate<HttpActiveListModel>(params,context,false) {
			
			@Override
			protected void onSucess(HttpActiveListModel content) {
				if(content!=null){
    				// Replaces the previous list with the response before building views, and the
    				// timer starts only after the cards exist, so its first step has something to
    				// show.
    				activeList.clear();
    				activeList.addAll(content.data);
    				initViewPager();
    				mHandler.postDelayed(mRunnable, 3000);
    			}
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// 卡片的tag是它的活动：打开活动详情
		if (v.getTag() instanceof ActiveModel) {
			ActiveDetailActivity.doStartActivity(context, (ActiveModel) v.getTag());
		}
	}

	@Override  
	public boolean onKeyDown(int keyCode, KeyEvent event)  {  
	    switch(keyCode)  {  
	    case KeyEvent.KEYCODE_BACK:     //当keyCode等于返回键时执行，下面的方法    
	        finish();  
	        // The timer reschedules itself on each run, so removing mRunnable here is what ends
	        // that chain; the key is still passed on to super.
	        mHandler.removeCallbacks(mRunnable);
	        break;  
	    }  
	     
	    return super.onKeyDown(keyCode, event);  
	}
	
	/**
	 * 设置当前页指示标签的图标状态
	 */
	private void setPageIndicatorStatus(int position){
		if(viewgroup_layout!=null&&viewgroup_layout.getChildCount()>0){
			for (int i = 0; i < viewgroup_layout.getChildCount(); i++) {
				viewgroup_layout.getChildAt(i).setBackgroundResource(R.drawable.page_indicator_unfocused);
			}
			// position must be a dot index below the child count; the caller passes position %
			// viewList.size().
			viewgroup_layout.getChildAt(position).setBackgroundResource(R.drawable.page_indicator_focused);
		}
	}
	
	class MyAdapter extends PagerAdapter{
		
		@Override
		public int getCount() {
			// A practically endless count lets the pager keep scrolling with no last page, and the
			// modulo in instantiateItem maps each page back to a real card.
			return Integer.MAX_VALUE;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the card view itself as the page key, so an identity
			// comparison is enough.
			return view == object;
		}
		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object); 
		}
		/**
		 * Pages are never removed, so every card stays attached to the pager once it has been
		 * added.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			
		}
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// One View per card serves every position with the same remainder. A card already in
			// the pager makes addView throw, and the empty catch leaves it in place and still
			// returns it; with no cards the method returns null.
			if(viewList!=null&&viewList.size()>0){
				try{
					((ViewPager) container).addView(viewList.get(position % viewList.size()), 0);
				}catch(Exception e){}
		
				return viewList.get(position % viewList.size());
			}else{
				return null;
			}
		}

		@Override
		public Parcelable saveState() {
			// No adapter state is saved, so restoreState has nothing to restore.
			return null;
		}
		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
			
		}
		@Override
		public void startUpdate(View container) {
		}
		@Override
		public void finishUpdate(View container) {
		}
	}
	
	class MyListener implements ViewPager.OnPageChangeListener{
		
		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			if(viewList!=null&&viewList.size()>0){
				// Keeps pagePosition in step with manual swipes, so the next timed step moves one page past
				// the visible one; a swipe to 305 makes the next step 306.
				pagePosition = position;
				// Maps the virtual page to a card and a dot; for example, page 305 with 8 cards
				// gives index 1.
				int index = position % viewList.size();
				setPageIndicatorStatus(index);//设置当前页指示标签的图标状态
			}
		}
	}

}
