/*
 * Loads a class by name through Context's ClassLoader, falling back to the thread context loader
 * and then to Class.forName.
 */
package mirevel.engine.context;

import mirevel.context.Context;

public final class Loader {
    private Loader() {}

    public static Class loadClass(String cname)
        throws ClassNotFoundException
    {
        ClassLoader loader = Context.getInstance(ClassLoader.class);
        if (loader == null) {
            loader = Thread.currentThread().getContextClassLoader();
        }
        return loader == null ? Class.forName(cname): loader.loadClass(cname);
    }
}
