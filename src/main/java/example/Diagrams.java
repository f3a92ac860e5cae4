/*
 * Parses the command line, builds three diagrams with one ClassDiagramBuilder and writes each one
 * out through save. The builder fills each diagram, and the diagram is then written with the
 * builder's settings. save runs the layout itself, so a diagram needs no layout before it is
 * saved. Names supplies the text of class, package and parameter names, and it is set before any
 * build because a builder without a name generator throws IllegalStateException.
 */
package example;

import app.graph.NodeImageRenderer;
import app.layout.SectionLayout;
import app.uml.ClassBox;
import app.uml.ClassDiagramBuilder;
import app.uml.ClassDiagramGraph;
import app.uml.NameGenerator;
import app.uml.PackageDiagram;
import app.uml.UmlSettings;
import lib.view.Graph;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * The example: diagrams of the classes named on the command line, as PNG images. Arguments of the
 * form key=value are settings; the others are class names. It writes class-diagram.png of the
 * first class, package-diagram.png of the named classes in its package and
 * package-dependencies.png of all of them.
 */
public class Diagrams {

   public static void main(String[] args) throws IOException {
      List classNames = new ArrayList();
      Map options = new HashMap();
      for (int i = 0; i < args.length; i++) {
         int equals = args[i].indexOf('=');
         // equals > 0 needs a key before the sign: "a=b=c" sets a to "b=c", while "=x" is taken as
         // a class name.
         if (equals > 0) {
            options.put(args[i].substring(0, equals), args[i].substring(equals + 1));
         } else {
            classNames.add(args[i]);
         }
      }
      if (classNames.isEmpty()) {
         System.err.println("Usage: Diagrams [key=value ...] class ...");
         // exit ends the JVM, so the builds below never see an empty list.
         System.exit(1);
      }
      ClassDiagramBuilder builder = new ClassDiagramBuilder();
      builder.setNameGenerator(new Names());
      // The settings are applied before any build, so every diagram uses them.
      builder.applySettings(options);
      UmlSettings settings = builder.getSettings();
      try {
         // Class.forName also initializes the class. An unknown name in the list fails inside the
         // loop below, after class-diagram.png has already been written.
         Class first = Class.forName((String)classNames.get(0));
         ClassBox box = new ClassBox();
         builder.buildClassDiagram(box, first);
         box.writeTo(settings);
         save(box, "class-diagram.png");

         List inPackage = new ArrayList();
         for (int i = 0; i < classNames.size(); i++) {
            Class type = Class.forName((String)classNames.get(i));
            // Packages are compared by reference, not by name.
            if (type.getPackage() == first.getPackage()) inPackage.add(type);
         }
         ClassDiagramGraph packageGraph = new ClassDiagramGraph();
         builder.buildPackage(packageGraph, (Class[])inPackage.toArray(new Class[inPackage.size()]));
         packageGraph.writeTo(settings);
         save(packageGraph, "package-diagram.png");

         PackageDiagram dependencies = new PackageDiagram();
         // The builder gets a copy, so classNames stays unchanged whatever the builder does with
         // its list.
         builder.buildPackageDiagram(dependencies, new ArrayList(classNames));
         dependencies.exportTo(settings);
         save(dependencies, "package-dependencies.png");
      } catch (ClassNotFoundException ex) {
         System.err.println("Class not found: " + ex.getMessage());
         System.exit(1);
      }
   }

   /**
    * Lays the diagram out and paints it, with a margin, into a PNG file whose name it prints.
    */
   static void save(Graph diagram, String fileName) throws IOException {
      // The layout runs first, because getGraphBounds below reads the laid-out positions.
      new SectionLayout().B(diagram);
      Rectangle bounds = diagram.getGraphBounds();
      // Adds a margin of 20 on each side plus 1, so bounds of 100 by 50 give a 141 by 91 image.
      BufferedImage image = new BufferedImage(bounds.width + 41, bounds.height + 41,
            BufferedImage.TYPE_INT_RGB);
      Graphics2D g = image.createGraphics();
      g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
      g.setColor(Color.white);
      g.fillRect(0, 0, image.getWidth(), image.getHeight());
      // Moves the diagram's top left corner to (20, 20): bounds starting at (-5, 10) give a
      // translation of (25, 10).
      g.translate(20 - bounds.x, 20 - bounds.y);
      new NodeImageRenderer().renderFull(g, diagram);
      ImageIO.write(image, "png", new File(fileName));
      System.out.println(fileName);
   }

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
         // Arrays are first reduced to their element type, so String[][] gives java.lang.
         String name = type.getName();
         // lastIndexOf returns -1 when there is no dot, and max turns that into 0.
         // "java.lang.String" gives "java.lang", while "int" appends nothing.
         out.append(name.substring(0, Math.max(name.lastIndexOf('.'), 0)));
      }

      public void appendParameterList(Class[] parameterTypes, boolean usePrefix, StringBuffer out) {
         out.append('(');
         appendTypeList(parameterTypes, usePrefix, out);
         out.append(')');
      }

      /**
       * usePrefix chooses qualified names over simple ones. An empty array appends nothing, so the
       * parameter list is then just "()".
       */
      public void appendTypeList(Class[] types, boolean usePrefix, StringBuffer out) {
         for (int i = 0; i < types.length; i++) {
            if (i > 0) out.append(", ");
            if (usePrefix) appendQualifiedName(types[i], out);
            else appendClassName(types[i], out);
         }
      }
   }
}
