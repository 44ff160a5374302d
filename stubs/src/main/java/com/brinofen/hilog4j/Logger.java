// Stands in for the brinofen platform's class of the same name: writes through java.util.logging.
package com.brinofen.hilog4j;

import java.util.logging.Level;

public class Logger {
	private final java.util.logging.Logger log;

	Logger(String name) {
		log = java.util.logging.Logger.getLogger(name);
	}

	public boolean isDebugEnabled() {
		return log.isLoggable(Level.FINE);
	}

	public boolean isInfoEnabled() {
		return log.isLoggable(Level.INFO);
	}

	public void debug(Object msg) {
		log.fine(String.valueOf(msg));
	}

	public void info(Object msg) {
		log.info(String.valueOf(msg));
	}

	public void warn(Object msg) {
		log.warning(String.valueOf(msg));
	}

	public void error(Object msg, Throwable t) {
		log.log(Level.SEVERE, String.valueOf(msg), t);
	}
}
