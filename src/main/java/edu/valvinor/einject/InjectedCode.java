package edu.valvinor.einject;

import java.util.concurrent.atomic.AtomicInteger;

public class InjectedCode {

    private static AtomicInteger count = new AtomicInteger(0);

    public static void inject() {

        int c = count.addAndGet(1);
        if (c > Integer.parseInt((String) System.getProperties().get("inject.failure.threshold"))) {
            System.out.println("OK, well, I think I'll just crash here...");
            System.exit(-127);
        }
    }
}
