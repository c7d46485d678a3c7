package si.garratia.inuit.android.ui.videoplayer;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Source of the video played by PlainVideoPlayerFragment. Parcelable so the fragment can keep it
 * in its saved state.
 */
public class VideoPlayerParams implements Parcelable {

    private final String videoUrl;
    private final boolean localVideo;
    private final boolean liveStream;
    private final boolean autoPlay;

    /**
     * @param videoUrl file path of a local video, or URL of a stream
     * @param localVideo whether videoUrl is a local file path
     * @param liveStream whether the stream is live (HTTP live streaming)
     * @param autoPlay whether playback starts as soon as loading starts
     */
    public VideoPlayerParams(String videoUrl, boolean localVideo, boolean liveStream, boolean autoPlay) {
        this.videoUrl = videoUrl;
        this.localVideo = localVideo;
        this.liveStream = liveStream;
        this.autoPlay = autoPlay;
    }

    protected VideoPlayerParams(Parcel in) {
        videoUrl = in.readString();
        localVideo = in.readByte() != 0;
        liveStream = in.readByte() != 0;
        autoPlay = in.readByte() != 0;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public boolean isLocalVideo() {
        return localVideo;
    }

    public boolean isLiveStream() {
        return liveStream;
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(videoUrl);
        dest.writeByte((byte) (localVideo ? 1 : 0));
        dest.writeByte((byte) (liveStream ? 1 : 0));
        dest.writeByte((byte) (autoPlay ? 1 : 0));
    }

    public static final Creator<VideoPlayerParams> CREATOR = new Creator<VideoPlayerParams>() {
        @Override
        public VideoPlayerParams createFromParcel(Parcel in) {
            return new VideoPlayerParams(in);
        }

        @Override
        public VideoPlayerParams[] newArray(int size) {
            return new VideoPlayerParams[size];
        }
    };
}
