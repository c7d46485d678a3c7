/*
 * Builds MicroGoal objects from a JSON array read through android.util.JsonReader. Each goal
 * object gives a name, an id and levels. Each level becomes a CardioPlan holding a name and days.
 * Each day becomes a BaseIntervalWorkout whose intervals, each with a duration in minutes and a
 * zone colour, form an IntervalDefinition. The parser descends through these levels with one
 * method per nesting depth, each consuming its own array or object brackets. Unexpected fields in
 * levels, days and intervals raise IllegalArgumentException.
 */
package com.lorvidex.micoach.client.microgoals;

import android.util.JsonReader;
import android.util.JsonToken;

import com.lorvidex.micoach.client.store.domain.plan.cardio.CardioPlan;
import com.lorvidex.micoach.client.store.domain.workout.cardio.BaseIntervalWorkout;
import com.lorvidex.micoach.client.store.domain.workout.cardio.Interval;
import com.lorvidex.micoach.client.store.domain.workout.cardio.IntervalDefinition;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

public class GoalParser {
	public List<MicroGoal> parseGoals(Reader input) throws IOException {
		JsonReader reader = new JsonReader(input);
		reader.beginArray();
		List<MicroGoal> allGoals = new ArrayList<MicroGoal>();
		while (reader.hasNext()) {
			allGoals.add(parseMicroGoal(reader));
		}
		return allGoals;
	}

	private MicroGoal parseMicroGoal(JsonReader reader) throws IOException {
		reader.beginObject();
		MicroGoal goal = null;
		// The "name" field must come before "id" and "levels", because those branches write into
		// the goal that "name" creates.
		while (reader.hasNext()) {
			JsonToken token = reader.peek();
			 if (token == JsonToken.NAME) {
				String name = reader.nextName();
				if ("name".equals(name)) {
					String goalName = reader.nextString();
					goal = new MicroGoal(goalName);
				} else if ("id".equals(name)) {
					int goalId = reader.nextInt();
					goal.setId(goalId);
				} else if ("levels".equals(name)) {
					parseDayPlans(reader, goal);
				}
			} else {
				throw new IllegalArgumentException("Unknown type in goals:" + token);
			}
		}
		// An object without a "name" field is rejected rather than returning null.
		if (goal == null) {
			throw new IllegalArgumentException("JSON does not contain a micro goal");
		}
		reader.endObject();
		return goal;
	}

	private void parseDayPlans(JsonReader reader, MicroGoal goal) throws IOException {
		reader.beginArray();
		while (reader.hasNext()) {
			reader.beginObject();
			CardioPlan levelPlan = new CardioPlan();
			
			while (reader.hasNext()) {
				String fieldName = reader.nextName();
				if ("name".equals(fieldName)) {
					String planName = reader.nextString();
					levelPlan.setPlanName(planName);
				} else if ("days".equals(fieldName)) {
					parseDayPlan(reader, levelPlan);
				} else {
					throw new IllegalArgumentException(
							"Unknown field " + fieldName + " in Level " + levelPlan.getPlanName());
				}
			}
			// Levels are added in file order, so their position in the goal follows the JSON
			// array.
			goal.addLevelPlan(levelPlan);
			reader.endObject();
		}
		reader.endArray();
	}
	
	private void parseDayPlan(JsonReader reader, CardioPlan levelPlan) throws IOException {
		reader.beginArray();
		List<BaseIntervalWorkout> workouts = new ArrayList<BaseIntervalWorkout>();
		while (reader.hasNext()) {
			BaseIntervalWorkout workout = new BaseIntervalWorkout();
			reader.beginObject();
			while (reader.hasNext()) {
				String optionName = reader.nextName();
				if ("day".equals(optionName)) {
					String workoutName = reader.nextString();
					workout.setWorkoutName(workoutName);
				} else if ("intervals".equals(optionName)) {
					List<Interval> dayIntervals = parseDayIntervals(reader);
					IntervalDefinition intervalDef = new IntervalDefinition();
					intervalDef.setIntervals(dayIntervals);
					workout.setIntervalWorkout(intervalDef);
				} else {
					throw new IllegalArgumentException("Unknown field: " + optionName);
				}
			}
			workouts.add(workout);
			reader.endObject();
		}
		// The whole list replaces the plan's workouts. If "days" appears twice, only the last
		// array is kept.
		levelPlan.setPlannedWorkouts(workouts);
		reader.endArray();
	}

	private List<Interval> parseDayIntervals(JsonReader reader) throws IOException {
		reader.beginArray();
		List<Interval> intervals = new ArrayList<Interval>();
		while (reader.hasNext()) {
			reader.beginObject();
			Interval interval = new Interval();

			while (reader.hasNext()) {
				String settingName = reader.nextName();

				if (settingName.equals("duration")) {
					// duration is given in minutes, stored in seconds
					int duration = (int) (reader.nextDouble() * 60);
					interval.setDuration(duration);
				} else if (settingName.equals("zone")) {
					// Colours map to zone ids as blue 1, green 2, yellow 3 and red 4. Any other
					// colour silently gives 0 instead of failing.
					int result = 0;
					String colorName = reader.nextString();
					if ("blue".equals(colorName)) {
						result = 1;
					} else if ("yellow".equals(colorName)) {
						result = 3;
					} else if ("green".equals(colorName)) {
						result = 2;
					} else if ("red".equals(colorName)) {
						result = 4;
					}
					interval.setZoneColorId(result);
				} else {
					throw new IllegalArgumentException("Invalid field in day intervals:" + settingName);
				}
			}
			reader.endObject();
			intervals.add(interval);

		}
		reader.endArray();
		return intervals;
	}
	
}
