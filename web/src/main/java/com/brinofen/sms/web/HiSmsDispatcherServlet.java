/*
 * Accepts HTTP GET or POST requests, turns the request parameters into an ETF body, wraps that
 * body in a HiMessage with fixed service and server codes, and passes it to a service bean. init
 * must run first: it builds the IInvokeService reflectively from the "service" init parameter,
 * copies optional ip, port, tmOut and logSwitch values onto it, and loads the remaining init
 * parameters into the shared HiDataConvert used during form conversion. A successful request is
 * answered with the text "100", and any failure is logged to the error log and rethrown as a
 * ServletException.
 */
package com.brinofen.sms.web;

import com.brinofen.common.HiForm2Etf;
import com.brinofen.common.HiSecurityFilter;
import com.brinofen.hilog4j.HiLog;
import com.brinofen.hilog4j.Logger;
import com.brinofen.message.HiETF;
import com.brinofen.message.HiETFFactory;
import com.brinofen.message.HiMessage;
import com.brinofen.web.filter.HiDataConvert;
import com.brinofen.web.service.IInvokeService;

import java.io.IOException;
import java.util.Enumeration;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.lang.StringUtils;

public class HiSmsDispatcherServlet extends HttpServlet {
    /**
     * Shared by all requests; init fills it with init parameters under upper-cased names before
     * each HiForm2Etf uses it.
     */
    protected HiDataConvert _dataConvert = new HiDataConvert();
	/**
	 * Overwritten with each message's request id just before invocation, so every request served
	 * by this servlet instance writes to the same field.
	 */
	private String msgId = null;

    protected IInvokeService _serviceBean;
    protected ServletConfig _config = null;
    private Logger _log = HiLog.getLogger("SMSGAT.trc");
    
	protected String _msgType = "PLTIN0"; // 消息类型
	protected String _serverName = "CAPPWEB1"; // 服务名
	
	protected HiSecurityFilter _securityFilter = null;
	
	protected String _redirectURL = null;
	
	protected String _encoding = null;
	
	/**
	 * Clean up resources.
	 */
	public void destroy() {
		super.destroy();
	}
	
	public void doGet(HttpServletRequest request, HttpServletResponse response)
		throws ServletException, IOException {
		// GET requests take the same conversion and dispatch path as POST.
		doPost(request, response);
	}
	
	/**
	 * Servlet入口方法
	 * 
	 * 
	 * @param request
	 * @param response
	 * @throws ServletException
	 * @throws IOException
	 */
	public void doPost(HttpServletRequest request, HttpServletResponse response)
    throws ServletException, IOException {
        try {
            _log.info("doPost:[" + request.getRequestURL().toString() + "]");
                
            HiMessage msg = null;
            HiETF requestEtf = HiETFFactory.createETF();
                
            // 2. HTTP -> ETF
            HiForm2Etf form2Etf = new HiForm2Etf(_dataConvert);
            // Request parameter names are matched without regard to case during conversion.
            form2Etf.setIgnoreCase(true);
            form2Etf.process(request, requestEtf);
            if (_log.isInfoEnabled())
            	_log.info("REQ ETF: [" + requestEtf + "]");

            // The service and server codes are fixed here and do not come from init parameters.
            String service = "SMS0010";
            String serverName = "OSMSSMG1";
            msg = buildMessage(serverName, service);
            msg.setBody(requestEtf);
            // 3. 绑定请求数据
            bindRqData(msg, request, response);
            if (_log.isDebugEnabled())
            {
            	_log.debug("serverName: [" + serverName +"]");
            	_log.debug("HiMessage: [" + msg + "]");
            }
            
            // The request id is read before invoke replaces msg with the returned message.
            msgId = msg.getRequestId();
            // 4. 发送或得到响应
            msg = _serviceBean.invoke(msg);
            // "100" is written once invoke returns, whatever the returned message contains.
            response.getWriter().print("100");
            return;
        } catch (Throwable t) {
        	Logger log = HiLog.getErrorLogger("SMSGAT.log");
            log.error(t, t);
            // A ServletException is passed on unchanged, and any other Throwable is wrapped so the
            // container still sees the failure.
            if (t instanceof ServletException)
                throw (ServletException) t;
            else
                throw new ServletException(t);
        }
	}
	
