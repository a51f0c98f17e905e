package com.allelor.stt.Exception;

/**
 * SDK internal resource has not been initialized<br>.
 */
public class APIISNotAvailableException extends Exception {

	/**
	 * Checked exception, so callers must declare or catch it; the code is only as meaningful as
	 * the constants callers pass.
	 */
	private static final long serialVersionUID = 2182491608372231254L;

	/** error code -1000 */
	public static final int JNILIBRARY_INI_ERROR = -1000;
	/** error code -100 */
	public static final int JNILIBRARY_IS_NOT_LOADED = -100;

	/** error code */
	public final int errorCode;

	/**
	 * get error code
	 * 
	 * 
	 * @return error code
	 */
	public int getErrorCode() {
		return errorCode;
	}

	/**
	 * @param _errorCode the error code
	 */
	public APIISNotAvailableException(final int _errorCode) {
		// No message or cause here, so getMessage() returns null and only errorCode tells failures
		// apart.
		this.errorCode = _errorCode;
	}

	/**
	 * @param _errorCode the error code
	 * @param message the error message
	 */
	public APIISNotAvailableException(final int _errorCode, final String message) {
		super(message);
		this.errorCode = _errorCode;
	}

	/**
	 * @param _errorCode the error code
	 * @param message the error message
	 * @param cause the cause
	 */
	public APIISNotAvailableException(final int _errorCode, final String message, final Throwable cause) {
		super(message, cause);
		this.errorCode = _errorCode;
	}

	/**
	 * @param _errorCode the error code
	 * @param cause the cause
	 */
	public APIISNotAvailableException(final int _errorCode, final Exception cause) {
		// super(cause) takes the cause's toString() as this exception's message.
		super(cause);
		this.errorCode = _errorCode;
	}

}
