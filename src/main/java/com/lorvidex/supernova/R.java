package com.lorvidex.supernova;

@SuppressWarnings("javadoc")
public final class R {

    public static final class string {
        public static final int app_name_supernova = 0x7f0709a6;
    }
}
