/*
 * Keeps newsletter scheduling state by passing each scheduler callback to NewsletterHelper, which
 * stores it in local settings. reschedule marks the feed item as shown and postponed only while
 * the feed item would currently be shown, then records the current time as the last notification.
 * scheduleNever turns on the don't-show-again flag, and scheduleNow always returns false.
 */
package com.lorvidex.micoach.client.service.scheduler.newsletter;

import com.lorvidex.micoach.client.service.scheduler.BaseScheduleService;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.google.inject.Inject;

/**
 * Scheduler service for Newsletter.
 */
public class NewsletterScheduleService extends BaseScheduleService {

    private final NewsletterHelper newsletterHelper;

    @Inject
    public NewsletterScheduleService(LocalSettingsService localSettingsService, NewsletterHelper newsletterHelper) {
        super(localSettingsService);
        this.newsletterHelper = newsletterHelper;
    }

    @Override
    public void reschedule() {
        // Once this flag is set, isNewsletterReappeared can become true while the feed item still
        // qualifies, and that blocks both the blog popup and the shoe popup.
        if (newsletterHelper.showNewsLetterFeedItem()) {
            newsletterHelper.setNewsletterItemShownAndPostponed();
        }
        // The notification time is saved whether or not the feed item was postponed.
        newsletterHelper.setLastNotificationTimestamp(System.currentTimeMillis());
    }

    @Override
    public void scheduleNever() {
        newsletterHelper.setDontShowAgain(true);
    }

    @Override
    public boolean scheduleNow() {
        return false;
    }

    public void setUserSubscribedToNewsletters(boolean userSubscribedToNewsletters) {
        newsletterHelper.setUserSubscribedToNewsletter(userSubscribedToNewsletters);
    }

    @Override
    public long getTimestamp() {
        // This is the newsletter item timestamp, kept apart from the last notification timestamp
        // that reschedule writes.
        return newsletterHelper.getTimestamp();
    }

    @Override
    public void setTimestamp(long timestamp) {
        newsletterHelper.setTimestamp(timestamp);
    }
}
