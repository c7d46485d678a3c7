/*
 * Turns lists of workout stat intervals into insight cards by summing them into totals and
 * matching those totals against enum catalogues of movies, foods and distances.
 * createSingleInsightsData picks one category and returns one card or null; the pick is random
 * unless exactly one cached insight is given. createAllInsightsData returns a header teaser
 * followed by cards for distance, calories, movie and period comparison. Categories are numbered 0
 * distance, 1 calories, 2 movie, 3 duration comparison and 5 header. The InsightParams argument
 * supplies exclusions, allowed categories and cached insights, and the single path calls
 * excludeCategory on it and may add to its category list. All random choices share one static
 * Random.
 */
package com.lorvidex.micoach.client.service.data.insights;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.Nullable;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.service.data.insights.items.Insight;
import com.lorvidex.micoach.client.service.data.insights.items.InsightCaloriesItem;
import com.lorvidex.micoach.client.service.data.insights.items.InsightDateObjects;
import com.lorvidex.micoach.client.service.data.insights.items.InsightDistanceItem;
import com.lorvidex.micoach.client.service.data.insights.items.InsightMovieItem;
import com.lorvidex.micoach.client.service.data.insights.items.InsightType;
import com.lorvidex.micoach.client.store.domain.achievements.WorkoutHistoryStatsData;
import com.lorvidex.micoach.client.store.domain.user.Gender;
import com.lorvidex.micoach.client.util.DateUtils;
import com.lorvidex.micoach.ui.home.me.insights.InsightDetailsData;
import com.lorvidex.micoach.ui.home.me.insights.InsightDurationComparisonData;
import com.lorvidex.micoach.utils.UnitFormatter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TimeZone;

public class InsightDataMapper {

    private static final int THIRTY_DAYS = 30;
    /**
     * Integer division: 30 / 5 = 6 workouts count as a good 30-day total in the header teaser.
     */
    private static final int GOOD_NUMBER_OF_WORKOUTS_IN_30_DAYS = THIRTY_DAYS / 5;
    private static final int DAYS_IN_WEEK = 7;
    /**
     * The header treats fewer than 2 workouts in the 7 days ending at the period end as a low
     * week.
     */
    private static final int LOW_NUMBER_OF_WORKOUTS_IN_7_DAYS = 2;

    private static final long METERS_IN_KILOMETER = 1000;
    /**
     * Minimum ratio of total workout time to the shortest movie length. With a 5400-second
     * shortest movie, a single insight needs 54 seconds of workout time.
     */
    private static final float INSIGHT_DISPLAY_THRESHOLD = 0.01f;

    /**
     * Shared by every picker and by the category draw; it is unseeded, so the output varies
     * between calls.
     */
    private static Random RANDOM = new Random();

