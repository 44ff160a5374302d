// Stands in for the brinofen platform's class of the same name.
package com.brinofen.message;

public class HiMessageContext extends HiContext {
	private HiMessage currentMsg;

	public HiMessageContext(HiMessage msg) {
		currentMsg = msg;
	}

	public HiMessage getCurrentMsg() {
		return currentMsg;
	}

	public void setCurrentMsg(HiMessage msg) {
		currentMsg = msg;
	}

	public Object getProperty(String type, String key) {
		return getProperty(type + "." + key);
	}
}
