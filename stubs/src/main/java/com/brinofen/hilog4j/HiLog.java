// Stands in for the brinofen platform's class of the same name.
package com.brinofen.hilog4j;

import com.brinofen.message.HiMessage;

public class HiLog {

	public static Logger getLogger(HiMessage msg) {
		return getLogger(HiMessage.class.getName());
	}

	public static Logger getLogger(String name) {
		return new Logger(name);
	}

	public static Logger getErrorLogger(String name) {
		return getLogger(name);
	}
}
