package com.lorvidex.micoach.client.service.net.communication.task.dto.fitness;

/**
 * Recorded data of a fitness test. The app uploads the recorded data with the workout itself, so
 * the test result sends no data points.
 */
public class DataPoints {

}