    /**
     * Builds one insight for the current period. It returns null when total time is below the
     * display threshold or when the chosen category is not 0 to 3. With exactly one cached
     * insight, that insight's category and base item are reused, so the same comparison is rebuilt
     * from fresh totals; otherwise a category is drawn from the allowed ones. Date objects and
     * type are set only on a non-null result.
     */
    @Nullable
    public static Insight createSingleInsightsData(Context context, InsightCacheService insightCacheService,
                                                   @InsightType int insightType,
                                                   InsightDateObjects insightDateObjects,
                                                   List<WorkoutHistoryStatsData> currentStatData,
                                                   List<WorkoutHistoryStatsData> previousStatData,
                                                   boolean isMetric, Gender userGender,
                                                   InsightParams insightInfoModel) {
        final InsightsData insightsData = generateInsightsData(currentStatData);
        Insight insightItem = null;

        final int shortestMovieTime = insightCacheService.getShortestMovieDuration();

        // The cast keeps the division in floating point. For example, 30 seconds over a
        // 5400-second movie gives about 0.0056, which is below 0.01, so the method returns null.
        if (((double) insightsData.getTotalTime()) / shortestMovieTime >=
                INSIGHT_DISPLAY_THRESHOLD) {
            //threshold is met, so proceed further.

            // categories: 0 distance, 1 calories, 2 movie, 3 duration comparison
            if (insightsData.getTotalCalories() == 0) {
                // Zero totals rule out calories (1) and distance (0); these calls act on the
                // passed InsightParams.
                insightInfoModel.excludeCategory(1);
            }

            if (insightsData.getTotalDistance() == 0) {
                insightInfoModel.excludeCategory(0);
            }

            // Categories still allowed after the exclusions above; the add below acts on this list
            // as it was returned.
            final List<Integer> categories = insightInfoModel.getUsedCategories();
            final Map<Integer, Insight> previousCachedInsights = insightInfoModel.getCachedInsights();

            int category;
            final Insight cachedInsight;
            // Zero or several cached insights lead to a fresh random draw; only exactly one cached
            // insight is reused.
            if (previousCachedInsights.size() != 1) {
                cachedInsight = null;

                // without previous data the duration comparison is impossible, so fall back to the movie category
                if (previousStatData.isEmpty() && isOnlyTimePeriod(categories)) {
                    // Gives the draw loop a category other than 3, which it would otherwise reject
                    // forever.
                    categories.add(2);
                }

                // Redraws whenever category 3 comes up without previous data, because a comparison
                // needs previous totals. The list must not be empty, since Random.nextInt(0)
                // throws IllegalArgumentException.
                do {
                    category = categories.get(RANDOM.nextInt(categories.size()));
                } while (previousStatData.size() == 0 && category == 3);

            } else {
                // reuse the single cached insight
                cachedInsight = previousCachedInsights.entrySet().iterator().next().getValue();
                // The category comes from the single cached insight. Its base item is cast below
                // to that category's class, so the two must match.
                category = cachedInsight.getCategory();
            }

            switch (category) {
                case 0:
                    // A non-null cached insight supplies the item to reuse, while its texts are
                    // rebuilt from the current totals.
                    insightItem = pickDistanceItem(context, insightsData.getTotalDistance(), isMetric, false,
                            cachedInsight != null ? (InsightDistanceItem) cachedInsight.getBaseItem() : null,
                            insightInfoModel.getExcludedDistanceItems());
                    break;

                case 2:
                    insightItem = pickMovieItem(context, insightsData.getTotalTime(),
                            false, cachedInsight != null ? (InsightMovieItem) cachedInsight.getBaseItem() :
                                    null, userGender, insightInfoModel.getExcludedMovieItems());

                    break;

                case 1:
                    insightItem = pickCaloriesItem(context, insightsData.getTotalCalories(),
                            cachedInsight != null ? (InsightCaloriesItem) cachedInsight.getBaseItem() :
                                    null, insightInfoModel.getExcludedCaloriesItems());
                    break;

                case 3:
                    // Previous totals are summed only for this case.
                    insightItem = createTimePeriodInsight(context, insightType, insightsData,
                            generateInsightsData(previousStatData));
                    break;

                // Any other category, including the teaser's 5, yields null.
                default:
                    insightItem = null;
                    break;
            }

            if (insightItem != null) {
                insightItem.setInsightDateObjects(insightDateObjects);
                insightItem.setInsightType(insightType);
            }
        }

        return insightItem;
    }

    /**
     * True only for a list holding exactly category 3; a null list or a longer list gives false.
     */
    private static boolean isOnlyTimePeriod(List<Integer> categories) {
        return categories != null && categories.size() == 1 && categories.get(0) == 3;
    }

