package com.brinofen.specproc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.brinofen.common.util.HiByteUtil;
import com.brinofen.message.HiMessage;
import com.brinofen.message.HiMessageContext;
import com.brinofen.util.HiByteBuffer;

import org.junit.Test;

public class SMS_WapPushTest {

	@Test
	public void packsUrlAndText() throws Exception {
		HiMessageContext ctx = new HiMessageContext(new HiMessage("OSMSSMG1", "PLTIN0"));
		SMS_WapPush push = new SMS_WapPush();
		HiByteBuffer text = new HiByteBuffer().append("http://a.cn@@@@@Hi@@@@@2948".getBytes());
		String first = HiByteUtil.byteArrayToHex(push.wapPushPack(text, ctx).getBytes());
		// The second pack on the same instance has 02 where the first has 01, so the instance
		// keeps state between calls.
		String second = HiByteUtil.byteArrayToHex(push.wapPushPack(text, ctx).getBytes());

		assertEquals("0605040B8423F001060603AE81EA8D", first.substring(0, 30));
		assertEquals("02", second.substring(14, 16));
		assertEquals("02056A0045C6080C03" + HiByteUtil.byteArrayToHex("http://a.cn".getBytes())
				+ "000103" + HiByteUtil.byteArrayToHex("Hi".getBytes()) + "000101",
				first.substring(32));

		HiByteBuffer plain = new HiByteBuffer().append("http://a.cn@@@@@Hi".getBytes());
		// Input without a third "@@@@@" part comes back as the same buffer object.
		assertSame(plain, push.wapPushPack(plain, ctx));
	}
}
