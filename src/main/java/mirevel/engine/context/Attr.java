/*
 * Keeps a table of string-keyed attributes in Context, and a lookup falls back along a chain of
 * prototype tables. BEGIN installs a table. getAttribute and setAttribute work on that table, and
 * END removes it and returns its own map. seed attaches a table to a DynObject instead of to
 * Context.
 */
package mirevel.engine.context;

import com.google.common.base.Preconditions;

import java.util.HashMap;
import java.util.Map;

import mirevel.HasPrototype;
import mirevel.context.Context;
import mirevel.core.DynObject;

public class Attr {
    private Attr() {}
    /**
     * Holds its own map plus a parent link; get falls back through that link, put never does.
     */
    private static class AttrTable implements HasPrototype<AttrTable> {
        Map<String, Object> attrs;
        @Override
        public void setPrototype(AttrTable table) {
            this.prototype = table;
        }

        @Override
        public AttrTable getPrototype() {
            return prototype;
        }

        AttrTable prototype;

        public AttrTable(Map<String, Object> attrs) {
            this.attrs = attrs;
        }

        /**
         * An own entry that is missing or stored as null falls through to the prototype,
         * recursively, so with own {} and prototype {"a":1}, get("a") returns 1.
         */
        public Object get(String key) {
            Object ret = attrs.get(key);
            if (ret == null && prototype != null)
                ret = prototype.get(key);
            return ret;
        }

        public void put(String key, Object value) {
            attrs.put(key, value);
        }
    }
    private static AttrTable vars() {
        return Context.getInstance(AttrTable.class);
    }

    /**
     * The table wraps the caller's map itself, not a copy.
     */
    public static void seed(DynObject d, Map<String, Object> as) {
        d.setHasPrototypeInstance(AttrTable.class, new AttrTable(as));
    }

    public static void BEGIN() {
        Context.setHasPrototypeInstance(AttrTable.class, new AttrTable(new HashMap<String, Object>()));
    }

    public static void BEGIN(Map<String, Object> as) {
        Context.setHasPrototypeInstance(AttrTable.class, new AttrTable(as));
    }

    /**
     * Returns only the table's own map; entries reached through the prototype are not included.
     */
    public static Map<String, Object>  END() {
        Preconditions.checkState(vars() != null, "没有Attr Monad!");
        return Context.removeInstance(AttrTable.class).attrs;
    }

    public static Object getAttribute(String key) {
        return vars().get(key);
    }

    public static void setAttribute(String key, Object value) {
        vars().put(key, value);
    }

    public static Map<String, Object> getAttributes() {
        return vars().attrs;
    }
}
