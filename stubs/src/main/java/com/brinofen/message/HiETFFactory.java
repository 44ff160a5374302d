// Stands in for the brinofen platform's class of the same name.
package com.brinofen.message;

import com.brinofen.exception.HiException;

import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;

public class HiETFFactory {

	public static HiETF createETF() {
		return new HiXmlETF();
	}

	public static HiETF createETF(String xml) throws HiException {
		try {
			return new HiXmlETF(DocumentHelper.parseText(xml).getRootElement());
		} catch (DocumentException e) {
			throw new HiException("215001", xml, e);
		}
	}
}
