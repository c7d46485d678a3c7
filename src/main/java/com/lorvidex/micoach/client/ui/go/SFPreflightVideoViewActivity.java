/*
 * Plays one movement's demo video full screen in landscape, looping, with play and pause buttons,
 * a done button and an optional info panel. onCreate reads the movement id from the intent, looks
 * up the movement and its video entry (chosen by the user's gender), and hands both to initView,
 * which wires the title, buttons and info panel and calls initVideo to bind the video source. Each
 * media error makes initVideo run again, until three errors arrive within three seconds and the
 * error dialog is shown; dismissing that dialog finishes the activity. If started in portrait, the
 * activity shows a blank view and relaunches itself once the orientation leaves portrait.
 */
package com.lorvidex.micoach.client.ui.go;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.store.domain.user.Gender;
import com.lorvidex.micoach.client.store.domain.user.UserProfile;
import com.lorvidex.micoach.client.store.domain.workout.sf.SfMediaUrlEntry;
import com.lorvidex.micoach.client.store.domain.workout.sf.SfMovementInfoEntry;
import com.lorvidex.micoach.client.store.service.FilePathProvider;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.client.ui.common.AdidasVideoView;
import com.lorvidex.micoach.client.ui.common.BaseActivity;
import com.lorvidex.micoach.client.ui.common.CustomAlertDialog;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.user.UserProfileService;
import com.lorvidex.micoach.persistency.workout.sf.SfMediaUrlEntryService;
import com.lorvidex.micoach.persistency.workout.sf.SfMovementInfoService;
import com.lorvidex.micoach.ui.home.workouts.WorkoutUtils;
import com.google.inject.Inject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SFPreflightVideoViewActivity extends BaseActivity
{
    /**
     * Error-flood limit for the media error listener: the third error within ERR_FLOOD_DURATION
     * milliseconds of the oldest kept one stops retrying.
     */
    private static final int ERR_FLOOD_CAPACITY = 3;
    private static final int ERR_FLOOD_DURATION = 3000;
    /**
     * Intent extra holding the movement's long id; a missing extra reads as -1.
     */
    public static final String INTENT_EXTRA_MOVEMENT_ID = "MovementID";
    /**
     * Intent extra set when relaunching after a rotation, so the new instance reopens the info
     * panel if it was visible.
     */
    private static final String RESTORE_INFO_VIEW = "RestoreInfoView";
    private static final Logger LOGGER = LoggerFactory.getLogger(SFPreflightVideoViewActivity.class);

    @Inject
    private SfMediaUrlEntryService urlEntryService;

    @Inject
    private SfMovementInfoService movementInfoService;

    @Inject
    private FilePathProvider filePathProvider;

    @Inject
    private UserProfileService userProfileService;

    private UserProfile userProfile;

    private Uri mUri;
    private AdidasVideoView videoView;
    private View buttonPlay;
    private View buttonPause;

    /**
     * Uptime stamps of recent media errors, created on the first error; between errors it holds at
     * most two entries.
     */
    private List<Long> err_timestamps;
    /**
     * Set when the video file is missing or errors flooded; it blocks play, pause, the stop in
     * onPause and the restart in onResume.
     */
    private boolean fileNotFound;
    /**
     * True when the activity started in portrait or has since seen portrait; it selects the blank
     * layout and triggers the relaunch in onConfigurationChanged.
     */
    private boolean wasInPortraitMode;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Landscape is only requested on API 9 and later; the orientation read next still reflects
        // the one at launch.
        if( Build.VERSION.SDK_INT >= 9 )
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        wasInPortraitMode = Configuration.ORIENTATION_PORTRAIT == this.getResources().getConfiguration().orientation;

        getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN,
                              WindowManager.LayoutParams.FLAG_FULLSCREEN );

        // A portrait launch gets an empty view and no video set-up, so videoView stays null and
        // onPause and onResume skip it until the relaunch in landscape.
        if( wasInPortraitMode )
        {
            setContentView( new View(this) );
        }
        else
        {
            setContentView(R.layout.old_sf_preflight_video_view_controller);

            long movementID = getIntent().getLongExtra(INTENT_EXTRA_MOVEMENT_ID, -1);

            if( userProfile == null )
            {
                userProfile = userProfileService.getUserProfile();
            }

            try
            {
                SfMovementInfoEntry moveInfo = movementInfoService.findMovementInfoEntryById(movementID);

                if( moveInfo != null )
                {
                    // The video entry depends on gender; with no user profile the male value is
                    // used.
                    SfMediaUrlEntry urlEntry = WorkoutUtils.getAssetVideoFromMoveInfo( urlEntryService,
                                                                                       moveInfo,
                                                                                       userProfile != null
                                                                                       ? userProfile.getGender().getIntValue()
                                                                                       : Gender.MALE.getIntValue() );

                    // A missing movement or a missing video entry shows the error dialog, whose
                    // dismissal finishes the activity; a data access error instead finishes at
                    // once after logging.
                    if( urlEntry != null )
                    {
                        initView(moveInfo, urlEntry);
                    }
                    else
                    {
                        showError();
                    }
                }
                else
                {
                    showError();
                }
            }
            catch( DataAccessException e )
            {
                LOGGER.error("Error reading movement info.", e);
                finish();
            }
        }
    }

    private void initView (final SfMovementInfoEntry moveInfo, SfMediaUrlEntry mediaEntry)
    {
        // The media entry's URL string is turned into an asset file path, which becomes mUri and
        // is checked and bound by initVideo.
        String tmpUrlStr = UIHelper.getFilePathOfAsset(mediaEntry.getURLStr(), this);

        TextView tv = (TextView)findViewById(R.id.TextViewTitle);
        tv.setText(moveInfo.getName());

        findViewById(R.id.ButtonDone).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onBackPressed();
            }
        });

        videoView = (AdidasVideoView)findViewById(R.id.videoView1);
        // Reset before initVideo, which sets it again if the file is missing.
        fileNotFound = false;

        mUri = Uri.parse(tmpUrlStr);

        initVideo();

        final View infoView = findViewById(R.id.ImageViewInfo);
        infoView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The panel is inflated only on the first click and kept afterwards; later clicks
                // make it visible again, and a click while it is already visible does nothing.
                View view = findViewById(R.id.videoInfoController);

                // show view, but only when not shown yet
                if( view != null )
                {
                    if( view.getVisibility() == View.VISIBLE )
                    {
                    	return;
                    }

                    view.setVisibility(View.VISIBLE);
                }
                else
                {
                    RelativeLayout top = (RelativeLayout)findViewById(R.id.RelativeLayoutTop);
                    SFPreflightVideoInfoViewController infoController = (SFPreflightVideoInfoViewController)getLayoutInflater()
                            .inflate( R.layout.old_sf_preflight_video_info_view_controller,
                                      top,
                                      false );
                    infoController.setMovementInfo(moveInfo);

                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)infoController.getLayoutParams();
                    // Anchors the panel under the header inside the top relative layout; the
                    // parent is passed to inflate without attaching so the layout params come out
                    // as RelativeLayout params.
                    params.addRule(RelativeLayout.BELOW, R.id.HeaderView);
                    top.addView( infoController,
                                 params );

                    view = infoController;
                }

                // Fades from transparent to 80 percent opacity over 300 ms; fill-after keeps the
                // panel at 0.8 once the animation ends.
                Animation fadeIn = new AlphaAnimation(0.0f, 0.8f);
                fadeIn.setDuration(300);
                fadeIn.setFillAfter(true);
                fadeIn.setAnimationListener(new Animation.AnimationListener()
                {
                    @Override
                    public void onAnimationStart (Animation animation)
                    {
                    }

                    @Override
                    public void onAnimationRepeat (Animation animation)
                    {
                    }

                    @Override
                    public void onAnimationEnd (Animation animation)
                    {
                        // Finds the panel again by the videoInfoController id, so the inflated
                        // panel has to carry that id for the cast and call to work.
                        SFPreflightVideoInfoViewController infoController = (SFPreflightVideoInfoViewController)findViewById(R.id.videoInfoController);
                        infoController.awakenScrollbarsPublic();
                    }
                });

                view.startAnimation(fadeIn);
            }
        });

        // Set by onConfigurationChanged on relaunch, this reopens the panel as if it had been
        // tapped.
        if( getIntent().getBooleanExtra(RESTORE_INFO_VIEW, false) )
        {
            infoView.performClick();
        }

        buttonPlay = findViewById(R.id.ButtonPlay);
        buttonPlay.setOnClickListener(new View.OnClickListener()
                                      {
                                          @Override
                                          public void onClick(View v)
                                          {
                                              // Play is ignored when the file was not found or
                                              // errors flooded; otherwise it starts playback,
                                              // hides itself and moves focus to pause.
                                              if( fileNotFound == false )
                                              {
                                                  videoView.start();
                                                  v.setVisibility(View.GONE);

                                                  buttonPause.requestFocus();
                                              }
                                          }
                                      }

                                    );

        buttonPause = findViewById(R.id.ButtonPause);
        buttonPause.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if( fileNotFound == false )
                {
                    // Pausing brings the play button back and gives it focus, so the two buttons
                    // toggle.
                    videoView.pause();

                    buttonPlay.setVisibility(View.VISIBLE);
                    buttonPlay.requestFocus();
                }
            }
        }

                                      );
    }

    private void initVideo ()
    {
        videoView = (AdidasVideoView)findViewById(R.id.videoView1);

        // Only file: URIs are checked for existence; other schemes, or none, go straight to the
        // view, and the listeners below are installed even after a missing file.
        String scheme = mUri.getScheme();
        if( scheme != null && scheme.equals("file") )
        {
            File file = new File( mUri.getPath() );
            if( file.exists() == false )
            {
                fileNotFound = true;
                showError();
            }
            else
            {
                videoView.setVideoURI(mUri);
            }
        }
        else
        {
            videoView.setVideoURI(mUri);
        }

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mp) {
                mp.setLooping(true);
            }
        }
                                       );


        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if( err_timestamps == null )
                {
                    err_timestamps = new ArrayList<Long>(ERR_FLOOD_CAPACITY);
                }

                Long now = Long.valueOf(SystemClock.uptimeMillis());

                // Worked example: errors at 0, 1000 and 2500 ms give 2500 - 0 <= 3000, so retrying
                // stops; errors at 0, 1000 and 4000 drop the 0 stamp, keep 1000 and 4000, and
                // retry.
                if( ERR_FLOOD_CAPACITY - 1 == err_timestamps.size() )
                {
                    Long firstTimestamp = err_timestamps.get(0);

                    if( now.longValue() - firstTimestamp.longValue() <= ERR_FLOOD_DURATION )
                    {
                        // too many errors in a short time: stop retrying and report the error
                        fileNotFound = true;
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                               showError();
                            }

                        }
                                     );
                        // Returning true marks the error handled, so MediaPlayer does not go on to
                        // call a completion listener.
                        return true;
                    }
                    else
                    {
                        err_timestamps.remove(0);
                    }
                }

                err_timestamps.add(now);

                // Each retry rebinds the same URI through initVideo and resumes playback only if
                // the window has focus; runOnUiThread keeps both steps on the UI thread.
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        initVideo();
                        if( hasWindowFocus() )
                        {
                            videoView.start();
                        }
                    }

                }
                             );
                return true;
            }

        }
                                      );
    }

    /**
     * Both the OK button and any other dismissal reach the dismiss listener, so every path out of
     * this dialog finishes the activity.
     */
    private void showError()
    {
        CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(this);
        builder.setMessage(R.string.kErrStrVideoNotAvailable);
        builder.setPositiveButton(R.string.kOKCmndStr, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        Dialog dialog = builder.create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });

        dialog.show();
    }

    @Override
    public void onConfigurationChanged( Configuration newConfig )
    {
        super.onConfigurationChanged(newConfig);

        // Reaching portrait only sets the flag; leaving portrait after that restarts this activity
        // with its own intent plus RESTORE_INFO_VIEW and no transition, so onCreate builds the
        // landscape layout. A change that neither enters nor leaves portrait does nothing.
        if( Configuration.ORIENTATION_PORTRAIT == newConfig.orientation )
        {
            wasInPortraitMode = true;
        }
        else if( wasInPortraitMode )
        {
            Intent intent = getIntent();

            View view = findViewById(R.id.videoInfoController);

            intent.putExtra( RESTORE_INFO_VIEW,
                             view != null && view.getVisibility() == View.VISIBLE );

            startActivity(intent);
            overridePendingTransition(0, 0);

            finish();
        }
    }

    @Override
    protected void onPause()
    {
        // Playback is stopped here and started again in onResume, which also hides the play
        // button.
        if( fileNotFound == false && videoView != null )
        {
            videoView.stopPlayback();
        }
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Skipped after a portrait launch and after a missing file or error flood.
        if( fileNotFound == false && wasInPortraitMode == false && videoView != null )
        {
            buttonPlay.setVisibility(View.GONE);
            videoView.start();
        }
    }

    @Override
    public void onBackPressed()
    {
        // Clears the panel's fill-after fade and hides it before the normal back handling, which
        // the done button also uses; the exit has no transition animation.
        View view = findViewById(R.id.videoInfoController);
        if( view != null )
        {
            view.clearAnimation();
            view.setVisibility(View.GONE);
        }

        super.onBackPressed();
        overridePendingTransition(0, 0);
    }
}
