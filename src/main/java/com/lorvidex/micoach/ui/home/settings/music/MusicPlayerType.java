/*
 * The fixed set of supported music players, each with a numeric id, a display name, an Android
 * package name and an icon. Lookups go by package name, which the installed-app scan uses, or by
 * id, which the settings screen uses as the view id of each tile.
 */
package com.lorvidex.micoach.ui.home.settings.music;

import com.lorvidex.micoach.R;

public enum MusicPlayerType {

    GOOGLE_PLAY_MUSIC(0, "Google Play Music", "com.google.android.music", R.drawable.ic_google_play),
    SPOTIFY(1, "Spotify", "com.spotify.music", R.drawable.ic_spotify),
    DEEZER(2, "Deezer", "deezer.android.app", R.drawable.ic_deezer),
    PANDORA(3, "Pandora", "com.pandora.android", R.drawable.ic_pandora),
    SOUNDSLOUD(4, "SoundCloud", "com.soundcloud.android", R.drawable.ic_soundclound),
    AMAZON_MUSIC(5, "Amazon music", "com.amazon.mp3", R.drawable.ic_amazon_music);

    private int id;
    private String playerName;
    private String packageName;
    private int iconResId;

    MusicPlayerType(int id, String playerName, String packageName, int iconResId) {
        this.id = id;
        this.playerName = playerName;
        this.packageName = packageName;
        this.iconResId = iconResId;
    }

    /**
     * A linear scan over the six values. It returns null when nothing matches, including when
     * packageName is null, because equals(null) is false.
     */
    public static MusicPlayerType fromPackageName(String packageName) {
        MusicPlayerType ret = null;
        for (MusicPlayerType musicPlayerType : MusicPlayerType.values()) {
            if (musicPlayerType.getPackageName().equals(packageName)) {
                ret = musicPlayerType;
                break;
            }
        }

        return ret;
    }

    /**
     * The ids 0 to 5 are distinct and double as tile view ids in the settings screen. Any other id
     * gives null.
     */
    public static MusicPlayerType fromId(int id) {
        MusicPlayerType ret = null;
        for (MusicPlayerType musicPlayerType : MusicPlayerType.values()) {
            if (musicPlayerType.getId() == id) {
                ret = musicPlayerType;
                break;
            }
        }

        return ret;
    }

    public int getId() {
        return id;
    }

    public String getPlayerName() {
        return playerName;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getIconResId() {
        return iconResId;
    }
}
