package app.uml;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import jvm.reader.ClassVisitor;

/**
 * This visitor collects the classes a class depends on.
 * Those dependencies are stored as class names in a set. The visited class,
 * its super types and its field types are excluded from the result.
 */
public class DependencyCollector implements ClassVisitor {
    
    /**
     * The set of references to other classes.
     */
    private final Set dependencies;
    
    /**
     * The set of references which are excluded from the dependencies.
     */
    private final Set excluded;
    
    /**
     * Creates and initializes a new dependency collector.
     */
    public DependencyCollector() {
        // Both sets drop duplicates, so a class referenced many times is listed once.
        dependencies = new HashSet();
        excluded = new HashSet();
    }
    
    /**
     * Visits a class. Its name is excluded from the dependencies.
     *
     * @param name the name of this class.
     */
    public void visitClass(String name, boolean isPublic) {
        // Excluded names are removed only when getDependencies is called, so exclusions work
        // whichever order the visits arrive in.
        excluded.add(name);
    }
    
    /**
     * Visits an interface. Its name is excluded from the dependencies.
     *
     * @param name the name of this interface.
     */
    public void visitInterface(String name, boolean isPublic) {
        excluded.add(name);
    }
    
    /**
     * Visits a super type of a class. The super type is excluded from the
     * dependencies.
     *
     * @param supertypeName the name of the super type.
     */
    public void visitSupertype(String supertypeName, String name) {
        // Super types are not reported as dependencies
        excluded.add(supertypeName);
    }
    
    /**
     * Visits a class/interface reference.
     *
     * @param name the name of the referenced class.
     */
    public void visitReference(String name, String source) {
        // Referenced classes are dependencies
        dependencies.add(name);
    }

    /**
     * Visits a field.
     *
     * @param owner the name of the field owner.
     * @param name the name of the field.
     * @param type the signature name of the field.
     * @param primitive <code>true</code> if the field has a primitive type.
     * @param arrayType <code>true</code> if the field type is an array type.
     * @param modifiers the field's modifiers encoded as an integer flag.
     */
    public void visitField(String owner, String name, String type,
            boolean primitive, boolean arrayType, int modifiers) {
        // primitive types are excluded explicitly
        if (primitive) return;
        // An array field type is reduced to its element class name before it is excluded.
        if (arrayType) type = stripArrayBrackets(type);
        // Field types are excluded from the dependencies
        excluded.add(type);
    }
    
    /**
     * Visits a method. The reference types contained in the method's
     * descriptor are reported as dependencies.
     *
     * @param owner the name of the method owner.
     * @param name the name of the method.
     * @param desc the descriptor of the method.
     * @param modifiers the method's modifiers encoded as an integer flag.
     */
    public void visitMethod(String owner, String name, String desc,
        int modifiers) {
        // Retrieve classes from descriptor
        int returnIndex = desc.indexOf(')');
        // Arguments
        collectClassNames(desc.substring(1, returnIndex));
        // Return value
        collectClassNames(desc.substring(returnIndex + 1, desc.length()));
    }

    /**
     * Collects the class names from the given descriptor part.
     */
    private void collectClassNames(String desc) {
        int index = 0;
        while (index < desc.length()) {
            // Skip all array declarations.
            while (desc.charAt(index) == '[') index++;
            // Check if we reached the end.
            if (index < desc.length()) {
                // Extract object type declarations.
                if (desc.charAt(index) == 'L') {
                    int end = desc.indexOf(';', index);
                    // Extract the class name between 'L' and ';'.
                    String type = desc.substring(index + 1, end).
                            replace('/', '.');
                    // Add the class name to the list of dependencies and
                    // proceed with the next element beyond the semicolon.
                    dependencies.add(type);
                    index = end + 1;
                } else {
                    // skip primitive types
                    index++;
                }
            }
        }
    }
    
    /**
     * Returns the dependencies collected so far.
     */
    public Collection getDependencies() {
        // Remove the excluded names from the dependencies.
        dependencies.removeAll(excluded);
        // removeAll changes the collected set itself, and that same set is returned, so later
        // additions show through the returned collection.
        return dependencies;
    }
    
    /**
     * Removes the leading array brackets, the leading <code>L</code> and the
     * trailing <code>;</code>, if the given type is an array type.
     */
    private String stripArrayBrackets(String type) {
        // Example: "[[Ljava/lang/String;" skips two brackets and the 'L', drops the ';' and gives
        // "java.lang.String", dotted like the dependencies. A primitive element, as in "[I",
        // keeps its letter.
        if (type.charAt(0) == '[') {
            int index = 1;
            while (type.charAt(index) == '[') index++;
            type = type.charAt(index) == 'L'
                    ? type.substring(index + 1, type.length() - 1).replace('/', '.')
                    : type.substring(index);
        }
        return type;
    }
}
