package jvm.reader.model;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Attribute sub-class for exceptions to provide the name for as many index to
 * the constant pool as there are exceptions in classfile
 *
 */
class ExceptionsAttribute extends Attribute {

    /**
     * constant pool index for the exceptions
     */
    int exceptionIndexTable[];

    ExceptionsAttribute(int name_index,DataInputStream in)throws IOException{
        super(name_index);
        length=in.readInt();
        // The count comes first, then one u2 constant pool index per exception. The length is kept
        // but never used for skipping.
        exceptionIndexTable=new int[in.readUnsignedShort()];
        for(int i=0;i<exceptionIndexTable.length;i++)
            exceptionIndexTable[i]=in.readUnsignedShort();
    }

}
