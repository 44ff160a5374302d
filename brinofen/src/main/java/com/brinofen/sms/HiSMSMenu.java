/*
 * Root of the menu tree: splits the message text into a menu id or a command, and strips a
 * fixed-length prefix from the SMS code before the shared group lookup.
 */
package com.brinofen.sms;

public class HiSMSMenu extends HiAbstractSMSMenuGroup {
	int sms_cod_len;
	public String getTxnCod(String smsCod, String smsMsg) {
		String menuId = "";
		String cmd = "";
		boolean isMenuId = false;
		boolean isCmd = false;
		smsMsg = smsMsg.replace(" ", "");
		// a leading run of digits is a menu id, a leading run of letters a command
		for (int i = 0; i < smsMsg.length(); i++) {
			if (Character.isDigit(smsMsg.charAt(i))) {
				if (isCmd)
					break;
				isMenuId = true;
				menuId += smsMsg.charAt(i);
				continue;

			}
			if (Character.isLetter(smsMsg.charAt(i))) {
				if (isMenuId)
					break;
				isCmd = true;
				cmd += smsMsg.charAt(i);
				continue;
			}
		}
		// With sms_cod_len 8, "105688889" leaves "9" for matching group codes.
		return super.getTxnCod(smsCod.substring(sms_cod_len), menuId, cmd);
	}

	public int getSms_cod_len() {
		return sms_cod_len;
	}

	public void setSms_cod_len(int sms_cod_len) {
		this.sms_cod_len = sms_cod_len;
	}

}
