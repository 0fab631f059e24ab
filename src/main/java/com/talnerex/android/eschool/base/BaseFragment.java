/*
 * Base fragment that wires up a shared title bar: initTitleBarView looks up the bar's views by id
 * in a given root view and stores them in public fields, and the add/set methods then fill those
 * views in. Each setter checks its view for null, so on a layout without that view the call does
 * nothing. It also handles clicks itself: tab clicks switch which of the two tabs is selected, and
 * the action-button ids get no handling in this class.
 */
package com.talnerex.android.eschool.base;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnerex.android.eschool.R;
import com.talnerex.android.eschool.widget.common.ClearEditText;

public abstract class BaseFragment extends Fragment implements View.OnClickListener {

	public Activity context;

	/**
	 * Each field stays null until initTitleBarView runs, and stays null after it if the root view
	 * has no matching id.
	 */
	public ImageView titlebar_action_left, titlebar_action_right1,
			titlebar_action_right2, titlebar_action_search;

	public ClearEditText titlebar_search_edit;

	public TextView titlebar_name_tv, titlebar_text_right1, titlebar_tab1,
			titlebar_tab2;

	@Override
	public void onClick(View view) {
		if ((view.getId() == R.id.titlebar_action_left)
				|| (view.getId() == R.id.titlebar_action_right1)
				|| (view.getId() == R.id.titlebar_action_right2)
				|| (view.getId() == R.id.titlebar_text_right1)) {
			// action buttons are handled by subclasses
		} else if (view.getId() == R.id.titlebar_tab1) {
			// Clearing one tab and setting the other keeps exactly one tab selected after each tab
			// click.
			titlebar_tab2.setSelected(false);
			titlebar_tab1.setSelected(true);
		} else if (view.getId() == R.id.titlebar_tab2) {
			titlebar_tab2.setSelected(true);
			titlebar_tab1.setSelected(false);
		}
	}

	/**
	 * Call this with the inflated root view before any setter; otherwise every field is still null
	 * and the setters silently do nothing.
	 */
	public void initTitleBarView(View view) {
		initTitlebar(view);
	}

	private void initTitlebar(View view) {
		titlebar_action_left = (ImageView) view
				.findViewById(R.id.titlebar_action_left);

		titlebar_action_right1 = (ImageView) view
				.findViewById(R.id.titlebar_action_right1);
		titlebar_action_right2 = (ImageView) view
				.findViewById(R.id.titlebar_action_right2);
		titlebar_name_tv = (TextView) view.findViewById(R.id.titlebar_name_tv);
		titlebar_text_right1 = (TextView) view
				.findViewById(R.id.titlebar_text_right1);

		titlebar_tab1 = (TextView) view.findViewById(R.id.titlebar_tab1);

		titlebar_tab2 = (TextView) view.findViewById(R.id.titlebar_tab2);
		// These two views use the ids search_edit and search_img, not the titlebar_ prefix, so a
		// layout must use those ids for search to work.
		titlebar_search_edit = (ClearEditText) view.findViewById(R.id.search_edit);
		titlebar_action_search = (ImageView) view.findViewById(R.id.search_img);
		
	}

	public void setTitleName(String titlename) {
		if (titlebar_name_tv != null) {
			titlebar_name_tv.setText(titlename);
		}
	}

	public void setTitleName(int titleId) {
		if (titlebar_name_tv != null) {
			titlebar_name_tv.setText(titleId);
		}
	}

	/**
	 * Each add*Action method sets the icon, makes the view visible and sends its clicks to this
	 * fragment's onClick.
	 */
	public void addLeftAction(int actionImgId) {
		if (titlebar_action_left != null) {
			titlebar_action_left.setImageResource(actionImgId);
			titlebar_action_left.setVisibility(View.VISIBLE);
			titlebar_action_left.setOnClickListener(this);
		}
	}
	public void addRightAction1(int actionImgId) {
		if (titlebar_action_right1 != null) {
			titlebar_action_right1.setImageResource(actionImgId);
			titlebar_action_right1.setVisibility(View.VISIBLE);
			titlebar_action_right1.setOnClickListener(this);
		}
	}
	public void addRightAction2(int actionImgId) {
		if (titlebar_action_right2 != null) {
			titlebar_action_right2.setImageResource(actionImgId);
			titlebar_action_right2.setVisibility(View.VISIBLE);
			titlebar_action_right2.setOnClickListener(this);
		}
	}

	public void removeRightText1() {
		if (titlebar_text_right1 != null) {
			titlebar_text_right1.setVisibility(View.GONE);
		}
	}

	/**
	 * This String version also registers the click listener; the int version below only sets the
	 * text.
	 */
	public void addRightText1(String textVal) {
		if (titlebar_text_right1 != null) {
			titlebar_text_right1.setText(textVal);
			titlebar_text_right1.setOnClickListener(this);
		}
	}

	public void addRightText1(int textId) {
		if (titlebar_text_right1 != null) {
			titlebar_text_right1.setText(textId);
		}
	}

	/**
	 * Returns an empty string rather than null when no search field was bound.
	 */
	public String getSearchKeywords(){
		if(titlebar_search_edit != null){
			return titlebar_search_edit.getText().toString();
		}else{
			return "";
		}
	}
	
	

	public void addTabAction(String tabName1, String tabName2,
			boolean isFirstDefault) {
		if (titlebar_tab1 != null) {
			titlebar_tab1.setText(tabName1);
			titlebar_tab1.setOnClickListener(this);
		}
		if (titlebar_tab2 != null) {
			titlebar_tab2.setText(tabName2);
			titlebar_tab2.setOnClickListener(this);
		}
		if (isFirstDefault) {
			// isFirstDefault true starts with tab1 selected; false starts with tab2.
			titlebar_tab1.setSelected(true);
			titlebar_tab2.setSelected(false);
		} else {
			titlebar_tab1.setSelected(false);
			titlebar_tab2.setSelected(true);
		}
	}
}
