// Stands in for the brinofen platform's class of the same name.
package com.brinofen.atc.common;

import com.brinofen.exception.HiException;
import com.brinofen.hilib.HiATLParam;

public class HiArgUtils {

	public static String getStringNotNull(HiATLParam args, String name)
			throws HiException {
		String value = args.get(name);
		if (value == null)
			throw new HiException("215110", name);
		return value;
	}
}
