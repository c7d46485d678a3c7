/*
 * Plays a bundled raw video in a TextureView with animated title and subtitle text beneath it,
 * chosen from pairing, sync and firmware-update statuses. A caller drives it through setStatus or
 * the show screens, which build a VideoItem. setStatus first calls setCompletedListener to decide
 * what the completion callback will reveal, then startVideo restarts playback only when the video
 * URI changes. startVideo then starts a subtitle loop that picks the caption matching the playback
 * position. When a video ends, the completion callback swaps between the text switchers and the
 * replay layout using flags shared with setStatus. The host must forward onResume, pauseVideo and
 * onActivityDestroy, and the view saves its current video URI across state restoration.
 */
package com.lorvidex.micoach.sensor.search.batelli;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewAnimator;
import android.widget.ViewSwitcher;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.ui.IntentFactory;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.ui.VideoHandlingHelper;
import com.google.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import roboguice.RoboGuice;

/**
 * Vertical LinearLayout that owns its inflated children and talks to the video through the
 * injected VideoHandlingHelper rather than a MediaPlayer of its own.
 */
public class BatelliPairVideoWithTextView extends LinearLayout {

    /**
     * The subtitle loop re-reads the playback position at this interval, so a caption can appear
     * up to half a second after its show time.
     */
    private static final long SUBTITLE_POLLING_FREQUENCY_IN_MILLIS = 500;

    private static Logger LOGGER = LoggerFactory.getLogger(BatelliPairVideoWithTextView.class);

    private TextSwitcher titleSwitcher;
    private TextSwitcher subtitleSwitcher;
    private View switcherLayout;
    /**
     * Set true by the completion callback and reset to false on replay, on pause and whenever the
     * firmware video is restarted; setStatus reads it to decide whether to show the replay layout
     * instead of the captions.
     */
    private boolean isFirmwareVideoFinished;
    private View replayLayout;
    /**
     * Bound to the main looper so the polled subtitle runnables update the switchers on the UI
     * thread; onActivityDestroy nulls it, so no titled video may be started after that call.
     */
    private Handler subTitleHandler;
    @Inject
    private VideoHandlingHelper videoHandlingHelper;

    /**
     * The URI of the last started or restored video; onResume hands it back to the helper before
     * restarting playback.
     */
    private Uri savedVideoSourceData;
    /**
     * Bundle keys that keep the parent's saved state and the video URI apart in the single Bundle
     * this view saves.
     */
    private static final String BUNDLE_SUPER_STATE = "SavedSuperState";
    private static final String BUNDLE_VIDEO_SOURCE = "VideoSourceData";

    /**
     * Optional receiver for start and end events; may be null, and every use is null-checked.
     */
    private BatelliPairVideoStatusListener videoEventReceiver;
    /**
     * When true, a BatelliSyncingCanceled status shows no failure video.
     */
    private boolean isActivityGoingDown;
    /**
     * These two flags are set by setCompletedListener and read only by the completion callback,
     * which turns them into the visibility of the replay layout and the caption layout.
     */
    private boolean showReplayVideo;
    private boolean showSwitcherLayout;
    private View.OnClickListener whatsNewClickListener;
    @Inject 
    private IntentFactory intentFactory;
    /**
     * The status from the last setStatus call; the replay click uses it to tell the "what's new"
     * action apart from replaying the firmware video.
     */
    private BatelliSyncStatus currentStatus;
    /**
     * Changes which layout the firmware video reveals when it ends: the replay layout when opened
     * from settings, the captions otherwise.
     */
    private boolean viewCalledFromSettings;
    /**
     * Set true by any firmware-related status, and no code in this view sets it back to false.
     * Once true, a later BatelliSyncingFinished shows the firmware success text and a critical
     * battery shows the firmware-specific message.
     */
    private boolean isFirmwareUpdate;

    public BatelliPairVideoWithTextView(final Context context) {
        this(context, null);
    }

    public BatelliPairVideoWithTextView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The shorter constructors chain here with null attributes and default style 0, so every
     * instance goes through init.
     */
    public BatelliPairVideoWithTextView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // Saving is enabled so onSaveInstanceState and onRestoreInstanceState run; Android only
        // does this for views that also have an id.
        setSaveEnabled(true);
        setOrientation(LinearLayout.VERTICAL);

        // Inflating comes first because every findViewById below looks up children of this layout.
        inflate(context, R.layout.batelli_pair_video_with_text_view, this);
        RoboGuice.getInjector(context).injectMembers(this);

