/*
 * Builds three diagram models from classes loaded by reflection: a package diagram with dependency
 * edges between packages, a single-package graph with generalization and realization edges, and a
 * detailed class box with members, supertypes, associations and dependencies. Each build method
 * throws unless a NameGenerator has been set, then clears its model before filling it, rendering
 * every name into reused StringBuffers. One CompositeFilter, changed through addFilter and
 * removeFilter, decides which members and related types are visible, and FilterPair wraps that
 * same filter into two type predicates. Class-file dependencies come from parsing the .class bytes
 * with ClassReader into a DependencyCollector, and UmlSettings supplies the dependency level and
 * the parameter and association switches.
 */
package app.uml;

import app.collect.GraphObject;

import jvm.reader.ClassReader;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.Icon;

import app.node.Icons;
import uml.node.StyleConstants;

public class ClassDiagramBuilder {

   /**
    * Passed to Class.forName with initialize set to false, so loading a type for inspection does
    * not run its static initializers.
    */
   private final ClassLoader classLoader;
   private final UmlSettings settings;
   private final CompositeFilter filter;
   /**
    * Built over the same filter instance, so filters added or removed later also change what both
    * predicates accept.
    */
   private final FilterPair predicates;

   /**
    * Stays null until setNameGenerator is called; every build method checks it first and throws
    * IllegalStateException when it is missing.
    */
   private NameGenerator nameGenerator;

   public ClassDiagramBuilder() {
      // Without an explicit loader, types are resolved through the loader that loaded this builder
      // class.
      this.classLoader = getClass().getClassLoader();
      this.settings = new UmlSettings();
      this.filter = new CompositeFilter();
      this.predicates = new FilterPair(filter);
   }

   public ClassDiagramBuilder(ClassLoader classLoader) {
      this.classLoader = classLoader;
      this.settings = new UmlSettings();
      this.filter = new CompositeFilter();
      this.predicates = new FilterPair(filter);
   }

   public void addFilter(ElementFilter elementFilter) {
      filter.addFilter(elementFilter);
   }

   public void removeFilter(ElementFilter elementFilter) {
      filter.removeFilter(elementFilter);
   }

   public UmlSettings getSettings() {
      return settings;
   }

   public void applySettings(Map settings) {
      this.settings.applyOptions(settings);
   }

   public NameGenerator getNameGenerator() {
      return nameGenerator;
   }

   public void setNameGenerator(NameGenerator nameGenerator) {
      this.nameGenerator = nameGenerator;
   }

   /**
    * The list holds class names as Strings and is consumed: the second pass removes each name as
    * it handles it, so it is left empty after a normal return and partly emptied if a
    * ClassNotFoundException stops the build.
    */
   public void buildPackageDiagram(PackageDiagram model, List types)
         throws ClassNotFoundException {

      if (nameGenerator == null) {
         throw new IllegalStateException("nameGenerator may not be null!");
      }

      model.clear();

      // An empty list leaves the model cleared and skips both passes and the layout.
      if (types.size() > 0) {

         // The first pass creates one package node per distinct package name, so the second pass
         // can link only to packages that occur among the input types.
         HashMap packageMap = new HashMap();
         StringBuffer buffer = new StringBuffer();

         for (Iterator i = types.iterator(); i.hasNext();) {

            Class type = Class.forName((String)i.next(), false, classLoader);

            buffer.setLength(0);
            nameGenerator.appendPackageName(type, buffer);
            String packageName = buffer.toString();

            if (!packageMap.containsKey(packageName)) {
               packageMap.put(packageName, model.addPackage(packageName));
            }
         }

         // Reused for every type and cleared at the start of each iteration, so dependencies never
         // carry over from one type to the next.
         Set dependencies = new HashSet();

         for (Iterator i = types.iterator(); i.hasNext();) {

            dependencies.clear();

            String typeName = (String)i.next();
            i.remove();

            Class type = Class.forName(typeName, false, classLoader);

            buffer.setLength(0);
            nameGenerator.appendPackageName(type, buffer);
            String packageName = buffer.toString();

            // Throws ClassNotFoundException when the class file cannot be located; the boolean
            // saying whether every referenced class loaded is ignored here.
            collectPackageClasses(type, dependencies);

            Class superclass = type.getSuperclass();
            // getSuperclass is null for Object, interfaces and primitives, so those contribute no
            // superclass dependency.
            if (superclass != null && filter.isSuperclassVisible(superclass)) {
               dependencies.add(superclass);
            }

            Class[] interfaces = type.getInterfaces();
            for (int k = 0; k < interfaces.length; k++) {
               if (filter.isInterfaceVisible(interfaces[k])) {
                  dependencies.add(interfaces[k]);
               }
            }

            Field[] fields = type.getDeclaredFields();
            for (int k = 0; k < fields.length; k++) {
               collectFieldTypes(fields[k], dependencies);
            }

            for (Iterator k = dependencies.iterator(); k.hasNext();) {

               buffer.setLength(0);
               nameGenerator.appendPackageName((Class)k.next(), buffer);
               String depPackageName = buffer.toString();

               // Edges inside one package and edges to packages that are not among the inputs are
               // both dropped. Because dependencies holds classes, two classes from the same
               // foreign package lead to two addDependency calls for the same pair of package
               // nodes.
               if (!packageName.equals(depPackageName)
                     && packageMap.containsKey(depPackageName)) {

                  model.addDependency((GraphObject)packageMap.get(packageName),
                        (GraphObject)packageMap.get(depPackageName));
               }
            }
         }

         // Layout runs only when the package-dependency option equals DEPENDENCY_REDUCED, which is
         // also its default.
         boolean performReduction = settings
               .getNumber("uml_display_package_dependencies").byteValue() == UmlSettings.DEPENDENCY_REDUCED;

         if (performReduction) {
            model.layout();
         }
      }
   }

