/*
 * Extends Options with UML display defaults and with parsing of textual option values. A static
 * block adds the defaults to the inherited DEFAULTS map when the class is initialized. setOption
 * routes each key by substrings in its name: exclude keys are stored as strings, display keys
 * become order numbers, booleans or dependency levels, and all other keys go to Options. configure
 * copies the package switch onto a TitledNode before the inherited configuration runs.
 */
package app.uml;

import app.node.Options;
import uml.node.TitledNode;

public class UmlSettings extends Options {

   public static final int VISIBILITY_PROTECTED = 4;
   public static final int VISIBILITY_PRIVATE = 2;
   public static final int VISIBILITY_PUBLIC = 1;

   /**
    * Levels 0 to 3 are used by uml_display_dependencies; the package-dependency option also uses
    * REDUCED, and only REDUCED makes the package diagram run its layout.
    */
   public static final byte DEPENDENCY_ALL = 0;
   public static final byte DEPENDENCY_PARAMETERS_RETURNTYPE = 1;
   public static final byte DEPENDENCY_PARAMETERS = 2;
   public static final byte DEPENDENCY_NONE = 3;
   public static final byte DEPENDENCY_REDUCED = 4;

   static {
      DEFAULTS.put("uml_display_associations", Boolean.TRUE);
      DEFAULTS.put("uml_display_packages", Boolean.TRUE);
      DEFAULTS.put("uml_display_parameters", Boolean.FALSE);
      DEFAULTS.put("uml_display_dependencies", new Byte(DEPENDENCY_PARAMETERS_RETURNTYPE));
      DEFAULTS.put("uml_display_package_dependencies", new Byte(DEPENDENCY_REDUCED));
      // One Integer is shared by all three order keys; 6 is also the value parseOrder returns for
      // "MOD-LEX" and for anything it cannot parse.
      Integer sortByType = new Integer(6);
      DEFAULTS.put("uml_display_order_fields", sortByType);
      DEFAULTS.put("uml_display_order_constructors", sortByType);
      DEFAULTS.put("uml_display_order_methods", sortByType);
      DEFAULTS.put("uml_package_distance", new Integer(30));
      DEFAULTS.put("uml_package_inset", new Integer(5));
      DEFAULTS.put("uml_package_tab_inset", new Integer(10));
      DEFAULTS.put("uml_relation_distance", new Integer(50));
      DEFAULTS.put("uml_exclude_pattern_associations", "");
      DEFAULTS.put("uml_exclude_pattern_dependencies", "");
      DEFAULTS.put("uml_exclude_pattern_generalizations", "");
      DEFAULTS.put("uml_exclude_pattern_realizations", "");
      DEFAULTS.put("uml_exclude_regexp_associations", "");
      DEFAULTS.put("uml_exclude_regexp_dependencies", "");
      DEFAULTS.put("uml_exclude_regexp_generalizations", "");
      DEFAULTS.put("uml_exclude_regexp_realizations", "");
   }

   public Object getOption(String key) {
      return get(key);
   }

   public String getString(String key) {
      return (String)get(key);
   }

   public String getStringWithDefault(String key, String defaultValue) {
      return (String)setValue(key, defaultValue);
   }

   @Override
   protected void setOption(String key, String value) {
      // The order of the tests matters. "exclude" is checked first, so
      // uml_exclude_pattern_dependencies stays a string even though it contains "dependencies".
      // uml_display_packages lacks "dependencies" and becomes a boolean before the "package" test,
      // while uml_display_package_dependencies reaches parsePackageDependency and
      // uml_display_dependencies reaches parseDependency.
      if (key.indexOf("exclude") > -1) {
         getStringWithDefault(key, value);
      } else if (key.indexOf("display") > -1) { 
         if (key.indexOf("order") > -1) {
            setNumber(key, parseOrder(value));
         } else if (key.indexOf("dependencies") < 0) {
            setBoolean(key, parseBoolean(value));
         } else if (key.indexOf("package") > -1) {
            setNumber(key, parsePackageDependency(value));
         } else {
            setNumber(key, parseDependency(value));
         }
      } else {
         super.setOption(key, value);
      }
   }

   @Override
   public void configure(TitledNode title) {
      // One flag controls both whether packages are shown and whether package names are shown.
      boolean displayPackages = getBoolean("uml_display_packages");
      title.setShowPackages(displayPackages);
      title.setShowPackageNames(displayPackages);
      super.configure(title);
   }

   /**
    * Named values match without regard to case, and any other value is parsed as a byte. Text that
    * does not parse falls back to ALL; "300" lies outside the byte range, throws
    * NumberFormatException and so also gives ALL.
    */
   protected Byte parsePackageDependency(String value) {
      if (value.equalsIgnoreCase("ALL")) {
         return new Byte(DEPENDENCY_ALL);                   
      } else if (value.equalsIgnoreCase("REDUCED")) { 
         return new Byte(DEPENDENCY_REDUCED);
      } else {
         try {
            return new Byte(value);
         } catch (NumberFormatException ex) {
            return new Byte(DEPENDENCY_ALL);
         }
      }
   }

   /**
    * Unparseable text falls back to DEPENDENCY_PARAMETERS, not to the default
    * PARAMETERS_RETURNTYPE, so "abc" yields 2.
    */
   protected Byte parseDependency(String value) {
      if (value.equalsIgnoreCase("ALL")) {
         return new Byte(DEPENDENCY_ALL);                   
      } else if (value.equalsIgnoreCase("PARAMETERS-RETURNTYPE")) { 
         return new Byte(DEPENDENCY_PARAMETERS_RETURNTYPE);
      } else if (value.equalsIgnoreCase("PARAMETERS")) {
         return new Byte(DEPENDENCY_PARAMETERS);
      } else if (value.equalsIgnoreCase("NONE")) {
         return new Byte(DEPENDENCY_NONE);
      } else {
         try {
            return new Byte(value);
         } catch (NumberFormatException ex) {
            return new Byte(DEPENDENCY_PARAMETERS);
         }
      }
   }

   /**
    * Known names map to 6, 7, 2 and 3, and a numeric string is taken as it stands. Anything else,
    * including null, which makes the Integer constructor throw NumberFormatException, ends at the
    * fallback of 6.
    */
   protected Integer parseOrder(String value) {
      if ("MOD-LEX".equalsIgnoreCase(value)) {
         return new Integer(6);
      } else if ("MOD-LEX-IC".equalsIgnoreCase(value)) {
         return new Integer(7);
      } else if ("LEX".equalsIgnoreCase(value)) {
         return new Integer(2);
      } else if ("LEX-IC".equalsIgnoreCase(value)) {
         return new Integer(3);
      } else {
         try {
            return new Integer(value);
         } catch (NumberFormatException ex) {
            // unrecognized order
         }
      }

      return new Integer(6);
   }
}
