/*
 * Command-line driver that builds one message context and runs the single SMS component named by
 * the first argument, then prints what it produced. Every branch uses the same message, context,
 * format delegate and parameter set built at the top of main. The deliver branch passes a
 * hand-built binary frame to the transaction-code handler. Import and export run the batch
 * converters with format F, fn calls a function by name through reflection, and wappush packs a
 * text and prints it as hex.
 */
package com.brinofen.sms.example;

import com.brinofen.atc.bat.HiBatchProcess;
import com.brinofen.common.util.HiByteUtil;
import com.brinofen.engine.invoke.load.HiDelegate;
import com.brinofen.framework.event.ServerEvent;
import com.brinofen.hilib.HiATLParam;
import com.brinofen.hilog4j.HiLog;
import com.brinofen.message.HiContext;
import com.brinofen.message.HiETFFactory;
import com.brinofen.message.HiMessage;
import com.brinofen.message.HiMessageContext;
import com.brinofen.sms.atc.HiData2ETF;
import com.brinofen.sms.atc.HiETF2XML;
import com.brinofen.sms.expr.HiSMSFunction;
import com.brinofen.sms.handler.HiSMSGetTxnCodHandler;
import com.brinofen.specproc.SMS_WapPush;
import com.brinofen.util.HiByteBuffer;

import java.util.Arrays;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;

/**
 * Does the brinofen platform's part, which is not rebuilt here: makes the
 * server context current, creates the components and calls them.
 */
public class HiSMSExample {

	public static void main(String[] args) throws Exception {
		HiMessage msg = new HiMessage("OSMSSMG1", "PLTIN0");
		msg.setBody(HiETFFactory.createETF());
		HiMessageContext ctx = new HiMessageContext(msg);
		ctx.setProperty("SVR.log", HiLog.getLogger("SVR.log"));
		HiContext.setCurrentContext(ctx);
		HiDelegate formats = new HiDelegate();
		// The import and export branches add format F to this delegate's child map, and FormatName
		// below names the same F.
		ctx.setProperty("CONFIGDECLARE." + HiETF2XML.BATCH_FORMAT, formats);
		HiATLParam param = new HiATLParam();
		param.put("FormatName", "F");

		// An unknown first argument matches no branch and prints nothing; with no arguments at
		// all, args[0] throws.
		if ("deliver".equals(args[0])) {
			// deliver DEST_ID TEXT [MSG_FMT]: a CMPP 3.0 DELIVER frame from Command_Id on
			HiSMSGetTxnCodHandler handler = new HiSMSGetTxnCodHandler();
			handler.setRuleFile("sms_txncode_rule.xml");
			// The rule file is set before serverInit is called.
			handler.serverInit(new ServerEvent());
			// Format code 8 encodes the text as UTF-16BE and 15 as GBK; any other code, including
			// the default 0, uses US-ASCII, so "hi" with code 8 gives 4 bytes.
			int msgFmt = args.length > 3 ? Integer.parseInt(args[3]) : 0;
			byte[] text = args[2].getBytes(msgFmt == 8 ? "UTF-16BE"
					: msgFmt == 15 ? "GBK" : "US-ASCII");
			HiByteBuffer frame = new HiByteBuffer();
			frame.append(HiByteUtil.intToByteArray(5));
			frame.append(new byte[12]); // Sequence_Id, Msg_Id
			// copyOf pads a short Dest_Id with zero bytes or cuts a long one, so it always takes
			// exactly 21 bytes.
			frame.append(Arrays.copyOf(args[1].getBytes(), 21)); // Dest_Id
			frame.append(new byte[12]); // Service_Id, TP_pid, TP_udhi
			frame.append(msgFmt);
			frame.append(new byte[34]); // Src_terminal_Id, Src_terminal_type, Registered_Delivery
			frame.append(text.length).append(text);
			frame.append(new byte[20]); // LinkID
			// The frame replaces the ETF body set at the top, so the handler gets raw bytes.
			msg.setBody(frame);
			handler.process(ctx);
			System.out.println(msg.getHeadItem("STC"));
		} else if ("import".equals(args[0])) {
			// import FIELDS DATA
			formats.getChildsMap().put("F",
					new HiBatchProcess("|", StringUtils.split(args[1], '|')));
			param.put("SrcVal", args[2]);
			// Data starting with "<" is sent as type 0 and anything else as type 1, so "<ROOT/>"
			// gives 0 and "a|b" gives 1.
			param.put("SrcTyp", args[2].startsWith("<") ? "0" : "1");
			new HiData2ETF().execute(param, ctx);
			System.out.println(msg.getETFBody());
		} else if ("export".equals(args[0])) {
			// export FIELDS NAME=VALUE...
			formats.getChildsMap().put("F",
					new HiBatchProcess("|", StringUtils.split(args[1], '|')));
			// Each argument is split at its first "=", so "A=b=c" sets A to "b=c" and a bare "A"
			// sets A to an empty value.
			for (int i = 2; i < args.length; i++)
				msg.getETFBody().setChildValue(StringUtils.substringBefore(args[i], "="),
						StringUtils.substringAfter(args[i], "="));
			new HiETF2XML().execute(param, ctx);
			System.out.println(msg.getETFBody().getChildValue("OUT_DAT"));
		} else if ("fn".equals(args[0])) {
			// fn NAME ARG...: called by name, as the expression engine does
			Object ret = "GETETF".equals(args[1]) ? HiSMSFunction.GETETF(ctx)
					: HiSMSFunction.class.getMethod(args[1], Object.class, String[].class)
							.invoke(null, ctx, ArrayUtils.subarray(args, 2, args.length));
			// GETETF takes only the context. Any other name must be a static method taking
			// (Object, String[]), given the arguments from the third on; if none matches,
			// getMethod throws.
			System.out.println(ret);
			System.out.println(msg.getETFBody());
		} else if ("wappush".equals(args[0])) {
			// wappush URL DESC PORT
			HiByteBuffer text = new HiByteBuffer().append((args[1] + "@@@@@"
					+ args[2] + "@@@@@" + args[3]).getBytes());
			// The three fields are joined with "@@@@@" in the default charset before packing.
			System.out.println(HiByteUtil.byteArrayToHex(new SMS_WapPush()
					.wapPushPack(text, ctx).getBytes()));
		}
	}
}
