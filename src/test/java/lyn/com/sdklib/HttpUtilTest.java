/*
 * Tests HttpUtil against a local JDK HttpServer: query encoding on pooled GETs, retries on server
 * errors, and failure after repeated attempts. Three routes give an echo of the raw query, a route
 * failing twice and then succeeding, and one that always answers 503. Callbacks push a String or
 * an Exception into a blocking queue that the tests poll. A final test covers
 * SimpleUtil.parseLocalConfig on a temporary XML file.
 */
package lyn.com.sdklib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galtenor.lbsdk.base.SimpleUtil;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import lyn.com.sdklib.http.Callback;
import lyn.com.sdklib.http.HttpUtil;

@RunWith(RobolectricTestRunner.class)
public class HttpUtilTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private HttpServer server;
    private String base;
    /** Requests made to /flaky or /down. */
    private final AtomicInteger calls = new AtomicInteger();
    /**
     * Holds either the success String or the failure Exception, in arrival order, because
     * callbacks may run on other threads.
     */
    private final BlockingQueue<Object> results = new LinkedBlockingQueue<>();
    private final Callback callback = new Callback() {
        @Override
        public void success(String result) {
            results.add(result);
        }

        @Override
        public void fail(Exception e) {
            results.add(e);
        }
    };

    @Before
    public void serve() throws Exception {
        // Port 0 lets the system choose a free port, and base is built from the port actually
        // bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/echo", exchange -> {
            // The body has two lines; the expected results show HttpUtil joins lines without
            // separators, so "query=...\nend" arrives as "query=...end".
            byte[] body = ("query=" + exchange.getRequestURI().getRawQuery() + "\nend").getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.createContext("/flaky", exchange -> {
            int n = calls.incrementAndGet();
            byte[] body = ("call" + n).getBytes("UTF-8");
            // Calls 1 and 2 get 500 and call 3 gets 200, so "call3" proves two retries.
            exchange.sendResponseHeaders(n < 3 ? 500 : 200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.createContext("/down", exchange -> {
            calls.incrementAndGet();
            // A length of -1 sends 503 with no body.
            exchange.sendResponseHeaders(503, -1);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    private Object result() throws InterruptedException {
        // Waits up to 20 seconds and returns null on timeout, so a lost callback fails an
        // assertion instead of hanging.
        return results.poll(20, TimeUnit.SECONDS);
    }

    @Test
    public void pooledGetAppendsEncodedMap() throws Exception {
        Map<String, String> map = new LinkedHashMap<>();
        map.put("uid", "u 1");
        map.put("sign", "a&b");
        HttpUtil.get(base + "/echo", map, callback);
        // Map order is kept, a space becomes "+" and "&" becomes "%26"; with no map the raw query
        // is null, so the echo reads "query=null".
        assertEquals("query=uid=u+1&sign=a%26bend", result());
        HttpUtil.get(base + "/echo", callback);
        assertEquals("query=nullend", result());
    }

    @Test
    public void noPoolGetRetriesUntilAnswered() throws Exception {
        HttpUtil.noPoolGet(base + "/flaky", callback);
        assertEquals("call3", result());
    }

    @Test
    public void getFailsAfterFiveAttempts() throws Exception {
        HttpUtil.get(base + "/down", callback);
        assertTrue(result() instanceof Exception);
        // Five requests reached /down before the callback received an exception.
        assertEquals(5, calls.get());
    }

    @Test
    public void localConfigGivesFirstExistingSavePath() throws Exception {
        File save = tmp.newFile("save.dat");
        File xml = tmp.newFile("config.xml");
        // The first entry names a path that does not exist, and both later entries exist, so the
        // expected result shows the first existing path wins.
        Files.write(xml.toPath(), ("<root><GInfo savepath=\"/no/such/file\"/><ginfo savepath=\"" + save.getPath()
                + "\"/><ginfo savepath=\"" + xml.getPath() + "\"/></root>").getBytes("UTF-8"));
        assertEquals(save.getPath(), SimpleUtil.parseLocalConfig(xml.getPath()));
        // A config file that does not exist gives null.
        assertNull(SimpleUtil.parseLocalConfig(tmp.getRoot() + "/missing.xml"));
    }
}
