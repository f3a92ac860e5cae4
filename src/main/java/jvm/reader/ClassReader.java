package jvm.reader;

import jvm.reader.model.ClassFile;

import java.io.IOException;
import java.io.InputStream;

public class ClassReader {

    ClassFile classFile;

    /**
     * read a classfile in from an InputStream
     * @param in the Inputstream object
     */
    public ClassReader(InputStream in) throws IOException {
        // The stream is parsed here, eagerly; a stream that is no readable class file throws.
        classFile = new ClassFile(in);
    }

    public void accept(ClassVisitor visitor){
        classFile.accept(visitor);
    }

}
