/*
 * Plain int helpers; wrapIndex steps one back cyclically, e.g. n=0 with length=4 gives 3, and a
 * zero divisor throws ArithmeticException.
 */
package app.search;

public class IntMath {
    public static int divide(int a, int b) {
        return a/b;
    }

    public static int remainder(int a, int b) {
        return a%b;
    }

    public static int multiplyAdd(int a, int b, int c) {
        return a * c + b;
    }

    public static int wrapIndex(int n, int length) {
        return (n + length - 1) % length;
    }
}
