/*
 * Checked exception with an optional message, declared by Utf8Constant's constructor.
 */
package jvm.reader.model;

class ParseException extends Exception{

    ParseException(){
        super();
    }

    ParseException(String s){
        super(s);
    }

}
