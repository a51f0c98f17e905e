package com.allelor.stt.Exception;

import android.util.AndroidRuntimeException;

/**
 * SDK has been initialized. You cannot initialize again.<br>
 */

public class BadSDKAPIException extends AndroidRuntimeException {

	/**
	 * Unchecked (AndroidRuntimeException), so callers are not forced to catch it.
	 */
	private static final long serialVersionUID = 3087921795382396173L;


	/**
	 * @param message Error message
	 */
	public BadSDKAPIException(final String message) {
		super(message);
	}
	
	/**
	 * @param cause cause
	 */
	public BadSDKAPIException(final Exception cause) {
		super(cause);
	}
}
