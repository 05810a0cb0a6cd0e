/*
 * Exposes the app's C2D_MESSAGE permission name as a String constant.
 */
package com.ralvotor.n1044682;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.ralvotor.n1044682.permission.C2D_MESSAGE";
    }
}
