/*
 * Builds a fixed help list in a recycler view once the view is created. The list holds two
 * one-line rows that open what's-new screens, a help header with a knowledge base button, and a
 * tips header with a description. Row clicks arrive in onItemClick with the ID each row was built
 * with. The button's click arrives in onClick, which opens the knowledge base address supplied by
 * deviceCommon.
 */
package com.lorvidex.micoach.ui.settings;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.base.MiCoachBaseFragment;
import com.lorvidex.micoach.client.store.service.DeviceCommonService;
import com.lorvidex.micoach.client.ui.IntentFactory;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.ui.recyclerview.LinearLayoutRenderer;
import com.lorvidex.micoach.ui.recyclerview.items.BaseRecyclerViewItem;
import com.lorvidex.micoach.ui.settings.items.SettingsButtonItem;
import com.lorvidex.micoach.ui.settings.items.SettingsDescriptionItem;
import com.lorvidex.micoach.ui.settings.items.SettingsHeaderItem;
import com.lorvidex.micoach.ui.settings.items.SettingsSimpleOneLineItem;
import com.google.inject.Inject;

import roboguice.inject.InjectView;

public class HelpAndTipsFragment extends MiCoachBaseFragment implements SettingsItemClickListener, View.OnClickListener {

    /**
     * Row IDs given to each SettingsSimpleOneLineItem and matched in onItemClick. They must stay
     * distinct, because onItemClick picks the screen by this value alone.
     */
    private static final int ID_WHAT_IS_NEW = 0;
    private static final int ID_FIT_SMART = 1;


    public static final String TAG = HelpAndTipsFragment.class.getSimpleName();

    @Inject
    private DeviceCommonService deviceCommon;

    @Inject
    private IntentFactory intentFactory;

    @InjectView(R.id.recycler_view)
    private RecyclerView recyclerView;

    private LinearLayoutRenderer renderer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.recycler_view_white_background, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // refreshItems adds rows to this renderer, so the renderer must be built before that call.
        renderer = new LinearLayoutRenderer(recyclerView);
        refreshItems();
    }

    private void refreshItems() {
        renderer.addItem(new SettingsSimpleOneLineItem(getString(R.string.fitsmart_name), ID_FIT_SMART, this));
        renderer.addItem(new SettingsSimpleOneLineItem(getString(R.string.activity_tracker_onboarding_title), ID_WHAT_IS_NEW, this));
        renderer.addItem(new SettingsHeaderItem(R.string.kSettingsHelpSectionHeaderTitle));
        // The last argument is this fragment, which implements View.OnClickListener. Its onClick
        // opens the knowledge base, separately from the row IDs handled in onItemClick.
        renderer.addItem(new SettingsButtonItem(R.string.official_knowledge_base, true, true, false, this));
        renderer.addItem(new SettingsHeaderItem(R.string.kSettingsTopTipsStr));
        renderer.addItem(new SettingsDescriptionItem(R.string.about_tips_content));
        // A single notify after all additions redraws the whole list at once.
        renderer.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(BaseRecyclerViewItem item, int id) {
        // Stays null for an ID matched by no case, and then no activity is started.
        Intent intent = null;

        switch (id) {
            case ID_WHAT_IS_NEW:
                intent = new Intent(getContext(), AppWhatsNewActivity.class);
                break;
            case ID_FIT_SMART:
                intent = BatelliWhatsNewActivity.createWhatsNewScreen(getContext(), false, R.string.fitsmart_name);
                break;
        }

        if (intent != null) {
            startActivity(intent);
        }
    }

    @Override
    protected String getScreenFlurryId() {
        return "Help & Tips Screen";
    }

    @Override
    public void onClick(View v) {
        flurryUtil.logEvent("settings_faq");
        // The knowledge base URL is fetched from deviceCommon on every click rather than stored in
        // a field.
        String kbURL = this.deviceCommon.getFullKnowledgeBaseUrl();
        UIHelper.openWebPage(getContext(), kbURL);
    }

}
