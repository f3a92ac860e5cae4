package jvm.reader;

public interface ClassVisitor {

    /**
     * Levels map from access flags in ClassFile.accept: public gives LEVEL_NONE, private
     * LEVEL_ONE, protected LEVEL_TWO, and no visibility flag LEVEL_THREE. Public wins when several
     * visibility bits are set.
     */
    public final static int LEVEL_NONE = 0;
    public final static int LEVEL_ONE = 1;
    public final static int LEVEL_TWO = 2;
    public final static int LEVEL_THREE = 3;

    /**
     * Visits a class
     * @param name class name
     * @param isPublic true if visibility is public
     */
    public void visitClass(String name, boolean isPublic);

    /**
     * Visits an interface
     * @param name the interface name
     * @param isPublic true if visibility is public
     */
    public void visitInterface(String name, boolean isPublic);

    /**
     * Visits an interface or supertype
     * @param supertypeName the name of interface or supertype
     * @param name the name of the interface or subtype
     */
    public void visitSupertype(String supertypeName, String name);

    /**
     *
     * @param referenceName the name of a class referenced
     * @param name the name of the referencing class
     */
    public void visitReference(String referenceName, String name);

    /**
     * Visits a field
     *
     * @param className class or interface that owns the field
     * @param name the name of the field
     * @param target the type, with any leading [ removed
     * @param primitive true if the type is a primitive, e.g. int, boolean etc
     * @param array true if the type was transformed from an array
     * @param accessLevel LEVEL_NONE=0,LEVEL_ONE=1,LEVEL_TWO=2,LEVEL_THREE=3
     */
    public void visitField(String className, String name, String target, boolean primitive, boolean array, int accessLevel);

    /**
     *
     * @param className the class or interface that owns this method
     * @param name the name of the method
     * @param descriptor the method descriptor from the constant pool
     * @param accessLevel LEVEL_NONE=0,LEVEL_ONE=1,LEVEL_TWO=2,LEVEL_THREE=3
     */
    public void visitMethod(String className, String name, String descriptor, int accessLevel);

}