   /**
    * The package name is taken from types[0] alone and used as the graph label, so all types are
    * expected to share one package.
    */
   public void buildPackage(ClassDiagramGraph model, Class[] types) {

      if (nameGenerator == null) {
         throw new IllegalStateException("nameGenerator may not be null!");
      }

      model.clear();

      if (types.length > 0) {

         StringBuffer buffer = new StringBuffer();

         buffer.setLength(0);
         nameGenerator.appendPackageName(types[0], buffer);
         String packageName = buffer.toString();
         model.nameLabel.setName(packageName);

         // Sorts the caller's array in place, so the caller sees the new order after the call.
         Arrays.sort(types, MemberOrder.forSorting(false));

         // After sorting, nodes[i] is the node of types[i].
         GraphObject[] nodes = new GraphObject[types.length];

         // Every node is created before any edge is added, so the lookups by name in the next pass
         // find a supertype whatever its position in the array.
         for (int i = 0; i < types.length; i++) {

            buffer.setLength(0);
            nameGenerator.appendClassName(types[i], buffer);
            nodes[i] = model.addClassNode(buffer.toString(), getClassKind(types[i]));
         }

         for (int i = 0; i < types.length; i++) {

            // Classes get a generalization to a same-package superclass and realizations to
            // same-package interfaces; interfaces get generalizations to their same-package
            // super-interfaces.
            if (!types[i].isInterface()) {

               Class superclass = types[i].getSuperclass();
               if (superclass != null) {

                  buffer.setLength(0);
                  nameGenerator.appendPackageName(superclass, buffer);

                  // check package membership
                  if (packageName.equals(buffer.toString())) {

                     buffer.setLength(0);
                     nameGenerator.appendClassName(superclass, buffer);
                     // A supertype that belongs to the same package but is not among the given
                     // types has no node, so the lookup returns null and no edge is drawn.
                     GraphObject node = model.findNodeByName(buffer.toString());

                     if (node != null) {
                        model.addGeneralization(nodes[i], node);
                     }
                  }
               }

               Class[] interfaces = types[i].getInterfaces();

               for (int j = 0; j < interfaces.length; j++) {

                  buffer.setLength(0);
                  nameGenerator.appendPackageName(interfaces[j], buffer);

                  // check package membership
                  if (packageName.equals(buffer.toString())) {

                     buffer.setLength(0);
                     nameGenerator.appendClassName(interfaces[j], buffer);
                     GraphObject node = model.findNodeByName(buffer.toString());

                     if (node != null) {
                        model.addRealization(nodes[i], node);
                     }
                  }
               }

            } else {
               
               Class[] interfaces = types[i].getInterfaces();

               for (int j = 0; j < interfaces.length; j++) {

                  buffer.setLength(0);
                  nameGenerator.appendPackageName(interfaces[j], buffer);

                  // check package membership
                  if (packageName.equals(buffer.toString())) {

                     buffer.setLength(0);
                     nameGenerator.appendClassName(interfaces[j], buffer);
                     GraphObject node = model.findNodeByName(buffer.toString());

                     if (node != null) {
                        model.addGeneralization(nodes[i], node);
                     }
                  }
               }   
            }
         }
      }
   }

