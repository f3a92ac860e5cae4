package jvm.reader.model;

/**
 * Constant is the base class for a constant pool item per the jvm specs
 *
 */
public class Constant {

    /**
     * Tag byte values follow the class-file constant pool format; ClassFile.parse switches on
     * them.
     */
    static final byte TAG_CLASS  = 7;

    static final byte TAG_FIELDREF  = 9;

    static final byte TAG_METHODREF = 10;

    static final byte TAG_INTERFACE_METHODREF = 11;

    static final byte TAG_STRING = 8;

    static final byte TAG_INTEGER = 3;

    static final byte TAG_FLOAT = 4;

    static final byte TAG_LONG = 5;

    static final byte TAG_DOUBLE = 6;

    static final byte TAG_NAME_AND_TYPE = 12;

    static final byte TAG_UTF8 = 1;

    byte tag;

     Constant(){

    }

    /**
     * Falls back to toString; subclasses override this to resolve the pool indexes they hold.
     */
    public String describe(Constant[] cp) {
        return toString();
    }

}
