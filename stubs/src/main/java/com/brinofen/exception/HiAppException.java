// Stands in for the brinofen platform's class of the same name.
package com.brinofen.exception;

public class HiAppException extends HiException {

	public HiAppException(int level, String code, String arg) {
		super(code, arg);
	}
}
