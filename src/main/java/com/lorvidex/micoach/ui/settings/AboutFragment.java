/*
 * Builds the About settings list: an optional app-rating banner, four tappable rows (partners,
 * fundraising, legal and online shop) and a version line. Row taps return through onItemClick with
 * each row's numeric id and open web pages; legal and shop fall back to an in-app browser screen.
 * The banner reports through RateHandler. A completed rating, made directly or after the feedback
 * screen returns, reschedules the next prompt, records the rated version and removes the banner
 * after a delay that onPause cancels and onResume re-posts.
 */
package com.lorvidex.micoach.ui.settings;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.base.MiCoachBaseFragment;
import com.lorvidex.micoach.client.inject.provider.ConfigurationService;
import com.lorvidex.micoach.client.service.scheduler.app_rating.AppRatingHelper;
import com.lorvidex.micoach.client.service.scheduler.app_rating.AppRatingScheduleService;
import com.lorvidex.micoach.client.store.service.LanguageCodeProvider;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.client.ui.common.LaunchBrowserOKScreen;
import com.lorvidex.micoach.feed.FeedRateAppRecyclerItem;
import com.lorvidex.micoach.feed.FeedRatingResponse;
import com.lorvidex.micoach.feed.FeedbackActivity;
import com.lorvidex.micoach.feed.SimpleFeedListener;
import com.lorvidex.micoach.ui.recyclerview.LinearLayoutRenderer;
import com.lorvidex.micoach.ui.recyclerview.items.BaseRecyclerViewItem;
import com.lorvidex.micoach.ui.settings.items.SettingsAboutVersionItem;
import com.lorvidex.micoach.ui.settings.items.SettingsSimpleOneLineItem;
import com.lorvidex.utils.UtilsString;
import com.google.inject.Inject;

import org.slf4j.LoggerFactory;

import roboguice.inject.InjectView;

public class AboutFragment extends MiCoachBaseFragment implements SettingsItemClickListener {
	
	public static final String TAG = "AboutFragment.TAG";
	/**
	 * These row ids are given to each SettingsSimpleOneLineItem and handed back to onItemClick to
	 * pick the action.
	 */
	private static final int ID_OUR_PARTNERS = 1;
	private static final int ID_FUNDRASE = 2;
	private static final int ID_LEGAL = 3;
	private static final int ID_SHOP_ONLINE = 4;
    /**
     * This request code for the feedback screen is matched again in onActivityResult.
     */
    private static final int REQUEST_CODE_FEEDBACK = 234;
	private static final String SHOP_ONLINE_URL = "http://www.lorvidex.com/";
    /**
     * The banner stays visible for this many milliseconds after completion before it is removed.
     */
    private static final int REMOVE_RATING_ITEM_DELAY = 2000;

	@Inject
	private ConfigurationService configurationService;

	@Inject
	private LanguageCodeProvider languageCodeProvider;

    @Inject
    private AppRatingHelper appRatingHelper;

    @Inject
    private AppRatingScheduleService appRatingScheduleService;

    @InjectView(R.id.recycler_view)
    private RecyclerView recyclerView;

