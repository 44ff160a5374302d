package com.brinofen.specproc;

import com.brinofen.common.util.HiByteUtil;
import com.brinofen.hilog4j.HiLog;
import com.brinofen.hilog4j.Logger;
import com.brinofen.message.HiMessageContext;
import com.brinofen.util.HiByteBuffer;

import java.io.UnsupportedEncodingException;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;

public class SMS_WapPush {

	private byte seqNo = 0;

	public HiByteBuffer wapPushPack(HiByteBuffer msg,HiMessageContext context) {
		String[] msgList;
		String url,desc;
		int destPort;
		HiByteBuffer buf = new HiByteBuffer(msg.length());
		msgList = StringUtils.splitByWholeSeparator(msg.toString(), "@@@@@");
		Logger logger = HiLog
	            .getLogger(context.getCurrentMsg());
		// Input must split on "@@@@@" into exactly three fields: URL, description and destination
		// port. Anything else returns the original message unpacked.
		if(msgList.length != 3){
			logger.warn("wapPushPack[invalid args, \ufffd\ufffd\ufffd\u0772\ufffd\ufffd\ufffd\ufffd(URL\ufffd\ufffd\ufffd\ufffd\u02be\ufffd\ufffd\u03e2\ufffd\ufffd\ufffd\u02ff\u06a3\ufffd\ufffd\ufffd\ufffd\ufffdURL\ufffd\ufffd\ufffd\ufffd\u02be\ufffd\ufffd\u03e2\ufffd\ufffd\ufffd\u02ff\ufffd\u05ae\ufffd\ufffd\ufffd\ufffd@@@@@\ufffd\ufffd]");
			return msg;
		}
		url = msgList[0];
		desc = msgList[1];
		// A missing or non-numeric port becomes 0 rather than failing.
		destPort = NumberUtils.toInt(msgList[2]);
		//构造头信息
		byte[] tmp;
		buf.append(0x06);
		buf.append(0x05);
		buf.append(0x04);
		tmp = HiByteUtil.shortToByteArray(destPort);
		buf.append(tmp[0]);
		buf.append(tmp[1]);
		buf.append(0x23);//port high
		buf.append(0xf0);//port low
		buf.append(getSeqNo());//seq
		buf.append(0x06);
		buf.append(0x06);
		buf.append(0x03);
		buf.append(0xae);
		buf.append(0x81);
		buf.append(0xea);
		//构造消息内容
		HiByteBuffer contentBuf = new HiByteBuffer(81);
		contentBuf.append(0x02);//protocolversion
		contentBuf.append(0x05);//SI HEAD
		contentBuf.append(0x6a);
		contentBuf.append(0x00);
		contentBuf.append(0x45);
		contentBuf.append(0xc6);
		contentBuf.append(0x08);
		contentBuf.append(0x0c);
		contentBuf.append(0x03);
		// On an encoding failure the original message is returned, as for bad arguments.
		try {
			tmp = url.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			logger.error("wapPushPack url", e);
			return msg;
		}
		contentBuf.append(tmp);
		contentBuf.append(0x00);
		contentBuf.append(0x01);
		contentBuf.append(0x03);//desc
		try {
			tmp = desc.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			logger.error("wapPushPack tipMsg", e);
			return msg;
		}
		contentBuf.append(tmp);
		contentBuf.append(0x00);
		contentBuf.append(0x01);
		contentBuf.append(0x01);
		buf.append(0x8d);
		buf.append(contentBuf.length()*2);
		buf.append(contentBuf.getBytes());
		return buf;
	}

	/**
	 * Increments under a lock so concurrent callers on one instance do not lose increments. The
	 * byte wraps from 127 to -128, which resets it to 1, so returned values stay within 1..127.
	 */
	private synchronized byte getSeqNo() {
		seqNo++;
		if (seqNo < 0) {
			seqNo = 1;
		}
		return seqNo;
	}
}
