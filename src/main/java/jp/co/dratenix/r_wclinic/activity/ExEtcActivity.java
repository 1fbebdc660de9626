/*
 * Builds a one-group expandable menu whose single child opens the payment history screen, and
 * sends back presses to the home screen. Groups and their children are passed as two lists matched
 * by index, so the child list at index 0 belongs to group 0.
 */
package jp.co.dratenix.r_wclinic.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import java.util.ArrayList;
import java.util.List;

import jp.co.dratenix.r_wclinic.R;
import jp.co.dratenix.r_wclinic.activity_base.ActivityBase;
import jp.co.dratenix.r_wclinic.adapter.ExMenuAdapter;
import jp.co.dratenix.r_wclinic.item.MenuItem;
import jp.co.dratenix.r_wclinic.utility.Transition;

/**
 * その他メニュー画面
 * 決済履歴の項目から決済履歴画面を開く
 */
public class ExEtcActivity extends ActivityBase implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ex_etc);

		super.setupTitleLogo();
		setupViews();
	}

	@Override
	public void onClick(View v) {
		super.clickTabTransition(v);
	}

	@Override
	public void onBackPressed() {
		// Starts home without finishing this screen, which therefore stays on the back stack.
		Transition.showDestinationScreen(this, MainActivity.class);
	}

	private void setupViews() {
		List<MenuItem> parentList = new ArrayList<>();
		parentList.add(createMenuItem(R.string.menu_etc));

		List<MenuItem> childList = new ArrayList<>();
		childList.add(createMenuItem(R.string.menu_payment_hist));
		List<List<MenuItem>> childLists = new ArrayList<>();
		childLists.add(childList);

		ExpandableListView listView = findViewById(R.id.exMenuList);
		listView.setAdapter(new ExMenuAdapter(this, parentList, childLists));
		// Expands the only group at once so its child shows without a tap.
		listView.expandGroup(0);
		// 決済履歴（メニューの唯一の項目）
		listView.setOnChildClickListener((parent, v, groupPosition, childPosition, id) -> {
			Transition.showDestinationScreen(this, PaymentAccountHistActivity.class);
			// Returning true marks the click as handled.
			return true;
		});
	}

	/**
	 * Resolves the title from its string resource when the item is built.
	 */
	private MenuItem createMenuItem(int titleId) {
		MenuItem item = new MenuItem();
		item.setTitle(getResources().getString(titleId));
		return item;
	}
}
