/*
 * Guava Function helpers: a ${name} placeholder expander run as a character state machine, element
 * and attribute accessors, XML parsing with external entity and DTD loading off, and a
 * first-non-null function chain. expandParams wraps a caller's name lookup in the expander and
 * applies it to attribute values through a dom4j visitor.
 */
package mirevel.util;

import com.google.common.base.Function;
import com.google.common.base.Throwables;

import java.io.StringReader;
import java.net.URL;

import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.Visitor;
import org.dom4j.VisitorSupport;
import org.dom4j.io.SAXReader;

public class Utils {
	
	//展开文本中的${name}占位符，$$表示一个$
	public static Function<String,String> symbolExpander(final Function<String,String> s){
		// Copies literal runs as (blockStart, blockLength) slices of the char array and calls s
		// for each closed name; for "a${x}b" with x→1, "a" is flushed at the closing brace, "1"
		// appended, and "b" flushed after the loop.
		return new Function<String, String>() {
			private static final int STATE_START = 0;
			private static final int STATE_DOLLAR = 1;
			private static final int STATE_COLLECT_SYMBOL_NAME = 2;
			@Override
			public String apply(String text) {
				StringBuffer result = new StringBuffer(text.length());
				char[] buffer = text.toCharArray();
				int state = STATE_START;
				int blockStart = 0;
				int blockLength = 0;
				int symbolStart = -1;
				int symbolLength = 0;
				int i = 0;
				int braceDepth = 0;
				boolean anySymbols = false;
				while(i<buffer.length){
					char ch = buffer[i];
					switch (state) {
					case STATE_START:
						if (ch == '$') {
							state = STATE_DOLLAR;
							i++;
							continue;
						}
						i++;
						blockLength++;
						break;
					case STATE_DOLLAR:
						if (ch == '{') {
							state = STATE_COLLECT_SYMBOL_NAME;
							i++; // skip '{'
							symbolStart = i;
							symbolLength = 0;
							braceDepth = 1;
						} else if(ch == '$'){
							// An escape counts as a change, so "$$" yields "$" and "$${x}" yields
							// "${x}" unexpanded.
							anySymbols = true;
							if(blockLength>0){
								result.append(buffer,blockStart,blockLength);//复制前面的内容
							}
							result.append(ch);//一个$是需要保留的
							blockStart = ++i;//跳过$继续下一个判断
							blockLength = 0;
							state = STATE_START;
						}else{
							// The '$' is counted here and i is not advanced, so the current
							// character is handled again in STATE_START; "$a" ends as one block of
							// length 2.
							blockLength++;
							state = STATE_START;
						}
						break;
					case STATE_COLLECT_SYMBOL_NAME: 
						// Nested braces stay in the name: "${a{b}c}" reaches depth 0 only at the
						// last brace and looks up "a{b}c".
						if (ch == '}') {
							braceDepth--;
							if (braceDepth > 0) {
								i++; // collect '}' and continue
								symbolLength++;
								continue;
							}
							// anySymbols stays unset here, so text whose only placeholders are
							// "${}" comes back as the same string.
							if(symbolLength == 0){
								//当前模式为 ${}查找失败，则结果应该保留${}
								blockLength += 3;
							}
							if (blockLength > 0) {
								result.append(buffer,blockStart,blockLength);
							}
							if(symbolLength > 0){
                                String variableName = text.substring(symbolStart, symbolStart+symbolLength);
                                String value = expandSymbol(variableName);
                                result.append(value);
                                anySymbols = true;
							}
							blockStart = ++i;//跳过}
							blockLength = 0;
							state = STATE_START;
							break;
						} else if(ch == '{'){  //嵌套的{，记录深度，整体作为名称
							braceDepth++;
						}
						i++;
						symbolLength++;
						break;
					}
				}
				if(anySymbols){
					if (state == STATE_DOLLAR){
						//最后一个是$
						blockLength++;
					}
					if (state == STATE_COLLECT_SYMBOL_NAME){
						//说明${ exp exp这样没有以}结尾的，需要直接将后边部分的结果追加进去
						blockLength += symbolLength+2;
					}
					if(blockLength>0){
						// 添加剩余的 block
						result.append(buffer,blockStart,blockLength);
					}
					return result.toString();
				}
				return text;
			}
			
			private String expandSymbol(String name){
				return s.apply(name);
			}
			
		};
	}
	
	/**
	 * Throwables.propagate wraps the checked ClassNotFoundException in an unchecked exception so
	 * it fits Function.apply.
	 */
	public final static Function<String,Class> toClassFunction = new Function<String, Class>() {

		@Override
		public Class apply(String c) {
			try{
				return Class.forName(c);
			}catch(ClassNotFoundException e){
				throw Throwables.propagate(e);
			}
		}
	};
	
	public final static Function<Element,String> elemText = new Function<Element,String>(){
		@Override
		public String apply(Element e) {
			return e.getText();
		}
	};
	
	public static  Function<Element,Object> elemAttr(final String attr,final Function convert){
		return new Function<Element,Object>(){
			@Override
			public Object apply(Element e) {
				// The attribute must be present; its raw string goes to convert, e.g.
				// toClassFunction turns a class-name attribute into a Class.
				return convert.apply(e.attribute(attr).getValue());
			}
		};
	}
	public static  Function<Element,Object> elemAttr(final String attr){
		return new Function<Element,Object>(){
			@Override
			public Object apply(Element e) {
				return e.attribute(attr).getValue();
			}
		};
	}
	
	//不加载外部实体和外部DTD
	private static SAXReader newSafeReader() throws Exception{
		SAXReader reader = new SAXReader();
		// setFeature throws SAXException for a feature the parser does not recognize, which is why
		// the reader factory and both parse methods declare throws Exception.
		reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
		reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		return reader;
	}
	 
	public static Element parseXML(URL url) throws Exception{
		SAXReader reader = newSafeReader();
		return reader.read(url).getRootElement();
	}
	public static Element parseXML(String txt) throws Exception{
		Document document = newSafeReader().read(new StringReader(txt));
		return document.getRootElement();
	}

	
	/**
	 * Tries the functions in iteration order and returns the first non-null result; with f1→null,
	 * f2→"x" it returns "x", and an empty list or all-null results give null.
	 */
	public static <L,R> Function<L,R> forList(final Iterable<Function<L,R>> fs){
		return new Function<L,R>(){
			@Override
			public R apply(L input) {
				for(Function<L,R> f:fs){
					R v = f.apply(input);
					if(v != null){
						return v;
					}
				}
				return null;
			}
		};
	}
	
	 /**
	  * Only visit(Attribute) is overridden, so a node accepting this visitor gets attribute values
	  * in its subtree rewritten with placeholders expanded, while element text is left unchanged.
	  */
	 public static Visitor expandParams(final Function<String, String> expander) {
	        final Function<String, String> ff = Utils.symbolExpander(expander);

	        return new VisitorSupport() {
	            @Override
	            public void visit(Attribute attribute) {
	                attribute.setValue(ff.apply(attribute.getValue()));
	            }
	        };
	    }
}
