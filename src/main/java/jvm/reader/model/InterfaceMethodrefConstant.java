package jvm.reader.model;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * interface methodref value has a class and name and type
 * and is for interface methods
 *
 */
class InterfaceMethodrefConstant extends Constant {

    /** index into the constant pool of the interface class */
    int class_index;

    /** index into the constant pool of the methods name and type */
    int name_and_type_index;

    /**
     * Two u2 indexes in class-file order: the interface class first, then the name-and-type.
     */
    InterfaceMethodrefConstant(DataInputStream in)throws IOException{
        class_index=in.readUnsignedShort();
        name_and_type_index=in.readUnsignedShort();
    }

    /**
     * describe is not overridden, so the default describe prints these raw indexes rather than
     * resolving them the way the other ref constants do.
     */
    @Override
    public String toString() {
        return "type:CONSTANT_InterfaceMethodref"+"  "+
                "class_index:"+class_index+" "+
                "name_and_type_index:"+name_and_type_index;
    }

}
