/*
 * Exports message data as XML through a configured batch format, the reverse direction of
 * HiData2ETF. The format's data node runs against a copy of the current message whose PlainText
 * head item is an empty XML ETF named RootName. The tree it fills is written compactly in the
 * chosen encoding and stored as text in body field DstFld of the original message. Blank arguments
 * default to OUT_DAT, false, UTF-8 and ROOT.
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

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.commons.lang.StringUtils;
import org.dom4j.Document;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.XMLWriter;

public class HiETF2XML {

	/**
	 * Key under the CONFIGDECLARE property group where both actions find their batch formats.
	 */
	public static final String BATCH_FORMAT = "BatFormat";

	public int execute(HiATLParam args, HiMessageContext ctx)
			throws HiException {

		String formatName = HiArgUtils.getStringNotNull(args, "FormatName");
		String dstFld = args.get("DstFld");
		String isEncode = args.get("IsEncode");
		String Encoding = args.get("Encoding");
		String rootName = args.get("RootName");
		boolean IsEncode = true;

		if (StringUtils.isBlank(dstFld)) {
			dstFld = "OUT_DAT";
		}
		if (StringUtils.isBlank(isEncode)) {
			isEncode = "false";
		}
		if (StringUtils.isBlank(Encoding)) {
			Encoding = "UTF-8";
		}
		if (StringUtils.isBlank(rootName)) {
			rootName = "ROOT";
		}

		// Only "true", in any case, keeps the XML declaration; anything else strips it.
		if (StringUtils.equalsIgnoreCase(isEncode, "true")) {
			IsEncode = true;
		} else {
			IsEncode = false;
		}

		if (StringUtils.isEmpty(formatName)) {
			throw new HiException("220026", "FormatName");
		}

		HiBatchProcess batchProcess = findFormatNode(formatName, ctx);

		doExportXml(ctx, batchProcess, IsEncode, Encoding, rootName, dstFld);

		return 0;

	}

	private int doExportXml(HiMessageContext ctx, HiBatchProcess batchProcess,
			boolean IsEncode, String encoding, String rootName, String dstFld)
			throws HiException {

		HiMessage msg = ctx.getCurrentMsg();
		Logger log = HiLog.getLogger(msg);

		if (log.isDebugEnabled()) {
			log.debug("doExportXml start");
		}

		HiMessage newMsg = new HiMessage(msg);
		HiXmlETF xmlRoot = new HiXmlETF();
		xmlRoot.getNode().setName(rootName);
		newMsg.setHeadItem( "PlainText", xmlRoot );

		ctx.setCurrentMsg(newMsg);

		// The data node fills xmlRoot through the copy's head item, and the original message is
		// restored afterwards.
		batchProcess.getDataNode().process(ctx);

		ctx.setCurrentMsg(msg);

		Document doc = xmlRoot.getNode().getDocument();
		OutputFormat format = OutputFormat.createCompactFormat();
		// Empty elements are written as an open and close tag pair, such as <A></A>, instead of
		// <A/>.
		format.setExpandEmptyElements(true);
		format.setEncoding(encoding);

		String tranData = StringUtils.EMPTY;
		try {
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			XMLWriter writer = new XMLWriter(os, format);
			writer.write(doc);
			writer.flush();
			// Decoded with the same encoding the writer used, so the bytes round-trip.
			tranData = os.toString(encoding);
			if (!IsEncode) {
				// strip the XML declaration and line breaks
				int index = StringUtils.indexOf(tranData, "?>");
				// Cuts everything up to and including "?>", then removes newlines, so a
				// declaration followed by a line break and <ROOT><A>1</A></ROOT> leaves just
				// <ROOT><A>1</A></ROOT>.
				tranData = StringUtils.substring(tranData, index + 2);
				tranData = StringUtils.replace(tranData, "\n", "");
				if (log.isInfoEnabled()) {
					log.info("EXPORT XML DATA:[" + tranData + "]");
				}
			}

		} catch (UnsupportedEncodingException e) {
			log.error(StringUtils.EMPTY, e);
			throw new HiException(e.getMessage());
		} catch (IOException e) {
			throw new HiException(e.getMessage());
		}

		if (log.isDebugEnabled()) {
			log.debug("xmlData:========");
			log.debug(tranData);
			log.debug("================");
		}

		// The result goes into the original message, which is current again by now.
		msg.getETFBody().setChildValue(dstFld, tranData);

		if (log.isDebugEnabled()) {
			log.debug("doExportXml end");
		}

		return 0;
	}

	private HiBatchProcess findFormatNode(String formatName,
			HiMessageContext ctx) throws HiException {

		// Same lookup as in HiData2ETF. An empty name sets FRSP_CD "341796" first, and a missing
		// table or name throws 220204.
		if (StringUtils.isEmpty(formatName)) {
			ctx.getCurrentMsg().getETFBody().setChildValue("FRSP_CD", "341796");
			throw new HiAppException(-1, "220033", "");
		}

		HiDelegate rootObj = (HiDelegate) ctx.getProperty(
				"CONFIGDECLARE", BATCH_FORMAT);

		if (rootObj == null) {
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
