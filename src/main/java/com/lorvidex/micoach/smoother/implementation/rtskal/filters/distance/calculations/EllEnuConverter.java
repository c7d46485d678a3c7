/*
 * Converts between geodetic latitude, longitude and height and local east-north-up offsets around
 * one reference point, going through earth-centred Cartesian (ECEF) coordinates both ways.
 * setReferencePoint must run first, since toEnu reads refPoint and toEll reads refPoint and rot,
 * and both would throw a NullPointerException otherwise. toEnu writes the ECEF-to-ENU rotation out
 * term by term, toEll applies its transpose rot and then inverts the ellipsoid formula
 * iteratively, so the two agree to within the iteration tolerances.
 */
package com.lorvidex.micoach.smoother.implementation.rtskal.filters.distance.calculations;

import org.apache.commons.math3.linear.MatrixUtils;
import org.apache.commons.math3.linear.RealMatrix;
import org.apache.commons.math3.linear.RealVector;

public class EllEnuConverter {

    /**
     * Reference point cached in ECEF meters (also as the vector rxyz that toEll adds back) and in
     * radians, so each conversion skips recomputing them.
     */
    public static final class RefPoint {
        public final double rx;
        public final double ry;
        public final double rz;

        public final double lat_r;
        public final double long_r;

        public final RealVector rxyz;

        public RefPoint(double rx, double ry, double rz, double lat_r, double long_r) {
            this.rx = rx;
            this.ry = ry;
            this.rz = rz;
            this.lat_r = lat_r;
            this.long_r = long_r;
            this.rxyz = MatrixUtils.createRealVector(new double[] { rx, ry, rz });
        }
    }

    public RefPoint refPoint;

    /**
     * ENU-to-ECEF rotation built by setReferencePoint; null until then.
     */
    private RealMatrix rot;

    /**
     * Ellipsoid semi-major axis in meters and first eccentricity squared, shared by ell2xyz and
     * xyz2ell so forward and inverse conversions use the same surface.
     */
    private static final double semiMajorAxis = 6378137;
    private static final double eccentricitySquared = 0.00669437999014133;

    /**
     * Reference point in lat/lon/h (Degree, Degree, Meters)
     */
    public void setReferencePoint(double lat, double lon, double h) {
        double[] xyz = ell2xyz(lat, lon, h);

        double rx = xyz[0];
        double ry = xyz[1];
        double rz = xyz[2];
        double lat_r = Math.toRadians(lat);
        double long_r = Math.toRadians(lon);
        refPoint = new RefPoint(rx, ry, rz, lat_r, long_r);

        double coslong = Math.cos(long_r);
        double sinlong = Math.sin(long_r);
        double coslat = Math.cos(lat_r);
        double sinlat = Math.sin(lat_r);
        // The columns of rot are the rows of the east, north and up formulas in toEnu, so rot is
        // that rotation's transpose and maps ENU back to ECEF offsets; for a reference at lat 0,
        // lon 0 it sends enu (1, 2, 3) to offset (3, 1, 2).
        double r1 = -sinlong, r2 = -sinlat * coslong, r3 = coslat * coslong;
        double r4 = coslong, r5 = -sinlat * sinlong, r6 = coslat * sinlong;
        double r7 = 0, r8 = coslat, r9 = sinlat;
        rot = MatrixUtils.createRealMatrix(
                new double[][] { { r1, r2, r3 }, { r4, r5, r6 }, { r7, r8, r9 } });
    }

