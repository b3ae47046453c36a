/*
 * Keeps two registries, each calling its entries in registration order. Notifiers are
 * zero-argument callbacks keyed by an annotation class. Listeners are keyed by an observed
 * parameter type. configEvent fills both by scanning a module object's declared methods. Methods
 * carrying a single event-marked annotation become notifiers, and parameters marked @Observes
 * become listeners. The fireEvent overloads look up the matching key and run every entry; the
 * first exception thrown stops the remaining callbacks.
 */
package mirevel.event;

import com.google.common.collect.LinkedListMultimap;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Set;

import javax.enterprise.event.Event;
import javax.enterprise.event.Observes;

import org.eclipse.xtext.xbase.lib.Exceptions;
import org.eclipse.xtext.xbase.lib.Functions.Function1;
import org.eclipse.xtext.xbase.lib.IterableExtensions;
import org.eclipse.xtext.xbase.lib.Procedures.Procedure0;
import org.eclipse.xtext.xbase.lib.Procedures.Procedure2;

import mirevel.engine.context.Err;
import mirevel.engine.context.Log;
import mirevel.log.ILog;
import mirevel.util.AnnotationExtensions;

/**
 * 事件中心，是负责事件注册、通知的类
 */
@SuppressWarnings("all")
public class TdEventCenter {
	
	/**
	 * 通知者
	 */	
	private LinkedListMultimap<Class, Procedure0> notifiers = LinkedListMultimap.create();

	/**
	 * 事件处理者
	 */	
	private LinkedListMultimap<Type, Procedure2<EventImpl, Object>> events = LinkedListMultimap.create();

	/**
	 * Supplies every non-event argument of an observer method. It must be set before any observer
	 * with more than one parameter is fired.
	 */
	private Function1<? super Class,? extends Object> parameterProvider;
	
	/*
	 * 设置方法入参提供者
	 */
	public <T> void setParameterProvider(Function1<? super Class,? extends Object> provider) {
		parameterProvider = provider;
	}

	/**
	 * For example, passing an annotation class runs every module method annotated only with it.
	 */
	public void fireEvent(final Class c) {
		for (final Procedure0 callback : notifiers.get(c)) {
			callback.apply();
		}
	}

	/**
	 * The event is created with no qualifiers, and containsAll of an empty set is true, so every
	 * listener keyed on exactly c runs. A raw Class never matches a parameterized key such as
	 * List<String>.
	 */
	public <T> void fireEvent(final Class<T> c, final T event) {
		EventImpl<T> e = EventImpl.<T>createEvent(this, c);
		for (final Procedure2<EventImpl, Object> listener : events.get(c)) {
			listener.apply(e, event);
		}
	}

	public void fireEvent(final EventImpl e, final Object event) {
		// e.type may be a parameterized type from a TypeLiteral select, which lets generic
		// observer keys match.
		for (final Procedure2<EventImpl, Object> listener : events.get(e.type)) {
			listener.apply(e, event);
		}
	}

	public <T> Event<T> createEvent(Class<T> c, Set<Annotation> qualifiers) {
		return new EventImpl<T>(this, c, qualifiers);
	}

	public void configEvent(final Object module) {
		final String cname = module.getClass().getName();
		final ILog logger = Log.log();
		logger.info("config event :%s", cname);
		
		// Only methods declared on the module's own class are scanned; inherited ones are not.
		final Method[] ms = module.getClass().getDeclaredMethods();
		for (final Method m : ms) {
			if (eventAnn(m)) {
				registNotify(module, cname, logger, m);
			}
		}
		
		for (final Method m : ms) {
			registObserveMethod(module, cname, logger, m);
		}
	}

	/**
	 * True only when the method carries exactly one annotation and that annotation's type is
	 * itself marked with mirevel.annotations.event.Event; any further annotation on the method
	 * stops it being registered as a notifier.
	 */
	private boolean eventAnn(final Method m) {
		final Annotation[] anns = m.getAnnotations();
		return anns.length == 1 && anns[0].annotationType().isAnnotationPresent(mirevel.annotations.event.Event.class);
	}

