package com.allelor.stt.Exception;

/**
 * STT API license verification failed.
 */
public class LicenseCheckFailException extends Exception {

	/**
	 * The code field is package-private and final; outside the package, read it through
	 * getErrorCode().
	 */
	private static final long serialVersionUID = -8206483586600522786L;

	final int code;

	/**
	 * get Error Code
	 * 
	 * @return error code
	 */
	public int getErrorCode() {
		return code;
	}

	/**
	 * constructor
	 * 
	 * @param _code error code
	 */
	public LicenseCheckFailException(final int _code) {
		// No message is set, so getMessage() returns null; rely on the code.
		this.code = _code;
	}

	/**
	 * constructor
	 * 
	 * @param _code error code
	 * @param message error message
	 */
	public LicenseCheckFailException(final int _code, final String message) {
		super(message);
		this.code = _code;
	}

	/**
	 * constructor
	 * 
	 * @param _code error code
	 * @param message error message
	 * @param cause cause
	 */
	public LicenseCheckFailException(final int _code, final String message, final Throwable cause) {
		super(message, cause);
		this.code = _code;
	}

	/**
	 * constructor
	 * 
	 * @param _code error code
	 * @param cause cause
	 */
	public LicenseCheckFailException(final int _code, final Exception cause) {
		// super(cause) takes the cause's toString() as the message.
		super(cause);
		this.code = _code;
	}

}