        final TextureView currentVideo = (TextureView) findViewById(R.id.batelli_pair_vide_with_text_video);
        final ViewAnimator animator = (ViewAnimator) findViewById(R.id.batelli_view_animator);
        videoHandlingHelper.initTextureViewDefaultSize(currentVideo, animator);
        videoHandlingHelper.setAdjustVideoAspectRatio(false);
        // Created once here and reused by every runSubtitles call, so removing its callbacks stops
        // any earlier subtitle loop.
        subTitleHandler = new Handler(Looper.getMainLooper());
        titleSwitcher = (TextSwitcher) findViewById(R.id.batelli_pair_vide_with_text_title);
        subtitleSwitcher = (TextSwitcher) findViewById(R.id.batelli_pair_vide_with_text_subtitle);
        switcherLayout = findViewById(R.id.batelli_pair_vide_with_text_switcher_layout);
        replayLayout = findViewById(R.id.batelli_pair_vide_with_text_replay);

        final View replayText = findViewById(R.id.batelli_pair_vide_with_text_replay_replay_video_text);
        // If the last status was BatellionFirmwareUpdateFinished, a click passes on to the
        // optional "what's new" listener. Otherwise it hides the replay layout, shows the captions
        // and plays the firmware video again.
        replayText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                isFirmwareVideoFinished = false;
                if (currentStatus == BatelliSyncStatus.BatellionFirmwareUpdateFinished) {
                    if(whatsNewClickListener != null){
                        whatsNewClickListener.onClick(replayText);
                    }

                } else {
                    replayLayout.setVisibility(View.GONE);
                    switcherLayout.setVisibility(View.VISIBLE);
                    // Clearing the helper's source makes startVideo see a null current URI, so the
                    // firmware video restarts even though its URI has not changed.
                    videoHandlingHelper.setVideoSourceData(null);
                    startVideo(firmwareItem);
                }
            }
        });

        // Each switcher holds two views made by its factory; setSwitcherText casts the current
        // view to TextView, so these layouts must inflate a TextView at their root.
        titleSwitcher.setFactory(new ViewSwitcher.ViewFactory() {

            @Override
            public View makeView() {
                return inflate(getContext(), R.layout.above_normal_text_view_bold, null);
            }
        });


        subtitleSwitcher.setFactory(new ViewSwitcher.ViewFactory() {

            @Override
            public View makeView() {
                return inflate(getContext(), R.layout.adidas_small_text_view, null);
            }
        });

        // New text slides in from the left and old text slides out to the right; these run only
        // for setText, not setCurrentText.
        titleSwitcher.setInAnimation(AnimationUtils.loadAnimation(getContext(), android.R.anim.slide_in_left));
        titleSwitcher.setOutAnimation(AnimationUtils.loadAnimation(getContext(), android.R.anim.slide_out_right));

        subtitleSwitcher.setInAnimation(AnimationUtils.loadAnimation(getContext(), android.R.anim.slide_in_left));
        subtitleSwitcher.setOutAnimation(AnimationUtils.loadAnimation(getContext(), android.R.anim.slide_out_right));

    }

    /**
     * Startup screen: one caption whose subtitle is two strings joined by a blank line, so the
     * single-item path in runSubtitles sets it once with no polling.
     */
    public void showInitScreen() {

        final VideoItem videoItem = new VideoItem()
                .setVideoResId(R.raw.black_waitingfordevice)
                .addTitleItem(
                        new VideoTitleItem()
                                .setTitle(R.string.automatic_batelli_pairing_turn_on_fitsmart)
                                .setSubtitle(
                                        String.format("%s\n\n%s", getResources().getString(R.string.automatic_batelli_pairing_to_start_pairing), getResources().getString
                                                (R.string.batelli_pairing_hold_your_phone))));

        startVideo(videoItem);
    }

    /**
     * Picks both the title and the subtitle from one flag, so the already-paired and
     * not-yet-paired texts never mix.
     */
    public void showWakeUpFitSmartScreen(final boolean showWakeUpPaired) {
        final int title;
        if (showWakeUpPaired) {
            title = R.string.activity_tracker_fit_smart_wake_up_already_paired;
        } else {
            title = R.string.automatic_batelli_pairing_turn_on_fitsmart;
        }

        final int subtitle = showWakeUpPaired ? R.string.activity_tracker_fit_smart_wake_up_already_paired_description
                                              : R.string.activity_tracker_fit_smart_wake_up_not_paired_description;

        final VideoItem videoItem = new VideoItem()
                .setVideoResId(R.raw.black_centerbuttonseparated)
                .addTitleItem(
                        new VideoTitleItem()
                                .setTitle(title)
                                .setSubtitle(subtitle));

        startVideo(videoItem);
    }

    /**
     * Runs when a non-looping video ends. It notifies the receiver, shows or hides the replay and
     * caption layouts from the flags chosen by setCompletedListener, and marks the video finished
     * for later setStatus calls.
     */
    private final MediaPlayer.OnCompletionListener videoCompletedListener = new MediaPlayer.OnCompletionListener() {

        @Override
        public void onCompletion(MediaPlayer mp) {
            if (videoEventReceiver != null) {
                videoEventReceiver.onVideoEnded();
            }
            replayLayout.setVisibility(showReplayVideo ? View.VISIBLE : View.GONE);
            switcherLayout.setVisibility(showSwitcherLayout ? View.VISIBLE : View.GONE);
            isFirmwareVideoFinished = true;
        }
    };

    /**
     * The shared firmware tutorial video with timed captions. Show times must rise in list order,
     * because runSubtitles walks the list and stops at the first caption still in the future. The
     * first caption has no explicit time and covers the start of playback. startVideo and the
     * replay click compare by reference against this exact instance.
     */
    private VideoItem firmwareItem = new VideoItem()
            .setVideoResId(R.raw.black_fw_update)
            .addTitleItem(
                    new VideoTitleItem()
                            .setTitle(R.string.firmware_update_daily_activity)
                            .setSubtitle(R.string.firmware_update_daily_activity_description))
            .addTitleItem(
                    new VideoTitleItem()
                            .setTitle(R.string.firmware_update_wake_up_fit_smart)
                            .setSubtitle(R.string.firmware_update_wake_up_fit_smart_description)
                            .setShowTimeInSeconds(10))
            .addTitleItem(
                    new VideoTitleItem()
                            .setTitle(R.string.firmware_update_see_your_progress)
                            .setSubtitle(R.string.firmware_update_see_your_progress_description)
                            .setShowTimeInSeconds(15))
            .addTitleItem(
                    new VideoTitleItem()
                            .setTitle(R.string.firmware_update_passive_calories)
                            .setSubtitle(R.string.firmware_update_passive_calories_description)
                            .setShowTimeInSeconds(24))
            .addTitleItem(
                    new VideoTitleItem()
                            .setTitle(R.string.firmware_update_active_calories)
                            .setSubtitle(R.string.firmware_update_active_calories_description)
                            .setShowTimeInSeconds(38))
            .addTitleItem(
                    new VideoTitleItem()
                            .setTitle(R.string.firmware_update_total_calories)
                            .setSubtitle(R.string.firmware_update_total_calories_description)
                            .setShowTimeInSeconds(47))
            .addTitleItem(
                    new VideoTitleItem()
                            .setTitle(R.string.firmware_update_burn_sleeping)
                            .setSubtitle(R.string.firmware_update_burn_sleeping_description)
                            .setShowTimeInSeconds(58))
            .addTitleItem(
                    new VideoTitleItem()
                            .setTitle(R.string.firmware_update_navigating_fitsmart)
                            .setSubtitle(R.string.firmware_update_navigating_fitsmart_description)
                            .setShowTimeInSeconds(72));

    /**
     * Set by the host while it is closing, so that a cancel caused by shutdown shows no failure
     * video.
     */
    public void setActivityGoingDown(boolean isActivityGoingDown) {
        this.isActivityGoingDown = isActivityGoingDown;
    }

    /**
     * Resets the layouts to captions shown and replay hidden, then chooses a video for the status.
     * A null choice starts nothing, except for a firmware progress update. The completion flags
     * are set before startVideo so a quick end already sees them.
     */
    public void setStatus(BatelliSyncStatus status, int downloadedItemsCount) {
        VideoItem videoItem = null;
        switcherLayout.setVisibility(View.VISIBLE);
        replayLayout.setVisibility(View.GONE);

        LOGGER.debug("Sync status: {}", status);

        switch (status) {
            case PairingStarted:
            case PairingSyncStarted:
            case PairingFinished:
                videoItem = new VideoItem()
                        .setVideoResId(R.raw.black_syncpair)
                        .addTitleItem(
                                new VideoTitleItem()
                                        .setTitle(R.string.automatic_batelli_pairing_syncing_40)
                                        .setSubtitle(R.string.automatic_batelli_pairing_pairing));
                break;

            case PairingNoDeviceFound:
                videoItem = new VideoItem()
                        .setVideoResId(R.raw.black_failed)
                        .addTitleItem(
                                new VideoTitleItem()
                                        .setTitle(R.string.automatic_batelli_pairing_no_fit_smart_found)
                                        .hideSubtitle(true));
                break;
            // Without a video item, nothing is started here and the current video keeps playing.
            case BatelliSyncingCanceled:
                if (!isActivityGoingDown) {
                    videoItem = new VideoItem()
                    .setVideoResId(R.raw.black_failed)
                    .addTitleItem(new VideoTitleItem()
                            .setTitle(R.string.automatic_batelli_pairing_failed)
                            .hideSubtitle(true));

                }
                break;

            case BatelliFirmwareUpdateFailed:
                videoItem = new VideoItem()
                        .setVideoResId(R.raw.black_failed)
                        .addTitleItem(
                                new VideoTitleItem()
                                        .setTitle(R.string.activity_batelli_pairing_firmware_update_failed)
                                        .hideSubtitle(true));
                break;

            case PairingOrSyncFailed:
            case BatelliSyncingError:
                videoItem = new VideoItem()
                        .setVideoResId(R.raw.black_failed)
                        .addTitleItem(
                                new VideoTitleItem()
                                        .setTitle(R.string.automatic_batelli_pairing_failed)
                                        .hideSubtitle(true));
                break;

            // With no break, this case runs into the next one. It keeps firmwareItem and also
            // shows the replay layout if the firmware video has already finished.
            case BatelliFirmwareUpdateStarted:
                isFirmwareUpdate = true;
                videoItem = firmwareItem;

            case BatelliFirmwareProgressUpdate:
                isFirmwareUpdate = true;
                // A progress update that arrives after the tutorial has ended shows the replay
                // layout in place of the captions.
                if (isFirmwareVideoFinished) {
                    switcherLayout.setVisibility(View.GONE);
                    replayLayout.setVisibility(View.VISIBLE);
                }
                break;

            case BatellionFirmwareUpdateFinished:
                videoItem = new VideoItem()
                        .setVideoResId(R.raw.black_success)
                        .addTitleItem(
                                new VideoTitleItem()
                                        .setTitle(R.string.activity_batelli_pairing_firmware_updated_text_40)
                                        .hideSubtitle(true));

                // The replay layout is shown at once. In this state, its click opens the "what's
                // new" listener.
                replayLayout.setVisibility(View.VISIBLE);

                break;

            case BatelliFirmwareUploadSuccess:
                isFirmwareUpdate = true;
                switcherLayout.setVisibility(View.VISIBLE);
                videoItem = new VideoItem()
                        .setVideoResId(R.raw.black_syncpair)
                        .addTitleItem(
                                new VideoTitleItem()
                                        .setTitle(R.string.automatic_batelli_pairing_syncing_40)
                                        .hideSubtitle(true));
                break;

            case BatelliSyncingStarted:
                final int title = R.string.automatic_batelli_pairing_syncing_40;
                final int subtitle = R.string.automatic_batelli_pairing_progress_configuring;

                videoItem = new VideoItem()
                        .setVideoResId(R.raw.black_syncpair)
                        .addTitleItem(
                                new VideoTitleItem()
                                        .setTitle(title)
                                        .setSubtitle(subtitle));
                break;

            // The subtitle follows the count. For example, 0 gives no_new_workouts, 1 gives
            // one_new_workouts, and 5 formats x_new_workouts with 5. A negative count also takes
            // the formatted branch.
            case BatelliDownloadFinished:
                String text = "";
                if (downloadedItemsCount == 0) {
                    text = getContext().getString(R.string.no_new_workouts);
                } else if (downloadedItemsCount == 1) {
                    text = getContext().getString(R.string.one_new_workouts);
                } else {
                    text = String.format(getContext().getString(R.string.x_new_workouts), downloadedItemsCount);
                }

                videoItem = new VideoItem()
                        .setVideoResId(R.raw.black_syncpair)
                        .addTitleItem(
                                new VideoTitleItem()
                                        .setTitle(R.string.automatic_batelli_pairing_syncing_40)
                                        .setSubtitle(text));
                break;

            case BatelliSyncingFinished:
                // A firmware update earlier in this view's life turns a plain sync success into
                // the firmware-updated screen with the replay layout.
                if (isFirmwareUpdate) {
                    videoItem = new VideoItem()
                            .setVideoResId(R.raw.black_success)
                            .addTitleItem(
                                    new VideoTitleItem()
                                            .setTitle(R.string.activity_batelli_pairing_firmware_updated_text_40)
                                            .hideSubtitle(true));

                    replayLayout.setVisibility(View.VISIBLE);
                } else {
                    videoItem = new VideoItem()
                            .setVideoResId(R.raw.black_success)
                            .addTitleItem(
                                    new VideoTitleItem()
                                            .setTitle(R.string.batelli_pairing_success_your_fitsmart_is_paired_and_ready)
                                            .hideSubtitle(true));
                }
                break;

            case BatelliActivityDownloadProgress:
                videoItem = new VideoItem()
                        .setVideoResId(R.raw.black_syncpair)
                        .addTitleItem(
                                new VideoTitleItem()
                                        .setTitle(R.string.automatic_batelli_pairing_syncing_40)
                                        .setSubtitle(R.string.activity_batelli_pairing_downloading_activity_records));
                break;

            case BatelliWorkoutDownloadProgress:
                videoItem = new VideoItem()
                        .setVideoResId(R.raw.black_syncpair)
                        .addTitleItem(
                                new VideoTitleItem()
                                        .setTitle(R.string.automatic_batelli_pairing_syncing_40)
                                        .setSubtitle(R.string.downloading_new_workouts));
                break;

            case BatelliActivityRecordDataDownloadFinished:
                videoItem = new VideoItem()
                        .setVideoResId(R.raw.black_syncpair)
                        .addTitleItem(
                                new VideoTitleItem()
                                        .setTitle(R.string.automatic_batelli_pairing_syncing_40)
                                        .hideSubtitle(true));
                break;

            // The battery text depends on isFirmwareUpdate, so the same status reads differently
            // during a firmware update.
            case BatelliBatteryCritical:
                videoItem = new VideoItem()
                        .setVideoResId(R.raw.black_blow)
                        .addTitleItem(
                                new VideoTitleItem()
                                        .setTitle(R.string.automatic_batelli_pairing_battery_low)
                                        .setSubtitle(isFirmwareUpdate ? R.string.automatic_batelli_pairing_battery_critical_error_message
                                                                      : R.string.activity_tracker_fit_smart_pair_low_battery));
                break;

            default:
                break;
        }

        // Runs for every status, even when no video is started, so a video that is already playing
        // ends with flags for the newest status.
        setCompletedListener(status);

        // firmware progress updates fall back to the firmware video
        if (videoItem != null ||
                status == BatelliSyncStatus.BatelliFirmwareProgressUpdate) {
            if (videoItem == null) {

                videoItem = firmwareItem;
            }
            startVideo(videoItem);
        }

        // Stored last, after startVideo, so the replay click acts on the status that was just
        // shown.
        currentStatus = status;
    }

    public void setViewCalledFromSettings(boolean calledFromSettings) {
        this.viewCalledFromSettings = calledFromSettings;
    }

    /**
     * Decides what the completion callback will reveal and whether to register it. For the default
     * case and for a sync finish before the firmware video has ended, it does not register or turn
     * off looping; whatever the helper already has stays in place.
     */
    private void setCompletedListener(final BatelliSyncStatus status) {
        showSwitcherLayout = true;
        showReplayVideo = true;

        boolean setVideoListener = true;
        switch (status) {
            case BatelliFirmwareUpdateFailed:
                showSwitcherLayout = true;
                showReplayVideo = false;
                break;
            case BatellionFirmwareUpdateFinished:
            case BatelliFirmwareUploadSuccess:
                // Hides a child of the replay layout. No code in this view shows it again, so it
                // stays hidden for later statuses too.
                replayLayout.findViewById(R.id.batelli_pair_ready_to_get_going).setVisibility(View.GONE);
                showReplayVideo = false;
                showSwitcherLayout = true;
                break;
            case BatelliFirmwareUpdateStarted:
                // From settings, the end of the firmware video shows the replay layout; otherwise
                // it keeps the captions.
                showSwitcherLayout = !viewCalledFromSettings;
                showReplayVideo = viewCalledFromSettings;
                replayLayout.setVisibility(View.GONE);
                switcherLayout.setVisibility(View.VISIBLE);
                break;
            case BatelliFirmwareProgressUpdate:
                showSwitcherLayout = false;
                showReplayVideo = true;
                break;
            case BatelliSyncingFinished:
                // Once the firmware video has finished, the end of the success video shows both
                // layouts; before that, no listener is set.
                if (isFirmwareVideoFinished) {
                    showSwitcherLayout = true;
                    showReplayVideo = true;
                } else {
                    showSwitcherLayout = false;
                    showReplayVideo = false;
                    setVideoListener = false;
                }
                break;
            // Every status not listed here, including the pairing and download ones, keeps the
            // captions and registers no listener.
            default:

                showSwitcherLayout = true;
                showReplayVideo = false;
                setVideoListener = false;
                break;
        }

        // Turning off looping makes the completion callback able to fire when the video ends.
        if (setVideoListener && videoHandlingHelper != null) {
            videoHandlingHelper.setOnCompletionListener(videoCompletedListener);
            videoHandlingHelper.setLooping(false);
        }
    }

    /**
     * Turns the raw resource into a URI and restarts playback only if it differs from the helper's
     * current source. So repeated statuses with the same video, such as the many sync-progress
     * ones, only change the captions. The subtitles, the start event and the saved URI are updated
     * every time.
     */
    private void startVideo(VideoItem videoItem) {
        LOGGER.debug("startVideo");

        final String path = UIHelper.getRawMediaUriPath(getContext(), videoItem.getVideoResId());
        final Uri videoUri = Uri.parse(path);
        final Uri currentVideoUri = videoHandlingHelper.getVideoSourceData();

        if ((currentVideoUri == null) ||
                !currentVideoUri.equals(videoUri)) {
            // The second argument is true for every item except the firmware tutorial.
            videoHandlingHelper.startVideoWithNewUri(videoUri, videoItem != firmwareItem);

            // A new start of the firmware tutorial clears the finished flag and always registers
            // the completion callback, whatever setCompletedListener decided.
            if (videoItem == firmwareItem) {
                isFirmwareVideoFinished = false;
                videoHandlingHelper.setOnCompletionListener(videoCompletedListener);
            }
        }
        // An item with no captions leaves the previous text and any running subtitle loop
        // untouched.
        if (videoItem.getTitleItems().size() != 0) {
            runSubtitles(videoItem);
        }

        if (videoEventReceiver != null) {
            videoEventReceiver.onVideoStarted();
        }

        // remember the current video so that onResume can restore it
        savedVideoSourceData = videoUri;
    }

    /**
     * Removes every pending runnable on this handler, ending any earlier subtitle loop.
     */
    private void stopSubTitleHandler() {
        subTitleHandler.removeCallbacksAndMessages(null);
    }

    /**
     * One caption is set once. With several captions, it picks the one for the current playback
     * second and then posts itself again every 500 ms, until the next call or onActivityDestroy
     * clears the handler. The loop starts by cancelling the previous one, so only one loop runs at
     * a time.
     */
    private void runSubtitles(final VideoItem videoItem) {
        stopSubTitleHandler();
        if (videoItem.getTitleItems().size() != 1) {
            final long pos = videoHandlingHelper.getCurrentPositionInSeconds();
            VideoTitleItem prevItem = null;
            for (VideoTitleItem item : videoItem.getTitleItems()) {

                // Captions are taken while their show time has passed, and the loop stops at the
                // first future one. For example, at second 30 the firmware list takes the captions
                // at 10, 15 and 24, then stops at 38, so the 24-second caption shows. The second
                // test also moves past an earlier caption whose own time is still ahead.
                if ((prevItem == null) ||
                        ((item.getShowTimeInSeconds() <= pos) || (prevItem.getShowTimeInSeconds() > pos))) {
                    prevItem = item;
                } else {
                    break;
                }
            }
            if (prevItem != null) {
                setSwitcherText(prevItem);
            }
            // The next poll runs again with the same item, so later captions appear as playback
            // moves forward.
            subTitleHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    runSubtitles(videoItem);
                }
            }, SUBTITLE_POLLING_FREQUENCY_IN_MILLIS);

        } else {
            setSwitcherText(videoItem.getTitleItems().get(0));
        }
    }

    /**
     * Animates only real changes. An unchanged title is set without animation, and a changed
     * subtitle slides in over a blank view. Subtitle visibility then follows the item's hide flag.
     */
    private void setSwitcherText(VideoTitleItem item) {
        final String title = item.getTitleString();
        final String oldTitle = ((TextView) titleSwitcher.getCurrentView()).getText().toString();
        final String subtitle = item.getSubtitleString();
        final String oldSubtitle = ((TextView) subtitleSwitcher.getCurrentView()).getText().toString();

        // Polling calls this every half second, so setting the same title without animation keeps
        // it from sliding in again each time.
        if (!title.equals(oldTitle)) {
            titleSwitcher.setText(title);
        } else {
            titleSwitcher.setCurrentText(title);
        }

        if (((subtitle == null) && (oldSubtitle != null)) || !subtitle.equals(oldSubtitle)) {
            String tempText = "";
            // The current view is blanked first, so the slide-out animation shows empty text and
            // only the new subtitle is seen coming in.
            subtitleSwitcher.setCurrentText(tempText);
            subtitleSwitcher.setText(subtitle);
        } else {
            titleSwitcher.setCurrentText(title);
        }

        // The switcher is hidden completely, not just emptied, so it takes no space under the
        // title.
        if (item.isHideSubtitle()) {
            subtitleSwitcher.setVisibility(View.GONE);
        } else {
            subtitleSwitcher.setVisibility(View.VISIBLE);
        }
    }

    public void setVideoCallbacks(BatelliPairVideoStatusListener listener) {
        this.videoEventReceiver = listener;
    }

    /**
     * Gives the helper back the last known URI, from startVideo or a restored state, before
     * restarting playback, so the same video comes back after the host resumes.
     */
    public void onResume() {
        LOGGER.debug("onResume {}", videoHandlingHelper);
        if (videoHandlingHelper != null) {
            LOGGER.debug("savedVideoSourceData, {}", savedVideoSourceData);
            if (savedVideoSourceData != null) {
                videoHandlingHelper.setVideoSourceData(savedVideoSourceData);
            }

            videoHandlingHelper.startMediaPlayer();
        }
    }

    /**
     * The helper is released whenever the view leaves the window; to play again, a later start or
     * onResume must reinitialise it.
     */
    @Override
    protected void onDetachedFromWindow() {
        LOGGER.debug("onDetachedFromWindow");

        super.onDetachedFromWindow();


        if (videoHandlingHelper != null) {
            videoHandlingHelper.onDestroy();
        }
    }

    public void setWhatsNewClickListener(OnClickListener listener) {
        this.whatsNewClickListener = listener;
    }

    /**
     * Clears the finished flag, so after a pause a progress or sync-finished status acts as if the
     * firmware video had not yet ended.
     */
    public void pauseVideo() {
        isFirmwareVideoFinished = false;
        if (videoHandlingHelper != null) {
            videoHandlingHelper.pauseMediaPlayer();
        }
    }

    /**
     * Wraps the parent state and the helper's current video URI in one Bundle; the URI may be null
     * if nothing has started.
     */
    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle b = new Bundle();
        b.putParcelable(BUNDLE_SUPER_STATE, super.onSaveInstanceState());
        b.putParcelable(BUNDLE_VIDEO_SOURCE, videoHandlingHelper.getVideoSourceData());

        return b;
    }

    /**
     * Takes the wrapped parent state out before calling super, which expects what the parent
     * saved; any other Parcelable is passed on unchanged.
     */
    @Override
    protected void onRestoreInstanceState(Parcelable state) {

        if (state instanceof Bundle) {
            Bundle b = (Bundle) state;

            state = b.getParcelable(BUNDLE_SUPER_STATE);
            // Only kept here; the helper receives it at the next onResume.
            savedVideoSourceData = b.getParcelable(BUNDLE_VIDEO_SOURCE);
        }

        super.onRestoreInstanceState(state);
    }

    /**
     * Stops the subtitle loop, drops the handler and clears the event receiver. After this, a call
     * that starts a video with captions would reach the null handler, so the host must call it
     * last.
     */
    public void onActivityDestroy() {
        stopSubTitleHandler();
        subTitleHandler = null;
        setVideoCallbacks(null);
    }

    /**
     * Callbacks from startVideo and the completion listener, both called on the thread that runs
     * those methods.
     */
    public static interface BatelliPairVideoStatusListener {
        public void onVideoStarted();

        public void onVideoEnded();
    }
}