	private void registNotify(final Object module, final String cname, final ILog logger, final Method m) {
		// eventAnn guarantees this is the method's only annotation.
		final Class eventParam = m.getAnnotations()[0].annotationType();
		if (m.getParameterTypes().length != 0) {
			// Notifiers are invoked with no arguments, so a method with parameters is recorded as
			// an error and not registered.
			Err.addError("事件参数过多！", m);
		} else {
			logger.info("registry notify %s, method: %s", eventParam.getName(), m.getName());
			// setAccessible allows private module methods to be invoked.
			m.setAccessible(true);
			notifiers.put(eventParam, new Procedure0() {
				public void apply() {
					try {
						logger.info("calling %s.%s...", cname, m.getName());
						m.invoke(module);
					} catch (final Throwable t) {
						// The method's own exception is unwrapped from the reflection wrapper so
						// callers see it directly. It is logged and rethrown unchecked; Errors are
						// rethrown without logging.
						if (t instanceof InvocationTargetException) {
							logger.error(t.getCause(), "调用%s的方法%s出错！", cname, m.getName());
							throw Exceptions.sneakyThrow(t.getCause());
						} else if (t instanceof Exception) {
							logger.error(t, "调用%s的方法%s出错！", cname, m.getName());
							throw Exceptions.sneakyThrow(t);
						} else {
							throw Exceptions.sneakyThrow(t);
						}
					}
				}
			});
		}
	}

	private boolean isObserves(final Annotation[] anns) {
		return IterableExtensions.findFirst(Arrays.asList(anns), new Function1<Annotation, Boolean>() {
			public Boolean apply(final Annotation it) {
				return it.annotationType().equals(Observes.class);
			}
		}) != null;
	}

	private void registObserveMethod(final Object module, final String cname, final ILog logger, final Method m) {
		final Annotation[][] annss = m.getParameterAnnotations();
		// Each @Observes parameter registers its own listener, so a method observing two
		// parameters is registered twice.
		for (int i = 0; i < annss.length; i++) {
			final Annotation[] anns = annss[i];
			if (this.isObserves(anns)) {
				// The key is the generic parameter type, so an observer of List<String> is keyed
				// by that parameterized type.
				final Type observedType = m.getGenericParameterTypes()[i];
				final Set<Annotation> qs = AnnotationExtensions.getQualifiers(anns);
				logger.info("regist observe method %s, method: %s", observedType, m.getName());
				m.setAccessible(true);
				// idx records which argument slot receives the event.
				final int idx = i;
				events.put(observedType, new Procedure2<EventImpl, Object>() {
					public void apply(final EventImpl eventimpl, final Object event) {
						try {
							// For example, a parameter carrying qualifiers {A, B} receives an
							// event selected with A. An unqualified parameter receives only
							// unqualified events.
							if (qs.containsAll(eventimpl.qualifiers)) {
								logger.info("calling %s.%s(%s)...", cname, m.getName(), event);
								TdEventCenter.this.invoke(module, m, event, idx);
							}
						} catch (final Throwable t) {
							if (t instanceof InvocationTargetException) {
								logger.error(t.getCause(), "调用%s的方法%s出错！", cname, m.getName());
								throw Exceptions.sneakyThrow(t.getCause());
							} else if (t instanceof Exception) {
								logger.error(t, "调用%s的方法%s出错！", cname, m.getName());
								throw Exceptions.sneakyThrow(t);
							} else {
								throw Exceptions.sneakyThrow(t);
							}
						}
					}
				});
			}
		}
	}

	private void invoke(final Object module, final Method m, final Object event, final int idx) {
		try {
			final Class<?>[] types = m.getParameterTypes();
			if (types.length == 1) {
				m.invoke(module, event);
			} else {
				final ArrayList<Object> ps = new ArrayList<Object>();
				// For m(Context c, @Observes Foo f) with idx 1, the arguments become
				// [provider.apply(Context.class), event].
				for (int i = 0; i < types.length; i++) {
					if (i != idx) {
						ps.add(this.parameterProvider.apply(types[i]));
					} else {
						ps.add(event);
					}
				}
				m.invoke(module, ps.toArray());
			}
		} catch (final Exception ex) {
			// An InvocationTargetException passes through unchanged, so the listener's catch can
			// log and unwrap its cause.
			throw Exceptions.sneakyThrow(ex);
		}
	}
}
