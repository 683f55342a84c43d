/*
 * Holds the version string in a public static field that is not final, so any code can read or
 * reassign it.
 */
package com.selletor;

public class Build2 {

    public static String version = "0.9.4";
}
