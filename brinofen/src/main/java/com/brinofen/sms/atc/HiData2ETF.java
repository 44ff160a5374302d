/*
 * Loads a source value into the message through a configured batch format. When SrcTyp is blank or
 * "0", the value is parsed as XML and wrapped as an XML ETF; otherwise it is passed as raw bytes.
 * Either way it becomes the PlainText head item of a copy of the current message. The format's
 * data node processes that copy, then the original message is put back. Formats are found among
 * the CONFIGDECLARE properties under HiETF2XML.BATCH_FORMAT.
 */
package com.brinofen.sms.atc;

import com.brinofen.atc.bat.HiBatchProcess;
import com.brinofen.atc.common.HiArgUtils;
import com.brinofen.engine.invoke.load.HiDelegate;
import com.brinofen.exception.HiAppException;
import com.brinofen.exception.HiException;
import com.brinofen.hilib.HiATLParam;
import com.brinofen.hilog4j.HiLog;
import com.brinofen.hilog4j.Logger;
import com.brinofen.message.HiMessage;
import com.brinofen.message.HiMessageContext;
import com.brinofen.message.HiXmlETF;
import com.brinofen.util.HiByteBuffer;

import java.io.StringReader;

import org.apache.commons.lang.StringUtils;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.io.SAXReader;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class HiData2ETF {

	public int execute(HiATLParam args, HiMessageContext ctx)
			throws HiException {

		Logger log = HiLog.getLogger(ctx.getCurrentMsg());

		String formatName = HiArgUtils.getStringNotNull(args, "FormatName");
		String SrcVal = HiArgUtils.getStringNotNull(args, "SrcVal");
		String SrcTyp = args.get("SrcTyp");
		// A blank SrcTyp means XML; any other value takes the plain data path.
		if (StringUtils.isBlank(SrcTyp)) {
			SrcTyp = "0";
		}

		if (StringUtils.equalsIgnoreCase(SrcTyp, "0")) {
			try {
				Document xmlDoc = parseXmlText(SrcVal);
				doImportXmlData(ctx, xmlDoc, formatName);
			} catch (DocumentException e) {
				// Parse errors are logged and rethrown as HiException.
				log.error("\ufffd\ufffd\u02bd\ufffd\ufffdXML\ufffd\ufffd\ufffd\u02a7\ufffd\ufffd", e);
				throw new HiException("\ufffd\ufffd\u02bd\ufffd\ufffdXML\ufffd\ufffd\ufffd\u02a7\ufffd\ufffd:", e.getMessage());
			}
		} else {
			doParseData(ctx, SrcVal, formatName);
		}

		return 0;

	}

	private static Document parseXmlText(String text) throws DocumentException {
		SAXReader reader = new SAXReader();
		try {
			// External entities and external DTD loading are switched off before reading. A parser
			// that rejects a feature raises SAXException, which is turned into DocumentException
			// below.
			reader.setFeature(
					"http://xml.org/sax/features/external-general-entities",
					false);
			reader.setFeature(
					"http://xml.org/sax/features/external-parameter-entities",
					false);
			reader.setFeature(
					"http://apache.org/xml/features/nonvalidating/load-external-dtd",
					false);
		} catch (SAXException e) {
			throw new DocumentException(e.getMessage(), e);
		}
		return reader.read(new InputSource(new StringReader(text)));
	}

	private static void doParseData(HiMessageContext ctx, String data,
			String formatName) throws HiException {

		HiMessage msg = ctx.getCurrentMsg();

		Logger log = HiLog.getLogger(msg);
		if (log.isDebugEnabled()) {
			log.debug("doParseData start");
		}

		// Empty data leaves the message untouched.
		if (StringUtils.isEmpty(data)) {
			return;
		}

		HiMessage newMsg = new HiMessage(msg);

		HiByteBuffer buf = new HiByteBuffer();
		// The data is encoded with the platform default charset.
		buf.append(data.getBytes());
		newMsg.setHeadItem("PlainText", buf);
		newMsg.setHeadItem("SCH", "rq");
		newMsg.setHeadItem("ECT", "text/plain");
		log.info( "parse::::" + newMsg );

		// The data node works on the context's current message, so the copy must be current before
		// process runs and the original restored after.
		ctx.setCurrentMsg(newMsg);

		HiBatchProcess batchProcess = findFormatNode(formatName, ctx);

		batchProcess.getDataNode().process(ctx);

		ctx.setCurrentMsg(msg);

		if (log.isDebugEnabled()) {
			log.debug("doParseData end");
		}

	}

	private static void doImportXmlData(HiMessageContext ctx, Document xmlDoc,
			String formatName) throws HiException {

		HiMessage msg = ctx.getCurrentMsg();

		Logger log = HiLog.getLogger(msg);
		if (log.isDebugEnabled()) {
			log.debug("importXml start");
		}

		if (xmlDoc == null) {
			return;
		}

		HiMessage newMsg = new HiMessage(msg);
		// The whole parsed document is exposed through its root element.
		newMsg.setHeadItem("PlainText", new HiXmlETF(xmlDoc.getRootElement()));

		ctx.setCurrentMsg(newMsg);

		HiBatchProcess batchProcess = findFormatNode(formatName, ctx);

		batchProcess.getDataNode().process(ctx);

		ctx.setCurrentMsg(msg);

		if (log.isDebugEnabled()) {
			log.debug("importXml end");
		}

	}

	private static HiBatchProcess findFormatNode(String formatName,
			HiMessageContext ctx) throws HiException {

		// An empty format name stores FRSP_CD "341796" in the current message body before
		// throwing.
		if (StringUtils.isEmpty(formatName)) {
			ctx.getCurrentMsg().getETFBody().setChildValue("FRSP_CD", "341796");
			throw new HiAppException(-1, "220033", "");
		}

		HiDelegate rootObj = (HiDelegate) ctx.getProperty(
				"CONFIGDECLARE", HiETF2XML.BATCH_FORMAT);

		if (rootObj == null) {
			// A missing format table and an unknown format name both fail with 220204.
			throw new HiException("220204", formatName);
		}

		HiBatchProcess pro = (HiBatchProcess) rootObj.getChildsMap().get(
				formatName);

		if (pro == null) {
			throw new HiException("220204", formatName);
		}

		return pro;

	}

}
