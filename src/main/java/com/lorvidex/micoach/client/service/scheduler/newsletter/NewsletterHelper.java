package com.lorvidex.micoach.client.service.scheduler.newsletter;

import com.lorvidex.micoach.client.service.scheduler.WorkoutsUploadListener;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.google.inject.Inject;

/**
 * Helper for Newsletter.
 */
public class NewsletterHelper implements WorkoutsUploadListener {

    /**
     * The feed item is offered only once the counter reaches this value, e.g. after the third
     * counted upload (0, 1, 2 → 3).
     */
    private static final int MIN_NUMBER_OF_UPLOADED_WORKOUTS = 3;
    /**
     * The blog popup can fire only while the stored click count equals exactly this value, i.e.
     * right after the first recorded click.
     */
    private static final int BLOG_CLICKED_ONCE = 1;
    /**
     * Upper bound for the stored click count. Any count above 1 already blocks the blog popup, so
     * the cap only stops the counter from growing.
     */
    private static final int TWO_TIMES_CLICKED = 2;

    private LocalSettingsService localSettingsService;

    @Inject
    public NewsletterHelper(LocalSettingsService localSettingsService) {
        this.localSettingsService = localSettingsService;
    }

    /** {@inheritDoc} */
    @Override
    public long getLastNotificationTimestamp() {
        return localSettingsService.getLastNewsLetterNotificationTimestamp();
    }

    /** {@inheritDoc} */
    @Override
    public void setLastNotificationTimestamp(long timestamp) {
        localSettingsService.setLastNewsLetterNotificationTimestamp(timestamp);
    }

    /** {@inheritDoc} */
    @Override
    public boolean isEnoughWorkoutsUploaded() {
        return localSettingsService.getNumOfUploadedWorkoutsForNewsLetter() >= MIN_NUMBER_OF_UPLOADED_WORKOUTS;
    }

    /** {@inheritDoc} */
    @Override
    public void incrementUploadedWorkouts() {
        // The counter keeps growing past the threshold until resetUploadedWorkouts sets it back to
        // 0.
        int numberOfWorkouts = localSettingsService.getNumOfUploadedWorkoutsForNewsLetter() + 1;
        localSettingsService.setNumOfUploadedWorkoutForNewsLetter(numberOfWorkouts);
    }

    /** {@inheritDoc} */
    @Override
    public void resetUploadedWorkouts() {
        localSettingsService.setNumOfUploadedWorkoutForNewsLetter(0);
    }

    /**
     * Set that user now been subscribed to the newsletters.
     * 
     * @param subscribedToNewsletter
     */
    public void setUserSubscribedToNewsletter(boolean subscribedToNewsletter) {
        localSettingsService.setUserSubscribedToNewsletters(subscribedToNewsletter);
    }

    /**
     * Check conditions to show Newsletter item in Feed.
     * 
     * @return show feed item
     */
    public boolean showNewsLetterFeedItem() {
        // All four conditions must hold. The item disappears once the user subscribes, chooses
        // don't-show-again, or the counter is reset below the threshold.
        return isNewsletterEnabled() && !isDoNotShowAgain() && isEnoughWorkoutsUploaded()
                && userNotSubscribedToNewsLetters();
    }

    /**
     * @return <code>true</code> if the newsletter popup was shown.
     */
    private boolean wasNewsletterPopupShown() {
        return localSettingsService.wasNewsLetterPopupShown();
    }

    /**
     * Check conditions to show Newsletter item on Blog.
     * 
     * @return show on blog item
     */
    public boolean showNewsletterPopupItemOnBlog() {
        // The popup-shown flag, don't-show-again and the exact-first-click check each block it. It
        // is also held back while a postponed feed item is eligible again.
        return isNewsletterEnabled() && !wasNewsletterPopupShown() && !isDoNotShowAgain()
                && userClickedBlogFirstTime() && userNotSubscribedToNewsLetters() && !isNewsletterReappeared();
    }

    /**
     * Check conditions to show Newsletter item on shoe connection success.
     * 
     * @return show after successful connection item
     */
    public boolean showNewsletterPopupOnShoes() {
        // Same gate as the blog popup, but without the first-click condition.
        return isNewsletterEnabled() && !wasNewsletterPopupShown() && !isDoNotShowAgain()
                && userNotSubscribedToNewsLetters() && !isNewsletterReappeared();
    }

    /**
     * Stores that a blog item was clicked.
     */
    public void setBlogItemClicked() {
        // increased by one each time, capped at 2
        int blogItemClickedCount = localSettingsService.getBlogItemClickCount() + 1;
        // Example: a stored 2 becomes 3 and is capped back to 2.
        if (blogItemClickedCount > TWO_TIMES_CLICKED) {
            blogItemClickedCount = TWO_TIMES_CLICKED;
        }
        localSettingsService.blogItemClicked(blogItemClickedCount);
    }

    private boolean isNewsletterEnabled() {
        return localSettingsService.isNewsletterEnabled();
    }

    /**
     * @return true if newsletter item shown and postponed and can be shown again
     */
    public boolean isNewsletterReappeared() {
        // True only while the feed item is still eligible and a reschedule has marked it
        // postponed. Both popups stay hidden in that state.
        return isNewsletterItemShownAndPostponed() && showNewsLetterFeedItem();
    }

    private boolean userClickedBlogFirstTime() {
        return localSettingsService.getBlogItemClickCount() == BLOG_CLICKED_ONCE;
    }

    private boolean userNotSubscribedToNewsLetters() {
        return !localSettingsService.isUserSubscribedToNewsletters();
    }

    /**
     * Retrieves the stored timestamp of the newsletter item.
     * 
     * @return the timestamp as long
     */
    public long getTimestamp() {
        return localSettingsService.getNewsletterItemTimestamp();
    }

    /**
     * Sets the timestamp for the newsletter item.
     * 
     * @param timestamp
     *            - the time stamp set as long
     */
    public void setTimestamp(long timestamp) {
        this.localSettingsService.setNewsletterItemTimestamp(timestamp);
    }

    /**
     * Get the Don't show again state.
     * 
     * @return the stored state
     */
    public boolean isDoNotShowAgain() {
        return localSettingsService.isNewsletterDontShowAgain();
    }

    /**
     * Update the Don't show again state.
     * 
     * @param isDontShowAgain
     *            - new state
     */
    public void setDontShowAgain(boolean isDontShowAgain) {
        this.localSettingsService.setIsNewsletterDontShowAgain(isDontShowAgain);
    }

    public boolean isNewsletterItemShownAndPostponed() {
        return localSettingsService.isNewsletterItemShownAndPostponed();
    }

    public void setNewsletterItemShownAndPostponed() {
        // Only ever set to true here; nothing in this class clears it.
        localSettingsService.setNewsletterItemShownAndPostponed(true);
    }
}
