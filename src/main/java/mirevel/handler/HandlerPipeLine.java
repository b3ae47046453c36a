/*
 * Chain of handlers kept as a doubly linked list of contexts. handle gives the event to the head,
 * and each handler continues the chain only by calling ctx.next; after the last handler that call
 * does nothing, and an empty pipeline ignores the event.
 */
package mirevel.handler;

public class HandlerPipeLine<T extends Handler> {
	private DefaultHandlerContext<T> head,tail;
	public void handle(Object event) {
		if(head!=null){
			head.handle(event);
		}
	}
	/**
	 * On the first insert, head and tail point to the same context.
	 */
	public void addFirst(T handler){
		DefaultHandlerContext<T> ctx=new DefaultHandlerContext<T>();
		ctx.next=head;
		ctx.handler=handler;
		if(head!=null){
			head.prev=ctx;
		}
		head=ctx;
		if(tail==null){
			tail=head;
		}
	}
	public void addLast(T handler){
		DefaultHandlerContext<T> ctx=new DefaultHandlerContext<T>();
		ctx.prev=tail;
		ctx.handler=handler;
		if(tail!=null){
			tail.next=ctx;
		}
		tail=ctx;
		if(head==null){
			head=tail;
		}
	}
	private class DefaultHandlerContext<T extends Handler> implements HandlerContext{
		DefaultHandlerContext prev;
		DefaultHandlerContext next;
		T handler;
		public void next(Object event){
			if(next!=null){
				next.handle(event);
			}
		}
		public void handle(Object event){
			handler.handle(this, event);
		}
	}
}
