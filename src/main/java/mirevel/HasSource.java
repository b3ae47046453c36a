/*
 * Exposes a source object through a single accessor.
 */
package mirevel;

public interface HasSource {
	public Object getSource();
}
