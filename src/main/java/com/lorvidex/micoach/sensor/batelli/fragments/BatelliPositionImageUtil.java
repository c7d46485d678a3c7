package com.lorvidex.micoach.sensor.batelli.fragments;

import com.lorvidex.micoach.R;

/**
 * Images of the slot numbers (1 to 15) of the workouts on the FIT SMART.
 */
public final class BatelliPositionImageUtil {

    private static final int[] POSITION_IMAGES = {R.drawable.fs_position_1, R.drawable.fs_position_2,
            R.drawable.fs_position_3, R.drawable.fs_position_4, R.drawable.fs_position_5, R.drawable.fs_position_6,
            R.drawable.fs_position_7, R.drawable.fs_position_8, R.drawable.fs_position_9, R.drawable.fs_position_10,
            R.drawable.fs_position_11, R.drawable.fs_position_12, R.drawable.fs_position_13,
            R.drawable.fs_position_14, R.drawable.fs_position_15};

    private BatelliPositionImageUtil() {
    }

    /**
     * @param position list position, 0 for the first slot
     * @return the drawable of the slot number, 0 (no image) outside the 15 slots
     */
    public static int getPositionImageResource(int position) {
        return position >= 0 && position < POSITION_IMAGES.length ? POSITION_IMAGES[position] : 0;
    }
}
