/*
 * Checks the class names DependencyCollector reports, once from a ClassReader walking the Sample
 * class file and once from visit calls made by hand. Both results are copied into a HashSet, so
 * neither the order nor any repeats in getDependencies affect the outcome.
 */
package app.uml;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.HashSet;

import jvm.reader.ClassReader;
import jvm.reader.Sample;
import org.junit.jupiter.api.Test;

class DependencyCollectorTest {

    @Test
    void collectsReferencesLessTheClassItsSupertypesAndFieldTypes() throws Exception {
        DependencyCollector collector = new DependencyCollector();
        new ClassReader(ClassResources.getClassFile(Sample.class).openStream()).accept(collector);
        assertEquals(new HashSet<String>(Arrays.asList("java.util.Map", "java.io.File", "java.util.HashMap")),
                new HashSet<Object>(collector.getDependencies()));
    }

    @Test
    void methodDescriptorsGiveElementClassesOfArrays() {
        DependencyCollector collector = new DependencyCollector();
        // The descriptor names String through a two-dimensional array, an int array, a long and a
        // Date array return. int and long give no class name. Date and List are both later visited
        // as field types. So String alone is expected.
        collector.visitMethod("a.B", "m", "([[Ljava/lang/String;[IJ)[Ljava/util/Date;", 0);
        collector.visitField("a.B", "f", "java.util.Date", false, true, 0);
        // array field types given as descriptors
        collector.visitMethod("a.B", "n", "(Ljava/util/List;)V", 0);
        collector.visitField("a.B", "g", "[Ljava/util/List;", false, true, 0);
        collector.visitField("a.B", "h", "[I", false, true, 0);
        assertEquals(new HashSet<String>(Arrays.asList("java.lang.String")),
                new HashSet<Object>(collector.getDependencies()));
    }
}
