package jvm.reader;

import jvm.reader.model.ClassFile;

import java.io.InputStream;

public class ClassReader {

    ClassFile classFile;

    /**
     * read a classfile in from an InputStream
     * @param in the Inputstream object
     */
    public ClassReader(InputStream in) {
        // The stream is parsed here, eagerly; parse errors are printed and not thrown, so accept
        // may then meet empty fields.
        classFile = new ClassFile(in);
    }

    public void accept(ClassVisitor visitor){
        classFile.accept(visitor);
    }

}
