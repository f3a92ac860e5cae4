package app.uml;

import java.net.URL;

/**
 *  Provides static functionality to retrieve class resources.
 */
public class ClassResources {
    
    /**
     *  Returns the URL of the class file of the given class.
     */
    public static URL getClassFile(Class type) {
        // Example: a.b.Outer$Inner becomes Outer$Inner.class. A class in the default package has
        // no dot and keeps its whole name.
        String name = type.getName();
        /* Remove package portion if necessary */
        name = name.substring(name.lastIndexOf('.') + 1, name.length());
        
        /* Resolved relative to the class's package */
        return  type.getResource(name + ".class");
    }
    
}
