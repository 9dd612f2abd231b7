// Stand-in for the maker SDK's checked exception.
package com.shidian.SDK.utils.exception;

public class SDException extends Exception {
	public SDException(String message) {
		super(message);
	}

	public SDException(Throwable cause) {
		super(cause.getMessage(), cause);
	}
}
