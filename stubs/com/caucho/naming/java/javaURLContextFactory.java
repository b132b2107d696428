/*
 * Stand-in for Resin 2.1's java: naming context (Resin 2.1 is not served by any registry): with
 * com.caucho.naming in java.naming.factory.url.pkgs, new InitialContext().lookup("java:...")
 * comes here and finds what ServerContainer bound; a bound Map is looked up as a Context.
 */
package com.caucho.naming.java;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Hashtable;
import java.util.Map;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NameNotFoundException;
import javax.naming.OperationNotSupportedException;
import javax.naming.spi.ObjectFactory;

public class javaURLContextFactory implements ObjectFactory {
  private static Hashtable names = new Hashtable();

  public static void bind(String name, Map values)
  {
    names.put(name, values);
  }

  public Object getObjectInstance(Object url, Name name, Context nameCtx, Hashtable env)
    throws Exception
  {
    Context context = createContext(names);
    return url instanceof String ? context.lookup((String) url) : context;
  }

  /**
   * A read-only Context over the map: lookup gives the value of the name, a Map as a Context.
   */
  static Context createContext(final Map map)
  {
    return (Context) Proxy.newProxyInstance(Context.class.getClassLoader(),
                                            new Class[] { Context.class },
                                            new InvocationHandler() {
        public Object invoke(Object proxy, Method method, Object []args)
          throws Exception
        {
          if (method.getName().equals("close"))
            return null;
          else if (! method.getName().equals("lookup"))
            throw new OperationNotSupportedException(method.getName());
          Object value = map.get(String.valueOf(args[0]));
          if (value == null)
            throw new NameNotFoundException(String.valueOf(args[0]));
          return value instanceof Map ? createContext((Map) value) : value;
        }
      });
  }
}
