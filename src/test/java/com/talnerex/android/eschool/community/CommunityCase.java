package com.talnerex.android.eschool.community;

import android.app.Activity;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talnerex.android.eschool.AppTestCase;
import com.talnerex.android.eschool.R;
import com.talnerex.android.eschool.activity.LabelListActivity;
import com.talnerex.android.eschool.service.BindUserLocationService;

import org.robolectric.Robolectric;

/** What the community tests share: list rows, labels, the location fix and views of the open popup. */
abstract class CommunityCase extends AppTestCase {

	static View row(ListView list, int index) {
		return list.getAdapter().getView(index + list.getHeaderViewsCount(), null, list);
	}

	static String rowText(ListView list, int index, int id) {
		return ((TextView) row(list, index).findViewById(id)).getText().toString();
	}

	static void clickRow(ListView list, int index) {
		int position = index + list.getHeaderViewsCount();
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		idle();
	}

	/** Taps the list's "查看更多" footer. */
	static void loadMore(ListView list) {
		ListAdapter adapter = list.getAdapter();
		adapter.getView(adapter.getCount() - 1, null, list).performClick();
		idle();
	}

	/** On the label screen the given screen opened: picks the label at that row of the five and hands it back. */
	static void chooseLabel(Activity from, int index) {
		LabelListActivity labels = next(from, LabelListActivity.class);
		ListView list = labels.findViewById(R.id.label_xlistview);
		waitFor(() -> rows(list) == 5);
		clickRow(list, index);
		click(labels, R.id.titlebar_text_right1);
		returnResult(from, labels);
	}

	/** The location service takes its fix from the Baidu stand-in (30.6305, 104.0836 in Chengdu) into BaseApp.bdLocation. */
	static void locate() {
		Robolectric.buildService(BindUserLocationService.class).create();
		idle();
	}

	static View inPopup(int id) {
		return popup().getContentView().findViewById(id);
	}
}
