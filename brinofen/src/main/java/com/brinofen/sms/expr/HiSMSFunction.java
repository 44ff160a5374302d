/*
 * Expression functions for SMS message handling, each taking a context object that is cast to
 * HiMessageContext where needed, plus string arguments, and returning a string result. A wrong
 * argument count throws HiException with code "215110" and the function name. SPLITCMD, SPLITSMS
 * and ADDETF write into the current message's ETF body, while the others only compute a return
 * value. The private UCS2ENCODE and UCS2DECODE helpers convert between text and uppercase hex of
 * its UTF-16BE bytes.
 */
package com.brinofen.sms.expr;

import com.brinofen.exception.HiException;
import com.brinofen.message.HiETF;
import com.brinofen.message.HiETFFactory;
import com.brinofen.message.HiMessage;
import com.brinofen.message.HiMessageContext;

import java.io.UnsupportedEncodingException;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

public class HiSMSFunction {

	/**
	 * Splits args[0] into the ETF fields named in args[3] (separated by "|"), either by fixed
	 * widths (type "0") or by a literal separator (type "1"), and returns "0".
	 */
	public static String SPLITCMD(Object ctx, String[] args)
			throws HiException {

		HiMessage mess = ((HiMessageContext) ctx).getCurrentMsg();
		HiETF etf = mess.getETFBody();
		if (args.length != 4)
			throw new HiException("215110", "SPLIT");

		// All spaces are removed before splitting, so widths count only non-space characters.
		String ori = args[0].replace(" ", ""); // 原信息
		String type = args[1]; // 方式类型
		String fmt = args[2]; // 格式
		String field = args[3]; // 字段

		if (type.equals("0")) {
			String[] fmtlist = fmt.split("\\|");
			String[] fieldlist = field.split("\\|");
			if (fmtlist.length != fieldlist.length) {
				throw new HiException("213309", "SPLIT \ufffd\ufffd\ufffd\ufffd\ufffd\u0431\ufffd\ufffd\u052a\ufffd\u0638\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u0431\ufffd\ufffd\u052a\ufffd\u0638\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
			}
			for (int i = 0; i < fieldlist.length; i++) {
				// The width list and field list must have equal counts, checked above, so each
				// field has one width.
				int field_len = Integer.parseInt(fmtlist[i]);
				// 如果<=0 取后面所有值 >0 取对应长度
				if (field_len > 0) {
					String field_val = ori.substring(0, field_len);
					etf.setGrandChildNode(fieldlist[i], field_val);
					ori = ori.substring(field_len);
				} else {
					etf.setGrandChildNode(fieldlist[i], ori);
				}
			}
			return "0";
		} else if (type.equals("1")) {
			// Pattern.quote makes fmt a literal separator; String.split drops trailing empty
			// parts, and fields beyond the parts found are set to "", so "a,b" with "," and
			// "x|y|z" gives z="".
			String[] fieldVallist = ori.split(Pattern.quote(fmt));
			String[] fieldlist = field.split("\\|");
			for (int i = 0; i < fieldlist.length; i++) {
				if (i < fieldVallist.length) {
					etf.setGrandChildNode(fieldlist[i], fieldVallist[i]);
				} else {
					etf.setGrandChildNode(fieldlist[i], "");
				}
			}
			return "0";
		} else {
			throw new HiException("213309",
					"SPLIT \ufffd\u06b6\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u05b7\ufffd\u02bd\u0221\u05b5\ufffd\ufffd\ufffd\ufffd 0:\ufffd\ufffd\ufffd\ufffd\ufffd\u0232\ufffd\ufffd  1\ufffd\ufffd\ufffd\u00f7\u05b8\ufffd\ufffd\ufffd\ufffd");
		}

	}

	public static String STRREPLACE(Object ctx, String[] args)
			throws HiException {

		if (args.length != 3)
			throw new HiException("215110", "STRREPLACE");

		String _ori = args[0];  // 原信息
		String _old = args[1];  // 原字段值
		String _new = args[2];  // 新字段值

		// StringUtils.replace substitutes every occurrence of the old text, not just the first.
		return StringUtils.replace(_ori, _old, _new);
	}

	public static String SMSLEN(Object ctx, String[] args) throws HiException {

		if (args.length != 1)
			throw new HiException("215110", "SMSLEN");

		String _ori = args[0];
		// Counts UTF-16 chars, not bytes.
		return String.valueOf(_ori.length());

	}

	/**
	 * Stores args[0] under the ETF name args[1], splitting it into numbered parts when it exceeds
	 * one SMS, and returns the part count as a string.
	 */
	public static String SPLITSMS(Object ctx, String[] args) throws HiException {

		if (args.length != 2)
			throw new HiException("215110", "SPLITSMS");
		HiMessage mess = ((HiMessageContext) ctx).getCurrentMsg();
		HiETF etf = mess.getETFBody();
		
		int _SMS_LEN = 130; // 分条时每条英文字数
		int _WSMS_LEN = 65;  // 分条时每条中文字数
		int _SIGAL_SMS_LEN = 140; // 单条短信英文字数上限
		int _SIGAL_WSMS_LEN = 70; // 单条短信中文字数上限
		int sms_chars = 0; // 分条时每条字数 通过字符串中文英文标识而定
		int singal_sms_chars = 0; // 单条短信字数上限 通过字符串中文英文标识而定
		String sms_content = args[0];
		String sms_prefix = args[1];

		// When every character takes one byte in the platform default charset, such as plain
		// ASCII, the larger 140/130 limits apply; otherwise 70/65.
		if (sms_content.length() == sms_content.getBytes().length) {
			sms_chars = _SMS_LEN;
			singal_sms_chars = _SIGAL_SMS_LEN;
		} else {
			sms_chars = _WSMS_LEN;
			singal_sms_chars = _SIGAL_WSMS_LEN;
		}

		// 如果信息长度不超过一条短信则立即返回
		if (sms_content.length() <= singal_sms_chars) {
			// A single message is stored under the prefix itself, not with a "_1" suffix.
			etf.setGrandChildNode(sms_prefix, sms_content);
			return "1";
		}

		// Example: 300 ASCII chars gives 300/130 = 2, and since 260 < 300 the count becomes 3.
		int tot_num = sms_content.length() / sms_chars;

		// 计算多条短信个数
		if (tot_num * sms_chars < sms_content.length())
			tot_num++;

		int i = 0;

		// Writes the full-size parts; in the 300-char example prefix_1 and prefix_2 get "(1/3)"
		// and "(2/3)" plus 130 chars each.
		for (i = 0; i < sms_content.length() / sms_chars; i++) {

			etf.setGrandChildNode(sms_prefix + "_" + (i + 1), "(" + (i + 1)
					+ "/" + tot_num + ")"
					+ sms_content.substring(i * sms_chars, (i + 1) * sms_chars));
		}

		// 计算结尾信息
		if (sms_content.length() / sms_chars < tot_num) {
			etf.setGrandChildNode(sms_prefix + "_" + (i + 1), "(" + (i + 1) + "/"
					+ tot_num + ")" + sms_content.substring(i * sms_chars));
		}

		return String.valueOf(tot_num);
	}

	public static String DECPID(Object ctx, String[] args) throws HiException {

		if (args.length != 1)
			throw new HiException("215110", "DECPID");
		String oriStr = args[0];
		// Returns the argument unchanged.
		return oriStr;
	}

	public static String GETETF(Object ctx) throws HiException {

		HiMessage mess = ((HiMessageContext) ctx).getCurrentMsg();
		HiETF etf = mess.getETFBody();
		// Serialises the whole current ETF body to XML.
		return etf.getXmlString();

	}

	public static String ADDETF(Object ctx, String[] args) throws HiException {

		HiMessage mess = ((HiMessageContext) ctx).getCurrentMsg();
		HiETF etf = mess.getETFBody();

		String xmlStr = args[0];
		// Parses args[0] as XML into a new ETF and merges it into the body, returning "0" when
		// combineAll reports success and "-1" otherwise.
		HiETF newetf = HiETFFactory.createETF(xmlStr);
		if (etf.combineAll(newetf)) {
			return "0";
		}

		return "-1";

	}
	
	/**
	 * Replaces each ISO control character in args[0] with a space, or with the first character of
	 * args[1] when exactly two arguments are given.
	 */
	public static String SMS_REP_SEP_CHAR(Object ctx, String[] args) throws HiException
	{
		if (args.length < 1)
			throw new HiException("215110", "SMS_REP_SEP_CHAR");
		char c = ' ';
		if (args.length == 2) {
			c = args[1].charAt(0);
		}
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < args[0].length(); i++) {
			char c1 = args[0].charAt(i);
			if (Character.isISOControl(c1))
				buf.append(c);
			else
				buf.append(c1);
		}
		return buf.toString();
	}

