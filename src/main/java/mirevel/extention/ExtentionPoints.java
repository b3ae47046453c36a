/*
 * Registry of named extension points, held as lists or maps keyed by lower-cased name, so names
 * match regardless of case. A point must be defined before entries are added to it. Adding to an
 * undefined point, redefining a point through the two-argument define, or repeating a map key
 * reports an error through Err and changes nothing. The three nested annotations are runtime
 * method markers with no behaviour of their own here.
 */
package mirevel.extention;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.List;
import java.util.Map;

import mirevel.engine.context.Err;
import mirevel.exception.SourceProvider;

public final class ExtentionPoints {
	/**
	 * Supplies the source passed to Err for each error message reported below.
	 */
	private static final SourceProvider sp=SourceProvider.DEFAULT_INSTANCE.plusSkippedClasses(ExtentionPoints.class);
	final Map<String,List> extentionObjects=Maps.newHashMap();
	final Map<String,Map> map_extentionObjects=Maps.newHashMap();
	/**
	 * Returns null when no list point of that name was defined.
	 */
	public List getExtention(String extname){
		return extentionObjects.get(extname.toLowerCase());
	}
	public Map getMapExtention(String extname){
		return map_extentionObjects.get(extname.toLowerCase());
	}
	/**
	 * Unlike the two-argument form, this skips an existing name silently, so repeated calls are
	 * harmless and keep the first list.
	 */
	public void defineListExtention(String extname) {
		if(extentionObjects.containsKey(extname.toLowerCase())){return;}
		defineListExtention(extname,Lists.newArrayList());
	}
	/**
	 * The caller's list is stored as is, so entries added later also appear in it.
	 */
	public void defineListExtention(String extname,List lst) {
		if(extentionObjects.containsKey(extname.toLowerCase())){
			Err.withSource(sp.get()).addMessage("重复定义List扩展点%s",extname);
			return;
		}
		extentionObjects.put(extname.toLowerCase(), lst);
	}
	public void defineMapExtention(String extname){
		if(map_extentionObjects.containsKey(extname.toLowerCase())){return;}
		defineMapExtention(extname, Maps.newHashMap());
	}
	@SuppressWarnings("rawtypes")
	public void defineMapExtention(String extname,Map map) {
		if(map_extentionObjects.containsKey(extname.toLowerCase())){
			Err.withSource(sp.get()).addMessage("重复定义Map扩展点%s",extname);
			return;
		}
		map_extentionObjects.put(extname.toLowerCase(), map);
	}
	@SuppressWarnings("unchecked")
	public void addListExtention(String extname,Object v) {
		List lst =extentionObjects.get(extname.toLowerCase());
		if(lst==null){
			Err.withSource(sp.get()).addMessage("未定义List扩展点%s", extname);
			return;
		}
		lst.add(v);
	}
	@SuppressWarnings("unchecked")
	public void addMapExtention(String extname,Object key,Object v){
		Map map=map_extentionObjects.get(extname.toLowerCase());
		if(map==null){
			Err.withSource(sp.get()).addMessage("未定义Map扩展点%s", extname);
			return;
		}
		// A duplicate key keeps the first value; adding key "a" twice to point "X" leaves the
		// first value and reports one error.
		if(map.containsKey(key)){
			Err.withSource(sp.get()).addMessage("重复的Map扩展点%s键值%s", extname,key);
			return;
		}
		map.put(key, v);
	}
	@Target(ElementType.METHOD)
	@Retention(RetentionPolicy.RUNTIME)
	public static @interface DefineExtentionPoint{}
	@Target(ElementType.METHOD)
	@Retention(RetentionPolicy.RUNTIME)
	public static @interface ConfigExtentionPoint{}
	@Target(ElementType.METHOD)
	@Retention(RetentionPolicy.RUNTIME)
	public static @interface AfterConfigExtentionPoint{}
}
