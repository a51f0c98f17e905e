/*
 * Static guards that throw unchecked exceptions at once: a null reference gives a
 * NullPointerException, and a false condition gives an IllegalStateException carrying the caller's
 * message.
 */
package app.checks;

/** Argument and state checks that throw at once. */
public final class Checks {

    private Checks() {
    }

    public static <T> T requireNonNull(T value) {
        if (value == null) {
            throw new NullPointerException("null reference");
        }
        // Returns the value itself, so a call can wrap an expression inline.
        return value;
    }

    public static void requireState(String message, boolean condition) {
        if (!condition) {
            throw new IllegalStateException(message);
        }
    }
}
