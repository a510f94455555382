/*
 * Plain helpers: start wraps a string in a new StringBuilder, and concat joins two strings.
 */
package app.text;

public class Strings {

    public static StringBuilder start(String s) {
        return new StringBuilder(s);
    }

    public static String concat(String a, String b) {
        return a + b;
    }
}
