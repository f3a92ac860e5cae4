/*
 * Holds option values by string key and applies colours, fonts and line styles to diagram nodes
 * and edges. A value set on this instance is read first, and the shared DEFAULTS table is the
 * fallback. Text settings enter through applyOptions, which turns every entry into strings and
 * hands each one to setOption. setOption looks at the type of the key's default to choose how to
 * parse, then stores through setNumber, setBoolean or setValue. The typed getters cast whatever
 * get returns, so they rely on the stored or default value having the matching type.
 */
package app.node;

import lib.view.LineStyle;
import lib.view.ViewUpdate;
import uml.node.ClassNode;
import uml.node.TitledNode;

import java.awt.Color;
import java.awt.Font;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Settings by key, falling back to DEFAULTS, and the styling of diagram nodes and edges.
 */
public class Options {

   /**
    * The default value of each known key; its type decides how setOption parses a string.
    */
   protected static final Map DEFAULTS = new HashMap();

   /**
    * Titles frame other nodes and edges, so their fill is translucent.
    */
   static final Color TITLE_FILL = new Color(0, 0, 0, 24);
   static final Color INTERFACE_FILL = new Color(216, 232, 255);
   static final Color ABSTRACT_FILL = new Color(255, 248, 216);

   /**
    * A key present here hides its default even when its value is null, because get tests
    * containsKey rather than the value.
    */
   private final Map values = new HashMap();

   public Object get(String key) {
      return values.containsKey(key) ? values.get(key) : DEFAULTS.get(key);
   }

   /**
    * Stores the value under the key and returns it.
    */
   public Object setValue(String key, Object value) {
      values.put(key, value);
      return value;
   }

   public Number getNumber(String key) {
      return (Number)get(key);
   }

   public Integer getInteger(String key) {
      // Any Number is cut to an int, so a stored 2.9 reads back as 2. A key with neither a value
      // nor a default makes getNumber return null, and this line then throws.
      return new Integer(getNumber(key).intValue());
   }

   public boolean getBoolean(String key) {
      // Throws ClassCastException when the value is not a Boolean, for example text stored for a
      // key without a Boolean default.
      return ((Boolean)get(key)).booleanValue();
   }

   public void setNumber(String key, Number value) {
      setValue(key, value);
   }

   public void setBoolean(String key, boolean value) {
      setValue(key, Boolean.valueOf(value));
   }

   /**
    * "true", "yes" and "on" in any case are true; anything else is false.
    */
   public boolean parseBoolean(String value) {
      // The value must not be null. Surrounding blanks are ignored, so " Yes " counts as true.
      String text = value.trim();
      return text.equalsIgnoreCase("true") || text.equalsIgnoreCase("yes")
            || text.equalsIgnoreCase("on");
   }

   /**
    * Parses the value after the type of the key's default: a number, a boolean or text. A key
    * without a default keeps the text; a malformed number leaves the option unchanged.
    */
   protected void setOption(String key, String value) {
      Object defaultValue = DEFAULTS.get(key);
      if (defaultValue instanceof Number) {
         try {
            // Every Number default gets an Integer: " 12 " stores 12, while "1.5" fails to parse
            // and is dropped.
            setNumber(key, new Integer(value.trim()));
         } catch (NumberFormatException ex) {
            // malformed number: the option keeps its value
         }
      } else if (defaultValue instanceof Boolean) {
         setBoolean(key, parseBoolean(value));
      } else {
         setValue(key, value);
      }
   }

   /**
    * Sets each entry of the map through setOption, with its key and value as text.
    */
   public void applyOptions(Map options) {
      for (Iterator i = options.entrySet().iterator(); i.hasNext();) {
         Map.Entry entry = (Map.Entry)i.next();
         // String.valueOf turns a null key or value into the text "null", so setOption never
         // receives null from here.
         setOption(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
      }
   }

   public void configure(TitledNode title) {
      title.B(TITLE_FILL);
   }

   /**
    * Fills a class node after its kind; the class of the diagram gets a bold name.
    */
   public void configureClass(ClassNode node, String kind, boolean isEntry) {
      if ("interface".equals(kind)) {
         node.B(INTERFACE_FILL);
      } else if ("abstract".equals(kind)) {
         node.B(ABSTRACT_FILL);
      } else {
         node.B(Color.white);
      }
      node.setNameFont(node.getNameFont().deriveFont(isEntry ? Font.PLAIN : Font.BOLD));
   }

   /**
    * Dependencies, realizations and package dependencies are dashed, other relations solid.
    */
   public void configureEdge(ViewUpdate edge, String relation) {
      // Relation names are compared exactly and with case, so "Dependency" would get a solid line.
      boolean dashed = "dependency".equals(relation) || "realization".equals(relation)
            || "package_dependency".equals(relation);
      edge.setLineStyle(LineStyle.create(1, dashed ? LineStyle.DASHED : LineStyle.SOLID));
   }
}
