/*
 * Keeps a stack of dom4j elements and remembers the root. A push onto an empty stack records that
 * element as root, and the root survives later pops.
 */
package mirevel.engine.context;

import java.util.Stack;

import org.dom4j.Element;

/**
 * XML Instance
 */
public final class XMLData {
    Stack<Element> xmlStack = new Stack<>();
    Element root;
    public Element peek() {
        return xmlStack.peek();
    }
    public void push(Element e) {
        if (xmlStack.empty())
            root = e;
        xmlStack.push(e);
    }
    public void pop() {
        xmlStack.pop();
    }

    public Element getRoot() {
        return root;
    }

    public boolean isEmpty() {
        return xmlStack.isEmpty();
    }

    public void with(Element e,Runnable r) {
        push(e);
        try {r.run();
        }finally {pop();}
    }
    /**
     * dom4j's element(child) returns null when no such child exists, and that null is then pushed.
     */
    public void withChild(String child,Runnable r) {
        with(peek().element(child), r);
    }
}
