package com.lorvidex.micoach;

public final class Manifest {
    public static final class permission {
        /**
         * Custom permission name used for C2D messaging, prefixed with the application id
         * com.lorvidex.micoach.
         */
        public static final String C2D_MESSAGE = "com.lorvidex.micoach.permission.C2D_MESSAGE";
    }
}
