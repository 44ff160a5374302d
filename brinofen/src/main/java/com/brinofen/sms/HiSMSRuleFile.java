/*
 * Builds the SMS menu tree from an XML rule file found as a resource. The file is read with dom4j
 * and its includes are expanded. The result is written back to text and fed to a Digester, whose
 * rules create a HiSMSMenu root with nested groups and commands.
 */
package com.brinofen.sms;

import com.brinofen.exception.HiException;
import com.brinofen.parse.HiPretreatment;
import com.brinofen.util.HiResource;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

import org.apache.commons.digester.Digester;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

public class HiSMSRuleFile {

	/**
	 * Demo: loads the rules, sets an 8-character SMS code prefix and prints the code resolved for
	 * message "7".
	 */
	public static void main(String[] args) throws Exception {
		HiSMSMenu smsMenu = HiSMSRuleFile.parse("sms_txncode_rule.xml");
		smsMenu.setSms_cod_len(8);

		System.out.println(smsMenu.getTxnCod("105688889", "7"));
	}

	public static HiSMSMenu parse(String file) throws HiException {
		SAXReader saxReader = new SAXReader();
		InputStream is = HiResource.getResourceAsStream(file);
		if (is == null)
			throw new HiException("\ufffd\u013c\ufffd:[" + file + "]\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd!");
		Document document = null;
		InputStreamReader in = null;
		try {
			document = saxReader.read(is);
			is.close();
			Element rootNode = document.getRootElement();
			// Includes are expanded on the dom4j tree first, since Digester only sees the
			// re-serialized text.
			HashMap allElements = HiPretreatment.getAllElements(rootNode, null);
			HiPretreatment.parseInclude(allElements, document);
			String strXML = document.asXML();
			// getBytes and InputStreamReader both use the platform default charset, so the text
			// round-trips.
			ByteArrayInputStream inFile = new ByteArrayInputStream(strXML
					.getBytes());
			in = new InputStreamReader(inFile);
			HiSMSMenu smsMenu = (HiSMSMenu) getParser().parse(in);
			in.close();
			return smsMenu;
		} catch (Exception e) {
			// Any read, include or parse failure is wrapped with code 212005 and the file name.
			throw new HiException("212005", file, e);
		} finally {
			if (is != null)
				try {
					is.close();
				} catch (IOException e) {
					throw new HiException("212005", file, e);
				}
			if (in != null)
				try {
					in.close();
				} catch (IOException e) {
					throw new HiException("212005", file, e);
				}

		}
	}

	public static Digester getParser() {
		Digester digester = new Digester();
		digester.setClassLoader(Thread.currentThread().getContextClassLoader());
		digester.setValidating(false);

		// Menu becomes the root; addSetProperties copies each XML attribute to the matching
		// setter, such as txn_cod to setTxn_cod.
		digester.addObjectCreate("Menu", "com.brinofen.sms.HiSMSMenu");
		digester.addSetProperties("Menu");

		// Item and Group at any depth both become HiSMSMenuGroup objects. Each is attached to its
		// enclosing node by addMenuGroup, which also sets the parent link.
		digester.addObjectCreate("*/Item", "com.brinofen.sms.HiSMSMenuGroup");
		digester.addSetProperties("*/Item");
		digester.addSetNext("*/Item", "addMenuGroup",
				"com.brinofen.sms.HiSMSMenuGroup");

		digester.addObjectCreate("*/Group", "com.brinofen.sms.HiSMSMenuGroup");
		digester.addSetProperties("*/Group");
		digester.addSetNext("*/Group", "addMenuGroup",
				"com.brinofen.sms.HiSMSMenuGroup");

		digester.addObjectCreate("*/Cmd", "com.brinofen.sms.HiSMSCmdItem");
		digester.addSetProperties("*/Cmd");
		digester.addSetNext("*/Cmd", "addCmd", "com.brinofen.sms.HiSMSCmdItem");

		return digester;
	}

}
