/*
 * Drives HttpManager and Requests against throwaway local HTTP servers. The reply helper starts a
 * server that answers every request with one status and body, and points ApiEndpoint at it. The
 * init helper pairs reply with initSdk and waits for the first callback, so each assertion sees
 * one reply's outcome as "ok" or "code msg". The tests cover envelope error codes, the
 * token-expiry toast and logout, redirect following, and a polled order query whose success
 * arrives after its timeout.
 */
package com.daltanex.framework.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.daltanex.framework.USDK;
import com.daltanex.framework.constant.ApiEndpoint;
import com.daltanex.framework.listener.ILogoutListener;
import com.daltanex.framework.utils.Requests;
import com.lorvetia.libiqiusdkbridge.AppTestBase;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * HttpManager against a server that answers every request with one fixed reply.
 */
public class HttpRulesTest extends AppTestBase {

    /**
     * Port 0 lets the OS pick a free port, and the base URL is rewritten to that port so
     * HttpManager's requests land on this server.
     */
    private HttpServer reply(int status, String body, long delayMs) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            try {
                // A non-zero delayMs lets a test make the answer arrive after the caller has
                // stopped waiting.
                Thread.sleep(delayMs);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // HttpServer takes -1 as "no body" and 0 as a chunked body of unknown length, so an
            // empty body must be sent as -1.
            exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        ApiEndpoint.INSTANCE.updateBaseUrl("http://127.0.0.1:" + server.getAddress().getPort());
        return server;
    }

    /**
     * Flattens each callback into one string, "ok" on success or code and message joined by a
     * space (for example "1234 nope"); the copy-on-write list lets the test thread poll it while
     * callbacks append.
     */
    private static final class Results implements Requests.ResponseCallback {
        final List<String> got = new CopyOnWriteArrayList<>();

        @Override
        public void onSuccess(String response) {
            got.add("ok");
        }

        @Override
        public void onError(int code, String msg) {
            got.add(code + " " + msg);
        }
    }

    /**
     * Only the first callback is returned, and the server is stopped first, so the next call in
     * the same test gets a fresh server on a new port.
     */
    private String init(int status, String body) throws IOException {
        HttpServer server = reply(status, body, 0);
        Results results = new Results();
        HttpManager.INSTANCE.initSdk(app, results);
        device.runUntil(() -> !results.got.isEmpty(), 5_000);
        server.stop(0);
        return results.got.get(0);
    }

    @Test
    public void envelopeErrorsReachTheCallerAndAPartialInitSavesNothing() throws IOException {
        // A non-zero envelope code passes through with its message, a body that is not JSON
        // becomes -2, an HTTP 500 with no body gives the status and reason phrase, and a code-0
        // reply whose data holds only the agreement switch is also treated as -2.
        assertEquals("1234 nope", init(200, "{\"code\":1234,\"msg\":\"nope\",\"data\":{}}"));
        assertEquals("-2 数据异常，请稍后重试。", init(200, "not json"));
        assertEquals("500 Internal Server Error", init(500, ""));
        assertEquals("-2 数据异常，请稍后重试。", init(200, "{\"code\":0,\"msg\":\"ok\",\"data\":{\"agreements\":{\"switch\":true}}}"));
        // The partial init reply before this line left no agreement JSON saved.
        assertNull(AgreementManager.INSTANCE.loadAgreementJson(app));
    }

    @Test
    public void anExpiredTokenToastsAndLogsOutWhileOtherCodesDoNot() throws IOException {
        AtomicInteger logouts = new AtomicInteger();
        USDK.getInstance().setLogoutListener(new ILogoutListener() {
            @Override
            public void onSuccess() {
                logouts.incrementAndGet();
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onFailed(String msg) {
            }
        });
        // Code 2021 reaches the caller, shows a toast, and calls the logout listener once.
        assertEquals("2021 expired", init(200, "{\"code\":2021,\"msg\":\"expired\",\"data\":{}}"));
        assertEquals("登录凭据过期，请重新登录。", ShadowToast.getTextOfLatestToast());
        assertEquals(1, logouts.get());

        assertEquals("1001 aes", init(200, "{\"code\":1001,\"msg\":\"aes\",\"data\":{}}"));
        // Settling gives any posted toast or logout time to run before the counts are checked, so
        // code 1001 is shown to add neither.
        device.settle(100);
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(1, logouts.get());
    }

    @Test
    public void redirectsAreFollowedToRelativeLocationsButNotForever() throws IOException {
        // /new answers 200. /moved answers 302 with the relative Location "new". Every other path,
        // /loop included, answers 302 to an absolute /loop on the same host, which redirects to
        // itself.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            if (!path.equals("/new")) {
                exchange.getResponseHeaders().add("Location", path.equals("/moved") ? "new"
                        : "http://" + exchange.getRequestHeaders().getFirst("Host") + "/loop");
            }
            exchange.sendResponseHeaders(path.equals("/new") ? 200 : 302, -1);
            exchange.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        Requests moved = new Requests();
        moved.setUrl(base + "/moved");
        // "new" resolves against /moved to /new, so the chain ends in 200.
        assertEquals(200, moved.execute().getCode());
        Requests loop = new Requests();
        loop.setUrl(base + "/loop");
        // The self-redirect loop ends with code -1 instead of running forever.
        assertEquals(-1, loop.execute().getCode());
        server.stop(0);
    }

    @Test
    public void aSuccessAnsweredAfterThePollingTimeoutIsDropped() throws Exception {
        // The server holds its PAY_SUCCESS answer for 600 ms, while the query is given the timing
        // arguments 150 and 50.
        HttpServer late = reply(200, "{\"code\":0,\"msg\":\"ok\",\"data\":{\"order_info\":{\"status\":\"PAY_SUCCESS\"}}}", 600);
        Results dropped = new Results();
        HttpManager.INSTANCE.queryOrderWithTimeout(app, "U2", dropped, 150, 50);
        assertTrue(device.runUntil(() -> !dropped.got.isEmpty(), 10_000));
        // Sleeping past the 600 ms delay lets the late success arrive, and settling then runs
        // anything it posts before the list is checked.
        Thread.sleep(800);
        device.settle(100);
        late.stop(0);
        // Only the timeout error was recorded; the success that came afterwards never reached the
        // callback.
        assertEquals(List.of("12 暂时无法查询到支付结果。"), dropped.got);
    }
}
