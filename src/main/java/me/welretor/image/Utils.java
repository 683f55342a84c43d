/*
 * Turns a server image url into one for another size by swapping its size token, and passes a null
 * url through as null.
 */
package me.welretor.image;

/**
 * Helpers for image urls.
 */
public class Utils {

    /**
     * Server image urls carry their size as a token such as "S320x480"; this asks for the given
     * size instead. A url without a size token is returned unchanged.
     */
    public static String formatImageSizeUrl(String url, String size) {
        return url == null ? null : url.replaceAll("S\\d+x\\d+", size);
    }
}
