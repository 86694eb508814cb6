/*
 * Small program whose main calls start, which calls someRandomThing(100) once, giving a method to
 * instrument.
 */
package edu.valvinor.einject;

public class TestTarget {

    public void someRandomThing(int x) {
        System.out.println(x);
    }

    public void start() {
        someRandomThing(100);
    }

    public static void main(String[] args) {
        new TestTarget().start();
    }
}
