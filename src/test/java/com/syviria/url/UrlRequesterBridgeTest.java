/*
 * Runs UrlRequesterBridge GET and POST calls against a local MockWebServer. Each request finishes
 * on another thread and ends in one onNativeFunctionCodeCallback script with the caller's code and
 * a JSON result, which the tests wait for with await. A completed response reports errCode 0, the
 * HTTP status and the body in Base64, whatever the status; a request that cannot connect reports
 * errCode -1.
 */
package com.syviria.url;

import static org.junit.Assert.assertEquals;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.cocos2dx.javascript.AppTest;
import org.junit.Test;

public class UrlRequesterBridgeTest extends AppTest {
    /**
     * Common start of every expected callback; each expected string adds the code, the JSON and
     * the closing brace.
     */
    private static final String CALLBACK = "if(window['onNativeFunctionCodeCallback']){window['onNativeFunctionCodeCallback']";

    @Test
    public void getAnswersStatusAndBase64Body() throws Exception {
        try (MockWebServer server = new MockWebServer()) {
            server.enqueue(new MockResponse().setResponseCode(404).setBody("hi"));
            UrlRequesterBridge.doGet(server.url("/rank").toString(), 5);
            await(() -> lastScript() != null);
            // A 404 still counts as errCode 0, and aGk= is the Base64 of the body hi.
            assertEquals(CALLBACK + "(5,{\"errCode\":0,\"httpCode\":404,\"responseB64\":\"aGk=\"})}", lastScript());
            assertEquals("/rank", server.takeRequest().getPath());
            // Raw bytes, a zero among them, come back unchanged as the Base64 /9gA.
            server.enqueue(new MockResponse().setBody(new Buffer().write(new byte[] {(byte) 0xFF, (byte) 0xD8, 0})));
            UrlRequesterBridge.doGet(server.url("/logo.jpg").toString(), 8);
            // lastScript is already non-null from the first request, so this wait counts scripts
            // instead.
            await(() -> scripts().size() == 2);
            assertEquals(CALLBACK + "(8,{\"errCode\":0,\"httpCode\":200,\"responseB64\":\"/9gA\"})}", lastScript());
        }
    }

    @Test
    public void postSendsBodyWithContentType() throws Exception {
        try (MockWebServer server = new MockWebServer()) {
            server.enqueue(new MockResponse().setBody("ok"));
            UrlRequesterBridge.doPost(server.url("/pay").toString(), "{\"n\":1}", "application/json", 6);
            await(() -> lastScript() != null);
            assertEquals(CALLBACK + "(6,{\"errCode\":0,\"httpCode\":200,\"responseB64\":\"b2s=\"})}", lastScript());
            RecordedRequest request = server.takeRequest();
            assertEquals("{\"n\":1}", request.getBody().readUtf8());
            // The content type arrives with charset=utf-8 added to the application/json that was
            // given.
            assertEquals("application/json; charset=utf-8", request.getHeader("Content-Type"));
        }
    }

    @Test
    public void failedRequestAnswersMinusOne() throws Exception {
        // The server is started only to get a free URL and is then shut down, so the request fails
        // to connect.
        MockWebServer server = new MockWebServer();
        server.start();
        String url = server.url("/").toString();
        server.shutdown();
        UrlRequesterBridge.doGet(url, 7);
        await(() -> lastScript() != null);
        assertEquals(CALLBACK + "(7,{\"errCode\":-1,\"errMsg\":\"Request failed.\"})}", lastScript());
    }
}
