/*
 * Sets the message's "STC" head item to a transaction code and "SCH" to "rq" from a binary request
 * body. The code starts as the hex of the first four bytes. For command 5, Msg_Fmt is appended,
 * and when delivery-report flag is 0 and Msg_Fmt is 0, 8 or 15, the destination code and message
 * text are looked up in the rule menu. Format 8 text is decoded from UTF-16BE and written back
 * into the body. serverInit must run before process, because it builds the smsMenu that process
 * dereferences.
 */
package com.brinofen.sms.handler;

import com.brinofen.common.util.HiByteUtil;
import com.brinofen.exception.HiException;
import com.brinofen.framework.event.IServerInitListener;
import com.brinofen.framework.event.ServerEvent;
import com.brinofen.hilog4j.Logger;
import com.brinofen.message.HiContext;
import com.brinofen.message.HiMessage;
import com.brinofen.message.HiMessageContext;
import com.brinofen.pubinterface.IHandler;
import com.brinofen.sms.HiSMSMenu;
import com.brinofen.sms.HiSMSRuleFile;
import com.brinofen.util.HiByteBuffer;

import java.io.UnsupportedEncodingException;

public class HiSMSGetTxnCodHandler implements IHandler,IServerInitListener{
	private String ruleFile;
	private int smsCodLen = 8;
	private String version = "3.0";
	/**
	 * Parsed from ruleFile in serverInit.
	 */
	private HiSMSMenu smsMenu = null;
	/**
	 * When set, Msg_Fmt values not found in it force defaultTxnCod.
	 */
	private String strMsgFmt = null;
	private String defaultTxnCod = "999999";

	public String getRuleFile() {
		return ruleFile;
	}

	public void setRuleFile(String ruleFile) {
		this.ruleFile = ruleFile;
	}

	public int getSmsCodLen() {
		return smsCodLen;
	}

	public void setSmsCodLen(int smsCodLen) {
		this.smsCodLen = smsCodLen;
	}

	/**
	 * Fetched from the current context when the handler is constructed.
	 */
	final Logger log = (Logger) HiContext.getCurrentContext().getProperty(
			"SVR.log");

