/*
 * Counts calls across threads and ends the JVM with status -127 once the count exceeds
 * inject.failure.threshold.
 */
package edu.valvinor.einject;

import java.util.concurrent.atomic.AtomicInteger;

public class InjectedCode {

    private static AtomicInteger count = new AtomicInteger(0);

    public static void inject() {

        // With threshold 2, the third call makes count 3 and exits.
        if (count.addAndGet(1) > Integer.parseInt(System.getProperty("inject.failure.threshold"))) {
            System.out.println("OK, well, I think I'll just crash here...");
            System.exit(-127);
        }
    }
}
