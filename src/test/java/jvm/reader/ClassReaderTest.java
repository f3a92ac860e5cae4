/*
 * Drives ClassReader with a recording visitor and checks the order and content of its visit calls
 * for the Sample fixture, an interface and a JDK class. It also checks that bytes which are not a
 * class file are refused. Finally, it launches the main method of ClassFile in a child JVM and
 * checks the printed dump and the usage line. Recorder turns every callback into one string, so
 * the assertions compare plain text.
 */
package jvm.reader;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class ClassReaderTest {

    /** Records each visit as one line. */
    static class Recorder implements ClassVisitor {
        /**
         * One entry per callback, in the order ClassReader made them.
         */
        final List<String> seen = new ArrayList<String>();
        public void visitClass(String name, boolean isPublic) { seen.add("class " + name + " " + isPublic); }
        /**
         * Interface lines record no public flag, only the kind and the name.
         */
        public void visitInterface(String name, boolean isPublic) { seen.add("interface " + name); }
        public void visitSupertype(String supertypeName, String name) { seen.add("super " + supertypeName); }
        public void visitReference(String referenceName, String name) { seen.add("ref " + referenceName); }
        /**
         * A field line holds the name, type, primitive flag, array flag and access level,
         * separated by spaces.
         */
        public void visitField(String className, String name, String target, boolean primitive, boolean array, int accessLevel) {
            seen.add("field " + name + " " + target + " " + primitive + " " + array + " " + accessLevel);
        }
        public void visitMethod(String className, String name, String descriptor, int accessLevel) {
            seen.add("method " + name + descriptor + " " + accessLevel);
        }
    }

    static List<String> visit(Class<?> type) throws Exception {
        Recorder recorder = new Recorder();
        // Loads the class file resource next to the class by its simple name, which works for
        // top-level classes.
        new ClassReader(type.getResourceAsStream(type.getSimpleName() + ".class")).accept(recorder);
        return recorder.seen;
    }

    @Test
    void visitsClassSupertypesReferencesFieldsAndMethodsInOrder() throws Exception {
        List<String> seen = visit(Sample.class);
        // The class comes first, then the superclass, then the implemented interface.
        assertEquals("class jvm.reader.Sample true", seen.get(0));
        assertEquals("super java.lang.Thread", seen.get(1));
        assertEquals("super java.io.Serializable", seen.get(2));
        int firstRef = seen.indexOf("ref java.util.HashMap");
        int firstField = seen.indexOf("field grid int true true 0");
        int firstMethod = seen.indexOf("method index([Ljava/io/File;I)Ljava/util/Map; 0");
        // A missing entry makes indexOf return -1, which breaks the chain. Otherwise the check
        // proves that references come before fields and fields before methods.
        assertTrue(2 < firstRef && firstRef < firstField && firstField < firstMethod, seen.toString());
    }

    @Test
    void fieldsGiveTypeKindAndAccessLevel() throws Exception {
        List<String> seen = visit(Sample.class);
        assertTrue(seen.contains("field name java.lang.String false false 2"), seen.toString());
        assertTrue(seen.contains("field items java.util.List false false 1"), seen.toString());
        assertTrue(seen.contains("field count long true false 3"), seen.toString());
        // cells is reported by its element type Object with the array flag set, just as grid is
        // reported by int in the test above.
        assertTrue(seen.contains("field cells java.lang.Object false true 3"), seen.toString());
    }

    @Test
    void interfacesAreVisitedAsInterfaces() throws Exception {
        assertEquals("interface jvm.reader.ClassVisitor", visit(ClassVisitor.class).get(0));
    }

    @Test
    void readsLaterConstantKindsAndRefusesOtherBytes() throws Exception {
        // the JDK's Function holds method handles and invokedynamic entries
        List<String> seen = visit(java.util.function.Function.class);
        assertEquals("interface java.util.function.Function", seen.get(0));
        // A static interface method is visited like any other, with its full descriptor.
        assertTrue(seen.contains("method identity()Ljava/util/function/Function; 0"), seen.toString());
        // The constructor already reads the header, so a stream without the class file magic
        // throws IOException before accept could be called.
        assertThrows(IOException.class, () -> new ClassReader(new ByteArrayInputStream("no class".getBytes())));
    }

    @Test
    void dumpPrintsTheClassFileAndUsage() throws Exception {
        // The dump starts with the magic, minor and major version lines, then names the this and
        // super classes and lists fields and methods with their access flags.
        String dump = run("target/test-classes/jvm/reader/Sample.class");
        assertTrue(dump.startsWith("magic:cafebabe\nminor_version:0\nmajor_version:52\n"), dump);
        assertTrue(dump.contains("THIS  CLASS: CONSTANT_Class [jvm/reader/Sample]"), dump);
        assertTrue(dump.contains("SUPER CLASS: CONSTANT_Class [java/lang/Thread]"), dump);
        assertTrue(dump.contains("FieldInfo: access1 grid [[I"), dump);
        assertTrue(dump.contains("Method: access= 1 index ([Ljava/io/File;I)Ljava/util/Map;"), dump);
        // Without an argument only the usage line is printed, and run still requires exit code 0.
        assertEquals("Usage: run.sh <classfile>\n", run());
    }

    /**
     * Only the main classes are on the child's classpath, and the class file path is resolved
     * against the working directory.
     */
    private static String run(String... args) throws Exception {
        List<String> command = new ArrayList<String>();
        command.add(System.getProperty("java.home") + "/bin/java");
        command.add("-cp");
        command.add("target/classes");
        command.add("jvm.reader.model.ClassFile");
        for (String arg : args) command.add(arg);
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        StringBuilder out = new StringBuilder();
        BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), "UTF-8"));
        // Lines are re-joined with a newline, so comparisons do not depend on the platform line
        // separator.
        for (String line; (line = reader.readLine()) != null; ) out.append(line).append('\n');
        // The exit code is awaited only after the whole output has been read, so a full pipe
        // cannot block the child.
        assertEquals(0, process.waitFor());
        return out.toString();
    }
}
