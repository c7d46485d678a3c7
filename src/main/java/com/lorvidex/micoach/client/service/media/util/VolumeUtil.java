package com.lorvidex.micoach.client.service.media.util;

/**
 * Converts the stored narration/music balance (0..40, 0 = only narration, 40 = only music, 20 =
 * both at full volume) to player volume levels (0..100).
 */
public final class VolumeUtil {

    private static final int BALANCE_MAX = 40;

    private static final int VOLUME_MAX = 100;

    /** the volume step of one balance step */
    private static final int STEP = VOLUME_MAX / (BALANCE_MAX / 2);

    /** music under narration plays at a quarter of its volume */
    private static final int DIM_DIVISOR = 4;

    private VolumeUtil() {
    }

    private static int clampBalance(int balance) {
        return Math.max(0, Math.min(BALANCE_MAX, balance));
    }

    public static int UserStoreNarrationVolumeToCoachingVolume(int balance) {
        return Math.min(VOLUME_MAX, (BALANCE_MAX - clampBalance(balance)) * STEP);
    }

    public static int UserStoreNarrationVolumeToMusicVolume(int balance) {
        return Math.min(VOLUME_MAX, clampBalance(balance) * STEP);
    }

    public static int UserStoreNarrationVolumeToMusicVolumeDimmed(int balance) {
        return UserStoreNarrationVolumeToMusicVolume(balance) / DIM_DIVISOR;
    }
}