    /**
     * Position given in lat/lon/height.
     * 
     * @return position in ENU relative to the reference point
     */
    public double[] toEnu(double lat, double lon, double height) {
        double rx = refPoint.rx;
        double ry = refPoint.ry;
        double rz = refPoint.rz;
        double lat_r = refPoint.lat_r;
        double long_r = refPoint.long_r;

        double[] xyz = ell2xyz(lat, lon, height);

        double x_ecef = xyz[0];
        double y_ecef = xyz[1];
        double z_ecef = xyz[2];

        double e = -Math.sin(long_r) * (x_ecef - rx)
                + Math.cos(long_r) * (y_ecef - ry);
        double n = -Math.sin(lat_r) * Math.cos(long_r) * (x_ecef - rx)
                - Math.sin(lat_r) * Math.sin(long_r) * (y_ecef - ry)
                + Math.cos(lat_r) * (z_ecef - rz);
        double u = Math.cos(lat_r) * Math.cos(long_r) * (x_ecef - rx)
                + Math.cos(lat_r) * Math.sin(long_r) * (y_ecef - ry)
                + Math.sin(lat_r) * (z_ecef - rz);

        // The reference point itself maps to (0, 0, 0), the origin where RtsKalmanImpl.initialize
        // starts its filter.
        return new double[] { e, n, u };
    }

    /**
     * @param enu
     *            result of {@link #toEnu}
     * @return position in lat/lon/h from
     *         rot*enu + referencePosition (ECEF)
     */
    public double[] toEll(RealVector enu) {
        // Adding the reference ECEF position turns the rotated offset into an absolute ECEF
        // position before converting back.
        RealVector xyz = rot.operate(enu).add(refPoint.rxyz);

        double x_ecef = xyz.getEntry(0);
        double y_ecef = xyz.getEntry(1);
        double z_ecef = xyz.getEntry(2);

        double[] latlonheight = xyz2ell(x_ecef, y_ecef, z_ecef);
        double lat = Math.toDegrees(latlonheight[0]);
        double lon = Math.toDegrees(latlonheight[1]);
        double h = latlonheight[2];

        return new double[] { lat, lon, h };
    }

    /**
     * ECEF
     * 
     * @param lat_deg
     *            in Degree
     * @param lon_deg
     *            in Degree
     * @param h
     *            in Meters
     * @return xyz in Meters
     */
    private double[] ell2xyz(double lat_deg, double lon_deg, double h) {
        double lat = Math.toRadians(lat_deg);
        double lon = Math.toRadians(lon_deg);

        double sinlat = Math.sin(lat);
        // v is the prime vertical radius at this latitude; at lat 0 it equals semiMajorAxis, so
        // (0°, 0°, 0 m) maps to (6378137, 0, 0).
        double v = semiMajorAxis / Math.sqrt(1.0 - eccentricitySquared * sinlat * sinlat);

        double x = (v + h) * Math.cos(lat) * Math.cos(lon);
        double y = (v + h) * Math.cos(lat) * Math.sin(lon);
        // z uses (1 - e²)·v rather than v because the ellipsoid is flattened along its polar axis.
        double z = (((1.0 - eccentricitySquared) * v) + h)
                * sinlat;
        return new double[] { x, y, z };
    }

    /**
     * ECEF
     * 
     * @param x
     *            in Meters
     * @param y
     *            in Meters
     * @param z
     *            in Meters
     * @return lat/lon/h, lat/lon in Radian
     */
    private double[] xyz2ell(double x, double y, double z) {
        double lat = 0;
        double h = 0;
        double erad = semiMajorAxis;
        double eecc2 = eccentricitySquared;
        double epsilon = 1e-12; // lat
        double eps = 1e-5; // h
        double p, v;
        double lat0, h0, dlat, dh;

        p = Math.sqrt(x * x + y * y);
        // The starting latitude ignores height; each pass then recomputes v and h from the latest
        // latitude, and latitude from the new h.
        lat = Math.atan2(z, ((1.0 - eecc2) * p));
        // Both deltas start at 1.0 so the loop runs at least once; it stops only when one pass
        // changes latitude by at most 1e-12 rad and height by at most 1e-5 m.
        dlat = 1.0;
        dh = 1.0;
        while (dlat > epsilon || dh > eps) {
            lat0 = lat;
            h0 = h;
            v = erad / Math.sqrt(1.0 - Math.sin(lat) * eecc2 * Math.sin(lat));
            h = p / Math.cos(lat) - v;
            lat = Math.atan2(z, ((1.0 - eecc2 * v / (v + h)) * p));
            dlat = Math.abs(lat - lat0);
            dh = Math.abs(h - h0);
        }
        double lon = Math.atan2(y, x);
        return new double[] { lat, lon, h };
    }

}
