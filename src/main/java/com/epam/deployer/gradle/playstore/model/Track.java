package com.epam.deployer.gradle.playstore.model;

/**
 * Staged rollout fractions, each storing a float share from 0.05 to 0.50.
 */
public enum Track {
    pointZeroFive(0.05f),
    pointOne(0.10f),
    pointTwo(0.20f),
    pointFive(0.50f);

    private float value;

    Track(float value){
        this.value = value;
    }
}