	public void init() throws ServletException {
        _config = getServletConfig();

        //load service
        String serviceName = _config.getInitParameter("service");
        // Without a service class the servlet cannot dispatch anything, so init fails outright.
        if (StringUtils.isBlank(serviceName))
            throw new ServletException("service is empty");

        try {
            // The class needs an accessible no-argument constructor and must implement
            // IInvokeService; a failure here, including a bad cast, becomes a ServletException
            // carrying the class name.
            Class clazz = Class.forName(serviceName);
            _serviceBean = (IInvokeService) clazz.newInstance();
        } catch (Exception e) {
            throw new ServletException(serviceName, e);
        }
        
        String ip = _config.getInitParameter("ip");
        if (StringUtils.isNotBlank(ip)) {
            try {
                // BeanUtils converts the string to the property's type, and any failure is
                // ignored, so a bean without this property still loads.
                BeanUtils.setProperty(_serviceBean, "ip", ip);
            } catch (Exception e1) {
            }
        }
        
        String port = _config.getInitParameter("port");
        if (StringUtils.isNotBlank(port)) {
            try {
                BeanUtils.setProperty(_serviceBean, "port", port);
            } catch (Exception e1) {
            }
        }
        
        String tmOut = _config.getInitParameter("tmOut");
        if (StringUtils.isNotBlank(tmOut)) {
            try {
                BeanUtils.setProperty(_serviceBean, "tmOut", tmOut);
            } catch (Exception e1) {
            }
        }
        
        String logSwitch = _config.getInitParameter("logSwitch");
        if (StringUtils.isNotBlank(logSwitch)) {
            try {
                BeanUtils.setProperty(_serviceBean, "logSwitch", logSwitch);
            } catch (Exception e1) {
            }
        }
        
        _msgType = _config.getInitParameter("msgtype");
        // A missing or blank msgtype falls back to PLTIN0.
        if (StringUtils.isBlank(_msgType)) _msgType = "PLTIN0";

        // server name
        _serverName = _config.getInitParameter("server");
        if (StringUtils.isBlank(_serverName)) _serverName = "CAPPWEB1";

        // When no encoding is configured, _encoding stays null.
        if (_config.getInitParameter("encoding") != null)
        {
        	_encoding = _config.getInitParameter("encoding");	
        }
        // load other parameter
        Enumeration en = _config.getInitParameterNames();
        
        while(en.hasMoreElements()) {
            String name = (String) en.nextElement();
            
            // Only service and msgtype are skipped, so ip, port, server and the rest also reach
            // the converter.
            if (name.equalsIgnoreCase("service") ||
            		name.equalsIgnoreCase("msgtype")) continue;

            String value = _config.getInitParameter(name);
                // Keys are stored upper-cased, so an init parameter "tmOut" is registered as
                // "TMOUT".
                _dataConvert.add(name.toUpperCase(), value);
        }
    }
	


    /**
     * generator an instance of HiMessage <br>
     * <pre>
     * head key:
     * ECT - content type ex. text/etf
     * SDT - server name ex. CAPPWEB1
     * STC - service code ex. Z021001
     * SCH - server channel code ex. rq
     * STM - start time
     * </pre>
     *  
     * @param serverName
     * @param service
     * @return
     */
    private HiMessage buildMessage(String serverName, String service)
    {
        // The message type is always PLTIN0 here, whatever init read into _msgType.
        HiMessage msg = new HiMessage(serverName, "PLTIN0");
        msg.setHeadItem("ECT", "text/etf");
        msg.setHeadItem("SDT", serverName);        
        msg.setHeadItem("STC", service);
        msg.setHeadItem("SCH", "rq");
        // STM records the creation time in epoch milliseconds as a Long object.
        msg.setHeadItem("STM", new Long(System.currentTimeMillis()));

        return msg;
    }

    

    /**
     * HTTP request relative object to HiMessage
     * @param msg
     * @param request
     * @param response
     */
    public void bindRqData(HiMessage msg, HttpServletRequest request, HttpServletResponse response) {
        // Storing the servlet objects in the head lets the invoked service reach them;
        // request.getSession() creates a session when none exists.
        msg.setHeadItem("_WEB_REQUEST", request);
        msg.setHeadItem("_WEB_RESPONSE", response);
        msg.setHeadItem("_WEB_SESSION", request.getSession());
        msg.setHeadItem("_WEB_APPLICATION", request.getSession().getServletContext());
    }
}
