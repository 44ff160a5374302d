package com.brinofen.sms;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class HiSMSRuleFileTest {

	@Test
	public void routesByRuleFile() throws Exception {
		// Expected codes come from sms_txncode_rule.xml on the test classpath.
		HiSMSMenu menu = HiSMSRuleFile.parse("sms_txncode_rule.xml");
		menu.setSms_cod_len(8);
		assertEquals("SMS9007", menu.getTxnCod("105688889", "7"));
		assertEquals("SMS9100", menu.getTxnCod("105688889", "cx 100"));
		assertEquals("SMS9000", menu.getTxnCod("105688889", "5"));
		assertEquals("SMS0000", menu.getTxnCod("105688880", "7"));
	}
}
