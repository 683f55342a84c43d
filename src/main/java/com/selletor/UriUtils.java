package com.selletor;
import com.google.common.base.Joiner;
import java.net.URI;

public final class UriUtils {
    
    /**
     * Joins the given path components with {@code "/"}. Only the last component may end with
     * {@code "/"} and no component may start with it.
     * @return uri
     */
    public static URI joinPath(String ... pathComponents) {
        URI uri;
        // No pieces yields the empty relative URI.
        if (pathComponents.length == 0) {
            uri = URI.create("");
        } else {
            for (int i = 0; i < pathComponents.length; i++) {
                if (i != (pathComponents.length - 1)) {
                    if (pathComponents[i].endsWith("/")) {
                        throw new IllegalArgumentException("only the last component of a url may end with a \"/\", pathComponents=" 
                                + Joiner.on(",").join(pathComponents));
                    }
                }
                if (pathComponents[i].startsWith("/")) {
                    throw new IllegalArgumentException("a uri component should not start with \"/\", pathComponents=" 
                            + Joiner.on(",").join(pathComponents));
                }
            }
            // joinPath("a", "b", "c/") gives "a/b/c/". URI.create throws IllegalArgumentException
            // on text that is not a legal URI, such as text containing a space.
            uri = URI.create(Joiner.on("/").join(pathComponents));
        }
        return uri;
    }
    
    public static URI joinHttpPath(String ...components) {
        components[0] = "http://" + components[0];
        return joinPath(components);
    }
}
