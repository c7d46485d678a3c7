/*
 * Fills a workout summary bar with a completed workout's number, name, date, time and five-star
 * rating. Each constructor looks up the views by id from a View or a Window, applies the font
 * loader's font to the four text views, and then has RoboGuice inject the time and language
 * providers. displayWorkout reads those injected providers, so it works only on a fully
 * constructed instance. It fills the texts and then sets each star's visibility from the stored
 * showRating flag and the user rating.
 */
package com.lorvidex.micoach.client.ui.track.view;

import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.Client;
import com.lorvidex.micoach.client.store.TimeProvider;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.store.service.LanguageCodeProvider;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.google.inject.Inject;

import java.text.DateFormat;
import java.util.Date;

import roboguice.RoboGuice;

/**
 * Class for displaying workout information (number, name, date, time and rating).
 */
@Deprecated
public class WorkoutSummaryBarHelper {

    /**
     * Set by each displayWorkout call that gets a non-null workout and read by setRating; while it
     * is false, every star is hidden.
     */
    private boolean showRating = false;

    private TextView workoutNumberText;

    private TextView workoutName;

    private TextView workoutDate;

    private TextView workoutTime;

    private ImageView star1;
    private ImageView star2;
    private ImageView star3;
    private ImageView star4;
    private ImageView star5;

    /**
     * Filled by the RoboGuice injection at the end of either constructor, so it is null while
     * setFonts runs.
     */
    @Inject
    private TimeProvider timeProvider;

    @Inject
    private LanguageCodeProvider languageCodeProvider;

    public WorkoutSummaryBarHelper(View view) {
        workoutNumberText = (TextView) view.findViewById(R.id.TextViewWorkoutNumber);
        workoutName = (TextView) view.findViewById(R.id.TextViewWorkoutName);
        workoutDate = (TextView) view.findViewById(R.id.TextViewWorkoutDate);
        workoutTime = (TextView) view.findViewById(R.id.TextViewWorkoutTime);

        star1 = (ImageView) view.findViewById(R.id.starRating1);
        star2 = (ImageView) view.findViewById(R.id.starRating2);
        star3 = (ImageView) view.findViewById(R.id.starRating3);
        star4 = (ImageView) view.findViewById(R.id.starRating4);
        star5 = (ImageView) view.findViewById(R.id.starRating5);
        setFonts();
        // Injection comes after setFonts, so setFonts must not use the injected providers.
        RoboGuice.getInjector(view.getContext()).injectMembers(WorkoutSummaryBarHelper.this);
    }

    public WorkoutSummaryBarHelper(Window window) {
        workoutNumberText = (TextView) window.findViewById(R.id.TextViewWorkoutNumber);
        workoutName = (TextView) window.findViewById(R.id.TextViewWorkoutName);
        workoutDate = (TextView) window.findViewById(R.id.TextViewWorkoutDate);
        workoutTime = (TextView) window.findViewById(R.id.TextViewWorkoutTime);

        star1 = (ImageView) window.findViewById(R.id.starRating1);
        star2 = (ImageView) window.findViewById(R.id.starRating2);
        star3 = (ImageView) window.findViewById(R.id.starRating3);
        star4 = (ImageView) window.findViewById(R.id.starRating4);
        star5 = (ImageView) window.findViewById(R.id.starRating5);
        setFonts();
        // Same order as the View constructor: look up the views, set the fonts, then inject.
        RoboGuice.getInjector(window.getContext()).injectMembers(WorkoutSummaryBarHelper.this);
    }
    
    /**
     * If any of the four ids is missing from the layout, findViewById returns null and setTypeface
     * throws.
     */
    private void setFonts() {
        Client client = Client.getInstance();
        getWorkoutNumberText().setTypeface(client.getFontLoaderService().getHdbFont());
        getWorkoutName().setTypeface(client.getFontLoaderService().getHdbFont());
        getWorkoutDate().setTypeface(client.getFontLoaderService().getHdbFont());
        getWorkoutTime().setTypeface(client.getFontLoaderService().getHdbFont());
    }