    /**
     * Builds the full detail list in a fixed order: header teaser, distance, calories, movie,
     * period comparison. A reused insight of a category is inserted as it is, whatever the totals.
     * Otherwise distance and calories appear only for positive totals, the comparison only when
     * previous data exists, and the movie card always. Cached insights are looked up by category
     * number so that their items are reused.
     */
    public static InsightDetailsData createAllInsightsData(Context context, @InsightType int insightType,
                                                           InsightDateObjects insightDateObjects,
                                                           List<WorkoutHistoryStatsData> currentStatData,
                                                           List<WorkoutHistoryStatsData> previousStatData,
                                                           boolean isMetric, Gender userGender,
                                                           InsightParams insightInfoModel,
                                                           Locale deviceLocale) {

        List<Insight> insightItems;
        final InsightDetailsData allInsightsData;

        final InsightsData insightsData = generateInsightsData(currentStatData);
        final InsightsData previousInsightsData = generateInsightsData(previousStatData);
        allInsightsData = new InsightDetailsData();
        // The long total is narrowed to int for the count shown in the details.
        allInsightsData.setNumberOfCompletedWorkouts((int) insightsData.getTotalWorkouts());

        Insight reusedInsight;
        insightItems = new ArrayList<Insight>();
        reusedInsight = insightInfoModel.getReusedInsight();
        insightItems.add(createHeaderTeaserItem(context, (int) insightsData.getTotalWorkouts(), (int)
                        previousInsightsData.getTotalWorkouts(),
                insightType, insightDateObjects, currentStatData, deviceLocale));

        // distance
        if (reusedInsight != null && reusedInsight.getCategory() == 0) {
            insightItems.add(reusedInsight);
        } else if (insightsData.getTotalDistance() > 0) {
            // The cached map is keyed by category number, so 0 finds a previous distance insight;
            // a miss gives null and a fresh pick.
            final Insight cachedInsight = insightInfoModel.getCachedInsights().get(0);
            insightItems.add(pickDistanceItem(context, insightsData.getTotalDistance(), isMetric, true,
                    cachedInsight != null ? (InsightDistanceItem) cachedInsight.getBaseItem() : null,
                    insightInfoModel.getExcludedDistanceItems()));
        }

        // calories
        if (reusedInsight != null && reusedInsight.getCategory() == 1) {
            insightItems.add(reusedInsight);
        } else if (insightsData.getTotalCalories() > 0) {
            final Insight cachedInsight = insightInfoModel.getCachedInsights().get(1);
            insightItems.add(pickCaloriesItem(context, insightsData.getTotalCalories(),
                    cachedInsight != null ? (InsightCaloriesItem) cachedInsight.getBaseItem() : null,
                    insightInfoModel.getExcludedCaloriesItems()));
        }

        // movie
        if (reusedInsight != null && reusedInsight.getCategory() == 2) {
            insightItems.add(reusedInsight);
        } else {
            final Insight cachedInsight = insightInfoModel.getCachedInsights().get(2);
            // Added even with zero total time; the picker then falls back to the shortest allowed
            // movie.
            insightItems.add(pickMovieItem(context, insightsData.getTotalTime(), true,
                    cachedInsight != null ? (InsightMovieItem) cachedInsight.getBaseItem() :
                            null, userGender, insightInfoModel.getExcludedMovieItems()));
        }

        // duration comparison
        if (reusedInsight != null && reusedInsight.getCategory() == 3) {
            insightItems.add(reusedInsight);
        } else if (previousStatData.size() > 0) {
            // Only whether previous data is non-empty is checked, so its totals may still be zero.
            insightItems.add(createTimePeriodInsight(context, insightType, insightsData, previousInsightsData));
        }

        // Overwrites the date objects of every card, reused ones included; the type is not set on
        // this path.
        for (Insight insightItem : insightItems) {
            insightItem.setInsightDateObjects(insightDateObjects);
        }

        allInsightsData.setInsights(insightItems);

        return allInsightsData;
    }