	@Override
	public void process(HiMessageContext ctx) throws HiException {
		HiMessage msg = ctx.getCurrentMsg();
		HiByteBuffer buf = (HiByteBuffer) msg.getBody();
		// The first four bytes are read as an int, and txnCod is their hex form, e.g. command 5
		// gives its hex digits.
		int cmdId = HiByteUtil.byteArrayToInt(buf.subbyte(0, 4));
		String txnCod = HiByteUtil.byteArrayToHex(HiByteUtil
				.intToByteArray(cmdId));
		if (cmdId == 5) {
			// Version "3.0" gives 50+32+1 = 83; any other version gives 50+21+0 = 71.
			int registered_Delivery_off = 50 + (("3.0".equals(version))?32:21) + (("3.0".equals(version))?1:0);
			int registered_Delivery = (buf.charAt(registered_Delivery_off) & 0x000000FF);
			int Msg_Fmt_off = 49;
			int Msg_Fmt = (buf.charAt(Msg_Fmt_off) & 0x000000FF);
			// The byte before Msg_Fmt is read as TP_udhi; when it is 1, the content starts with a
			// user data header.
			int TP_udhi = (buf.charAt(Msg_Fmt_off-1) & 0x000000FF);
			// Msg_Fmt is appended in decimal, so it stays in the code if no rule lookup replaces
			// it.
			txnCod += Msg_Fmt;
			log.info("registered_Delivery:[" + registered_Delivery + "],Msg_Fmt:[" + Msg_Fmt + "]");
			if (registered_Delivery == 0) {
				if (Msg_Fmt == 0 || Msg_Fmt == 8 || Msg_Fmt == 15) {
					int Dest_Id_off = 8 + 8;
					// 21 characters starting at offset 16 are taken as the destination code passed
					// to the menu lookup.
					String smsCod = buf.substr(Dest_Id_off, 21);
					int Msg_Length_off = 50 + (("3.0".equals(version))?32:21) + (("3.0".equals(version))?1:0) + 1;
					// The length byte sits just after registered_Delivery (84 or 72); -1 marks it
					// missing, and lengthValid requires the whole content to fit in the buffer.
					int msg_length = (Msg_Length_off < buf.length()) ? (buf.charAt(Msg_Length_off) & 0x000000FF) : -1;
					boolean lengthValid = msg_length >= 0 && Msg_Length_off + 1 + msg_length <= buf.length();
					String smsMsg = null;
					if(Msg_Fmt == 8 && lengthValid){
						int Tp_head_off = 0;
						if(TP_udhi == 1 && msg_length > 0){
							// The header length is its first byte plus one for that byte, e.g. a
							// first byte of 5 skips 6 bytes.
							Tp_head_off = (1 + buf.charAt(Msg_Length_off+1)) & 0x000000FF;
						}
						if (Tp_head_off <= msg_length) {
							smsMsg = UCS2DECODE(buf.subbyte(Msg_Length_off+1+Tp_head_off, msg_length-Tp_head_off));
							byte[] bytes = smsMsg.getBytes();
							HiByteBuffer buf2 = new HiByteBuffer(buf.length());
							// The body is rebuilt as the bytes before the length field, the
							// decoded text's default-charset byte count cast to one byte, that
							// text, then everything after the original content.
							buf2.append(buf.subbyte(0, Msg_Length_off));
							buf2.append((byte)bytes.length);
							buf2.append(bytes);
							buf2.append(buf.subbyte(Msg_Length_off+1+msg_length, buf.length()-(Msg_Length_off+1+msg_length)));
							msg.setBody(buf2);
							buf = buf2;
						}
						
					}else if (lengthValid){
						smsMsg = buf.substr(Msg_Length_off + 1,	msg_length);						
					}	
					if (smsMsg != null) {
						txnCod = smsMenu.getTxnCod(smsCod, smsMsg);
						log.info("smsCod:[" + smsCod + "],smsMsg:[" + smsMsg + "],txnCod:[" + txnCod + "]");
					}
				}
			}
			// This is a substring test, so "0,8" accepts 0 and 8; it overrides any code found by
			// the menu lookup.
			if (strMsgFmt != null && strMsgFmt.indexOf(String.valueOf(Msg_Fmt)) == -1) {
				txnCod = defaultTxnCod;
			}
		}
		msg.setHeadItem("STC", txnCod);
		msg.setHeadItem("SCH", "rq");
	}

	@Override
	public void serverInit(ServerEvent event) throws HiException {
		smsMenu = HiSMSRuleFile.parse(ruleFile);
		smsMenu.setSms_cod_len(smsCodLen);
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	/**
	 * Returns the input unchanged when it is null, empty or of odd length; otherwise decodes hex
	 * pairs as UTF-16BE.
	 */
	private String UCS2DECODE(String srcData) throws HiException {
		if (srcData == null || srcData.length()==0 || srcData.length()%2!=0) {
			return srcData;
		}
		byte[] bytes = new byte[srcData.length() / 2];
		for (int i = 0; i < srcData.length(); i += 2)
			bytes[i / 2] = (byte) (Integer.parseInt(srcData.substring(i, i + 2), 16));

		String reValue = "";

		try {
			reValue = new String(bytes, "UTF-16BE");
		} catch (UnsupportedEncodingException e) {
			throw new HiException(e);
		}

		return reValue;
	}

	/**
	 * Decodes the raw content bytes as UTF-16BE; null gives null.
	 */
	private String UCS2DECODE(byte[] srcData) throws HiException {
		if (srcData == null) {
			return null;
		}
		String reValue = "";
		try {
			reValue = new String(srcData, "UTF-16BE");
		} catch (UnsupportedEncodingException e) {
			throw new HiException(e);
		}

		return reValue;
	}

	public String getMsgFmt() {
		return strMsgFmt;
	}

	public void setMsgFmt(String strMsgFmt) {
		this.strMsgFmt = strMsgFmt;
	}

	public String getDefaultTxnCod() {
		return defaultTxnCod;
	}

	public void setDefaultTxnCod(String defaultTxnCod) {
		this.defaultTxnCod = defaultTxnCod;
	}
}
