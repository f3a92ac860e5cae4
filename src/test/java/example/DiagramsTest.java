/*
 * Runs example.Diagrams in a separate JVM inside a temporary folder. It checks both the program's
 * console output and the images it leaves in that folder.
 */
package example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DiagramsTest {

    @TempDir
    Path dir;

    /** Runs the example in the temporary folder; returns its exit code and output. */
    String run(String... args) throws Exception {
        // The child JVM sees the built main and test classes plus the dependency classpath listed
        // in target/classpath.txt; the file's trailing newline is trimmed.
        String classpath = new File("target/classes").getAbsolutePath() + File.pathSeparator
                + new File("target/test-classes").getAbsolutePath() + File.pathSeparator
                + new String(Files.readAllBytes(Paths.get("target/classpath.txt")), "UTF-8").trim();
        List<String> command = new ArrayList<String>(Arrays.asList(
                System.getProperty("java.home") + "/bin/java", "-cp", classpath, "example.Diagrams"));
        command.addAll(Arrays.asList(args));
        // Standard error is merged into standard output, so error messages appear in the returned
        // text.
        Process process = new ProcessBuilder(command).directory(dir.toFile()).redirectErrorStream(true).start();
        String output = new String(readAll(process), "UTF-8");
        // The exit code is read only after the output is drained, and it is joined to the output
        // with a space, as in "0 class-diagram.png".
        return process.waitFor() + " " + output;
    }

    static byte[] readAll(Process process) throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // With a 4096-byte buffer, read blocks rather than returning 0, so the loop ends only at
        // end of stream, where read returns -1.
        for (int n; (n = process.getInputStream().read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    @Test
    void paintsThreeDiagramsOfTheNamedClasses() throws Exception {
        // On success the program prints the three image names, one per line, and exits with 0.
        assertEquals("0 class-diagram.png\npackage-diagram.png\npackage-dependencies.png\n",
                run("uml_display_parameters=true", "fixture.shapes.Circle", "fixture.shapes.Hidden",
                        "fixture.other.Paint"));
        for (String name : new String[] {"class-diagram.png", "package-diagram.png", "package-dependencies.png"}) {
            BufferedImage image = ImageIO.read(dir.resolve(name).toFile());
            // Each image only has to exceed 100 by 60 pixels; its contents are not compared.
            assertTrue(image.getWidth() > 100 && image.getHeight() > 60, name);
        }
        // An unknown class makes the program print the message and exit with 1.
        assertEquals("1 Class not found: fixture.NoSuch\n", run("fixture.NoSuch"));
    }
}
