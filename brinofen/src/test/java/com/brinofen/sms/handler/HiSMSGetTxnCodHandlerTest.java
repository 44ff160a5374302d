package com.brinofen.sms.handler;

import static org.junit.Assert.assertEquals;

import com.brinofen.common.util.HiByteUtil;
import com.brinofen.exception.HiException;
import com.brinofen.framework.event.ServerEvent;
import com.brinofen.hilog4j.HiLog;
import com.brinofen.message.HiContext;
import com.brinofen.message.HiMessage;
import com.brinofen.message.HiMessageContext;
import com.brinofen.util.HiByteBuffer;

import java.util.Arrays;

import org.apache.commons.lang.ArrayUtils;
import org.junit.Before;
import org.junit.Test;

public class HiSMSGetTxnCodHandlerTest {
	private HiSMSGetTxnCodHandler handler;

	@Before
	public void setUp() throws Exception {
		// SVR.log must be in the current context before the handler is constructed.
		HiContext svr = new HiContext();
		svr.setProperty("SVR.log", HiLog.getLogger("SVR.log"));
		HiContext.setCurrentContext(svr);
		handler = new HiSMSGetTxnCodHandler();
		handler.setRuleFile("sms_txncode_rule.xml");
		handler.serverInit(new ServerEvent());
	}

	// a DELIVER frame from Command_Id on; srcLen: 33 for CMPP 3.0, 21 for 2.0
	private static HiMessage frame(int cmdId, int udhi, int fmt, int srcLen,
			int registered, byte[] content) {
		HiByteBuffer buf = new HiByteBuffer();
		buf.append(HiByteUtil.intToByteArray(cmdId)).append(new byte[12]);
		buf.append(Arrays.copyOf("106588889".getBytes(), 21)).append(new byte[11]);
		// udhi at 48 and fmt at 49, then srcLen bytes. registered lands at 50 + srcLen with the
		// length byte next, e.g. 83 and 84 for srcLen 33.
		buf.append(udhi).append(fmt).append(new byte[srcLen]).append(registered);
		buf.append(content.length).append(content).append(new byte[20]);
		HiMessage msg = new HiMessage("OSMSSMG1", "PLTIN0");
		msg.setBody(buf);
		return msg;
	}

	private String process(HiMessage msg) throws HiException {
		handler.process(new HiMessageContext(msg));
		return (String) msg.getHeadItem("STC");
	}

	@Test
	public void routesTextAndUcs2Frames() throws Exception {
		assertEquals("SMS9007", process(frame(5, 0, 0, 33, 0, "7".getBytes())));

		HiMessage ucs2 = frame(5, 0, 8, 33, 0, "CX".getBytes("UTF-16BE"));
		assertEquals("SMS9100", process(ucs2));
		HiByteBuffer body = (HiByteBuffer) ucs2.getBody();
		// After decoding, the length byte holds 2 and "CX" is single-byte text, shrinking the body
		// to 85 + 2 + 20.
		assertEquals(2, body.charAt(84));
		assertEquals("CX", body.substr(85, 2));
		assertEquals(85 + 2 + 20, body.length());

		// The first byte, 5, is the header length, so 6 bytes are skipped and dropped from the
		// rebuilt body.
		byte[] udh = { 5, 0, 3, 1, 1, 1 };
		HiMessage withUdh = frame(5, 1, 8, 33, 0,
				ArrayUtils.addAll(udh, "8".getBytes("UTF-16BE")));
		assertEquals("SMS9008", process(withUdh));
		assertEquals("8", ((HiByteBuffer) withUdh.getBody()).substr(85, 1));
	}

	@Test
	public void reportsOtherCommandsFormatsAndVersions() throws Exception {
		// registered 1 skips routing, giving hex "00000005" plus format "0".
		assertEquals("000000050", process(frame(5, 0, 0, 33, 1, "7".getBytes())));
		// Other commands get only the hex command id.
		assertEquals("00000008", process(frame(8, 0, 0, 33, 0, new byte[0])));
		handler.setMsgFmt("8");
		// MsgFmt "8" does not contain format 0, so the default code is used.
		assertEquals("999999", process(frame(5, 0, 0, 33, 0, "7".getBytes())));
		handler.setMsgFmt(null);
		handler.setVersion("2.0");
		// Version 2.0 with srcLen 21 moves both offsets 12 bytes earlier.
		assertEquals("SMS9007", process(frame(5, 0, 0, 21, 0, "7".getBytes())));
	}
}
