/*
 * Parses a class file from a stream, byte array or file path into a constant pool and raw index
 * fields, then reports it to a ClassVisitor or prints it. parse reads strictly in file order:
 * magic, versions, pool, flags, class indices, interfaces, fields, methods, class attributes.
 * FieldInfo and MethodInfo read the pool through the ClassFile they are given, so the pool has to
 * be filled before they run. accept turns pool indices into dotted names through className and
 * calls the visitor in a fixed order: class or interface, supertypes, references, fields, methods.
 */
package jvm.reader.model;

import jvm.reader.ClassVisitor;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * this class takes a .class file in to parse and them expose its data with hight level
 * methods
 */
@SuppressWarnings("squid:S106")
public class ClassFile implements AccessFlags {


    /**
     * First four bytes of the input; parse rejects any other value than 0xcafebabe, and toString
     * prints it in hex.
     */
    int magic;

    /** min version in classfile */
    int minor_version;

    /** maj version in classfile */
    int major_version;

    /**
     * Class bit mask; accept tests ACC_INTERFACE to pick visitInterface over visitClass, and
     * ACC_PUBLIC for the public flag.
     */
    int access_flags;

    /**
     * Constant pool index of this class's ClassConstant; accept leaves this index out of the
     * reference walk.
     */
    int this_class;

    /**
     * Constant pool index of the superclass, or 0 when there is none; accept and toString both
     * test for 0 before resolving it.
     */
    int super_class;

    /**
     * Sized by the count read from the file, so valid indices run from 1 to length minus one; slot
     * 0 stays null, and a long or double fills two slots with the same object.
     */
    Constant constantPool[];

    /**
     * Constant pool indices of the ClassConstants of the directly implemented interfaces, in file
     * order.
     */
    int[] interfaces;

    FieldInfo[] fields;

    MethodInfo[] methods;

    /**
     * Class-level attributes; SourceFile entries become SourceFileAttribute, others keep only
     * their name index and length.
     */
    Attribute attributes[];

    /**
     * Prints the dump of the file named by the single argument; any other argument count prints
     * usage to standard error and exits with status 0.
     */
    public static void main(String[] args) throws IOException {
        if (args.length != 1) {
            System.err.println("Usage: run.sh <classfile>");
            System.exit(0);
        }
        ClassFile cf = new ClassFile(args[0]);
        System.out.println(cf);
    }

    /**
     * Bad input throws an IOException.
     */
    public ClassFile(InputStream stream) throws IOException {
        // parse does not close the stream, so the caller keeps ownership of it.
        parse(stream);
    }


    /**
     * read a classfile in from a byte array
     *
     * @param buf
     */
    public ClassFile(byte[] buf) throws IOException {
        readBytes(buf);
    }

    /**
     * read a classfile in from a file name
     *
     * @param fname
     */
    public ClassFile(String fname) throws IOException {
        readFile(fname);
    }

