/*
 * Gives the reader tests one class with a superclass, an interface, fields at every access level
 * with array and generic types, and a generic method that takes an array.
 */
package jvm.reader;

import java.io.File;
import java.io.Serializable;
import java.util.List;
import java.util.Map;

/** Input for the reader tests, built for Java 8 like the project. */
public class Sample extends Thread implements Serializable {
    public int[][] grid;
    protected String name;
    private List<String> items;
    long count;
    static Object[] cells;

    public Map<String, Integer> index(File[] files, int depth) {
        return new java.util.HashMap<String, Integer>();
    }
}