    private LinearLayoutRenderer renderer;
    /**
     * Holds the rating banner that is shown or awaiting removal, and is null once the delayed
     * removal has run.
     */
    private FeedRateAppRecyclerItem feedRateAppRecyclerItem;
    /**
     * Set when a rating completes asynchronously, so that a pause cancels the pending removal and
     * the next resume posts it again.
     */
    private boolean removeRatingOnResume;
    /**
     * This handler owns the single pending removal and is replaced on each removeRatingItem call.
     */
    private Handler removeRatingItemHandler;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_about, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState){
        super.onViewCreated(view, savedInstanceState);
        renderer = new LinearLayoutRenderer(recyclerView);
        refreshRecyclerItems();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only the asynchronous case cancels here, so a removal posted for a synchronous
        // completion keeps running across the pause.
        if (removeRatingOnResume) {
            destroyRemoveRatingItemHandler();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared first so the removal is re-posted only once, and the null check
        // skips it when the banner is already gone.
        if (removeRatingOnResume && feedRateAppRecyclerItem != null) {
            removeRatingOnResume = false;
            removeRatingItem();
        }
    }

    private void refreshRecyclerItems() {
        // rate app ribbon
        if(appRatingScheduleService.scheduleNowOnAbout()) {
            // The banner is added only when the schedule service says the prompt is due on this
            // screen, and its reference is kept for later removal.
            feedRateAppRecyclerItem = new FeedRateAppRecyclerItem(new RateHandler(), false);
            renderer.addItem(feedRateAppRecyclerItem);
        }
        // our partners
        renderer.addItem(new SettingsSimpleOneLineItem(getString(R.string.settings_our_partners), ID_OUR_PARTNERS, this));
        // fundraising
        renderer.addItem(new SettingsSimpleOneLineItem(getString(R.string.about_fundraising), ID_FUNDRASE, this));
        // legal
        renderer.addItem(new SettingsSimpleOneLineItem(getString(R.string.settings_about_legal), ID_LEGAL, this));
        // shop online
        renderer.addItem(new SettingsSimpleOneLineItem(getString(R.string.settings_shop_adidas_online), ID_SHOP_ONLINE, this));
        // version info
        renderer.addItem(new SettingsAboutVersionItem(getVersionText()));
    }

	private void onLegalClicked() {
		// An external viewer is tried first, and the in-app browser screen with the legal title
		// opens only if that attempt throws.
		String urlStr = UIHelper.getLegalAndPrivacyUrl(languageCodeProvider, configurationService);

		if (!launchActivityForActionView(urlStr)) {
			launchMiCoachBrowser(urlStr, R.string.settings_about_legal, null);
		}
	}

	private void onShopOnlineClicked() {
		if (!launchActivityForActionView(SHOP_ONLINE_URL)) {
			launchMiCoachBrowser(SHOP_ONLINE_URL, R.string.settings_shop_adidas_online, null);
		}
	}

	private void onFundraisingClicked() {
		startActivity(new Intent(getActivity(), FundraisingActivity.class));
	}

	private void onPartnersClicked() {
		// Only the external viewer is tried here, with no fallback screen.
		launchActivityForActionView(getString(R.string.about_partners_link));
	}

	private boolean launchActivityForActionView(String uri) {
		boolean retval = true;
		try {
			// Any exception is caught, logged with the URI and turned into false, which callers
			// use to decide on their fallback.
			UIHelper.openWebPage(getContext(), uri);
			getActivity().overridePendingTransition(R.anim.activity_slideup, 0);

		} catch (Exception e) {
			LoggerFactory.getLogger(getClass()).warn("Unable to view uri {}", uri);
			retval = false;
		}

		return retval;
	}
	
	/**
	 * Starts the in-app browser screen with the URL, an optional POST body and a title resource as
	 * extras; both callers pass a null body.
	 */
	private void launchMiCoachBrowser(String url, int titleID, final byte[] postData) {
		Intent intent = new Intent(getActivity(), LaunchBrowserOKScreen.class);
		intent.putExtra("URL", url);
		intent.putExtra("POSTDATA", postData);
		intent.putExtra("TITLE_ID", titleID);
		startActivity(intent);
		getActivity().overridePendingTransition(  R.anim.activity_slideup, 0);
	}

	/*
	 * Helper method to build the version text of the app we are
	 * running. 
	 */
	private String getVersionText() {
		// The localized label, the "%s" token and the version name joined to appendStr are passed
		// to UtilsString.paramText.
		String versionLabelStringId = getString(R.string.about_version);
		String appendStr = "";
		String appendedVersion = getVersionName()  + appendStr;
		return UtilsString.paramText(versionLabelStringId, "%s", appendedVersion);
	}

	private String getVersionName() {
		String versionName = "";
		try {
			// Flag 0 requests basic package info only, and if the lookup fails the warning is
			// logged and an empty name is returned.
			PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
			versionName = pInfo.versionName;
		} catch (PackageManager.NameNotFoundException nfe) {
			LoggerFactory.getLogger(getClass()).warn("Unable to retrieve versionName.", nfe);
		}
		return versionName;
	}

    /**
     * Called from RateHandler and from onActivityResult after feedback; isAsync decides whether a
     * pause and resume should cancel and re-post the removal.
     */
    public void completeRating(FeedRateAppRecyclerItem feedItem, boolean isAsync) {
        // update potential re-ask date from rating view completion
        appRatingScheduleService.reschedule();
        // set the rated version
        appRatingHelper.setUserHasEverRateThisVersion(true);
        // ... and remove item
        removeRatingOnResume = isAsync;
        feedRateAppRecyclerItem = feedItem;
        removeRatingItem();
    }

    /**
     * Cancelling any earlier handler first leaves at most one removal pending, and the runnable
     * removes the banner from the renderer and clears the reference.
     */
    private void removeRatingItem() {
        destroyRemoveRatingItemHandler();
        removeRatingItemHandler = new Handler();
        removeRatingItemHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                renderer.removeItem(feedRateAppRecyclerItem, true);
                feedRateAppRecyclerItem = null;
            }
        }, REMOVE_RATING_ITEM_DELAY);
    }

    private void destroyRemoveRatingItemHandler() {
        if (removeRatingItemHandler != null) {
            // A null token removes every callback and message posted to this handler.
            removeRatingItemHandler.removeCallbacksAndMessages(null);
            removeRatingItemHandler = null;
        }
    }

    @Override
    protected String getScreenFlurryId() {
        return "App Settings Screen";
    }


    @Override
	public void onItemClick(BaseRecyclerViewItem item, int id) {
		switch (id) {
		case ID_OUR_PARTNERS:
			onPartnersClicked();
			break;
		case ID_FUNDRASE:
			onFundraisingClicked();
			break;
		case ID_LEGAL:
			onLegalClicked();
			break;
		case ID_SHOP_ONLINE:
			onShopOnlineClicked();
			break;
		}
	}

    /**
     * Response from the feedback followup
     **/
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not checked, so any return from the feedback screen completes the
        // rating as asynchronous, as long as a banner is still remembered.
        if (requestCode == REQUEST_CODE_FEEDBACK && feedRateAppRecyclerItem != null) {
            completeRating(feedRateAppRecyclerItem, true);
        }
    }

    /**
     * Receives the rating banner's callbacks and routes them into this fragment's rating flow.
     */
    private class RateHandler extends SimpleFeedListener {

        @Override
        public void onRatingComplete(FeedRateAppRecyclerItem feedItem, boolean isAsync, @FeedRatingResponse int value) {
            // change the preference to remember user rated POSITIVE in the past
            if (value == FeedRatingResponse.POSITIVE) {
                // A positive answer is stored before completion, while other answers go straight
                // to completeRating.
                appRatingHelper.setUserHasPositiveRatedApp(true);
            }
            // ...and call actual completion method
            completeRating(feedItem, isAsync);
        }

        @Override
        public void onRatingSendFeedBack(FeedRateAppRecyclerItem feedItem) {
            Intent intent = new Intent(getActivity(), FeedbackActivity.class);
            startActivityForResult(intent, REQUEST_CODE_FEEDBACK);
            // The banner is remembered so that onActivityResult can complete the rating when the
            // feedback screen returns.
            feedRateAppRecyclerItem = feedItem;
        }


        @Override
        public void onRatingSendFlurryEvent(String flurryActionId, String key, String value) {
            // Forwards the event to the inherited analytics helper as one key-value parameter.
            flurryUtil.logSingleParam(flurryActionId, key, value);
        }
    }
}
