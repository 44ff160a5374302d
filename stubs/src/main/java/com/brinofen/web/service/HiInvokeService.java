// Stands in for the brinofen platform server behind the servlet, which is not rebuilt: logs what it is handed.
package com.brinofen.web.service;

import com.brinofen.exception.HiException;
import com.brinofen.hilog4j.HiLog;
import com.brinofen.message.HiMessage;

public class HiInvokeService implements IInvokeService {

	public HiMessage invoke(HiMessage msg) throws HiException {
		HiLog.getLogger(msg).info("invoke:[" + msg.getHeadItem("STC")
				+ "] ETF:[" + msg.getETFBody() + "]");
		return msg;
	}
}
