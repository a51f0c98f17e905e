package com.allelor.stt.Exception;

/**
 * The processing state of the current STT engine is not correct<br>
 */
public class APINotFoundException extends Exception {

	/**
	 * Checked exception with no error code; failures differ only by message and cause.
	 */
	private static final long serialVersionUID = -4716952609216933318L;

	/**
	 * constructor
	 */
	public APINotFoundException() {
	}

	/**
	 * constructor
	 * 
	 * @param message the error message
	 */
	public APINotFoundException(final String message) {
		super(message);
	}

	/**
	 * constructor
	 * 
	 * @param message the error message
	 * @param cause the cause
	 */
	public APINotFoundException(final String message, final Throwable cause) {
		super(message, cause);
	}

	/**
	 * constructor
	 * 
	 * @param cause the cause
	 */
	public APINotFoundException(final Exception cause) {
		// super(cause) takes the cause's toString() as the message.
		super(cause);
	}

}