    /**
     * Builds the header card. The title is a plural count over the last 30 days for type 0, a
     * plural count with the uppercased year and month of the period end in UTC for type 1, and
     * null otherwise. With no workouts in the previous period, the description depends on workouts
     * in the last 7 days. Fewer than 2 gives fantastic when the total is 6 or more and teaser
     * otherwise; 2 or more gives fantastic. With previous workouts, more than before gives good
     * average, and equal or fewer gives bad average. Example: previous 0, current 4, one this week
     * gives teaser.
     */
    private static Insight createHeaderTeaserItem(Context context, int numberOfWorkouts, int
            numberOfWorkoutsPreviousMonth,
                                                  @InsightType int insightType, InsightDateObjects
                                                          additionalDateInfo,
                                                  List<WorkoutHistoryStatsData> stats, Locale locale) {
        final Insight insightItem;
        final int descriptionStringId;
        final String insightTitle;

        insightItem = new Insight();

        // teaser category
        insightItem.setCategory(5);
        Resources resources = context.getResources();
        switch (insightType) {
            case 0:
                // The workout count selects the plural form; the format gets the count and 30.
                insightTitle = String.format(Locale.getDefault(), resources
                                .getQuantityString(R.plurals.insight_workout_header_last_30_days, numberOfWorkouts),
                        numberOfWorkouts, THIRTY_DAYS);
                break;

            case 1:
                insightTitle = String.format(Locale.getDefault(), resources
                                .getQuantityString(R.plurals.insight_workout_header_month_days, numberOfWorkouts),
                        numberOfWorkouts, DateUtils.formatDateYearMonth(new Date(additionalDateInfo
                        .getDateOfEndOfCurrentPeriod()), Locale.getDefault(), TimeZone.getTimeZone("UTC"))
                        .toUpperCase(Locale.getDefault()));
                break;

            default:
                insightTitle = null;
                break;
        }

        insightItem.setInsightName(insightTitle);
        if (numberOfWorkoutsPreviousMonth == 0) {
            // Uses UTC, like the month title. The window starts at the period end's time of day
            // six days earlier, so it covers seven days including the end day.
            final Calendar lastSevenDays = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            lastSevenDays.setTime(new Date(additionalDateInfo.getDateOfEndOfCurrentPeriod()));
            lastSevenDays.add(Calendar.DAY_OF_MONTH, -(DAYS_IN_WEEK - 1)); //subtract 6 days

            // With at least 2 workouts this week, the result is fantastic even below the 30-day
            // good number.
            if (countWorkoutsAfter(stats, lastSevenDays) < LOW_NUMBER_OF_WORKOUTS_IN_7_DAYS) {
                if (numberOfWorkouts >= GOOD_NUMBER_OF_WORKOUTS_IN_30_DAYS) {
                    descriptionStringId = R.string.insight_fantastic;
                } else {
                    descriptionStringId = R.string.insight_teaser;
                }
            } else {
                descriptionStringId = R.string.insight_fantastic;
            }
        } else if (numberOfWorkouts > numberOfWorkoutsPreviousMonth) {
            descriptionStringId = R.string.insight_header_good_average;
        } else {
            descriptionStringId = R.string.insight_header_bad_average;
        }

        insightItem.setInsightDescriptionText(resources.getString(descriptionStringId));

        return insightItem;
    }

    /**
     * Sums the workout counts of intervals that start at or after beginTime, giving 0 for an empty
     * list. The clone is reset for each start time, so beginTime itself never changes. compareTo
     * compares instants, so the time zone does not affect the result.
     */
    private static int countWorkoutsAfter(List<WorkoutHistoryStatsData> statsData, Calendar beginTime) {
        int ret = 0;
        final Calendar copy = (Calendar) beginTime.clone();
        for (WorkoutHistoryStatsData data : statsData) {
            copy.setTime(new Date(data.getIntervalStart()));
            if (copy.compareTo(beginTime) >= 0) {
                ret += data.getNumWorkouts();
            }
        }

        return ret;
    }

