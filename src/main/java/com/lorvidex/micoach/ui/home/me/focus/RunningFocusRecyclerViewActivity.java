/*
 * Base for the running focus list screens: subclasses supply a title string and the list items,
 * and creation wires them into a vertical RecyclerView in a shared layout. The title is set first,
 * and the items are asked for once, when the screen is created.
 */
package com.lorvidex.micoach.ui.home.me.focus;

import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.ui.recyclerview.adapters.BaseRecyclerViewAdapter;
import com.lorvidex.micoach.ui.recyclerview.items.BaseRecyclerViewItem;
import com.lorvidex.micoach.ui.toolbar.AdidasToolbarActivity;

import java.util.List;

import roboguice.inject.InjectView;

public abstract class RunningFocusRecyclerViewActivity extends AdidasToolbarActivity {

	@InjectView(R.id.running_focus_recycler)
	private RecyclerView recyclerView;

	@Override
	protected void onCreateEx(Bundle savedInstanceState) {
		setTitle(getTitleStringResourceId());
		initUI();
	}

	private void initUI() {

		BaseRecyclerViewAdapter baseRecyclerViewAdapter = new BaseRecyclerViewAdapter();
		recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
		// Removing the item animator turns off the default add and change animations for this
		// list.
		recyclerView.setItemAnimator(null);
		recyclerView.setAdapter(baseRecyclerViewAdapter);

		// Items are added after the adapter is attached, so they appear in the order the subclass
		// returned them.
		baseRecyclerViewAdapter.addAll(getRecyclerItems());
	}
	@Override
	protected int getLayoutResId() {
		return R.layout.activity_running_focus_recycler_view;
	}
	@Override
	protected boolean useParallax() {
		return true;
	}
	@StringRes
	protected abstract int getTitleStringResourceId();
	protected abstract List<? extends BaseRecyclerViewItem> getRecyclerItems();
}
