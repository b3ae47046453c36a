/*
 * Builds and reads XML through an XMLData in Context. begin installs a fresh one, and push, with
 * and withChild move the current element. text and attr read from the top element, while
 * createAndPush and addChild append children under it. end returns the first element pushed.
 */
package mirevel.engine.context;

import java.io.StringReader;

import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

import mirevel.context.Context;
import mirevel.exception.TdETFException;

public class Xml {
    public static void begin() {
        Context.seed(XMLData.class, new XMLData());
    }

    /**
     * Leaves the XMLData in place and returns its root, even after every element is popped.
     */
    public static Element end() {
        return Context.getInstance(XMLData.class).getRoot();
    }

    /**
     * Parses s as a whole document and pushes its root element; a parse failure becomes a
     * TdETFException carrying s.
     */
    public static void push(String s) {
        try {
            SAXReader reader = new SAXReader();
            disableExternalEntities(reader);
            Element node = reader.read(new StringReader(s)).getRootElement();
            push(node);
        } catch (DocumentException e) {
            throw new TdETFException(s, e);
        }
    }

    // 禁止解析外部实体
    private static void disableExternalEntities(SAXReader reader) throws DocumentException {
        try {
            reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (SAXException e) {
            throw new DocumentException(e);
        }
    }
    public static boolean isEmpty() {
        return Context.getInstance(XMLData.class).isEmpty();
    }

    public static Element peek() {
        return Context.getInstance(XMLData.class).peek();
    }
    /**
     * Returns the text of the first child named key, or null when none exists.
     */
    public static String text(String key) {
    	return peek().elementText(key);
    }
    public static String attr(String key) {
        return peek().attributeValue(key);
    }
    public static void push(Element e) {
        Context.getInstance(XMLData.class).push(e);
    }

    public static void pop() {
        Context.getInstance(XMLData.class).pop();
    }

    public static void with(Element e,Runnable r) {
        Context.getInstance(XMLData.class).with(e,r);
    }
    public static void withChild(String child,Runnable r) {
        Context.getInstance(XMLData.class).withChild(child,r);
    }
    /**
     * The new element becomes the current element only while r runs.
     */
    public static void createAndPush(String name,Runnable r) {
        var e = peek().addElement(name);
        with(e,r);
    }
    public static void addChild(String k,String v) {
        peek().addElement(k).setText(v);
    }
}
