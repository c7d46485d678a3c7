package com.lorvidex.micoach.runscore;

/**
 * Score and prediction are opposite directions over the same age and distance: the calculate
 * methods take a time and return a RunScore, and the predict methods take a RunScore and return a
 * time.
 */
public interface RunScoreApi {

	/**
	 * Calculates RunScore for males.
	 * @param age User age
	 * @param distance User result distance
	 * @param time User result time
	 * @return RunScore for male
	 */
	public int calculateRunScoreForMaleUser(int age, int distance, int time);
	
	
	/**
	 * Calculates RunScore for females.
	 * @param age User age
	 * @param distance User result distance
	 * @param time User result time
	 * @return RunScore for female
	 */
	public int calculateRunScoreForFemaleUser(int age, int distance, int time);
	
	/**
	 * Predicts possible race time for males.
	 * @param age User age
	 * @param distance Race distance
	 * @param runscore RunScore of the user
	 * @return Predicted race time
	 */
	public int predictRaceTimeForMaleUser(int age, int distance, int runscore);
	
	
	/**
	 * Predicts possible race time for females.
	 * @param age User age
	 * @param distance Race distance
	 * @param runscore RunScore of the user
	 * @return Predicted race time
	 */
	public int predictRaceTimeForFemaleUser(int age, int distance, int runscore);
	
	
}
