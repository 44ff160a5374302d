// Stands in for the brinofen platform's class of the same name.
package com.brinofen.message;

import java.util.HashMap;

public class HiContext {
	private static HiContext current;
	private HashMap properties = new HashMap();

	public static HiContext getCurrentContext() {
		return current;
	}

	public static void setCurrentContext(HiContext ctx) {
		current = ctx;
	}

	public Object getProperty(String name) {
		return properties.get(name);
	}

	public void setProperty(String name, Object value) {
		properties.put(name, value);
	}
}
