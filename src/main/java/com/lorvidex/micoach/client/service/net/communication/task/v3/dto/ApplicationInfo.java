/*
 * Holds an application version string and an OS version string; both stay null until set, and no
 * format is checked here.
 */
package com.lorvidex.micoach.client.service.net.communication.task.v3.dto;

public class ApplicationInfo {

    private String applicationVersion;

    private String osVersion;

    public String getApplicationVersion() {
        return applicationVersion;
    }

    public void setApplicationVersion(String applicationVersion) {
        this.applicationVersion = applicationVersion;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }
}