    public void displayWorkout(CompletedWorkout woStore, boolean showRating) {

        // A null workout leaves every view and the showRating flag unchanged.
        if (woStore != null) {
            this.showRating = showRating;

            int workoutOrderNumber = woStore.getWorkoutOrderNumber();
            // Positive numbers are zero-padded to at least two digits: 7 shows "07" and 123 shows
            // "123". Zero or a negative number hides the view with GONE, and this method never
            // makes it visible again.
            if (workoutOrderNumber > 0) {
                getWorkoutNumberText().setText(String.format("%02d", workoutOrderNumber));
            } else {
                getWorkoutNumberText().setVisibility(View.GONE);
            }

            getWorkoutName().setText(woStore.getWorkoutName());

            long workoutDateMSecs = woStore.getWorkoutTs();

            // The provider's offset is subtracted from the stored timestamp; for example, a
            // timestamp of 10000 ms with an offset of 3000 ms formats the instant 7000 ms. The
            // date and time strings are both built from this shifted Date.
            Date date = new Date(workoutDateMSecs - timeProvider.getOffset());
            // The date is formatted with the app's language code, while the time below uses the
            // device's default locale in short style.
            String timeStr = UIHelper.getShortFormattedDateByLocale(date, languageCodeProvider.getLanguageCode());
            getWorkoutDate().setText(timeStr);

            timeStr = DateFormat.getTimeInstance(DateFormat.SHORT).format(date);
            getWorkoutTime().setText(timeStr);

            setupRatings(woStore);
        }
    }

    private void setupRatings(CompletedWorkout woStore) {
        int rating = woStore.getUserRating();

        setRating(0, rating, getStar1());
        setRating(1, rating, getStar2());
        setRating(2, rating, getStar3());
        setRating(3, rating, getStar4());
        setRating(4, rating, getStar5());
    }

    private void setRating(int order, int rating, ImageView view) {
        // The star at position order shows only when the rating is greater than order. A rating of
        // 3 shows stars 1 to 3 and hides stars 4 and 5, a rating of 0 or below hides all five, and
        // a rating above 5 shows all five. INVISIBLE keeps each hidden star's space in the layout.
        int starViewState = showRating && rating > order ? View.VISIBLE : View.INVISIBLE;
        view.setVisibility(starViewState);

    }

    /**
     * Changes the text of the current name view, whereas setWorkoutName swaps in a different view.
     */
    public void setWorkoutNameText(String workoutName) {
        this.workoutName.setText(workoutName);
    }

    public TextView getWorkoutNumberText() {
        return workoutNumberText;
    }

    /**
     * A view set through these setters does not get the font, because setFonts runs only in the
     * constructors.
     */
    public void setWorkoutNumberText(TextView workoutNumberText) {
        this.workoutNumberText = workoutNumberText;
    }

    public TextView getWorkoutName() {
        return workoutName;
    }

    public void setWorkoutName(TextView workoutName) {
        this.workoutName = workoutName;
    }

    public TextView getWorkoutDate() {
        return workoutDate;
    }

    public void setWorkoutDate(TextView workoutDate) {
        this.workoutDate = workoutDate;
    }

    public TextView getWorkoutTime() {
        return workoutTime;
    }

    public void setWorkoutTime(TextView workoutTime) {
        this.workoutTime = workoutTime;
    }

    public ImageView getStar1() {
        return star1;
    }

    public void setStar1(ImageView star1) {
        this.star1 = star1;
    }

    public ImageView getStar2() {
        return star2;
    }

    public void setStar2(ImageView star2) {
        this.star2 = star2;
    }

    public ImageView getStar3() {
        return star3;
    }

    public void setStar3(ImageView star3) {
        this.star3 = star3;
    }

    public ImageView getStar4() {
        return star4;
    }

    public void setStar4(ImageView star4) {
        this.star4 = star4;
    }

    public ImageView getStar5() {
        return star5;
    }

    public void setStar5(ImageView star5) {
        this.star5 = star5;
    }

}
