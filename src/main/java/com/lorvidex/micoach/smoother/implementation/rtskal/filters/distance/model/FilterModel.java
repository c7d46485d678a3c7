/*
 * Bundles six model parts created once per FilterModel. Each accessor returns the same instance
 * every time, so all callers holding one FilterModel share those objects and any state they keep.
 */
package com.lorvidex.micoach.smoother.implementation.rtskal.filters.distance.model;

public class FilterModel {
    private ProcessModel             F;
    private JacobianPMFunction       JF;
    private MeasurementModel         C;
    private JacobianMMFunction       JC;
    private MeasurementNoise         R;
    private ProcessNoise             Q;

    public FilterModel() {
        F = new ProcessModel();
        JF = new JacobianPMFunction();
        C = new MeasurementModel();
        JC = new JacobianMMFunction();
        R = new MeasurementNoise();
        Q = new ProcessNoise();
    }

    public JacobianPMFunction JF() {
        return JF;
    }

    public ProcessModel F() {
        return F;
    }

    public MeasurementModel C() {
        return C;
    }

    public JacobianMMFunction JC() {
        return JC;
    }

    public MeasurementNoise R() {
        return R;
    }

    public ProcessNoise Q() {
        return Q;
    }
}
