/*
 * Lets an object hold and expose a prototype of its own type.
 */
package mirevel;

public interface HasPrototype<T extends HasPrototype<T>> {
	public void setPrototype(T prototype);
	public T getPrototype();
}
