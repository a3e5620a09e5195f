/*
 * Holds the app's custom C2D_MESSAGE permission name as a string constant.
 */
package br.com.melmetra.tvcamara;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="br.com.melmetra.tvcamara.permission.C2D_MESSAGE";
    }
}
