// Stands in for the brinofen platform's class of the same name.
package com.brinofen.util;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class HiResource {

	public static InputStream getResourceAsStream(String file) {
		InputStream is = Thread.currentThread().getContextClassLoader()
				.getResourceAsStream(file);
		if (is != null)
			return is;
		try {
			return new FileInputStream(file);
		} catch (IOException e) {
			return null;
		}
	}
}
