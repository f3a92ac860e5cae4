package jvm.reader.model;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * FieldInfo represents a field from the class file
 */
class FieldInfo{

    /** access flags (public,static etc)*/
    int access_flags;

    /** index of this fields name in the cp */
    int name_index;

    /** index of this fields descriptor in the cp */
    int descriptor_index;

    /** index of this fields value in the cp */
    int constantValueIndex;

    /** the ClassFile this field belongs to */
    ClassFile classFile;

    public  String describe(Constant cp[]){
        return "FieldInfo: access"+access_flags+" "+
                cp[name_index].describe(cp)+" "+
                cp[descriptor_index].describe(cp);
    }

    /**
     * Slot 0 of the pool is never filled, so 0 means no ConstantValue attribute was read.
     */
    boolean hasConstantValue(){
        return constantValueIndex>0;
    }

    FieldInfo(DataInputStream in,ClassFile classFile)throws IOException{
        this.classFile=classFile;
        constantValueIndex=0;
        this.access_flags = in.readUnsignedShort();
        this.name_index = in.readUnsignedShort();
        this.descriptor_index = in.readUnsignedShort();
        int attr_count= in.readUnsignedShort();
        for(int i=0;i<attr_count;i++){
            int attributeNameIndex= in.readUnsignedShort();
            // The attribute name index must point at a Utf8Constant; any other entry throws
            // ClassCastException.
            Utf8Constant name=(Utf8Constant)classFile.constantPool[attributeNameIndex];
            if(name.value.equals("ConstantValue")){
                // Skips the 4-byte attribute length; a ConstantValue body is exactly one u2 index.
                in.skipBytes(4);
                constantValueIndex=in.readUnsignedShort();
            }else
                in.skipBytes(in.readInt()); //just skip our 'length'
        }
    }

}
