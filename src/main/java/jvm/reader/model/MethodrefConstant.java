package jvm.reader.model;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * method ref constant value class constains class and name and type
 * for method calls and such
 *
 */
class MethodrefConstant extends Constant {

    /** index of class of method */
    int class_index;

    /** index of name and type for method ref */
    int name_and_type_index;

    MethodrefConstant(DataInputStream in)throws IOException {
        class_index=in.readUnsignedShort();
        name_and_type_index=in.readUnsignedShort();
    }

    /**
     * Resolves the class entry and then the NameAndType entry, which both must be present in the
     * pool.
     */
    public String describe(Constant[] cp) {
        return "CONSTANT_Methodref ["+cp[class_index].describe(cp)+" "+
                cp[name_and_type_index].describe(cp)+']';
    }

}
