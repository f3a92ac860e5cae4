package jvm.reader.model;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * class value holds a name index refering to its string name
 *
 */
class ClassConstant extends Constant {

    int name_index;

    ClassConstant(DataInputStream in)throws IOException{
        name_index=in.readUnsignedShort();
    }

    @Override
    public String describe(Constant[] cp) {
        // The name is printed from the Utf8 entry as stored, with slashes kept.
        return "CONSTANT_Class ["+cp[name_index]+']';
    }

}