   public void buildClassDiagram(ClassBox model, Class type)
         throws ClassNotFoundException {

      if (nameGenerator == null) {
         throw new IllegalStateException("nameGenerator may not be null!");
      }

      model.clear();

      StringBuffer buffer = new StringBuffer();
      // A second buffer is needed because several calls need a class name and a package name or
      // parameter list at the same time.
      StringBuffer typeBuffer = new StringBuffer();

      // define class name
      nameGenerator.appendClassName(type, buffer);
      String className = buffer.toString();

      buffer.setLength(0);
      nameGenerator.appendPackageName(type, buffer);

      // initialze title
      model.setClassInfo(className, buffer.toString(), getClassKind(type));

      // fields by name and methods by signature
      Map fieldMap = new HashMap();
      Map methodMap = new HashMap();

      // gather declared features
      collectFields(type.getDeclaredFields(), fieldMap);
      // Declared members are added before inherited ones, and the collectors keep the first entry
      // per key, so a subclass field shadows an inherited field of the same name and an overriding
      // method replaces the inherited one.
      collectMethods(type.getDeclaredMethods(), methodMap, buffer);

      Class supertype = type.getSuperclass();

      // collect inherited members
      while (supertype != null)
      {
         // The walk stops at the first superclass the filter shows, so the members of every hidden
         // superclass below it are merged into this box. Example: for C extends B extends A with B
         // hidden and A visible, B's fields and methods are merged into C and A becomes the
         // generalization. If no ancestor is visible, the walk ends at null, all ancestors'
         // members are merged and no generalization is added.
         if (filter.isSuperclassVisible(supertype)) {
            break;
         }

         collectFields(supertype.getDeclaredFields(), fieldMap);
         collectMethods(supertype.getDeclaredMethods(), methodMap, buffer);

         supertype = supertype.getSuperclass();
      }

      // add generalization
      if (supertype != null && filter.isSuperclassVisible(supertype)) {

         buffer.setLength(0);
         nameGenerator.appendClassName(supertype, buffer);
         // typeBuffer has not been used yet, so it is still empty and needs no reset here.
         nameGenerator.appendPackageName(supertype, typeBuffer);
         model.addGeneralization(buffer.toString(), typeBuffer.toString(),
            getClassKind(supertype));
      }

      // Supplies the comparators that order the field, constructor and method rows according to
      // the name generator and the settings.
      MemberOrder order = MemberOrder.fromOptions(nameGenerator, settings);

      // references
      Set superTypes = new HashSet();

      // add fields
      Field[] fields = new Field[fieldMap.size()];
      fieldMap.values().toArray(fields);
      Arrays.sort(fields, order.fieldComparator());

      for (int i = 0; i < fields.length; i++) {

         // Field types are collected before the visibility test, so a hidden field can still
         // produce an association.
         collectFieldTypes(fields[i], superTypes);

         if (filter.isFieldVisible(fields[i])) {

            buffer.setLength(0);
            nameGenerator.appendClassName(fields[i].getType(), buffer);

            model.addTypedMember(fields[i].getName(), buffer.toString(),
                  getVisibilityIcon(fields[i].getModifiers()),
                  Modifier.isStatic(fields[i].getModifiers()));
         }
      }

      // collect parameter types for PARAMETERS and PARAMETERS-RETURNTYPE
      byte depLevel = settings.getNumber("uml_display_dependencies").byteValue();

      // PARAMETERS collects parameter types, PARAMETERS_RETURNTYPE collects return types as well,
      // ALL later reads the class file instead, and NONE collects nothing.
      boolean collectParameterTypes = depLevel == UmlSettings.DEPENDENCY_PARAMETERS
         || depLevel == UmlSettings.DEPENDENCY_PARAMETERS_RETURNTYPE;
      boolean collectReturnType = depLevel == UmlSettings.DEPENDENCY_PARAMETERS_RETURNTYPE;

      // parameter display settings
      boolean displayMethodParameters = settings.getBoolean("uml_display_parameters");

      // Feeds the dependency list at the non-ALL levels; types that are also drawn as associations
      // are taken out of it again further down.
      Set paramTypes = new HashSet();

      // add constructors
      Constructor[] constructors = type.getDeclaredConstructors();
      // Only the constructors declared by this type are listed; constructors of merged hidden
      // superclasses are not added.
      Arrays.sort(constructors, order.constructorComparator());
      for (int i = 0; i < constructors.length; i++) {

         // As with fields, parameter types are gathered even for constructors and methods the
         // filter hides.
         if (collectParameterTypes) {
            collectConstructorParameterTypes(constructors[i], paramTypes);
         }

         if (filter.isConstructorVisible(constructors[i])) {

            typeBuffer.setLength(0);
            if (displayMethodParameters) {
               nameGenerator.appendParameterList(constructors[i].getParameterTypes(), false,
                     typeBuffer);
            } else {
               // With parameters switched off every signature shows as "()", whatever its arity.
               typeBuffer.append("()");
            }

            // A constructor row uses the class name as its label and has no return type.
            model.addPlainMember(className, typeBuffer.toString(),
                  getVisibilityIcon(constructors[i].getModifiers()));
         }
      }

      // add methods
      Method[] methods = new Method[methodMap.size()];
      methodMap.values().toArray(methods);
      Arrays.sort(methods, order.methodComparator());

      for (int i = 0; i < methods.length; i++) {

         if (collectParameterTypes) {
            collectParameterTypes(methods[i], paramTypes);
         }
         if (collectReturnType) {
            collectReturnType(methods[i], paramTypes);
         }

         if (filter.isMethodVisible(methods[i])) {

            buffer.setLength(0);
            nameGenerator.appendClassName(methods[i].getReturnType(), buffer);

            typeBuffer.setLength(0);
            if (displayMethodParameters) {
               nameGenerator.appendParameterList(methods[i].getParameterTypes(), false,
                     typeBuffer);
            } else {
               typeBuffer.append("()");
            }

            model.addQualifiedMember(methods[i].getName(),
                  typeBuffer.toString(), buffer.toString(),
                  getVisibilityIcon(methods[i].getModifiers()),
                  Modifier.isStatic(methods[i].getModifiers()));
         }
      }

      // Only interfaces this type declares directly are shown; interfaces of hidden superclasses
      // merged above are not added.
      Class[] interfaces = type.getInterfaces();
      if (interfaces.length > 0) {

         Arrays.sort(interfaces, MemberOrder.forSorting(true));

         if (!type.isInterface()) {

            // add realizations
            for (int i = 0; i < interfaces.length; i++) {
               if (filter.isInterfaceVisible(interfaces[i])) {
                  buffer.setLength(0);
                  nameGenerator.appendClassName(interfaces[i], buffer);
                  typeBuffer.setLength(0);
                  nameGenerator.appendPackageName(interfaces[i], typeBuffer);
                  model.addRealization(buffer.toString(), typeBuffer.toString());
               }
            }

         } else {

            // add generalizations for interfaces
            for (int i = 0; i < interfaces.length; i++) {
               // For an interface, super-interfaces go through isSuperclassVisible and become
               // generalizations with KIND_INTERFACE, the kind getClassKind gives interfaces.
               if (filter.isSuperclassVisible(interfaces[i])) {
                  buffer.setLength(0);
                  nameGenerator.appendClassName(interfaces[i], buffer);
                  typeBuffer.setLength(0);
                  nameGenerator.appendPackageName(interfaces[i], typeBuffer);
                  model.addGeneralization(buffer.toString(), typeBuffer.toString(),
                      StyleConstants.KIND_INTERFACE);
               }
            }
         }
      }

      // Associations come from the field types collected above, sorted by a TreeSet so that they
      // appear in a fixed order.
      if (settings.getBoolean("uml_display_associations")) {

         // init tree set only if required
         Comparator cmp = MemberOrder.forSorting(true);
         Set fieldTypes = new TreeSet(cmp);
         fieldTypes.addAll(superTypes);

         for (Iterator i = fieldTypes.iterator(); i.hasNext();) {

            Class fieldType = (Class)i.next();

            buffer.setLength(0);
            nameGenerator.appendClassName(fieldType, buffer);
            typeBuffer.setLength(0);
            nameGenerator.appendPackageName(fieldType, typeBuffer);
            model.addAssociation(buffer.toString(), typeBuffer.toString(),
                  getClassKind(fieldType));

            // Removing the type from paramTypes keeps an association from being repeated as a
            // dependency. This only affects the non-ALL levels, since ALL reads the class file
            // instead, and when associations are off nothing is removed.
            paramTypes.remove(fieldType);
         }
      }

      // DEPENDENCY_NONE skips dependencies entirely.
      if (depLevel != UmlSettings.DEPENDENCY_NONE) {

         Comparator cmp = MemberOrder.forSorting(true);
         Set dependencies = new TreeSet(cmp);

         // all classes referenced by the class file for ALL
         if (depLevel == UmlSettings.DEPENDENCY_ALL) {
            // Can throw ClassNotFoundException when the class file is not found, and field types
            // already drawn as associations are not removed from this set.
            collectPackageClasses(type, dependencies);
         } else {
            dependencies.addAll(paramTypes);
         }

         // add dependencies
         for (Iterator i = dependencies.iterator(); i.hasNext();) {

            Class dependency = (Class)i.next();

            buffer.setLength(0);
            nameGenerator.appendClassName(dependency, buffer);
            typeBuffer.setLength(0);
            nameGenerator.appendPackageName(dependency, typeBuffer);

            model.addDependency(buffer.toString(), typeBuffer.toString(),
                  getClassKind(dependency));
         }
      }
   }

