/*
 * Holds the training zone limits sent to the wristband: five heart rate values in beats per minute
 * and five pace values. Each color zone has a top bound, and blue also has a minimum. Every field
 * has a plain getter and setter, so nothing is checked, ordered or derived here, and a field that
 * is never set stays 0.
 */
package com.lorvidex.micoach.client.store.domain.batelli;

/**
 * Heart rate (beats per minute) and pace bounds of the training zones, as sent to the wristband.
 */
public class BatelliZones {

    private int redTopBpm;
    private int yellowTopBpm;
    private int greenTopBpm;
    private int blueTopBpm;
    /**
     * Blue is the only zone that gets a minimum as well as a top, in both the bpm set and the pace
     * set.
     */
    private int blueMinBpm;
    /**
     * The pace fields mirror the bpm fields one for one. No unit conversion happens in this class,
     * so a pace is stored exactly as it was set.
     */
    private int redTopPace;
    private int yellowTopPace;
    private int greenTopPace;
    private int blueTopPace;
    private int blueMinPace;

    public int getRedTopBpm() {
        return redTopBpm;
    }

    public void setRedTopBpm(int redTopBpm) {
        this.redTopBpm = redTopBpm;
    }

    public int getYellowTopBpm() {
        return yellowTopBpm;
    }

    public void setYellowTopBpm(int yellowTopBpm) {
        this.yellowTopBpm = yellowTopBpm;
    }

    public int getGreenTopBpm() {
        return greenTopBpm;
    }

    public void setGreenTopBpm(int greenTopBpm) {
        this.greenTopBpm = greenTopBpm;
    }

    public int getBlueTopBpm() {
        return blueTopBpm;
    }

    public void setBlueTopBpm(int blueTopBpm) {
        this.blueTopBpm = blueTopBpm;
    }

    public int getBlueMinBpm() {
        return blueMinBpm;
    }

    public void setBlueMinBpm(int blueMinBpm) {
        this.blueMinBpm = blueMinBpm;
    }

    public int getRedTopPace() {
        return redTopPace;
    }

    public void setRedTopPace(int redTopPace) {
        this.redTopPace = redTopPace;
    }

    public int getYellowTopPace() {
        return yellowTopPace;
    }

    public void setYellowTopPace(int yellowTopPace) {
        this.yellowTopPace = yellowTopPace;
    }

    public int getGreenTopPace() {
        return greenTopPace;
    }

    public void setGreenTopPace(int greenTopPace) {
        this.greenTopPace = greenTopPace;
    }

    public int getBlueTopPace() {
        return blueTopPace;
    }

    public void setBlueTopPace(int blueTopPace) {
        this.blueTopPace = blueTopPace;
    }

    public int getBlueMinPace() {
        return blueMinPace;
    }

    public void setBlueMinPace(int blueMinPace) {
        this.blueMinPace = blueMinPace;
    }
}
