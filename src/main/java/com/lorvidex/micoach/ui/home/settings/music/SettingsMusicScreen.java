/*
 * Shows shortcut tiles for installed music players in up to two rows of four. init starts the
 * background lookup, and onInstalledAppsFetched chooses the layout from the count. With none it
 * hides everything; with fewer than four it centres a wrapping first row; with exactly four it
 * fills the first row using weights; with more than four it spills into the second row and pads it
 * with invisible views. Tapping a tile maps its view id back to a player and opens that app.
 */
package com.lorvidex.micoach.ui.home.settings.music;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.ui.IntentFactory;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.ui.components.AdidasNewTextView;
import com.lorvidex.micoach.ui.components.NonDrawingView;
import com.lorvidex.micoach.ui.components.RippleHelper;
import com.lorvidex.micoach.ui.components.drawables.RoundRectangleDrawable;
import com.lorvidex.micoach.ui.toolbar.AdidasToolbarActivity;
import com.google.inject.Inject;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import roboguice.inject.InjectView;

public class SettingsMusicScreen extends AdidasToolbarActivity implements View.OnClickListener,
        InstalledMusicAppsProvider.OnInstalledAppsFetchedCallback {

    /**
     * Tiles per row. The first four apps go in the first row and any later ones in the second.
     */
    private static final int NUMBER_OF_COLUMNS = 4;

	private static final Logger LOGGER = LoggerFactory.getLogger(SettingsMusicScreen.class);

    @Inject
    private IntentFactory intentFactory;

    @InjectView(R.id.music_apps_first_row)
    private LinearLayout musicAppsFirstRow;

    @InjectView(R.id.music_apps_second_row)
    private LinearLayout musicAppsSecondRow;

    @InjectView(R.id.music_apps_shortcuts_title)
    private AdidasNewTextView musicAppsShortcutsTitle;

    /**
     * Stays null until the background task delivers its result.
     */
    private List<MusicPlayerType> installedMusicApps;
    private LinearLayout.LayoutParams layoutParamWithWeights;
    private LinearLayout.LayoutParams layoutParamWithMargins;
    private InstalledMusicAppsProvider installedMusicAppsProvider;

    @Override
	protected void onCreateEx(Bundle savedInstanceState) {
        setTitle(R.string.music_activity_name);
        init();
	}

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Clearing the callback stops a result that arrives after destruction from adding views to
        // this activity.
        installedMusicAppsProvider.destroyCallback();
    }

    private void init() {
        // A weight of 1 makes tiles share the row width equally.
        layoutParamWithWeights = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
        layoutParamWithMargins = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Adds 10dp on the left and right, used when tiles wrap their content in a centred row.
        layoutParamWithMargins.setMargins(UIHelper.dpToPx(this, 10), 0, UIHelper.dpToPx(this, 10), 0);

        installedMusicAppsProvider = new InstalledMusicAppsProvider(this);
        installedMusicAppsProvider.execute();
    }

    private void addMusicAppViews(boolean center) {

        MusicPlayerType musicPlayerType;
        MusicAppCustomView musicAppCustomView;
        for (int i = 0; i < installedMusicApps.size(); i++) {
            musicPlayerType = installedMusicApps.get(i);
            musicAppCustomView = new MusicAppCustomView(this);
            musicAppCustomView.setMusicAppName(musicPlayerType.getPlayerName());
            musicAppCustomView.setMusicAppIcon(musicPlayerType.getIconResId());
            // center picks wrapped tiles with margins; otherwise tiles stretch using weights.
            if (center) {
                musicAppCustomView.setLayoutParams(layoutParamWithMargins);
            } else {
                musicAppCustomView.setLayoutParams(layoutParamWithWeights);
            }
            // The enum id becomes the view id, so onClick can recover the player through fromId.
            musicAppCustomView.setId(musicPlayerType.getId());
            musicAppCustomView.setOnClickListener(this);
            UIHelper.setBackgroundDrawable(createPressEffect(this), musicAppCustomView);

            // Indices 0 to 3 fill the first row. For example, with six apps, indices 4 and 5 land
            // in the second row.
            if (i < NUMBER_OF_COLUMNS) {
                musicAppsFirstRow.addView(musicAppCustomView);
            } else {
                musicAppsSecondRow.addView(musicAppCustomView);
            }
        }
    }

    /**
     * The empty weighted views take up the unused slots, so tiles in the second row keep the same
     * width as those above.
     */
    private void addEmptyViews(int numOfViews) {
        for (int i = 0; i < numOfViews; i++) {
            NonDrawingView emptyView = new NonDrawingView(this);
            emptyView.setLayoutParams(layoutParamWithWeights);
            musicAppsSecondRow.addView(emptyView);
        }
    }
	
	@Override
	protected boolean useParallax() {
		return true;
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.settings_music;
	}

    @Override
    public void onClick(View v) {
        // A view id with no matching enum entry gives null and the click is ignored.
        MusicPlayerType musicPlayerType = MusicPlayerType.fromId(v.getId());
        if (musicPlayerType != null) {
            try {
                intentFactory.openExternalApp(musicPlayerType.getPackageName());
            } catch (ActivityNotFoundException e) {
                // A player that cannot be launched is logged instead of crashing the screen.
                LOGGER.error("Could not open activity");
            }
        }
    }

    private void setNoMusicAppsInstalled() {
        musicAppsFirstRow.setVisibility(View.GONE);
        musicAppsSecondRow.setVisibility(View.GONE);
        musicAppsShortcutsTitle.setVisibility(View.GONE);
    }

    private Drawable createPressEffect(Context context) {
        int pressEffectColor = UIHelper.getColor(context, R.color.white_ripple_color);
        Drawable normalDrawable = new RoundRectangleDrawable(Color.TRANSPARENT, Color.TRANSPARENT, 0, 0);
        Drawable pressedDrawable = new RoundRectangleDrawable(pressEffectColor, Color.TRANSPARENT, 0, 0);
        Drawable maskDrawable = new RoundRectangleDrawable(Color.WHITE, Color.TRANSPARENT, 0, 0);
        return RippleHelper.createRippleDrawable(normalDrawable, pressedDrawable, maskDrawable, pressEffectColor);
    }

    @Override
    public void onInstalledAppsFetched(List<MusicPlayerType> fetchedApps) {
        installedMusicApps = fetchedApps;

        int installedMusicAppsSize = installedMusicApps.size();
        if (installedMusicAppsSize == 0) {
            setNoMusicAppsInstalled();
        } else if (installedMusicAppsSize > NUMBER_OF_COLUMNS) {
            // For example, six apps give diff = 8 - 6 = 2: four tiles in the first row, then two
            // tiles and two empty views in the second. Since the enum has six players, diff is at
            // least two here.
            int diff = (NUMBER_OF_COLUMNS * 2) - installedMusicAppsSize;
            addMusicAppViews(false);
            addEmptyViews(diff);
        } else if (installedMusicAppsSize == NUMBER_OF_COLUMNS) {
            addMusicAppViews(false);
        } else if (installedMusicAppsSize < NUMBER_OF_COLUMNS) {
            // The first row wraps its content and is centred, so, for example, two apps sit
            // together in the middle rather than stretching across the width.
            LinearLayout.LayoutParams centeredLayout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            centeredLayout.gravity = Gravity.CENTER;
            musicAppsFirstRow.setLayoutParams(centeredLayout);
            addMusicAppViews(true);
        }
    }
}
