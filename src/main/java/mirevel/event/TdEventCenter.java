package mirevel.event;

import com.google.common.collect.LinkedListMultimap;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.enterprise.event.Event;
import javax.enterprise.event.Observes;

import org.eclipse.xtext.xbase.lib.BooleanExtensions;
import org.eclipse.xtext.xbase.lib.CollectionExtensions;
import org.eclipse.xtext.xbase.lib.CollectionLiterals;
import org.eclipse.xtext.xbase.lib.Conversions;
import org.eclipse.xtext.xbase.lib.Exceptions;
import org.eclipse.xtext.xbase.lib.Functions;
import org.eclipse.xtext.xbase.lib.Functions.Function1;
import org.eclipse.xtext.xbase.lib.IntegerExtensions;
import org.eclipse.xtext.xbase.lib.IterableExtensions;
import org.eclipse.xtext.xbase.lib.ObjectExtensions;
import org.eclipse.xtext.xbase.lib.Procedures;
import org.eclipse.xtext.xbase.lib.Procedures.Procedure0;
import org.eclipse.xtext.xbase.lib.Procedures.Procedure2;

import mirevel.engine.context.Err;
import mirevel.engine.context.Log;
import mirevel.log.ILog;
import mirevel.util.AnnotationExtensions;

/// <summary>
/// 事件中心，是负责事件注册、通知的类
/// </summary>
@SuppressWarnings("all")
public class TdEventCenter {
	
	/**
	 * 通知者
	 */	
	private LinkedListMultimap<Class, Procedures.Procedure0> notifies = new Functions.Function0<LinkedListMultimap<Class, Procedures.Procedure0>>() {
		public LinkedListMultimap<Class, Procedures.Procedure0> apply() {
			LinkedListMultimap<Class, Procedures.Procedure0> _linkedListMultimap = LinkedListMultimap.<Class, Procedures.Procedure0>create();
			return _linkedListMultimap;
		}
	}.apply();

	/**
	 * 事件处理者
	 */	
	private LinkedListMultimap<Type, Procedure2<EventImpl, Object>> events = new Functions.Function0<LinkedListMultimap<Type, Procedure2<EventImpl, Object>>>() {
		public LinkedListMultimap<Type, Procedure2<EventImpl, Object>> apply() {
			LinkedListMultimap<Type, Procedure2<EventImpl, Object>> _linkedListMultimap = LinkedListMultimap.<Type, Procedure2<EventImpl, Object>>create();
			return _linkedListMultimap;
		}
	}.apply();

	private Function1<? super Class,? extends Object> parameterProvider;
	
	/*
	 * 设置方法入参提供者
	 */
	public <T> void setParameterProvider(Function1<? super Class,? extends Object> provider) {
		parameterProvider = provider;
	}

	public void fireEvent(final Class c) {
		final List<Procedure0> callbacks = notifies.get(c);
		for (final Procedure0 callback : callbacks) {
			callback.apply();
		}
	}

	public <T> void fireEvent(final Class<T> c, final T event) {
		// Built with no qualifiers, so every observer keyed by exactly c is called.
		final EventImpl<T> createdEvent = EventImpl.<T>createEvent(this, c);
		EventImpl<T> e = createdEvent;
		final List<Procedure2<EventImpl, Object>> listeners = events.get(c);
		for (final Procedure2<EventImpl, Object> listener : listeners) {
			listener.apply(e, event);
		}
	}

	public void fireEvent(final EventImpl e, final Object event) {
		// Lookup is by exact Type: an observer of List<String> is keyed by that parameterized
		// type, so neither a subtype nor List.class reaches it. A type with no observers yields an
		// empty list and nothing runs.
		final List<Procedure2<EventImpl, Object>> listeners = events.get(e.type);
		for (final Procedure2<EventImpl, Object> listener : listeners) {
			listener.apply(e, event);
		}
	}

	public <T> Event<T> createEvent(Class<T> c, Set<Annotation> qualifiers) {
		
		EventImpl<T> eventImpl = new EventImpl<T>(this, c, qualifiers);
		return eventImpl;
	}

	public void configEvent(final Object module) {
		
		Class<? extends Object> moduleClass = module.getClass();
		final String className = moduleClass.getName();
		String cname = className;
		final ILog log = Log.log();
		ILog logger = log;
		
		Object[] value = new Object[]{cname};
		logger.info("config event :%s", value);
		
		Class<? extends Object> declaringClass = module.getClass();
		// Only methods declared by the module's own class are scanned; inherited ones are not
		// registered.
		Method[] declaredMethods = declaringClass.getDeclaredMethods();
		final Method[] ms = declaredMethods;
		for (final Method m : ms) {
			{
				boolean isEvent = eventAnn(m);
				if (isEvent) {
					registNotify(module, cname, logger, m);
				}
			}
		}
		
		// All notifiers are registered before any observer. Within each pass the order follows
		// getDeclaredMethods, which is unspecified, and callbacks later run in that registration
		// order.
		for (final Method m_1 : ms) {
			registObserveMethod(module, cname, logger, m_1);
		}
	}

