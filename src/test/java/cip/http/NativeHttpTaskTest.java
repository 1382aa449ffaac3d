/*
 * Exercises NativeHttpTask as a static service: init sets the number of request slots, makeRequest
 * hands out ids from them, and stop ends the service. Each test calls stop at its end, and the
 * second also calls it first, so neither depends on the other's state.
 */
package cip.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class NativeHttpTaskTest {

	/**
	 * Issues a GET with fixed remaining arguments; reqID 0 asks for a new id.
	 */
	private static int request(int reqID, String url) {
		return NativeHttpTask.makeRequest(null, reqID, 0, url, "GET", 30, "");
	}

	/**
	 * A started service hands out request ids, answers for live requests and takes its settings.
	 */
	@Test
	public void serviceHandsOutAndFreesRequests() {
		NativeHttpTask.init(NativeHttpTask.MAX_CONNECTIONS);
		NativeHttpTask.updateAuthenticationURL("http://localhost/auth");
		NativeHttpTask.updateProxyServerURL("http://localhost:3128");
		NativeHttpTask.updateUserLocaleCharSet("UTF-8");
		NativeHttpTask.updateUserLocaleLangCode("en");
		NativeHttpTask.setAcceptHeader("text/xml");
		NativeHttpTask.setCustomHttpHeaders("X-Test: 1");
		NativeHttpTask.updateMacId("001122334455");
		NativeHttpTask.changeTos(0x60);
		NativeHttpTask.changeHttpServerMode(1);
		NativeHttpTask.onFullyRegistered();
		int id = request(0, "http://localhost/menu.xml");
		assertNotEquals(NativeHttpTask.HTTP_REQ_FAILED, id);
		// Passing a live id reuses that request instead of taking a new slot.
		assertEquals(id, request(id, "http://localhost/next.xml"));
		NativeHttpTask.doAuthentication(null, id, 1, "admin", "secret");
		assertEquals(200, NativeHttpTask.updateServletRequest(id, 1, 0, 0, new String[] { "A" }, new String[] { "1" }));
		// Names without matching values get 400.
		assertEquals(400, NativeHttpTask.updateServletRequest(id, 1, 0, 0, new String[] { "A" }, new String[0]));
		assertEquals(200, NativeHttpTask.updateCgiRequest(id, 1, 0));
		NativeHttpTask.cancelRequestFromHttp(id);
		// After cancel the id no longer answers, so the update gets 404.
		assertEquals(404, NativeHttpTask.updateCgiRequest(id, 1, 0));
		NativeHttpTask.deallocateRequest(id);
		assertEquals(404, NativeHttpTask.updateServletRequest(id, 1, 0, 0, null, null));
		NativeHttpTask.stop();
	}

	/**
	 * Requests fail while stopped, for an empty URL and with every slot taken.
	 */
	@Test
	public void requestsFailWhenStoppedEmptyOrFull() {
		NativeHttpTask.stop();
		assertEquals(NativeHttpTask.HTTP_REQ_FAILED, request(0, "http://localhost/"));
		NativeHttpTask.init(2);
		assertEquals(NativeHttpTask.HTTP_REQ_FAILED, request(0, ""));
		int first = request(0, "http://localhost/a");
		assertNotEquals(first, request(0, "http://localhost/b"));
		// init(2) gives two slots, so a third live request fails until one is freed, and then the
		// freed id is handed out again.
		assertEquals(NativeHttpTask.HTTP_REQ_FAILED, request(0, "http://localhost/c"));
		NativeHttpTask.deallocateRequest(first);
		assertEquals(first, request(0, "http://localhost/c"));
		NativeHttpTask.stop();
	}
}