   /**
    * Keeps the first field seen for each name, so callers must pass the nearest class first for
    * shadowing to resolve in its favour.
    */
   private void collectFields(Field[] fields, Map fieldMap) {

      for (int i = 0; i < fields.length; i++) {
         String name = fields[i].getName();

         if (!fieldMap.containsKey(name)) {
            fieldMap.put(name, fields[i]);
         }
      }
   }

   /**
    * The key is the method name followed by the parameter list as the generator renders it, so
    * overloads stay separate and overrides collapse into one entry. The caller's buffer is
    * overwritten, so the caller must reset it before reusing it.
    */
   private void collectMethods(Method[] methods, Map methodMap,
         StringBuffer buffer) {

      for (int i = 0; i < methods.length; i++) {

         buffer.setLength(0);
         buffer.append(methods[i].getName());
         nameGenerator.appendParameterList(methods[i].getParameterTypes(), false, buffer);

         String name = buffer.toString();

         if (!methodMap.containsKey(name)) {
            methodMap.put(name, methods[i]);
         }
      }
   }

   /**
    * Loads each top-level class referenced by the recipient's class file and keeps those the
    * method-type predicate accepts. Names that fail to load are skipped and make the result false;
    * a missing class file throws instead.
    */
   private boolean collectPackageClasses(Class recipient, Set dependencies)
         throws ClassNotFoundException {

      URL url = ClassResources.getClassFile(recipient);

      if (url == null) {
         throw new ClassNotFoundException(
               "Could not locate class: " +
               (recipient != null ? recipient.getName() : "null")
         );
      }

      Collection types = readClassNames(url);

      boolean allResolved = true;

      // traverse over all types in this .class file
      for (Iterator i = types.iterator(); i.hasNext();) {

         String name = (String)i.next();

         // A '$' in the name marks a nested class, and nested classes are not collected.
         if (name.indexOf('$') >= 0) {
            // skip nested classes
            continue;
         }

         try {
            collectType(predicates.getMethodTypePredicate(),
               Class.forName(name, false, classLoader), dependencies
            );
         } catch (ClassNotFoundException ex) {
            allResolved = false;
         }
      }

      return allResolved;
   }

