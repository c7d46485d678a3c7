/*
 * Turns the two integer codes of a MediaPlayer error callback into one readable English message, a
 * sentence for the error type followed by one for its detail.
 */
package si.garratia.inuit.android.ui.videoplayer;

import android.media.MediaPlayer;

class MediaErrorMessages {

    /**
     * Translates media player errors according to the constants listed in
     * {@link MediaPlayer} class.
     */
    public static String describeError(int what, int extra) {
        // Both switches append in every branch, so any pair of ints gives a two-part message. For
        // example, what = MEDIA_ERROR_SERVER_DIED with extra = MEDIA_ERROR_IO gives "Media server
        // died. File or network related operation errors.", and codes not listed fall to the
        // default texts.
        final StringBuilder builder = new StringBuilder();

        switch (what) {
            case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                builder.append("Media server died.");
                break;
            case MediaPlayer.MEDIA_ERROR_UNKNOWN:
                builder.append("Unspecified media player info.");
                break;
            default:
                builder.append("Unknown type of error.");
                break;
        }

        // Each detail text starts with a space so that it reads as a second sentence after the
        // type text.
        switch (extra) {
            case MediaPlayer.MEDIA_ERROR_IO:
                builder.append(" File or network related operation errors.");
                break;
            case MediaPlayer.MEDIA_ERROR_MALFORMED:
                builder.append(" Bitstream is not conforming to the related coding standard or file spec");
                break;
            case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
                builder.append(" Some operation takes too long to complete, usually more than 3-5 seconds.");
                break;
            case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
                builder.append(" Bitstream is conforming to the related coding standard or file spec, but the media framework does not support the feature.");
                break;
            default:
                builder.append(" Unknown error.");
                break;
        }

        return builder.toString();
    }
}
