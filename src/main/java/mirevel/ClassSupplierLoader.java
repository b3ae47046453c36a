/*
 * Maps a class name to a supplier that yields the Class.
 */
package mirevel;

import com.google.common.base.Supplier;

public interface ClassSupplierLoader {
	public Supplier<Class> loadClassSupplier(String classname);
}
