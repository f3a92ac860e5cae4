package jvm.reader.model;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * name_and_type value holds the index of a field or method and a type str
 *
 */
class NameAndTypeConstant extends Constant {

    int name_index;

    int type_index;

    NameAndTypeConstant(DataInputStream in)throws IOException{
        name_index = in.readUnsignedShort();
        type_index = in.readUnsignedShort();
    }

    /**
     * Referenced entries are printed through toString, so Utf8 entries appear as their raw text.
     */
    public String describe(Constant cp[]){
        return "CONSTANT_NameAndType["+
                cp[name_index]+" "+cp[type_index]+']';
    }

}
