package me.welretor.sifeworldcup2012;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
    public static final class permission {
        /**
         * Permission name scoped to this app's package, used for cloud-to-device messages.
         */
        public static final String C2D_MESSAGE="me.welretor.sifeworldcup2012.permission.C2D_MESSAGE";
    }
}
