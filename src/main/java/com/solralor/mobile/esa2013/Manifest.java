package com.solralor.mobile.esa2013;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
    /**
     * Holds the name of the app's C2D_MESSAGE permission, built from the package name.
     */
    public static final class permission {
        public static final String C2D_MESSAGE="com.solralor.mobile.esa2013.permission.C2D_MESSAGE";
    }
}
