/*
 * Holds the package's custom C2D_MESSAGE permission name as a constant string.
 */
package fenveto.onefinger.androidfree;

public final class Manifest {
    public static final class permission {
        /**
         * GCM 权限
         */
        public static final String C2D_MESSAGE = "fenveto.onefinger.androidfree.permission.C2D_MESSAGE";
    }
}
