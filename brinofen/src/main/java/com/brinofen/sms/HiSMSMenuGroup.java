/*
 * Child menu node whose code is matched, ignoring case, against SMS code prefixes.
 */
package com.brinofen.sms;

public class HiSMSMenuGroup extends HiAbstractSMSMenuGroup {
	String code;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

}
