/*
 * Reads configuration values from a Properties object kept in Context. The two-argument form
 * returns defaultValue when the key is not found there or in its defaults.
 */
package mirevel.engine.context;

import java.util.Properties;

import mirevel.context.Context;

public class Props {
    /**
     * @return the internal props.
     */
    private static Properties props() {
        return Context.getInstance(Properties.class);
    }

    /**
     * see Properties.getProperty(String key).
     */
    public static String getProperty(final String key) {
        return props().getProperty(key);
    }

    /**
     * see Properties.getProperty(String key, String defaultValue).
     */
    public static String getProperty(final String key, final String defaultValue) {
        return props().getProperty(key, defaultValue);
    }
}
