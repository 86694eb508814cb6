/*
 * Runs a target class in a fresh JVM with the built jar attached as a java agent, then checks the
 * output and exit code. The agent is set up by a properties file written into a temporary working
 * directory. Each test calls run first, which fills the exit and output fields that the assertions
 * read.
 */
package edu.valvinor.einject;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class InjectClassAgentIT {

    private static final String CRASH = "OK, well, I think I'll just crash here...";

    @TempDir
    Path workDir;

    private int exit;
    private String output;

    private void run(String properties, String mainClass) throws IOException, InterruptedException {
        if (properties != null) {
            // The child process starts in workDir, so the file goes there; passing null writes
            // nothing, which the skip test depends on.
            Files.writeString(workDir.resolve("inject-agent.properties"), properties);
        }
        // These relative paths resolve against the test JVM's working directory, so the jar and
        // test classes must already be built under target.
        String jar = Paths.get("target/einject.jar").toAbsolutePath().toString();
        String classPath = jar + File.pathSeparator + Paths.get("target/test-classes").toAbsolutePath();
        Process process = new ProcessBuilder(
                Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                "-javaagent:" + jar, "-cp", classPath, "edu.valvinor.einject." + mainClass)
                .directory(workDir.toFile())
                .redirectErrorStream(true)
                .start();
        // Reading all output before waitFor keeps the child from blocking on a full pipe; stderr
        // is merged in, so agent messages show up here too.
        output = new String(process.getInputStream().readAllBytes());
        exit = process.waitFor();
    }

    /**
     * The class name uses the slash-separated internal form, and the signature is a JVM method
     * descriptor: "(I)V" is a void method taking one int.
     */
    private static String properties(String className, String method, String signature, int threshold) {
        return "inject.classname=edu/valvinor/einject/" + className + "\n"
                + "inject.method=" + method + "\n"
                + "inject.signature=" + signature + "\n"
                + "inject.failure.threshold=" + threshold + "\n";
    }

    private void assertRanNormally() {
        assertTrue(output.contains("100"), output);
        assertFalse(output.contains(CRASH), output);
        assertEquals(0, exit, output);
    }

    @Test
    void crashesOnceCallsPassThreshold() throws Exception {
        run(properties("TestTarget", "someRandomThing", "(I)V", 0), "TestTarget");
        assertTrue(output.contains(CRASH), output);
        assertFalse(output.contains("100"), output);
        assertEquals(129, exit, output);
    }

    @Test
    void runsNormallyUpToThreshold() throws Exception {
        run(properties("TestTarget", "someRandomThing", "(I)V", 1), "TestTarget");
        assertRanNormally();
    }

    @Test
    void leavesMethodWithOtherSignatureAlone() throws Exception {
        // "(J)V" describes a method taking a long, so it doesn't match the int method and nothing
        // should be injected.
        run(properties("TestTarget", "someRandomThing", "(J)V", 0), "TestTarget");
        assertRanNormally();
    }

    @Test
    void skipsInstrumentationWithoutProperties() throws Exception {
        run(null, "TestTarget");
        assertTrue(output.contains("Skipping instrumentation..."), output);
        assertRanNormally();
    }

    @Test
    void injectsIntoClassWithNestedClassAndStringConcatenation() throws Exception {
        run(properties("NestedConcatTarget", "tick", "(I)V", 3), "NestedConcatTarget");
        // With threshold 3, calls 1 to 3 print, and the fourth call fails before it prints
        // anything.
        assertTrue(output.contains("tick 3\n" + CRASH), output);
        assertFalse(output.contains("tick 4"), output);
        assertEquals(129, exit, output);
    }
}
