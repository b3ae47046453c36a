/*
 * A CDI-style event emission point bound to one event type and a set of qualifiers. fire hands the
 * payload and this object to TdEventCenter, which looks up listeners by the type and filters them
 * by the qualifiers. The select variants never change this instance: each builds a new one that
 * shares the event center, merges in the extra qualifiers and may narrow the type.
 */
package mirevel.event;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.HashSet;
import java.util.Set;

import javax.enterprise.event.Event;
import javax.enterprise.util.TypeLiteral;

/**
 * 框架事件发出点实现
 */
@SuppressWarnings("all")
public class EventImpl<T> implements Event<T> {
	private final TdEventCenter eventCenter;

	final Type type;
	/**
	 * A listener runs only when its own qualifier set contains all of these, so adding qualifiers
	 * narrows which observers receive the event.
	 */
	final Set<Annotation> qualifiers;

	public EventImpl(TdEventCenter eventCenter,Type type, Set<Annotation> qualifiers) {
		this.eventCenter = eventCenter;
		this.type = type;
		this.qualifiers = qualifiers;
	}

	public void fire(T event) {
		this.eventCenter.fireEvent(this, event);
	}

	public Event<T> select(Annotation... qualifiers) {
		Set<Annotation> qs = appendQualifiers(qualifiers);
		return new EventImpl(this.eventCenter, this.type, qs);
	}

	private Set<Annotation> appendQualifiers(Annotation... qualifiers) {
		// The merge goes into a fresh set, so the parent event keeps its original qualifiers.
		// Duplicates collapse.
		Set<Annotation> qs = new HashSet<>();
		qs.addAll(this.qualifiers);
		for (Annotation a : qualifiers) {
			qs.add(a);
		}
		return qs;
	}

	/**
	 * The subtype replaces the type, so dispatch finds only observers keyed exactly on the
	 * subtype, not those of the parent type.
	 */
	public <U extends T> Event<U> select(Class<U> subtype, Annotation... qualifiers) {
		return new EventImpl(this.eventCenter, subtype, appendQualifiers(qualifiers));
	}

	public <U extends T> Event<U> select(TypeLiteral<U> subtype, Annotation... qualifiers) {
		return new EventImpl(this.eventCenter, subtype.getType(), appendQualifiers(qualifiers));
	}

	public static <T> EventImpl<T> createEvent(TdEventCenter eventCenter, Class<T> type, Annotation... qualifiers) {
		Set<Annotation> qs = new HashSet<>();
		for (Annotation a : qualifiers) {
			qs.add(a);
		}
		return new EventImpl(eventCenter, type, qs);
	}
}
