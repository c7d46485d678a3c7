/*
 * Holds the two groups of upload settings that the deploy tasks read when they execute. Each group
 * starts as a default object, so a build script can fill in fields without creating the group
 * itself.
 */
package com.epam.deployer.gradle;

public class DeployerExtension {

    public AppstoreProperties appstore = new AppstoreProperties();
    public PlaystoreProperties playstore = new PlaystoreProperties();

    public DeployerExtension() {
    }

    public AppstoreProperties getAppstore() {
        return appstore;
    }

    /**
     * This replaces the whole App Store group; the task reads its fields from whichever object is
     * held here when it runs.
     */
    public void appstore(AppstoreProperties appstore) {
        this.appstore = appstore;
    }

    public PlaystoreProperties getPlaystore() {
        return playstore;
    }

    public void setPlaystore(PlaystoreProperties playstore) {
        this.playstore = playstore;
    }

    @Override
    public String toString() {
        return "DeployerExtension{" +
                "appstore=" + appstore +
                ", playstore=" + playstore +
                '}';
    }
}
