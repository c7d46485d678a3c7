package com.lorvidex.micoach.ui.signup.controller;

/**
 * Range of the values a number adapter lists, from (included) to (excluded).
 */
public class NumberAdapterParameter {

    private double from;
    private double to;

    public NumberAdapterParameter(double from, double to) {
        this.from = from;
        this.to = to;
    }

    public double getFrom() {
        return from;
    }

    public void setFrom(double from) {
        this.from = from;
    }

    public double getTo() {
        return to;
    }

    public void setTo(double to) {
        this.to = to;
    }
}
