package com.allelor.stt.Exception;

import android.util.AndroidRuntimeException;

/**
 * STT process has failed.<br>
 */
public class SDKRemoteServiceFailedException extends AndroidRuntimeException {

	/**
	 * Unchecked, yet it still carries a public final errorCode that is readable directly or
	 * through the getter.
	 */
	private static final long serialVersionUID = -1919186246936613720L;

	/** errorCode */
	public final int errorCode;

	/**
	 * get error code
	 * 
	 * @return error code
	 */
	public int getErrorCode() {
		return errorCode;
	}

	/**
	 * constructor
	 * 
	 * @param _errorCode error code
	 */
	public SDKRemoteServiceFailedException(final int _errorCode) {
		// No message or cause is set; only errorCode identifies the failure.
		this.errorCode = _errorCode;
	}

	/**
	 * constructor
	 * 
	 * @param _errorCode error code
	 * @param message error message
	 */
	public SDKRemoteServiceFailedException(final int _errorCode, final String message) {
		super(message);
		this.errorCode = _errorCode;
	}

	/**
	 * constructor
	 * 
	 * @param _errorCode error code
	 * @param cause cause
	 */
	public SDKRemoteServiceFailedException(final int _errorCode, final Exception cause) {
		super(cause);
		this.errorCode = _errorCode;
	}
}
