/*
 * Stand-in (see README), part of the host: a plain object of a host interface that answers the
 * methods a subclass names and gives null, or false, for the rest.
 */
package host;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class Plain implements InvocationHandler {

	public Object as(Class type) {
		return Proxy.newProxyInstance(type.getClassLoader(), new Class[] { type }, this);
	}

	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
		if (method.getName().equals("equals"))
			return Boolean.valueOf(proxy == args[0]);
		if (method.getName().equals("hashCode"))
			return Integer.valueOf(System.identityHashCode(proxy));
		Object answer = answer(method.getName(), args);
		if (answer == null && method.getReturnType() == boolean.class)
			return Boolean.FALSE;
		return answer;
	}

	protected Object answer(String name, Object[] args) throws Exception {
		return null;
	}
}
