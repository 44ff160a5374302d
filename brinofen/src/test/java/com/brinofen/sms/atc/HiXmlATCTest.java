package com.brinofen.sms.atc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.brinofen.atc.bat.HiBatchProcess;
import com.brinofen.engine.invoke.load.HiDelegate;
import com.brinofen.exception.HiAppException;
import com.brinofen.exception.HiException;
import com.brinofen.hilib.HiATLParam;
import com.brinofen.message.HiETF;
import com.brinofen.message.HiMessage;
import com.brinofen.message.HiMessageContext;

import org.junit.Before;
import org.junit.Test;

public class HiXmlATCTest {
	private HiMessageContext ctx;
	private HiETF body;

	@Before
	public void setUp() {
		HiMessage msg = new HiMessage("OSMSSMG1", "PLTIN0");
		body = msg.getETFBody();
		ctx = new HiMessageContext(msg);
		HiDelegate formats = new HiDelegate();
		// Format F splits on "|" into MOBILE and AMT, in that order.
		formats.getChildsMap().put("F", new HiBatchProcess("|", "MOBILE", "AMT"));
		// The key matches HiETF2XML's lookup of CONFIGDECLARE with BatFormat.
		ctx.setProperty("CONFIGDECLARE.BatFormat", formats);
	}

	private static HiATLParam args(String... nameValues) {
		HiATLParam args = new HiATLParam();
		for (int i = 0; i < nameValues.length; i += 2)
			args.put(nameValues[i], nameValues[i + 1]);
		return args;
	}

	@Test
	public void importsXmlAndText() throws Exception {
		new HiData2ETF().execute(args("FormatName", "F", "SrcVal",
				"<ROOT><MOBILE>138</MOBILE><AMT>1.5</AMT></ROOT>"), ctx);
		assertEquals("138", body.getChildValue("MOBILE"));
		assertEquals("1.5", body.getChildValue("AMT"));

		// SrcTyp 1 reads delimited text; its values overwrite the earlier XML import.
		new HiData2ETF().execute(args("FormatName", "F", "SrcTyp", "1",
				"SrcVal", "139|2"), ctx);
		assertEquals("139", body.getChildValue("MOBILE"));
		assertEquals("2", body.getChildValue("AMT"));
	}

	@Test
	public void exportsXml() throws Exception {
		body.setChildValue("MOBILE", "138");
		body.setChildValue("AMT", "1");
		// With defaults there is no declaration, the root is ROOT and the result goes to OUT_DAT.
		new HiETF2XML().execute(args("FormatName", "F"), ctx);
		assertEquals("<ROOT><MOBILE>138</MOBILE><AMT>1</AMT></ROOT>",
				body.getChildValue("OUT_DAT"));

		// Only the start and end are checked, so any separator after the declaration is allowed.
		new HiETF2XML().execute(args("FormatName", "F", "IsEncode", "true",
				"RootName", "REQ", "DstFld", "XML"), ctx);
		String xml = body.getChildValue("XML");
		assertTrue(xml, xml.startsWith("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"));
		assertTrue(xml, xml.endsWith("<REQ><MOBILE>138</MOBILE><AMT>1</AMT></REQ>"));
	}

	@Test
	public void failsOnBadDataOrFormat() throws Exception {
		assertThrows(HiException.class, () -> new HiData2ETF().execute(
				args("FormatName", "F", "SrcVal", "<ROOT>"), ctx));
		assertThrows(HiException.class, () -> new HiData2ETF().execute(
				args("FormatName", "G", "SrcVal", "<ROOT/>"), ctx));
		assertThrows(HiException.class, () -> new HiETF2XML().execute(
				args("FormatName", "G"), ctx));
		// A missing FormatName throws before any lookup.
		assertThrows(HiException.class, () -> new HiETF2XML().execute(
				args("DstFld", "XML"), ctx));
		// An empty FormatName leaves FRSP_CD 341796 in the body before throwing.
		assertThrows(HiAppException.class, () -> new HiData2ETF().execute(
				args("FormatName", "", "SrcTyp", "1", "SrcVal", "1|2"), ctx));
		assertEquals("341796", body.getChildValue("FRSP_CD"));
	}
}
