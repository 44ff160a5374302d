// Stands in for the brinofen platform's interface of the same name.
package com.brinofen.web.service;

import com.brinofen.exception.HiException;
import com.brinofen.message.HiMessage;

public interface IInvokeService {

	HiMessage invoke(HiMessage msg) throws HiException;
}
