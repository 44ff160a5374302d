// Stands in for the brinofen platform's class of the same name: a form's parameters into an ETF body.
package com.brinofen.common;

import com.brinofen.exception.HiException;
import com.brinofen.message.HiETF;
import com.brinofen.web.filter.HiDataConvert;

import java.io.UnsupportedEncodingException;
import java.util.Enumeration;

import javax.servlet.http.HttpServletRequest;

public class HiForm2Etf {
	private HiDataConvert dataConvert;
	private boolean ignoreCase;

	public HiForm2Etf(HiDataConvert dataConvert) {
		this.dataConvert = dataConvert;
	}

	public void setIgnoreCase(boolean ignoreCase) {
		this.ignoreCase = ignoreCase;
	}

	public void process(HttpServletRequest request, HiETF etf)
			throws HiException {
		String encoding = dataConvert.get("ENCODING");
		try {
			if (encoding != null)
				request.setCharacterEncoding(encoding);
		} catch (UnsupportedEncodingException e) {
			throw new HiException(e);
		}
		for (Enumeration en = request.getParameterNames(); en.hasMoreElements();) {
			String name = (String) en.nextElement();
			etf.setChildValue(ignoreCase ? name.toUpperCase() : name,
					request.getParameter(name));
		}
	}
}
