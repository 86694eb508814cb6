/*
 * Calls tick with 1 through 5, printing each value, so the agent gets a class with a nested class
 * and string concatenation to inject into.
 */
package edu.valvinor.einject;

public class NestedConcatTarget {

    static class Inner {
    }

    public void tick(int i) {
        System.out.println("tick " + i);
    }

    public static void main(String[] args) {
        NestedConcatTarget target = new NestedConcatTarget();
        for (int i = 1; i <= 5; i++) {
            target.tick(i);
        }
    }
}
