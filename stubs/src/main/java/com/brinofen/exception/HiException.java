// Stands in for the brinofen platform's class of the same name.
package com.brinofen.exception;

public class HiException extends Exception {

	public HiException(String msg) {
		super(msg);
	}

	public HiException(String code, String arg) {
		super(code + ":" + arg);
	}

	public HiException(String code, String arg, Throwable t) {
		super(code + ":" + arg, t);
	}

	public HiException(Throwable t) {
		super(t);
	}
}
