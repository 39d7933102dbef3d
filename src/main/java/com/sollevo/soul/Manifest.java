/*
 * Holds the app's custom C2D_MESSAGE permission name as a constant.
 */
package com.sollevo.soul;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.sollevo.soul.permission.C2D_MESSAGE";
    }
}
