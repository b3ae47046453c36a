/*
 * Lets a handler pass an event on to the following handler.
 */
package mirevel.handler;

public interface HandlerContext {
	void next(Object event);
}