    /**
     * Chooses a movie to compare total running time against, and an already chosen movie wins.
     * Otherwise it picks at random among movies no longer than the running time that have no
     * gender or the user's gender. If none fits, it takes the shortest such movie that is not
     * excluded; exclusions only restrict this fallback. If nothing is found, it returns an Insight
     * with no fields set. Example: 7200 seconds against a 5400-second movie gives a ratio of about
     * 1.33 and plural count 1.
     */
    private static Insight pickMovieItem(Context context, long runningTime, boolean details,
                                         InsightMovieItem alreadyChosenMovie, Gender userGender, Set<InsightMovieItem>
                                                 excludedMovies) {
        final InsightMovieItem selectedItem;
        if (alreadyChosenMovie != null) {
            selectedItem = alreadyChosenMovie;
        } else {
            InsightMovieItem shortestMovie = null;
            final InsightMovieItem[] movieItems = InsightMovieItem.values();
            final List<InsightMovieItem> possibleItems;
            possibleItems = new ArrayList<InsightMovieItem>(movieItems.length);
            for (InsightMovieItem movieItem : movieItems) {
                if ((shortestMovie == null ||
                        shortestMovie.getLengthInSeconds() > movieItem.getLengthInSeconds()) && !excludedMovies
                        .contains(movieItem) && (movieItem.getGender() == null || movieItem.getGender()
                        == userGender)) {
                    shortestMovie = movieItem;
                }
                if (movieItem.getLengthInSeconds() <= runningTime &&
                        (movieItem.getGender() == null || movieItem.getGender() == userGender)) {
                    possibleItems.add(movieItem);
                }
            }

            if (possibleItems.isEmpty()) {
                selectedItem = shortestMovie;
            } else {
                selectedItem = possibleItems.get(RANDOM.nextInt(possibleItems.size()));
            }
        }

        Insight insight = new Insight();

        if (selectedItem != null) {
            insight.setCategory(2);
            insight.setInsightName(context.getString(R.string.screen_time));

            final String[] timeValues = formatTimeValues(runningTime, selectedItem.getLengthInSeconds());
            // The truncated ratio selects the plural form; for example, 1.33 becomes 1.
            final int timesInt = (int) ((double) runningTime / selectedItem.getLengthInSeconds());

            insight.setInsightDescriptionText(String.format(Locale.getDefault(), context.getResources()
                            .getQuantityString(selectedItem.getTextRes(), timesInt),
                    timeValues[0], context.getString(selectedItem.getNameRes()), timeValues[1]));
            // The formatted ratio followed by x.
            insight.setInsightFormattedValue(String.format(Locale.getDefault(), "%sx", timeValues[1]));
            // Detail lists use the details icon, and single cards use the regular one.
            insight.setInsightIcon(details ? selectedItem.getDetailsIconRes() : selectedItem.getIconRes());
            insight.setBaseItem(selectedItem);
        }

        return insight;
    }

    /**
     * Uses the same selection as pickMovieItem but without the gender filter. It reuses the given
     * item, else picks a random item whose calories do not exceed the total, else the smallest
     * non-excluded item, else returns an empty Insight. Example: 1000 calories over an item of 250
     * gives a ratio of 4.0 and plural count 4.
     */
    private static Insight pickCaloriesItem(Context context, long totalCalories, InsightCaloriesItem
            alreadyChosenItem,
                                            Set<InsightCaloriesItem> excludeItems) {

        final InsightCaloriesItem selectedItem;

        if (alreadyChosenItem != null) {
            selectedItem = alreadyChosenItem;
        } else {
            InsightCaloriesItem smallestCaloriesItem = null;
            final InsightCaloriesItem[] caloriesItems = InsightCaloriesItem.values();
            final List<InsightCaloriesItem> possibleItems;
            possibleItems = new ArrayList<InsightCaloriesItem>(caloriesItems.length);
            for (InsightCaloriesItem caloriesItem : caloriesItems) {
                if ((smallestCaloriesItem == null || smallestCaloriesItem.getCalories() > caloriesItem
                        .getCalories()) && !excludeItems.contains(caloriesItem)) {
                    smallestCaloriesItem = caloriesItem;
                }
                if (caloriesItem.getCalories() <= totalCalories) {
                    possibleItems.add(caloriesItem);
                }
            }

            if (possibleItems.isEmpty()) {
                selectedItem = smallestCaloriesItem;
            } else {
                selectedItem = possibleItems.get(RANDOM.nextInt(possibleItems.size()));
            }
        }

        Insight insight = new Insight();

        if (selectedItem != null) {
            insight.setCategory(1);
            insight.setInsightName(context.getString(selectedItem.getTitleRes()));

            // The double ratio is the shown value; it is truncated to int only to choose the
            // plural form.
            final double foodEaten = (double) totalCalories / selectedItem.getCalories();
            final int foodEatenInt = (int) foodEaten;
            final String mlValues = UnitFormatter.formatInsightValue(foodEaten);

            // The body format gets the raw total, the formatted ratio and the item's plural name.
            insight.setInsightDescriptionText(String.format(Locale.getDefault(),
                    context.getString(selectedItem.getBodyRes()), totalCalories, mlValues,
                    context.getResources().getQuantityString(selectedItem.getNameRes(), foodEatenInt)));
            insight.setInsightFormattedValue(String.format(Locale.getDefault(), "%sx", mlValues));
            insight.setInsightIcon(selectedItem.getIconRes());
            insight.setBaseItem(selectedItem);
        }

        return insight;
    }

