/*
 * TextView that shows timed-text subtitles from a MediaPlayer. applyStyle gives it a white,
 * shadowed, centred look of at most three lines. selectSubtitleTrack picks one timed-text track,
 * selects it on the player and writes each incoming cue into the view. Tracks are scored by
 * language: 4 for the default locale, 1 for English, and the first track with the highest score
 * wins.
 */
package si.garratia.inuit.android.ui.videoplayer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.TimedText;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import java.util.Locale;

class SubtitleTextView extends TextView {

    private static final boolean DEBUG = false;

    public SubtitleTextView(Context context) {
        super(context);
    }

    public SubtitleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SubtitleTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void applyStyle() {
        setMaxLines(3);
        setTextColor(Color.WHITE);
        setShadowLayer(2.0f, 2.0f, 2.0f, Color.BLACK);
        setGravity(Gravity.CENTER);
    }

    @SuppressLint("NewApi")
    public boolean selectSubtitleTrack(final MediaPlayer player) {
        // Track info and timed text exist on the player from API 16, so older levels report no
        // subtitles.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            int trackToSelect = -1;

            // Any exception from getTrackInfo leaves -1, so no track is selected and false is
            // returned.
            try {
                trackToSelect = findBestTrackIndex(player.getTrackInfo());
            } catch (Exception e) {
                // Track info not available.
            }
            if (trackToSelect >= 0) {
                player.selectTrack(trackToSelect);

                // The cue listener is registered only when a track was selected. A null cue or
                // null text clears the view with an empty string.
                player.setOnTimedTextListener(new MediaPlayer.OnTimedTextListener() {
                    @Override
                    public void onTimedText(MediaPlayer mp, TimedText text) {
                        String s = "";

                        if (text != null && text.getText() != null) {
                            s = text.getText();
                        }

                        setText(s);
                    }
                });
            }

            return trackToSelect >= 0;
        } else {
            return false;
        }
    }

    @SuppressLint("NewApi")
    private int findBestTrackIndex(final MediaPlayer.TrackInfo[] trackInfos) {
        final Locale locale = Locale.getDefault();
        // Stays -1 when the array holds no timed-text track.
        int matchIndex = -1;
        int bestMatch = -1;

        for (int i = 0; i < trackInfos.length; i++) {

            onTrackFound(i, trackInfos[i]);

            if (trackInfos[i].getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT) {
                final String language = trackInfos[i].getLanguage();

                int currentMatch = 0;
                // Without a usable default locale every subtitle track counts as a locale match.
                boolean isLocaleSub = locale == null || locale.getLanguage().equals("")
                        || locale.getISO3Language().equals(language) || locale.getLanguage().equals(language);

                if (isLocaleSub) {
                    currentMatch = 4;
                }

                if (Locale.ENGLISH.getISO3Language().equals(language) ||
                        Locale.ENGLISH.getLanguage().equals(language)) {
                    currentMatch += 1;
                }

                // The strict comparison keeps the earlier track when scores tie.
                if (currentMatch > bestMatch) {
                    bestMatch = currentMatch;
                    matchIndex = i;
                }
            }
        }

        return matchIndex;
    }

    @SuppressLint("NewApi")
    private void onTrackFound(int i, MediaPlayer.TrackInfo trackInfo) {
    }
}