    /**
     * Accepts a class visitor to visit the classfile
     *
     * @param visitor
     */
    public void accept(final ClassVisitor visitor) {
        // The dotted name is resolved once and used as the owner in every later callback.
        final String className = className(this_class);
        final boolean isPublic = (access_flags & ACC_PUBLIC) != 0;
        if ((access_flags & ACC_INTERFACE) != 0) {
            visitor.visitInterface(className, isPublic);
        } else {
            visitor.visitClass(className, isPublic);
        }
        if (super_class != 0)
            visitor.visitSupertype(className(super_class), className);

        // Interfaces go through the same visitSupertype call as the superclass, so the visitor
        // cannot tell them apart by the call alone.
        for (int i = 0; i < interfaces.length; i++)
            visitor.visitSupertype(className(interfaces[i]), className);

        // Slot 0, the later constant kinds and unknown tags are null, so instanceof skips them.
        // The superclass and interfaces are visited again here as references.
        for (int i = 0; i < constantPool.length; i++) {
            if (constantPool[i] instanceof ClassConstant) {
                // Skipping this_class keeps the class from listing itself as a reference.
                if (i != this_class) {
                    String refName = className(i);
                    // Array class names start with '['; "[[Ljava.lang.String;" gives pos 2, and
                    // the substring drops the L and the trailing ';' to report java.lang.String,
                    // while primitive arrays such as "[I" report nothing.
                    if (refName.charAt(0) == '[') {
                        int pos = 0;
                        while (refName.charAt(pos) == '[')
                            pos++;
                        if (refName.charAt(pos) == 'L')
                            visitor.visitReference(refName.substring(pos + 1, refName.length() - 1), className);
                    } else {
                        visitor.visitReference(refName, className);
                    }
                }
            }
        }
        for (int i = 0; i < fields.length; i++) {
            FieldInfo field = fields[i];
            // The indices are cast to Utf8Constant here, so a wrong entry throws
            // ClassCastException during accept, not during parse.
            String fieldName = ((Utf8Constant) constantPool[field.name_index]).value;
            String fieldType = ((Utf8Constant) constantPool[field.descriptor_index]).value;
            // This local shadows the class's own access_flags field for the rest of the loop body.
            int access_flags = field.access_flags;
            int accessLevel = ClassVisitor.LEVEL_THREE;
            boolean isArray = false;
            boolean isPrimitive;
            // All leading '[' are stripped and only isArray records them, so "[[I" and "[I" both
            // end as int with isArray true.
            if (fieldType.charAt(0) == '[') {
                isArray = true;
                while (fieldType.charAt(0) == '[')
                    fieldType = fieldType.substring(1, fieldType.length());
            }
            // An object descriptor such as "Ljava/lang/String;" becomes java.lang.String: the L
            // and ';' are cut off and slashes turn into dots.
            if (fieldType.charAt(0) == 'L') {
                fieldType = fieldType.substring(1, fieldType.length() - 1).replace('/', '.');
                isPrimitive = false;
            } else {
                isPrimitive = true;
                // Single-letter base types map to Java keywords; any other letter leaves fieldType
                // unchanged and marks it not primitive.
                switch (fieldType.charAt(0)) {
                    case 'B':
                        fieldType = "byte";
                        break;
                    case 'Z':
                        fieldType = "boolean";
                        break;
                    case 'C':
                        fieldType = "char";
                        break;
                    case 'S':
                        fieldType = "short";
                        break;
                    case 'I':
                        fieldType = "int";
                        break;
                    case 'F':
                        fieldType = "float";
                        break;
                    case 'J':
                        fieldType = "long";
                        break;
                    case 'D':
                        fieldType = "double";
                        break;
                        default:
                            isPrimitive = false;
                }

            }
            // Public is tested first, then protected, then private; with none of them set the
            // level stays LEVEL_THREE, as for package-private fields.
            if ((access_flags & ACC_PUBLIC) != 0)
                accessLevel = ClassVisitor.LEVEL_NONE;
            else if ((access_flags & ACC_PROTECTED) != 0)
                accessLevel = ClassVisitor.LEVEL_TWO;
            else if ((access_flags & ACC_PRIVATE) != 0)
                accessLevel = ClassVisitor.LEVEL_ONE;
            visitor.visitField(className, fieldName, fieldType, isPrimitive, isArray, accessLevel);
        }
        for (int i = 0; i < methods.length; i++) {
            MethodInfo method = methods[i];
            String methodName = ((Utf8Constant) constantPool[method.name_index]).value;
            // Unlike field types, the method descriptor is passed on raw, slashes and all, e.g.
            // (I)V.
            String fullName = ((Utf8Constant) constantPool[method.descriptor_index]).value;
            int access_flags = method.access_flags;
            int accessLevel = ClassVisitor.LEVEL_THREE;
            if ((access_flags & ACC_PUBLIC) != 0)
                accessLevel = ClassVisitor.LEVEL_NONE;
            else if ((access_flags & ACC_PROTECTED) != 0)
                accessLevel = ClassVisitor.LEVEL_TWO;
            else if ((access_flags & ACC_PRIVATE) != 0)
                accessLevel = ClassVisitor.LEVEL_ONE;
            visitor.visitMethod(className, methodName, fullName, accessLevel);
        }
    }

    /**
     * Two hops: the entry at index must be a ClassConstant, whose name_index leads to the
     * Utf8Constant whose text is returned with '/' replaced by '.'; any other entry kind at index
     * throws ClassCastException.
     */
    String className(int index) {
        return constantPool[((ClassConstant) constantPool[index]).name_index].toString().replace('/', '.');
    }

    public String toString() {
        final StringBuffer sb = new StringBuffer();
        sb.append("magic:" + Integer.toHexString(magic) + '\n' +
                "minor_version:" + minor_version + '\n' +
                "major_version:" + major_version + '\n'
        );
        sb.append("THIS  CLASS: " + constantPool[this_class].describe(constantPool) + '\n');
        sb.append("SUPER CLASS: " + (super_class == 0 ? "none"
                : constantPool[super_class].describe(constantPool)) + '\n');
        sb.append("\nconstant_pool:\n");

        // Starts at 1 because slot 0 is never filled; the slot after a long or double prints the
        // same value again.
        for (int i = 1; i < constantPool.length; i++) {
            sb.append("" + i + ": ");

            if (constantPool[i] == null)
                sb.append("NOT PRESENT\n");
            else
                sb.append(constantPool[i].describe(constantPool) + '\n');
        }
        // Class-level attributes are not printed; each method prints its own attributes through
        // MethodInfo.describe.
        for (int i = 0; i < fields.length; i++) {
            sb.append("" + i + ". " + fields[i].describe(constantPool) + '\n');
        }

        for (int i = 0; i < methods.length; i++) {
            sb.append("" + i + ". " + methods[i].describe(constantPool) + '\n');
        }

        return sb.toString();
    }

    void readFile(String cname) throws IOException {
        // try-with-resources closes the file once parse returns or throws.
        try (FileInputStream in = new FileInputStream(cname)) {
            parse(in);
        }
    }

