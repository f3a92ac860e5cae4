package jvm.reader.model;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * field reference value class holds index into a class and name and type
 * for a particular field
 *
 */
class FieldrefConstant extends Constant {

    /** index into the cp for class name */
    int class_index;

    /** index into the cp for a field of type*/
    int name_and_type_index;

    FieldrefConstant(DataInputStream in)throws IOException{
        class_index=in.readUnsignedShort();
        name_and_type_index=in.readUnsignedShort();
    }



   /**
    * Resolves both indexes through the pool recursively: the class entry, then its NameAndType
    * entry.
    */
   public String describe(Constant cp[]){
       return "CONSTANT_Fieldref ["+cp[class_index].describe(cp)+" "+
               cp[name_and_type_index].describe(cp)+']';
   }
}
