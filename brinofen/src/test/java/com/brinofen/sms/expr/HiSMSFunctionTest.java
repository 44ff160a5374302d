package com.brinofen.sms.expr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import com.brinofen.exception.HiException;
import com.brinofen.message.HiETF;
import com.brinofen.message.HiMessage;
import com.brinofen.message.HiMessageContext;

import org.apache.commons.lang.StringUtils;
import org.junit.Before;
import org.junit.Test;

public class HiSMSFunctionTest {
	private HiMessageContext ctx;
	private HiETF body;

	@Before
	public void setUp() {
		HiMessage msg = new HiMessage("OSMSSMG1", "PLTIN0");
		body = msg.getETFBody();
		ctx = new HiMessageContext(msg);
	}

	@Test
	public void splitsCommands() throws Exception {
		// Spaces are stripped first, so widths 2|4|0 take CX, 6222 and then the rest.
		assertEquals("0", HiSMSFunction.SPLITCMD(ctx, new String[] {
				"CX 6222 100", "0", "2|4|0", "CMD|CARD|AMT" }));
		assertEquals("CX", body.getChildValue("CMD"));
		assertEquals("6222", body.getChildValue("CARD"));
		assertEquals("100", body.getChildValue("AMT"));

		// Only two values are present, so AMT is set to "".
		assertEquals("0", HiSMSFunction.SPLITCMD(ctx, new String[] {
				"YE#8", "1", "#", "CMD|CARD|AMT" }));
		assertEquals("YE", body.getChildValue("CMD"));
		assertEquals("8", body.getChildValue("CARD"));
		assertEquals("", body.getChildValue("AMT"));
		// "|" is a literal separator here, not regex alternation.
		assertEquals("0", HiSMSFunction.SPLITCMD(ctx, new String[] {
				"YE|9", "1", "|", "CMD|CARD" }));
		assertEquals("9", body.getChildValue("CARD"));

		// One width for two fields is a list length mismatch.
		assertThrows(HiException.class, () -> HiSMSFunction.SPLITCMD(ctx,
				new String[] { "CX", "0", "2", "CMD|CARD" }));
		// Type 2 is neither fixed-width nor delimited.
		assertThrows(HiException.class, () -> HiSMSFunction.SPLITCMD(ctx,
				new String[] { "CX", "2", "#", "CMD" }));
		assertThrows(HiException.class, () -> HiSMSFunction.SPLITCMD(ctx,
				new String[] { "CX" }));
	}

	@Test
	public void splitsLongSms() throws Exception {
		assertEquals("1", HiSMSFunction.SPLITSMS(ctx, new String[] { "hi", "ONE" }));
		assertEquals("hi", body.getChildValue("ONE"));

		// 261 chars make 3 parts, the last being "(3/3)c". Exactly 260 make 2, and no EX_3 is
		// written.
		String text = StringUtils.repeat("a", 130) + StringUtils.repeat("b", 130);
		assertEquals("3", HiSMSFunction.SPLITSMS(ctx, new String[] { text + "c", "MSG" }));
		assertEquals("(1/3)" + StringUtils.repeat("a", 130), body.getChildValue("MSG_1"));
		assertEquals("(3/3)c", body.getChildValue("MSG_3"));

		assertEquals("2", HiSMSFunction.SPLITSMS(ctx, new String[] { text, "EX" }));
		assertEquals("(2/2)" + StringUtils.repeat("b", 130), body.getChildValue("EX_2"));
		assertNull(body.getChildValue("EX_3"));
	}

	@Test
	public void checksAmountsAndControlChars() throws Exception {
		assertEquals("1", HiSMSFunction.ISVALIDAMT(ctx, new String[] { " 12.5 " }));
		assertEquals("0", HiSMSFunction.ISVALIDAMT(ctx, new String[] { "1.2.3" }));
		assertEquals("0", HiSMSFunction.ISVALIDAMT(ctx, new String[] { "12a" }));
		assertEquals("0", HiSMSFunction.ISVALIDAMT(ctx, new String[] { " " }));
		// Tab and newline each become a space. The second case passes its own replacement.
		assertEquals("a b c", HiSMSFunction.SMS_REP_SEP_CHAR(ctx, new String[] { "a\tb\nc" }));
		assertEquals("a_b", HiSMSFunction.SMS_REP_SEP_CHAR(ctx, new String[] { "a\rb", "_" }));
	}

	@Test
	public void addsToTheBody() throws Exception {
		body.setChildValue("A", "1");
		// The added body replaces A's value and adds B.
		assertEquals("0", HiSMSFunction.ADDETF(ctx,
				new String[] { "<ROOT><A>2</A><B>3</B></ROOT>" }));
		assertEquals("<ROOT><A>2</A><B>3</B></ROOT>", HiSMSFunction.GETETF(ctx));
	}
}
