/*
 * Carries the migration and eos texts, links and display flags from one remote-config read, filled
 * by FirebaseMigrationConfigService.getMigrationConfigItem. It is delivered to status handlers as
 * a ServerCommunicationTaskResult on a successful fetch. The eos fields also feed
 * createEosPageIntent.
 */
package com.lorvidex.micoach.client.service.migration;

import com.lorvidex.micoach.client.service.net.communication.task.dto.ServerCommunicationTaskResult;

/**
 * MigrationConfigItem
 */
public class MigrationConfigItem implements ServerCommunicationTaskResult {

    /**
     * Values are localized by default-locale suffix, with an English fallback when the localized
     * value is empty.
     */
    private String feedMigrationTitle;
    private String feedMigrationDescription;
    private String feedMigrationStartButtonTitle;
    private String feedMigrationFAQButtonTitle;
    /**
     * Filled from the remote key "feedMigrationFAQLink", whose name differs from this field's
     * name.
     */
    private String migrationFAQLink;

    /**
     * These four texts are passed, in this order, to the intent factory for the eos screen.
     */
    private String eosTitle;
    private String eosDescription;
    private String eosFAQButtonTitle;
    private String eosFAQButtonLink;
    /**
     * Taken straight from the remote flag, with no check of the user's migration status.
     */
    private boolean showEOSPage;

    /**
     * True only when the remote flag is set and the profile's migration status is not "completed".
     */
    private boolean showFeedMigrationCell;
    /**
     * Not localized: it is read from a single key with no language suffix.
     */
    private String migrationDynamicLink;
    /**
     * Localized with the same English fallback as the feed texts.
     */
    private String migrationReadMoreLink;

    public String getFeedMigrationTitle() {
        return feedMigrationTitle;
    }

    public void setFeedMigrationTitle(String feedMigrationTitle) {
        this.feedMigrationTitle = feedMigrationTitle;
    }

    public String getFeedMigrationDescription() {
        return feedMigrationDescription;
    }

    public void setFeedMigrationDescription(String feedMigrationDescription) {
        this.feedMigrationDescription = feedMigrationDescription;
    }

    public String getFeedMigrationStartButtonTitle() {
        return feedMigrationStartButtonTitle;
    }

    public void setFeedMigrationStartButtonTitle(String feedMigrationStartButtonTitle) {
        this.feedMigrationStartButtonTitle = feedMigrationStartButtonTitle;
    }

    public String getFeedMigrationFAQButtonTitle() {
        return feedMigrationFAQButtonTitle;
    }

    public void setFeedMigrationFAQButtonTitle(String feedMigrationFAQButtonTitle) {
        this.feedMigrationFAQButtonTitle = feedMigrationFAQButtonTitle;
    }

    public String getMigrationFAQLink() {
        return migrationFAQLink;
    }

    public void setMigrationFAQLink(String migrationFAQLink) {
        this.migrationFAQLink = migrationFAQLink;
    }

    public boolean isShowFeedMigrationCell() {
        return showFeedMigrationCell;
    }

    public void setShowFeedMigrationCell(boolean showFeedMigrationCell) {
        this.showFeedMigrationCell = showFeedMigrationCell;
    }

    public boolean isShowEOSPage() {
        return showEOSPage;
    }

    public void setShowEOSPage(boolean showEOSPage) {
        this.showEOSPage = showEOSPage;
    }

    public String getEosTitle() {
        return eosTitle;
    }

    public void setEosTitle(String eosTitle) {
        this.eosTitle = eosTitle;
    }

    public String getEosDescription() {
        return eosDescription;
    }

    public void setEosDescription(String eosDescription) {
        this.eosDescription = eosDescription;
    }

    public String getEosFAQButtonTitle() {
        return eosFAQButtonTitle;
    }

    public void setEosFAQButtonTitle(String eosFAQButtonTitle) {
        this.eosFAQButtonTitle = eosFAQButtonTitle;
    }

    public void setMigrationDynamicLink(String migrationDynamicLink) {
        this.migrationDynamicLink = migrationDynamicLink;
    }

    public String getMigrationDynamicLink() {
        return migrationDynamicLink;
    }

    public String getEosFAQButtonLink() {
        return eosFAQButtonLink;
    }

    public void setEosFAQButtonLink(String eosFAQButtonLink) {
        this.eosFAQButtonLink = eosFAQButtonLink;
    }

    public String getMigrationReadMoreLink() {
        return migrationReadMoreLink;
    }

    public void setMigrationReadMoreLink(String migrationReadMoreLink) {
        this.migrationReadMoreLink = migrationReadMoreLink;
    }
}
