/*
 * Constant pool entry for a string literal, holding only the index of its UTF8 text; describe
 * prints that entry in brackets.
 */
package jvm.reader.model;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * JVM String value class.
 *
 */
class StringConstant extends Constant {

    int string_index;

    StringConstant(DataInputStream in)throws IOException{
        string_index=in.readUnsignedShort();
    }

    @Override
    public String describe(Constant[] cp) {
        return "CONSTANT_String ["+cp[string_index]+']';
    }

}
