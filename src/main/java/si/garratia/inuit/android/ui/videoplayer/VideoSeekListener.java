package si.garratia.inuit.android.ui.videoplayer;

/**
 * Receives seeks as start and end positions in milliseconds.
 */
interface VideoSeekListener {

    void onSeekStart(int positionMs);

    void onSeekEnd(int positionMs);
}
