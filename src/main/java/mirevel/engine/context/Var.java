/*
 * Keeps dynamic variables in one HashMap stored in Context. BEGIN installs an empty table and
 * refuses to nest, END removes and returns it, and get, set and remove act on the current table.
 */
package mirevel.engine.context;

import com.google.common.base.Preconditions;

import java.util.HashMap;
import java.util.Map;

import mirevel.context.Context;

/**
 * 基于上下文的动态变量(dynamic variable)
 */
public class Var {
    private Var() {}
    /**
     * The private subclass gives the table its own class key in Context.
     */
    private static class VarTable extends HashMap<String,Object> {}
    private static VarTable vars() {
        return Context.getInstance(VarTable.class);
    }

    public static void BEGIN() {
        // A second BEGIN without END throws IllegalStateException.
        Preconditions.checkState(vars() == null, "不允许重复进入Var Monad!");
        Context.seed(VarTable.class, new VarTable());
    }

    public static Map<String, Object>  END() {
        Preconditions.checkState(vars() != null, "没有Var Monad!");
        return Context.removeInstance(VarTable.class);
    }

    public static Object getVariable(String key) {
        return vars().get(key);
    }

    public static void setVariable(String key, Object value) {
        vars().put(key, value);
    }

    /**
     * Returns the live table, so changes to it change the variables.
     */
    public static Map<String, Object> getVariables() {
        return vars();
    }
    /**
     * Removes the variable from the variable store.
     */
    public static Object removeVariable(String key) {
        return vars().remove(key);
    }
}