	/**
	 * True only when the method carries exactly one annotation and that annotation's type is
	 * itself marked with mirevel.annotations.event.Event; any further annotation on the method
	 * stops it being registered as a notifier.
	 */
	private boolean eventAnn(final Method m) {
		boolean _switchResult = false;
		Annotation[] _annotations = m.getAnnotations();
		final Annotation[] anns = _annotations;
		boolean _and = false;
		Annotation[] _doWrapArray = ((Annotation[])anns);
		int _size = ((List<Annotation>)Conversions.doWrapArray(_doWrapArray)).size();
		boolean _equals = IntegerExtensions.operator_equals(_size, 1);
		if (!_equals) {
			_and = false;
		} else {
			Annotation[] _doWrapArray_1 = ((Annotation[])anns);
			Annotation _get = ((List<Annotation>)Conversions.doWrapArray(_doWrapArray_1)).get(0);
			Class<? extends Annotation> _annotationType = _get.annotationType();
			boolean _isAnnotationPresent = _annotationType.isAnnotationPresent(mirevel.annotations.event.Event.class);
			_and = BooleanExtensions.operator_and(_equals, _isAnnotationPresent);
		}
		_switchResult = _and;
		return _switchResult;
	}

	private void registNotify(final Object module, final String cname, final ILog logger, final Method m) {
		Annotation[] _annotations = m.getAnnotations();
		final Annotation[] anns = _annotations;
		Annotation[] _doWrapArray = ((Annotation[])anns);
		Annotation _get = ((List<Annotation>)Conversions.doWrapArray(_doWrapArray)).get(0);
		Class<? extends Annotation> _annotationType = _get.annotationType();
		// The annotation type is the key, so fireEvent(Class) with this annotation class calls the
		// method.
		final Class eventParam = _annotationType;
		Class[] _parameterTypes = m.getParameterTypes();
		final Class[] ptypes = _parameterTypes;
		Class[] _doWrapArray_1 = ((Class[])ptypes);
		int _size = ((List<Class>)Conversions.doWrapArray(_doWrapArray_1)).size();
		boolean _notEquals = IntegerExtensions.operator_notEquals(_size, 0);
		// Notifier methods must take no parameters; otherwise an error is recorded and the method
		// is skipped.
		if (_notEquals) {
			Err.addError("事件参数过多！", m);
		} else {
			String _name = eventParam.getName();
			String _name_1 = m.getName();
			logger.info("registry notify %s, method: %s", _name, _name_1);
			// Lets private methods of the module be invoked.
			m.setAccessible(true);
			Procedure0 _function = new Procedure0() {
				public void apply() {
					{
						try {
							String _name = m.getName();
							logger.info("calling %s.%s...", cname, _name);
							m.invoke(module);
						} catch (final Throwable _t) {
							// The method's own exception is logged and rethrown unwrapped and
							// unchecked; it leaves fireEvent, so later callbacks for the same key
							// do not run.
							if (_t instanceof InvocationTargetException) {
								final InvocationTargetException e = (InvocationTargetException)_t;
								Throwable _cause = e.getCause();
								String _name_1 = m.getName();
								logger.error(_cause, "调用%s的方法%s出错！", cname, _name_1);
								Throwable _cause_1 = e.getCause();
								RuntimeException _sneakyThrow = Exceptions.<RuntimeException>sneakyThrow(_cause_1);
								throw _sneakyThrow;
							} else if (_t instanceof Exception) {
								final Exception e_1 = (Exception)_t;
								String _name_2 = m.getName();
								logger.error(e_1, "调用%s的方法%s出错！", cname, _name_2);
								RuntimeException _sneakyThrow_1 = Exceptions.<RuntimeException>sneakyThrow(e_1);
								throw _sneakyThrow_1;
							} else {
								throw Exceptions.sneakyThrow(_t);
							}
						}
					}
				}
			};
			final Procedure0 callback = _function;
			notifies.put(eventParam, callback);
		}
	}

	private boolean isObserves(final Annotation[] anns) {
		Annotation[] _doWrapArray = ((Annotation[])anns);
		final Function1<Annotation, Boolean> _function = new Function1<Annotation, Boolean>() {
			public Boolean apply(final Annotation it) {
				boolean _xblockexpression = false;
				{
					Class<? extends Annotation> _annotationType = it.annotationType();
					boolean _equals = ObjectExtensions.operator_equals(_annotationType, Observes.class);
					_xblockexpression = (_equals);
				}
				return Boolean.valueOf(_xblockexpression);
			}
		};
		Annotation _findFirst = IterableExtensions.<Annotation>findFirst(((Iterable<Annotation>)Conversions.doWrapArray(_doWrapArray)), _function);
		boolean _notEquals = ObjectExtensions.operator_notEquals(_findFirst, null);
		return _notEquals;
	}