    /**
     * Uses the same selection for distances, comparing each item's distance directly to the raw
     * distance total. It reuses the given item, else picks a random fitting item, else the
     * smallest non-excluded item, else returns an empty Insight. The description gets the distance
     * in the user's units and the ratio of total to item distance; for example, 5000 over an item
     * of 10000 gives 0.5.
     */
    private static Insight pickDistanceItem(Context context, long distance, boolean isMetric, boolean useDetailsIcon,
                                            InsightDistanceItem alreadyChoiceItem, Set<InsightDistanceItem>
                                                    excluded) {

        final InsightDistanceItem selectedItem;

        if (alreadyChoiceItem != null) {
            selectedItem = alreadyChoiceItem;
        } else {
            InsightDistanceItem shortestDistance = null;
            final InsightDistanceItem[] distanceItems = InsightDistanceItem.values();
            final List<InsightDistanceItem> possibleItems;
            possibleItems = new ArrayList<InsightDistanceItem>(distanceItems.length);

            for (InsightDistanceItem distanceItem : distanceItems) {
                if ((shortestDistance == null || shortestDistance.getDistance() > distanceItem.getDistance()) &&
                        !excluded.contains(distanceItem)) {
                    shortestDistance = distanceItem;
                }
                if (distanceItem.getDistance() <= distance) {
                    possibleItems.add(distanceItem);
                }
            }

            if (possibleItems.isEmpty()) {
                selectedItem = shortestDistance;
            } else {
                selectedItem = possibleItems.get(RANDOM.nextInt(possibleItems.size()));
            }
        }

        final Insight insight = new Insight();

        if (selectedItem != null) {
            insight.setCategory(0);
            insight.setInsightName(context.getString(selectedItem.getTitleRes()));

            // Divided by 1000.0 to get the kilometre value that is handed to the formatter along
            // with isMetric.
            final double distanceInKm = distance / 1000.0;
            final String distanceValues = UnitFormatter.formatInsightDistance(distanceInKm, isMetric);
            final String kilometerRepresentation = String.format(Locale.getDefault(), "%s %s", distanceValues,
                    UnitFormatter.getUnitAsString(5, isMetric));

            final String percentage = UnitFormatter.formatInsightValue((double) distance / selectedItem.getDistance());

            insight.setInsightDescriptionText(String.format(Locale.getDefault(),
                    context.getString(selectedItem.getBodyRes()),
                    kilometerRepresentation, percentage));

            insight.setInsightFormattedValue(kilometerRepresentation);
            // useDetailsIcon is true only when called from createAllInsightsData.
            insight.setInsightIcon(useDetailsIcon ? selectedItem.getDetailsIconRes() :
                    selectedItem.getIconRes());
            insight.setBaseItem(selectedItem);
        }

        return insight;
    }

