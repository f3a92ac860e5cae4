package jvm.reader.model;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Attribute sub class holds the location of the source file from the
 * constat pool
 */
class SourceFileAttribute extends Attribute{

    /** where the file lives*/
    int sourcefile_index;

    SourceFileAttribute(int name_index,DataInputStream in)throws IOException{
        super(name_index);
        length=in.readInt();
        // The body is exactly one u2 index, so the length is not needed for skipping.
        sourcefile_index=in.readUnsignedShort();
    }

}
