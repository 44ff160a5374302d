// Stands in for the brinofen platform's class of the same name.
package com.brinofen.engine.invoke.load;

import java.util.HashMap;
import java.util.Map;

public class HiDelegate {
	private Map childsMap = new HashMap();

	public Map getChildsMap() {
		return childsMap;
	}
}
