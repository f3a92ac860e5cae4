/*
 * Renders class, qualified and package names and parameter or type lists by appending text to a
 * buffer the caller supplies.
 */
package app.uml;

public interface NameGenerator {

   void appendClassName(Class type, StringBuffer out);

   void appendQualifiedName(Class type, StringBuffer out);

   void appendPackageName(Class type, StringBuffer out);

   void appendParameterList(Class[] parameterTypes, boolean usePrefix, StringBuffer out);

   void appendTypeList(Class[] types, boolean usePrefix, StringBuffer out);
}
