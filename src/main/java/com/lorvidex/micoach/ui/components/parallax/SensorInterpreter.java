package com.lorvidex.micoach.ui.components.parallax;

import android.hardware.SensorManager;

/**
 * Turns rotation sensor readings into rotation matrices.
 */
public final class SensorInterpreter {

    /**
     * SensorManager reads at most four rotation values; some devices deliver five.
     */
    private static final int ROTATION_VECTOR_SIZE = 4;

    private SensorInterpreter() {
    }

    public static void getRotationMatrixFromVector(float[] rotationMatrix, float[] rotationVector) {
        float[] vector = rotationVector;
        if (rotationVector.length > ROTATION_VECTOR_SIZE) {
            vector = new float[ROTATION_VECTOR_SIZE];
            System.arraycopy(rotationVector, 0, vector, 0, ROTATION_VECTOR_SIZE);
        }
        SensorManager.getRotationMatrixFromVector(rotationMatrix, vector);
    }
}
