/*
 * Declares the permission string constant used for C2DM messages.
 */
package me.welretor;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="me.welretor.sifeworldcup2012.permission.C2D_MESSAGE";
    }
}
