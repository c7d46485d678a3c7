/*
 * Release channels, each returning from getKey a lowercase string identical to its constant name.
 */
package com.epam.deployer.gradle.playstore.model;

public enum Channel {
    alpha("alpha"),
    beta("beta"),
    rollout("rollout"),
    production ("production");

    private String key;

    Channel(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
