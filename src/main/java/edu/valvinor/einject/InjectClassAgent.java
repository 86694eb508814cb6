/*
 * Java agent entry point that loads injection settings from a properties file in the working
 * directory into the system properties, then registers the class transformer. If the file can't be
 * read, no transformer is added and the program runs unchanged.
 */
package edu.valvinor.einject;

import java.io.FileInputStream;
import java.io.IOException;
import java.lang.instrument.Instrumentation;
import java.util.Properties;

public class InjectClassAgent {

    public static void premain(String agentArgs, Instrumentation instrumentation) {

        try (FileInputStream is = new FileInputStream("inject-agent.properties")) {
            // Putting the settings in system properties lets the transformer, visitor and injected
            // code read them without sharing any object.
            System.getProperties().load(is);
        } catch (IOException ie) {
            System.err.println("Failed to load inject-agent.properties");
            System.err.println("Skipping instrumentation...");
            return;
        }

        Properties properties = System.getProperties();
        System.out.printf("Instrumenting %s.%s %s.\n",
                properties.get("inject.classname"),
                properties.get("inject.method"),
                properties.get("inject.signature"));

        instrumentation.addTransformer(new InjectClassTransformer());
        System.out.println();
    }
}
