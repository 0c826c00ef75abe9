/*
 * Exposes one custom permission name, prefixed with the app package, as a constant.
 */
package com.eldedex.idleballs;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.eldedex.idleballs.permission.C2D_MESSAGE";
    }
}
