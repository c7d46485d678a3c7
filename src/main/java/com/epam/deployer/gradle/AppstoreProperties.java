package com.epam.deployer.gradle;

/**
 * The appstore block of the "deployer" extension; appStoreUpload copies these values into its own
 * fields when it runs.
 */
public class AppstoreProperties {

    public String filePath;

    public String serverUrl;

    public String username;

    public String password;

    public String tags;

    public String buildName;

    public Boolean trustAllCert;

    @Override
    public String toString() {
        // The password is left out, as the task never logs it either.
        return "AppstoreProperties{" +
                "filePath='" + filePath + '\'' +
                ", serverUrl='" + serverUrl + '\'' +
                ", username='" + username + '\'' +
                ", tags='" + tags + '\'' +
                ", buildName='" + buildName + '\'' +
                ", trustAllCert=" + trustAllCert +
                '}';
    }
}
