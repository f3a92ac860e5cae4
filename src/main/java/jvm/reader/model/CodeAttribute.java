package jvm.reader.model;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * code attribute has the method code for the JVM to execute along with
 * other values to support the code function, opstack size, local var localtion size
 * and nested attributes
 *
 */
public class CodeAttribute extends Attribute{

    /** size of stack by JVM at runtime */
    int maxStack;

    /** location to keep local vars at runtime */
    int maxLocals;

    /** length of code provided to verify with */
    int codeLength;

    @SuppressWarnings("squid:S1068")
    int exceptionTableLength;

    @SuppressWarnings("squid:S1068")
    int attributeCount;

    @SuppressWarnings("squid:S1068")
    int catch_type[];

    /** other provided attributes */
    Attribute attributes[];


    public String describe(Constant[] cp) {
       StringBuffer buf=new StringBuffer();
       buf.append(super.describe(cp)+"\n"+
               "attribute_length       ="+length+"\n"+
               "max_stack              ="+maxStack+"\n"+
               "max_locals             ="+maxLocals+"\n"+
               "code_length            ="+codeLength+"\n"+
               "exception_table_length ="+exceptionTableLength+"\n"+
               "attribute_count        ="+attributeCount+"\n");
       for(int i=0;i<attributes.length;i++)
           buf.append(attributes[i].describe(cp)).append('\n');
       return buf.toString();
    }


    /**
     * Fields are read in class-file order. Bytecode and exception ranges are skipped; only catch
     * types and nested attributes are kept.
     */
    public CodeAttribute(int attribute_name_index,DataInputStream in)throws IOException{
        super(attribute_name_index);
        length=in.readInt();
        maxStack=in.readUnsignedShort();
        maxLocals=in.readUnsignedShort();
        codeLength=in.readInt();
        // The bytecode itself is not stored; skipping codeLength bytes moves the stream to the
        // exception table.
        in.skipBytes(codeLength);
        exceptionTableLength=in.readUnsignedShort();
        catch_type=new int[exceptionTableLength];
        for(int i=0;i<exceptionTableLength;i++){
            // skip start_pc, end_pc and handler_pc
            in.skipBytes(2);
            in.skipBytes(2);
            in.skipBytes(2);
            // Each exception table entry is 8 bytes: three skipped u2 values, then catch_type,
            // where 0 means catch any.
            catch_type[i]=in.readUnsignedShort();
        }
        attributeCount=in.readUnsignedShort();
        attributes=new Attribute[attributeCount];
        // Nested attributes read their own name index and are skipped by length without decoding.
        for(int i=0;i<attributeCount;i++)
            attributes[i]=new Attribute(in);
    }

}
