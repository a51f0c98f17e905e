/*
 * Unchecked exception with a message and a nullable cause.
 */
package errors

class AndroidInjectionException(message: String, cause: Throwable?) : RuntimeException(message, cause)
