/*
 * Constant pool text entry, read by DataInputStream.readUTF as a two-byte length followed by
 * modified UTF-8 bytes.
 */
package jvm.reader.model;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Basic utf8 string value class
 *
 */
class Utf8Constant extends Constant {

    String value;

    Utf8Constant(DataInputStream in)throws IOException,ParseException{
        value=in.readUTF();
    }


    @Override
    public String toString() {
        return value;
    }

}
