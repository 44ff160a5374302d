// Stands in for the brinofen platform's interface of the same name: the message body tree.
package com.brinofen.message;

public interface HiETF {

	void setChildValue(String name, String value);

	String getChildValue(String name);

	void setGrandChildNode(String path, String value);

	boolean combineAll(HiETF etf);

	String getXmlString();
}
