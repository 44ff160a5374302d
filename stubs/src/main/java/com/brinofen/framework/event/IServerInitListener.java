// Stands in for the brinofen platform's interface of the same name.
package com.brinofen.framework.event;

import com.brinofen.exception.HiException;

public interface IServerInitListener {

	void serverInit(ServerEvent event) throws HiException;
}