    /**
     * Compares current and previous total time. A difference of zero or more uses the longer
     * messages and the going-longer title. A negative difference is made positive and uses the
     * less messages with the going-strong title. Example: 3600 now against 5400 before gives
     * -1800, shown as 1800 with a less message. Type 0 or 1 selects which message is used.
     */
    private static Insight createTimePeriodInsight(Context context,
                                                   @InsightType int insightType, InsightsData insightsData,
                                                   InsightsData previousInsightsData) {

        final Insight insightItem;
        final int messageStringId;
        insightItem = new Insight();
        insightItem.setCategory(3);
        final long currentTimeInSeconds = insightsData.getTotalTime();
        final long previousTimeInSeconds = previousInsightsData.getTotalTime();

        long timeDifference = currentTimeInSeconds - previousTimeInSeconds;

        if (timeDifference >= 0) {
            insightItem.setInsightName(context.getString(R.string.insights_period_going_longer));

            switch (insightType) {
                case 0:
                    messageStringId = R.string.insight_30_day_period_longer;
                    break;

                case 1:
                    messageStringId = R.string.insight_monthly_period_longer;
                    break;

                default:
                    messageStringId = 0;
                    break;
            }
        } else {
            timeDifference = Math.abs(timeDifference);

            switch (insightType) {
                case 0:
                    messageStringId = R.string.insight_30_day_period_less;
                    break;

                case 1:
                    messageStringId = R.string.insight_monthly_period_less;
                    break;

                default:
                    messageStringId = 0;
                    break;
            }

            insightItem.setInsightName(context.getString(R.string.insights_period_going_strong));
        }

        // The second formatter argument is true only for the two longer messages.
        insightItem.setInsightDescriptionText(String.format(Locale.getDefault(),
                context.getString(messageStringId),
                UnitFormatter.formatDurationHumanReadable(timeDifference, messageStringId == R.string
                        .insight_30_day_period_longer || messageStringId == R.string.insight_monthly_period_longer))
        );

        // Raw previous and current seconds, in that order, for the comparison view.
        insightItem.setInsightDurationComparisonData(new InsightDurationComparisonData(previousTimeInSeconds,
                currentTimeInSeconds));

        return insightItem;

    }

    /**
     * Sums time, calories, distance and workout counts over all intervals. An empty list gives all
     * zeros, and the list must not be null.
     */
    private static InsightsData generateInsightsData(List<WorkoutHistoryStatsData> workoutHistoryStatsDatas) {
        long totalTime = 0;
        long totalCalories = 0;
        long totalDistance = 0;
        long totalWorkouts = 0;

        for (WorkoutHistoryStatsData statsData : workoutHistoryStatsDatas) {
            totalTime += statsData.getTime();
            totalCalories += statsData.getCalories();
            totalDistance += statsData.getDistance();
            totalWorkouts += statsData.getNumWorkouts();
        }

        return new InsightsData(totalCalories, totalTime, totalDistance, totalWorkouts);
    }

    /**
     * Returns the human-readable workout time and the formatted ratio of workout time to movie
     * length; for example, 7200 and 5400 give about 1.33.
     */
    private static String[] formatTimeValues(long workoutTimeInSeconds, long movieDuration) {
        final String[] values = new String[2];
        final double times = (double) workoutTimeInSeconds / movieDuration;

        values[0] = UnitFormatter.formatDurationHumanReadable(workoutTimeInSeconds);
        values[1] = UnitFormatter.formatInsightValue(times);

        return values;
    }

    /**
     * Immutable totals for one period. The constructor takes calories, time, distance and workouts
     * in that order, and because all four are long, callers must match that order.
     */
    private static class InsightsData {
        private final long totalCalories;
        private final long totalTime;
        private final long totalDistance;
        private final long totalWorkouts;

        private InsightsData(long totalCalories, long totalTime, long totalDistance, long totalWorkouts) {
            this.totalCalories = totalCalories;
            this.totalTime = totalTime;
            this.totalDistance = totalDistance;
            this.totalWorkouts = totalWorkouts;
        }

        public long getTotalCalories() {
            return totalCalories;
        }

        public long getTotalTime() {
            return totalTime;
        }

        public long getTotalDistance() {
            return totalDistance;
        }

        public long getTotalWorkouts() {
            return totalWorkouts;
        }
    }
}
