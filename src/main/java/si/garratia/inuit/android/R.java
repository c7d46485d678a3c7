package si.garratia.inuit.android;

public final class R {

    public static final class attr {
        public static final int layoutManager = 2130772526;
        public static final int reverseLayout = 2130772528;
        public static final int spanCount = 2130772527;
        public static final int stackFromEnd = 2130772529;
    }

    public static final class dimen {
        public static final int item_touch_helper_max_drag_scroll_per_frame = 2131493332;
    }

    public static final class drawable {
        public static final int btn_video_toggle_cc = 2130837657;
        public static final int btn_video_toggle_cc_off = 2130837658;
        public static final int btn_video_toggle_cc_on = 2130837659;
    }

    public static final class id {
        public static final int item_touch_helper_previous_elevation = 2131755035;
        public static final int plain_video_player_errorView = 2131755038;
        public static final int plain_video_player_videoView = 2131755039;
    }

    public static final class styleable {
        public static final int RecyclerView_android_orientation = 0;
        public static final int RecyclerView_layoutManager = 1;
        public static final int RecyclerView_reverseLayout = 3;
        public static final int RecyclerView_spanCount = 2;
        public static final int RecyclerView_stackFromEnd = 4;
        public static final int StaticTextView_android_gravity = 3;
        public static final int StaticTextView_android_includeFontPadding = 6;
        public static final int StaticTextView_android_maxLines = 5;
        public static final int StaticTextView_android_text = 4;
        public static final int StaticTextView_android_textColor = 2;
        public static final int StaticTextView_android_textSize = 0;
        public static final int StaticTextView_android_textStyle = 1;
        public static final int[] RecyclerView = {16842948, R.attr.layoutManager, R.attr.spanCount, R.attr.reverseLayout, R.attr.stackFromEnd};
        public static final int[] StaticTextView = {16842901, 16842903, 16842904, 16842927, 16843087, 16843091, 16843103};
    }
}
