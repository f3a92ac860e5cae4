/*
 * Visibility queries for types, members and related classes; each returns true when the element
 * should appear in a diagram.
 */
package app.uml;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public interface ElementFilter {

   boolean isTypeVisible(Class type);

   boolean isFieldVisible(Field field);

   boolean isConstructorVisible(Constructor constructor);

   boolean isClassVisible(Class type);

   boolean isSuperclassVisible(Class type);

   boolean isMethodVisible(Method method);

   boolean isInterfaceVisible(Class type);
}