	private void registObserveMethod(final Object module, final String cname, final ILog logger, final Method m) {
		Annotation[][] _parameterAnnotations = m.getParameterAnnotations();
		final List<Annotation[]> annss = ((List<Annotation[]>)Conversions.doWrapArray(_parameterAnnotations));
		int _size = annss.size();
		Iterable<Integer> _doubleDotLessThan = IntegerExtensions.operator_doubleDotLessThan(0, _size);
		for (final Integer i : _doubleDotLessThan) {
			{
				Annotation[] _get = annss.get(i);
				final Annotation[] anns = _get;
				boolean _isObserves = this.isObserves(anns);
				if (_isObserves) {
					Type[] _genericParameterTypes = m.getGenericParameterTypes();
					Type _get_1 = ((List<java.lang.reflect.Type>)Conversions.doWrapArray(_genericParameterTypes)).get(i);
					final Type observedType = _get_1;
					// Qualifiers are taken from the observed parameter's own annotations.
					Set<Annotation> _qualifiers = AnnotationExtensions.getQualifiers(anns);
					final Set<Annotation> qs = _qualifiers;
					String _name = m.getName();
					logger.info("regist observe method %s, method: %s", observedType, _name);
					m.setAccessible(true);
					// Position of the observed parameter; invoke puts the event there.
					final Integer idx = i;
					Procedure2<EventImpl, Object> _function_1 = new Procedure2<EventImpl, Object>() {
						public void apply(final EventImpl eventimpl, final Object event) {
							{
								try {
									// An observer runs only when its qualifiers contain every
									// qualifier of the fired event, so an event with no qualifiers
									// reaches all observers of its type, while an observer with
									// none receives only unqualified events.
									boolean _containsAll = qs.containsAll(eventimpl.qualifies);
									if (_containsAll) {
										String _name = m.getName();
										logger.info("calling %s.%s(%s)...", cname, _name, event);
										TdEventCenter.this.invoke(module, m, event, idx);
									}
								} catch (final Throwable _t) {
									if (_t instanceof InvocationTargetException) {
										final InvocationTargetException e = (InvocationTargetException)_t;
										Throwable _cause = e.getCause();
										String _name_1 = m.getName();
										logger.error(_cause, "调用%s的方法%s出错！", cname, _name_1);
										Throwable _cause_1 = e.getCause();
										RuntimeException _sneakyThrow = Exceptions.<RuntimeException>sneakyThrow(_cause_1);
										throw _sneakyThrow;
									} else if (_t instanceof Exception) {
										final Exception e_1 = (Exception)_t;
										String _name_2 = m.getName();
										logger.error(e_1, "调用%s的方法%s出错！", cname, _name_2);
										RuntimeException _sneakyThrow_1 = Exceptions.<RuntimeException>sneakyThrow(e_1);
										throw _sneakyThrow_1;
									} else {
										throw Exceptions.sneakyThrow(_t);
									}
								}
							}
						}
					};
					final Procedure2<EventImpl, Object> observer = _function_1;
					final Procedure2<EventImpl, Object> p = observer;
					events.put(observedType, p);
				}
			}
		}
	}

	private void invoke(final Object module, final Method m, final Object event, final int idx) {
		try {
			Class[] _doWrapArray = ((Class[])m.getParameterTypes());
			final List<Class<?>> types = ((List<Class<?>>)Conversions.doWrapArray(_doWrapArray));
			int _size = types.size();
			boolean _equals = IntegerExtensions.operator_equals(_size, 1);
			// A single parameter must be the observed one, so the event is passed alone.
			if (_equals) {
				m.invoke(module, event);
			} else {
				final ArrayList<Object> ps = CollectionLiterals.<Object>newArrayList();
				int _size_1 = types.size();
				int _minus = IntegerExtensions.operator_minus(_size_1, 1);
				Iterable<Integer> _upTo = IntegerExtensions.operator_upTo(0, _minus);
				for (final Integer i : _upTo) {
					{
						Object arg = null;
						boolean _notEquals = IntegerExtensions.operator_notEquals(i, idx);
						if (_notEquals) {
							Class<?> _get = types.get(i);
							final Class<?> argType = _get;
							Object _apply = this.parameterProvider.apply(argType);
							arg = _apply;
						} else {
							arg = event;
						}
						CollectionExtensions.<Object>operator_add(ps, arg);
					}
				}
				Object[] _array = ps.toArray();
				m.invoke(module, _array);
			}
		} catch (final Exception ex) {
			// Checked exceptions, InvocationTargetException included, leave unchecked; the
			// observer callback unwraps the latter.
			throw Exceptions.sneakyThrow(ex);
		}
	}
}
