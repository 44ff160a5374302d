// Stands in for the brinofen platform's class of the same name: the body tree on a dom4j Element.
package com.brinofen.message;

import java.util.Iterator;

import org.apache.commons.lang.StringUtils;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

public class HiXmlETF implements HiETF {
	private Element node;

	public HiXmlETF() {
		this(DocumentHelper.createDocument().addElement("ROOT"));
	}

	public HiXmlETF(Element node) {
		this.node = node;
	}

	public Element getNode() {
		return node;
	}

	public void setChildValue(String name, String value) {
		child(node, name).setText(value);
	}

	public String getChildValue(String name) {
		return node.elementText(name);
	}

	public void setGrandChildNode(String path, String value) {
		Element element = node;
		String[] names = StringUtils.split(path, '.');
		for (int i = 0; i < names.length; i++)
			element = child(element, names[i]);
		element.setText(value);
	}

	private static Element child(Element parent, String name) {
		Element element = parent.element(name);
		return element != null ? element : parent.addElement(name);
	}

	public boolean combineAll(HiETF etf) {
		for (Iterator it = ((HiXmlETF) etf).node.elementIterator(); it.hasNext();) {
			Element element = (Element) it.next();
			Element old = node.element(element.getName());
			if (old != null)
				node.remove(old);
			node.add(element.createCopy());
		}
		return true;
	}

	public String getXmlString() {
		return node.asXML();
	}

	public String toString() {
		return getXmlString();
	}
}
