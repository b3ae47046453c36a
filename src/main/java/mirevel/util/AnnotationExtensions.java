/*
 * Returns a new set holding only the annotations whose type is marked with javax.inject.Qualifier,
 * or an empty set when none are.
 */
package mirevel.util;

import com.google.common.collect.Sets;

import java.lang.annotation.Annotation;
import java.util.Set;

import javax.inject.Qualifier;

public class AnnotationExtensions {
	/**
	 * The annotations whose type is marked with javax.inject.Qualifier.
	 */
	public static Set<Annotation> getQualifiers(Annotation[] anns) {
		Set<Annotation> qs = Sets.newHashSet();
		for (Annotation a : anns) {
			if (a.annotationType().isAnnotationPresent(Qualifier.class)) {
				qs.add(a);
			}
		}
		return qs;
	}
}
