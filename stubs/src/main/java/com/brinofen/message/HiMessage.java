// Stands in for the brinofen platform's class of the same name.
package com.brinofen.message;

import java.util.HashMap;
import java.util.UUID;

public class HiMessage {
	private String serverName;
	private String msgType;
	private String requestId;
	private HashMap head = new HashMap();
	private Object body;

	public HiMessage(String serverName, String msgType) {
		this.serverName = serverName;
		this.msgType = msgType;
		this.requestId = UUID.randomUUID().toString();
	}

	public HiMessage(HiMessage msg) {
		this(msg.serverName, msg.msgType);
		head.putAll(msg.head);
		body = msg.body;
		requestId = msg.requestId;
	}

	public void setHeadItem(String name, Object value) {
		head.put(name, value);
	}

	public Object getHeadItem(String name) {
		return head.get(name);
	}

	public Object getBody() {
		return body;
	}

	public void setBody(Object body) {
		this.body = body;
	}

	public HiETF getETFBody() {
		if (body == null)
			body = HiETFFactory.createETF();
		return (HiETF) body;
	}

	public String getRequestId() {
		return requestId;
	}

	public String toString() {
		return "HiMessage[" + serverName + "," + msgType + "," + requestId
				+ "," + head + "," + body + "]";
	}
}
