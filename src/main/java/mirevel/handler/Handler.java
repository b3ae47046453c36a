/*
 * A processing step that receives each event with a context for forwarding it.
 */
package mirevel.handler;

public interface Handler {
	void handle(HandlerContext ctx,Object event);
}