	public static String ISVALIDAMT(Object ctx, String[] args)
			throws HiException {

		if (args.length!=1) 
			throw new HiException("215110", "ISVALIDAMT");

		String samount = args[0].trim();

		if(StringUtils.isBlank(samount))
			return "0";
		
		// Replaces a fixed two-character sequence with a period before validating.
		samount = StringUtils.replace(samount, "\ufffd\ufffd", ".");

		// Returns "1" only when at most one period is present and every other character is a
		// digit, e.g. "12.50" passes and "1.2.3" or "-5" fail.
		if(StringUtils.countMatches(samount, ".")>1)
			return "0";
		
		int iamountLength = samount.length();

		for (int i = 0; i < iamountLength; i++)
			if (((samount.charAt(i) < '0') || (samount.charAt(i) > '9'))
					&& (samount.charAt(i) != '.'))
				return	 "0";
		
		return "1";
		
	}
	
	/**
	 * Encodes text as uppercase hex of its UTF-16BE bytes, two digits per byte, e.g. "A" becomes
	 * "0041"; blank input gives "".
	 */
	private static String UCS2ENCODE(String srcData) {
		
		if(StringUtils.isBlank(srcData)) {
			
			return "";
		}
		
		byte[] bytes = null;
		try {
			bytes = srcData.getBytes("UTF-16BE");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		StringBuffer reValue = new StringBuffer();
		StringBuffer tem = new StringBuffer();
		for (int i = 0; i < bytes.length; i++) {
			tem.delete(0, tem.length());
			// 0xZZ&0xFF是为了防止，负数和高位字节不为0造成影响
			tem.append(Integer.toHexString(bytes[i] & 0xFF));
			// 不足两位补零
			if (tem.length() == 1)
				tem.insert(0, '0');
			reValue.append(tem);
		}
		return reValue.toString().toUpperCase();

	}
	
	/**
	 * Reverses UCS2ENCODE by parsing each two-digit hex pair into a byte and decoding as UTF-16BE,
	 * e.g. "0041" becomes "A"; blank input gives "".
	 */
	private static String UCS2DECODE(String srcData) {
		
		if(StringUtils.isBlank(srcData)) {
			
			return "";
		}
		
		byte[] bytes = new byte[srcData.length() / 2];
		for (int i = 0; i < srcData.length(); i += 2)
			bytes[i / 2] = (byte) (Integer.parseInt(
					srcData.substring(i, i + 2), 16));

		String reValue = "";

		try {
			reValue = new String(bytes, "UTF-16BE");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return reValue;
	}
	
	/**
	 * Round-trips a sample string through both helpers and prints its char length next to its
	 * default-charset byte length.
	 */
	public static void main(String[] args) {
		
		 String data = "acddd\ufffd\ufffd\ufffd\ufffd";
		 String ret  = UCS2ENCODE(data);
		 System.out.println("ret = " + ret);
		 ret = UCS2DECODE(ret);
		 System.out.println("ret = " + ret);
		 System.out.println("len:" + data.length() + " ll:" + data.getBytes().length);

	}

}
