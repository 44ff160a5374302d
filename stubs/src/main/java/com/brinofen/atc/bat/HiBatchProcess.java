// Stands in for the brinofen platform's class of the same name: a batch format of named fields.
package com.brinofen.atc.bat;

import com.brinofen.exception.HiException;
import com.brinofen.message.HiETF;
import com.brinofen.message.HiMessage;
import com.brinofen.message.HiMessageContext;
import com.brinofen.message.HiXmlETF;
import com.brinofen.pubinterface.IHandler;
import com.brinofen.util.HiByteBuffer;

import org.apache.commons.lang.StringUtils;
import org.dom4j.Element;

public class HiBatchProcess {
	private String separator;
	private String[] fields;

	public HiBatchProcess(String separator, String... fields) {
		this.separator = separator;
		this.fields = fields;
	}

	public IHandler getDataNode() {
		return new IHandler() {
			public void process(HiMessageContext ctx) throws HiException {
				HiMessage msg = ctx.getCurrentMsg();
				HiETF body = msg.getETFBody();
				Object text = msg.getHeadItem("PlainText");
				if (text instanceof HiByteBuffer) {
					String[] values = StringUtils.splitByWholeSeparatorPreserveAllTokens(
							text.toString(), separator);
					for (int i = 0; i < fields.length && i < values.length; i++)
						body.setChildValue(fields[i], values[i]);
					return;
				}
				Element node = ((HiXmlETF) text).getNode();
				boolean export = node.elements().isEmpty();
				for (int i = 0; i < fields.length; i++) {
					if (export)
						node.addElement(fields[i]).setText(
								StringUtils.defaultString(body.getChildValue(fields[i])));
					else if (node.element(fields[i]) != null)
						body.setChildValue(fields[i], node.elementText(fields[i]));
				}
			}
		};
	}
}
