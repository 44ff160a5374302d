// Stands in for the brinofen platform's interface of the same name.
package com.brinofen.pubinterface;

import com.brinofen.exception.HiException;
import com.brinofen.message.HiMessageContext;

public interface IHandler {

	void process(HiMessageContext ctx) throws HiException;
}
