package example;

import app.uml.NameGenerator;

/**
 * The example: diagrams of the classes named on the command line, as PNG images.
 */
public class Diagrams {

   /**
    * Simple class names, dotted package names and parenthesized parameter lists.
    */
   public static class Names implements NameGenerator {

      public void appendClassName(Class type, StringBuffer out) {
         out.append(type.getSimpleName());
      }

      public void appendQualifiedName(Class type, StringBuffer out) {
         out.append(type.getName());
      }

      public void appendPackageName(Class type, StringBuffer out) {
         while (type.isArray()) type = type.getComponentType();
         String name = type.getName();
         out.append(name.substring(0, Math.max(name.lastIndexOf('.'), 0)));
      }

      public void appendParameterList(Class[] parameterTypes, boolean usePrefix, StringBuffer out) {
         out.append('(');
         appendTypeList(parameterTypes, usePrefix, out);
         out.append(')');
      }

      public void appendTypeList(Class[] types, boolean usePrefix, StringBuffer out) {
         for (int i = 0; i < types.length; i++) {
            if (i > 0) out.append(", ");
            if (usePrefix) appendQualifiedName(types[i], out);
            else appendClassName(types[i], out);
         }
      }
   }
}