    void readBytes(byte[] buf) throws IOException {
        parse(new ByteArrayInputStream(buf));
    }

    void parse(InputStream in) throws IOException {
        try {
            // DataInputStream reads multi-byte values big-endian, the byte order the class file
            // format uses.
            DataInputStream data_in = new DataInputStream(new BufferedInputStream(in));
            // A wrong magic number throws.
            magic = data_in.readInt(); //cafebabe
            if (magic != 0xcafebabe) {
                throw new IOException("Not A ClassFile!!!");
            }
            minor_version = data_in.readUnsignedShort();
            major_version = data_in.readUnsignedShort();
            constantPool = new Constant[data_in.readUnsignedShort()];

            for (int i = 1; i < constantPool.length; i++) { // and yes i starts at 1 here!!!
                // Read as an unsigned byte and narrowed to byte so it compares against the byte
                // TAG_ constants in Constant.
                byte tag = (byte) data_in.readUnsignedByte();

                switch(tag) {
                    case Constant.TAG_CLASS:
                        constantPool[i] = new ClassConstant(data_in);
                        break;

                    case Constant.TAG_FIELDREF:
                        constantPool[i] = new FieldrefConstant(data_in);
                        break;

                    case Constant.TAG_METHODREF:
                        constantPool[i] = new MethodrefConstant(data_in);
                        break;

                    case Constant.TAG_INTERFACE_METHODREF:
                        constantPool[i] = new InterfaceMethodrefConstant(data_in);
                        break;

                    case Constant.TAG_STRING:
                        constantPool[i] = new StringConstant(data_in);
                        break;

                    case Constant.TAG_INTEGER:
                        constantPool[i] = new NumberConstant(new Integer(data_in.readInt()));
                        break;

                    case Constant.TAG_FLOAT:
                        constantPool[i] = new NumberConstant(new Float(data_in.readFloat()));
                        break;

                    case Constant.TAG_LONG:
                        constantPool[i] = new NumberConstant(new Long(data_in.readLong()));
                        // The long fills its own slot and the next one with the same object, and
                        // i++ skips that second slot on the next pass.
                        constantPool[i + 1] = constantPool[i];
                        i++;
                        break;

                    case Constant.TAG_DOUBLE:
                        constantPool[i] = new NumberConstant(new Double(data_in.readDouble()));
                        constantPool[i + 1] = constantPool[i];
                        i++; // these take two cp slots, so skip one
                        break;

                    case Constant.TAG_NAME_AND_TYPE:
                        constantPool[i] = new NameAndTypeConstant(data_in);
                        break;

                    case Constant.TAG_UTF8:
                        constantPool[i] = new Utf8Constant(data_in);
                        break;

                    // The later kinds are read past and leave the slot null: a method handle takes 3
                    // bytes, a method type, module or package 2, a dynamic or invokedynamic entry 4.
                    case 15:
                        data_in.skipBytes(3);
                        break;

                    case 16:
                    case 19:
                    case 20:
                        data_in.skipBytes(2);
                        break;

                    case 17:
                    case 18:
                        data_in.skipBytes(4);
                        break;

                    default:
                        System.out.println("WOW!!! UNKNOWN CP TAG: " + tag + '\n');
                        break;
                }
            }
            access_flags = data_in.readUnsignedShort();
            this_class = data_in.readUnsignedShort();
            super_class = data_in.readUnsignedShort();
            interfaces = new int[data_in.readUnsignedShort()];

            for (int i = 0; i < interfaces.length; i++)
                interfaces[i] = data_in.readUnsignedShort();


            // Fields and methods come after the pool because FieldInfo and MethodInfo look up
            // their attribute names in this.constantPool.
            fields = new FieldInfo[data_in.readUnsignedShort()];

            for (int i = 0; i < fields.length; i++) {
                fields[i] = new FieldInfo(data_in, this);
            }

            methods = new MethodInfo[data_in.readUnsignedShort()];

            for (int i = 0; i < methods.length; i++) {
                methods[i] = new MethodInfo(data_in, this);
            }
            int attrCount = data_in.readUnsignedShort();

            attributes = new Attribute[attrCount];

            for (int i = 0; i < attrCount; i++) {
                int attribute_name_index = data_in.readUnsignedShort();
                // The name index must point at a Utf8Constant; otherwise the cast throws and the
                // catch below reports it as an IOException.
                Utf8Constant ac = (Utf8Constant) constantPool[attribute_name_index];

                // Only SourceFile gets its own type; every other class attribute is skipped by its
                // length.
                if (ac.value.equals("SourceFile"))
                    attributes[i] = new SourceFileAttribute(attribute_name_index, data_in);
                else
                    attributes[i] = new Attribute(attribute_name_index, data_in);
            }

        } catch (Exception e) {
            // Any failure stops parsing here and goes to the caller as an IOException.
            throw e instanceof IOException ? (IOException) e : new IOException(e);
        }
    }
}
