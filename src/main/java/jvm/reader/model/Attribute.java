package jvm.reader.model;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Attribute holds attributes from a class file
 */
class Attribute{

    /** length provided for the purpose of discarding and completness of equality tests */
    int length;

    /** index of this items name*/
    int name_index;

    /**
     * For subclasses that read the length and body themselves.
     */
    protected Attribute(int ni){
        this.name_index=ni;
    }

    /**
     * Reads its own u2 name index first, as nested attributes inside Code require.
     */
    public Attribute(DataInputStream in)throws IOException{
        this(in.readUnsignedShort(),in);
    }

    public Attribute(int ni,DataInputStream in)throws IOException{
        this(ni);
        length=in.readInt();
        // Skipping exactly length bytes leaves the stream at the start of the next item.
        in.skipBytes(length);
    }

    public String describe(Constant cp[]){
        return "Attribute: "+cp[name_index];
    }

}
