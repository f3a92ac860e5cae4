/*
 * Combines any number of ElementFilters with a logical AND: each visibility query asks the filters
 * in insertion order and returns false at the first one that rejects the element. With no filters
 * added, every query returns true.
 */
package app.uml;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CompositeFilter implements ElementFilter {

   /**
    * Package-private and changed directly by addFilter and removeFilter; adding the same filter
    * twice makes it run twice per query, and removal takes out only the first equal entry.
    */
   List filters = new ArrayList();

   public void addFilter(ElementFilter filter) {
      filters.add(filter);
   }

   public void removeFilter(ElementFilter filter) {
      filters.remove(filter);
   }

   public boolean isTypeVisible(Class type) {

      for (Iterator i = this.filters.iterator(); i.hasNext();) {

         if (!((ElementFilter)i.next()).isTypeVisible(type)) {
            return false;
         }
      }

      return true;
   }

   public boolean isFieldVisible(Field field) {

      for (Iterator i = this.filters.iterator(); i.hasNext();) {

         if (!((ElementFilter)i.next()).isFieldVisible(field)) {
            return false;
         }
      }

      return true;
   }

   public boolean isConstructorVisible(Constructor constructor) {

      for (Iterator i = this.filters.iterator(); i.hasNext();) {

         if (!((ElementFilter)i.next()).isConstructorVisible(constructor)) {
            return false;
         }
      }

      return true;
   }

   public boolean isClassVisible(Class type) {

      for (Iterator i = this.filters.iterator(); i.hasNext();) {

         if (!((ElementFilter)i.next()).isClassVisible(type)) {
            return false;
         }
      }

      return true;
   }

   public boolean isSuperclassVisible(Class type) {

      for (Iterator i = this.filters.iterator(); i.hasNext();) {

         if (!((ElementFilter)i.next()).isSuperclassVisible(type)) {
            return false;
         }
      }

      return true;
   }

   public boolean isMethodVisible(Method method) {

      for (Iterator i = this.filters.iterator(); i.hasNext();) {

         if (!((ElementFilter)i.next()).isMethodVisible(method)) {
            return false;
         }
      }

      return true;
   }

   public boolean isInterfaceVisible(Class type) {

      for (Iterator i = this.filters.iterator(); i.hasNext();) {

         if (!((ElementFilter)i.next()).isInterfaceVisible(type)) {
            return false;
         }
      }

      return true;
   }
}
