// Stands in for the brinofen platform's class of the same name.
package com.brinofen.parse;

import com.brinofen.exception.HiException;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.Element;

public class HiPretreatment {

	public static HashMap getAllElements(Element root, HashMap all) {
		if (all == null)
			all = new HashMap();
		for (Iterator it = root.elementIterator(); it.hasNext();) {
			Element element = (Element) it.next();
			if (element.attributeValue("name") != null
					&& !"Include".equals(element.getName()))
				all.put(element.attributeValue("name"), element);
			getAllElements(element, all);
		}
		return all;
	}

	public static void parseInclude(HashMap all, Document doc)
			throws HiException {
		parseInclude(all, doc.getRootElement());
	}

	private static void parseInclude(HashMap all, Element parent)
			throws HiException {
		List content = parent.content();
		for (int i = 0; i < content.size(); i++) {
			if (!(content.get(i) instanceof Element))
				continue;
			Element element = (Element) content.get(i);
			if (!"Include".equals(element.getName())) {
				parseInclude(all, element);
				continue;
			}
			String name = element.attributeValue("name");
			Element source = (Element) all.get(name);
			if (source == null)
				throw new HiException("212006", name);
			content.remove(i);
			for (Iterator it = source.elementIterator(); it.hasNext();)
				content.add(i++, ((Element) it.next()).createCopy());
			i--;
		}
	}
}