   /**
    * Field types are tested with isTypeVisible, whereas return, parameter and class-file types are
    * tested with isClassVisible.
    */
   private void collectFieldTypes(Field field, Set dependencies) {
      collectType(predicates.getFieldTypePredicate(), field.getType(), dependencies);
   }

   private void collectReturnType(Method method, Set dependencies) {
      collectType(predicates.getMethodTypePredicate(), method.getReturnType(), dependencies);
   }

   private void collectParameterTypes(Method method, Set dependencies) {
      Class[] parameterTypes = method.getParameterTypes();

      for (int i = 0; i < parameterTypes.length; i++) {
	 collectType(predicates.getMethodTypePredicate(), parameterTypes[i], dependencies);
      }
   }

   private void collectConstructorParameterTypes(Constructor constructor,
         Set dependencies) {

      Class[] parameterTypes = constructor.getParameterTypes();

      for (int i = 0; i < parameterTypes.length; i++) {
         collectType(predicates.getMethodTypePredicate(), parameterTypes[i],
               dependencies);
      }
   }

   /**
    * Array types are reduced to their innermost component before the test: String[][] becomes
    * String, while int[] becomes int and is dropped as a primitive.
    */
   private static void collectType(ClassPredicate predicate,
         Class candidate, Set dependencies) {

      // unwrap components for arrays
      Class type = candidate;
      while (type.isArray()) {
         type = type.getComponentType();
      }

      if (!type.isPrimitive() && predicate.accepts(type)) {
         dependencies.add(type);
      }
   }

