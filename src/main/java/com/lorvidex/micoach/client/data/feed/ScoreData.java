/*
 * Decides which score, if any, a feed entry for a completed workout displays. The constructor
 * picks between the run score and the success value. show() reports whether either kind is to be
 * displayed.
 */
package com.lorvidex.micoach.client.data.feed;

import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;

public class ScoreData {

    private boolean showScore;
    private boolean showRunScore;
    private int score;

    public ScoreData(CompletedWorkout completedWorkout) {
        // The run score wins. A workout where both showRunScore() and showScore() are true sets
        // only showRunScore, and score becomes getRunScore().
        if (completedWorkout.showRunScore()) {
            this.showRunScore = true;
            this.score = completedWorkout.getRunScore();
        } else if (completedWorkout.showScore()) {
            // If neither check passes, both flags stay false and score stays 0, so show() returns
            // false.
            this.showScore = true;
            this.score = completedWorkout.getSuccess();
        }
    }

    public boolean isShowScore() {
        return showScore;
    }

    public void setShowScore(boolean showScore) {
        this.showScore = showScore;
    }

    public boolean isShowRunScore() {
        return showRunScore;
    }

    public void setShowRunScore(boolean showRunScore) {
        this.showRunScore = showRunScore;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public boolean show() {
        return showScore || showRunScore;
    }
}
