/*
 * Holds the playstore settings in public mutable fields; each stays null until the build sets it.
 * toString prints every field, file paths included.
 */
package com.epam.deployer.gradle;

import com.epam.deployer.gradle.playstore.model.Channel;
import com.epam.deployer.gradle.playstore.model.Track;

/**
 * The playstore block of the "deployer" extension; playStoreUpload copies these values into its own
 * fields when it runs.
 */
public class PlaystoreProperties {

    public String clientId;

    public String clientEmail;

    public String keyPath;

    public String secretsPath;

    public String apkPath;

    public String packageName;

    public String appName;

    public Channel channel;

    public Track track;

    public String changeLog;

    @Override
    public String toString() {
        // Unlike AppstoreProperties.toString, no field is left out here.
        return "PlaystoreProperties{" +
                "clientId='" + clientId + '\'' +
                ", clientEmail='" + clientEmail + '\'' +
                ", keyPath='" + keyPath + '\'' +
                ", secretsPath='" + secretsPath + '\'' +
                ", apkPath='" + apkPath + '\'' +
                ", packageName='" + packageName + '\'' +
                ", appName='" + appName + '\'' +
                ", channel=" + channel +
                ", track=" + track +
                ", changeLog='" + changeLog + '\'' +
                '}';
    }
}