   /**
    * An IOException while reading is swallowed, so the result may be partial or empty; the stream
    * is closed in the finally block whether or not parsing fails.
    */
   public static Collection readClassNames(URL url) {

      DependencyCollector collector = new DependencyCollector();

      try {
         InputStream stream = null;

         try {
            stream = url.openStream();

            ClassReader reader = new ClassReader(stream);
            // The reader walks the class file and reports what it finds to the collector.
            reader.accept(collector);

         } finally {
            if (stream != null) {
               stream.close();
            }
         }
      } catch (IOException ex) {
         // ignored
      }

      return collector.getDependencies();
   }

   /**
    * Returns KIND_INTERFACE for interfaces, KIND_ABSTRACT for other abstract classes and
    * KIND_CLASS, both bits cleared, otherwise.
    */
   private static int getClassKind(Class clazz) {

      if (clazz.isInterface()) {
         return StyleConstants.KIND_INTERFACE;
      } else if (Modifier.isAbstract(clazz.getModifiers())) {
         return StyleConstants.KIND_ABSTRACT;
      } else {
         return StyleConstants.KIND_CLASS;
      }
   }

   /**
    * Modifiers are checked in the order public, protected, private; when none is set the member is
    * package-private.
    */
   private static Icon getVisibilityIcon(int modifiers) {

      if (Modifier.isPublic(modifiers)) {
         return Icons.PUBLIC_ICON;
      } else if (Modifier.isProtected(modifiers)) {
         return Icons.PROTECTED_ICON;
      } else if (Modifier.isPrivate(modifiers)) {
         return Icons.PRIVATE_ICON;
      } else {
         return Icons.PACKAGE_ICON;
      }
   }

   //-------------------------------------------------------------------------
   // Inner Classes
   //-------------------------------------------------------------------------

   /**
    * Type predicate
    */
   private interface ClassPredicate {
      boolean accepts(Class type);
   }

   /**
    * Adapts the one ElementFilter into the two predicates that collectType accepts, so the
    * collectors need not know which filter method applies.
    */
   private static final class FilterPair {

      private final ClassPredicate fieldTypePredicate;
      private final ClassPredicate methodTypePredicate;

      public FilterPair(final ElementFilter filter) {

         this.fieldTypePredicate = new ClassPredicate() {

            public boolean accepts(Class type) {
               return filter.isTypeVisible(type);
            }
         };

         this.methodTypePredicate = new ClassPredicate() {

            public boolean accepts(Class type) {
               return filter.isClassVisible(type);
            }
         };
      }

      public ClassPredicate getFieldTypePredicate() {
         return fieldTypePredicate;
      }

      public ClassPredicate getMethodTypePredicate() {
         return methodTypePredicate;
      }
   }
}
