/*
 * Resolves names to a URL, File or InputStream through the ResourceLocator in Context, fetched
 * again on each call, so the locator current at call time is used.
 */
package mirevel.engine.context;

import java.io.File;
import java.io.InputStream;
import java.net.URL;

import mirevel.context.Context;
import mirevel.util.ResourceLocator;

/**
 * ResourceLocator Utils
 */
public final class Resource {
    private static ResourceLocator res(){
        return Context.getInstance(ResourceLocator.class);
    }

    public static URL getResource(String s) {
        return res().getResource(s);
    }

    public static File getFile(String s) {
        return res().getFile(s);
    }

    public static InputStream getResourceAsStream(String s) {
        return res().getResourceAsStream(s);
    }
}
