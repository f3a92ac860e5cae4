package jvm.reader.model;

/**
 * numeric attribute holds a Number base class to provide access to a value derived from the
 * constant pool typed to the corresponding java.lang.Number
 *
 */
class NumberConstant extends Constant {

    /**
     * Holds an Integer, Float, Long or Double, depending on the tag read in ClassFile.parse.
     */
    Number value;

    NumberConstant(Number n){
        value=n;
    }

    @Override
    public String toString() {
        return "type:CONSTANT_Number:"+value;
    }

}
