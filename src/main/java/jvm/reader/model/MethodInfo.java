/*
 * Reads one method entry from a class file stream, keeping its access flags, constant pool indices
 * and parsed attributes, and prints them through describe.
 */
package jvm.reader.model;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * MethodInfo is holds a method from the class file
 */
@SuppressWarnings("unused")
public class MethodInfo {

    int access_flags;

    @SuppressWarnings("squid:S1068")
    int name_index;

    @SuppressWarnings("squid:S1068")
    int descriptor_index;

    /**
     * One entry per attribute in file order; describe prints each through its own describe.
     */
    Attribute attributes[];

    ClassFile classFile;

    public  String describe(Constant[] cp){
        StringBuffer buf=new StringBuffer();

        buf.append("Method: access= "+access_flags+" "+
                cp[name_index].describe(cp)+" "+
                cp[descriptor_index].describe(cp)+'\n');
        for(int i=0;i<attributes.length;i++)
            buf.append(attributes[i].describe(cp)).append('\n');
        return  buf.toString();
    }

    public MethodInfo(DataInputStream in, ClassFile classFile)throws IOException{
        this.classFile=classFile;
        this.access_flags= in.readUnsignedShort();
        this.name_index  = in.readUnsignedShort();
        this.descriptor_index= in.readUnsignedShort();
        int attr_count= in.readUnsignedShort();
        this.attributes= new Attribute[attr_count];
        for(int i=0;i<attr_count;i++){
            // Each attribute name is resolved through the owning ClassFile's pool, which must
            // already be filled; Exceptions and Code get their own parsers, any other name is
            // skipped by its length, and a non-UTF8 entry makes the cast throw.
            int attributeNameIndex=in.readUnsignedShort();
            Utf8Constant name=(Utf8Constant)classFile.constantPool[attributeNameIndex];
            if(name.value.equals("Exceptions"))
                attributes[i]=new ExceptionsAttribute(attributeNameIndex,in);
            else if(name.value.equals("Code"))
                attributes[i]=new CodeAttribute(attributeNameIndex,in);
            else
                attributes[i]=new Attribute(attributeNameIndex,in);
        }
    }
}
