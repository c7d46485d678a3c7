/*
 * Builds the Help & Tips settings screen as one vertical list and routes its clicks. onCreateEx
 * sets the title and calls init, which attaches a fresh BaseRecyclerViewAdapter and then fills it.
 * The list holds three headed sections: two single-line rows, a knowledge-base button and a tips
 * text block. Row taps arrive in onSingleLineRecyclerViewClick, keyed by the id each row was built
 * with. The button reports to onClick because the activity itself is passed to it as the listener.
 */
package com.lorvidex.micoach.client.ui.settings;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.store.service.DeviceCommonService;
import com.lorvidex.micoach.client.ui.IntentFactory;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.client.ui.settings.recycler.ButtonRecyclerItem;
import com.lorvidex.micoach.client.ui.settings.recycler.SettingsHeaderRecyclerItem;
import com.lorvidex.micoach.client.ui.settings.recycler.SettingsTextItem;
import com.lorvidex.micoach.client.ui.settings.recycler.SingleLineRecyclerItem;
import com.lorvidex.micoach.feed.FeedWhatsNewActivity;
import com.lorvidex.micoach.ui.recyclerview.adapters.BaseRecyclerViewAdapter;
import com.lorvidex.micoach.ui.settings.SettingsWhatsNew;
import com.lorvidex.micoach.ui.toolbar.AdidasToolbarActivity;
import com.google.inject.Inject;

import roboguice.inject.InjectView;

public class SettingsHelpAndTipsScreen extends AdidasToolbarActivity implements SingleLineRecyclerItem.OnSingleLineRecyclerItemClick, View.OnClickListener {
    /**
     * Ids handed to the single-line rows and read back in onSingleLineRecyclerViewClick; each row
     * must carry a distinct value so the switch can tell the rows apart.
     */
    private static final int ID_WHAT_IS_NEW = 0;
    private static final int ID_FIT_SMART = 1;

    @InjectView(R.id.recycler_view)
    private RecyclerView recyclerView;
    @Inject
    private DeviceCommonService deviceCommon;
    @Inject
    private IntentFactory intentFactory;

    /**
     * Created in initRecyclerView; every list item is added to it afterwards, so it must exist
     * before addRecyclerItems runs.
     */
    private BaseRecyclerViewAdapter adapter;

    @Override
    protected void onCreateEx(Bundle savedInstanceState) {
        setTitle(R.string.kSettingsHelpAndTips);
        init();
    }

    private void init() {
        initRecyclerView();
    }

    private void initRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new BaseRecyclerViewAdapter();
        recyclerView.setAdapter(adapter);

        // Runs after setAdapter, so the items go into the adapter the RecyclerView already shows.
        addRecyclerItems();
    }

    /**
     * Adapter order is display order: tutorial header, FitSmart row, onboarding row, help header,
     * knowledge-base button, tips header, tips text.
     */
    private void addRecyclerItems() {
        adapter.add(new SettingsHeaderRecyclerItem(
                R.string.settings_tutorial_videos,
                SettingsHeaderRecyclerItem.NO_RES_ID,
                SettingsHeaderRecyclerItem.NO_RES_ID,
                false,
                false
        ));

        // Built with ID_FIT_SMART, so tapping this row opens the SettingsWhatsNew screen for
        // FitSmart.
        adapter.add(new SingleLineRecyclerItem(
                R.string.fitsmart_name,
                ID_FIT_SMART,
                true,
                this
        ));

        // Built with ID_WHAT_IS_NEW, so tapping this row opens FeedWhatsNewActivity.
        adapter.add(new SingleLineRecyclerItem(
                R.string.activity_tracker_onboarding_title,
                ID_WHAT_IS_NEW,
                true,
                this
        ));

        adapter.add(new SettingsHeaderRecyclerItem(
                R.string.kSettingsHelpSectionHeaderTitle,
                SettingsHeaderRecyclerItem.NO_RES_ID,
                SettingsHeaderRecyclerItem.NO_RES_ID,
                false,
                false
        ));

        // Passing this makes onClick below handle the button; no other view in this class
        // registers the activity as a click listener.
        adapter.add(new ButtonRecyclerItem(R.string.official_knowledge_base, this));

        adapter.add(new SettingsHeaderRecyclerItem(
                R.string.kSettingsTopTipsStr,
                SettingsHeaderRecyclerItem.NO_RES_ID,
                SettingsHeaderRecyclerItem.NO_RES_ID,
                false,
                false
        ));

        adapter.add(new SettingsTextItem(
                getApplicationContext(),
                R.string.about_tips_content
        ));
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.recycler_view;
    }

    @Override
    public void onSingleLineRecyclerViewClick(SingleLineRecyclerItem item, int id) {
        // Stays null for an id that no case matches, and the null check below then skips
        // startActivity.
        Intent intent = null;
        switch (id) {
            case ID_WHAT_IS_NEW:
                intent = new Intent(this, FeedWhatsNewActivity.class);
                break;

            case ID_FIT_SMART:
                intent = SettingsWhatsNew.createWhatsNewScreen(this, false, R.string.fitsmart_name);
                break;
        }

        if (intent != null) {
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        // Logs the analytics event first, then builds the knowledge-base URL from deviceCommon and
        // opens it through UIHelper.
        flurryUtil.logEvent("settings_faq");

        String kbURL = deviceCommon.getFullKnowledgeBaseUrl();
        UIHelper.openWebPage(this, kbURL);
    }

    @Override
    protected String getScreenFlurryId() {
        return "Settings - Help & Tips";
    }
}
