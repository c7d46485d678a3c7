/*
 * Computes RunScore values and predicted race times by passing each call, with its arguments
 * unchanged, to a matching private native method. The static initializer loads the native library
 * when the class is initialized, before any native method can run. If loading fails, class
 * initialization fails and no instance can be created.
 */
package com.lorvidex.micoach.runscore;

public class RunScoreNativeImpl implements RunScoreApi {
	
	static {
        // Load the library. If it's already loaded, this does nothing.
        System.loadLibrary("micoach-runscore-native");
    }

	@Override
	public int calculateRunScoreForMaleUser(int age, int distance, int time) {
		return calculateRunScoreForMaleUserNative(age, distance, time);
	}

	@Override
	public int calculateRunScoreForFemaleUser(int age, int distance,
			int time) {
		return calculateRunScoreForFemaleUserNative(age, distance, time);
	}

	@Override
	public int predictRaceTimeForMaleUser(int age, int distance, int runscore) {
		return predictRaceTimeForMaleUserNative(age, distance, runscore);
	}

	@Override
	public int predictRaceTimeForFemaleUser(int age, int distance, int runscore) {
		return predictRaceTimeForFemaleUserNative(age, distance, runscore);
	}

    /**
     * Each native method is linked by its JNI name to a function in the loaded library.
     */
    private native int predictRaceTimeForFemaleUserNative(int age, int distance, int runscore);
	
    private native int predictRaceTimeForMaleUserNative(int age, int distance, int runscore);
    
    private native int calculateRunScoreForFemaleUserNative(int age, int distance, int time);
    
    private native int calculateRunScoreForMaleUserNative(int age, int distance, int time);
}
