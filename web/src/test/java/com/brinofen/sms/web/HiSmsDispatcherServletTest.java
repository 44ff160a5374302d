package com.brinofen.sms.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.mockito.Mockito.RETURNS_DEEP_STUBS;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.brinofen.message.HiMessage;
import com.brinofen.web.service.IInvokeService;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Arrays;
import java.util.Collections;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.Test;

public class HiSmsDispatcherServletTest {

	/**
	 * Keeps the last message handed to the service so the test can check what the servlet built
	 * from the form.
	 */
	public static class KeepingService implements IInvokeService {
		/**
		 * Static because the test holds no reference to the instance the servlet calls. It is
		 * never reset, so it carries over between tests in the same JVM.
		 */
		static HiMessage handed;

		public HiMessage invoke(HiMessage msg) {
			handed = msg;
			return msg;
		}
	}

	private static ServletConfig config(String service) {
		ServletConfig config = mock(ServletConfig.class);
		when(config.getInitParameter("service")).thenReturn(service);
		when(config.getInitParameter("encoding")).thenReturn("UTF-8");
		// thenReturn hands back this same Enumeration on every call, so only the first caller can
		// walk the names.
		when(config.getInitParameterNames()).thenReturn(
				Collections.enumeration(Arrays.asList("service", "encoding")));
		return config;
	}

	@Test
	public void postsFormToService() throws Exception {
		HiSmsDispatcherServlet servlet = new HiSmsDispatcherServlet();
		servlet.init(config(KeepingService.class.getName()));
		// Deep stubs make chained calls on the request return mocks rather than null.
		HttpServletRequest request = mock(HttpServletRequest.class, RETURNS_DEEP_STUBS);
		when(request.getRequestURL()).thenReturn(new StringBuffer("http://localhost/sms"));
		when(request.getParameterNames()).thenReturn(
				Collections.enumeration(Arrays.asList("mobile", "content")));
		when(request.getParameter("mobile")).thenReturn("138");
		when(request.getParameter("content")).thenReturn("7");
		HttpServletResponse response = mock(HttpServletResponse.class);
		StringWriter out = new StringWriter();
		// PrintWriter over a Writer adds no buffer of its own, so the body can be read from out
		// without a flush.
		when(response.getWriter()).thenReturn(new PrintWriter(out));

		servlet.doPost(request, response);

		assertEquals("SMS0010", KeepingService.handed.getHeadItem("STC"));
		assertEquals("138", KeepingService.handed.getETFBody().getChildValue("MOBILE"));
		assertEquals("7", KeepingService.handed.getETFBody().getChildValue("CONTENT"));
		assertEquals("100", out.toString());
	}

	@Test
	public void initWithoutServiceFails() {
		// The service parameter is null even though it is still listed among the parameter names.
		assertThrows(ServletException.class,
				() -> new HiSmsDispatcherServlet().init(config(null)));
	}
}
