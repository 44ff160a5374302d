// Stands in for the brinofen platform's class of the same name.
package com.brinofen.web.filter;

import java.util.HashMap;

public class HiDataConvert {
	private HashMap values = new HashMap();

	public void add(String name, String value) {
		values.put(name, value);
	}

	public String get(String name) {
		return (String) values.get(name);
	}
}
