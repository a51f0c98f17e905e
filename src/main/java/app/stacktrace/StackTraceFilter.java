/*
 * Defines a single operation that takes a stack trace array and returns a filtered array of stack
 * trace elements.
 */
package app.stacktrace;

public interface StackTraceFilter {
	public StackTraceElement[] filterStackTrace(StackTraceElement[] stackTrace);
}
