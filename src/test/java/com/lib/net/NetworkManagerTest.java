/*
 * Runs NetworkManager and the image loader against a local HttpServer on a free port, created
 * before each test and stopped after it. The /ok handler records the method, content type and body
 * of each request, /missing always answers 404, and /img.png counts its hits. Recorder collects
 * the callbacks in order and asserts that each runs on the main looper. Requests complete on other
 * threads while callbacks are posted to the main looper, so every wait loop alternates between
 * driving the main looper and sleeping, for at most 500 rounds.
 */
package com.lib.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.lib.image.loader.request.ImageRequestBuilder;
import com.lib.net.callback.ResponseHandler;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The library's rules: callbacks on the main thread in the order onStart, result, onFinish; a
 * non-2xx reply or an IOException ends in onFailure; skipMemoryCache fetches an image again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetworkManagerTest {

    /**
     * The body served for /img.png. The test only needs the loader to turn it into a
     * BitmapDrawable.
     */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");

    private HttpServer server;
    private String base;
    /**
     * Synchronized because the server's threads add entries while the test thread reads them.
     */
    private final List<String> received = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Atomic for the same reason; each /img.png request increments it once.
     */
    private final AtomicInteger imageHits = new AtomicInteger();

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system choose a free port, and a backlog of 0 uses the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ok", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // Records the method, the Content-Type header, a newline and the UTF-8 body, so
                // the tests can compare the encoding exactly.
                received.add(exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("Content-Type")
                        + "\n" + new String(readAll(exchange.getRequestBody()), "UTF-8"));
                reply(exchange, 200, "{\"status\":0}".getBytes("UTF-8"));
            }
        });
        server.createContext("/missing", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                reply(exchange, 404, "not here".getBytes("UTF-8"));
            }
        });
        server.createContext("/img.png", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                imageHits.incrementAndGet();
                reply(exchange, 200, PNG);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        // A delay of 0 stops the server without waiting for open exchanges.
        server.stop(0);
    }

    @Test
    public void postAndUploadReachTheServerAndEndInOnSuccessThenOnFinish() throws Exception {
        Map<String, String> params = new HashMap<String, String>();
        params.put("name", "灯 1");
        Recorder post = new Recorder();
        NetworkManager.post(base + "/ok", params, post);
        post.await();
        assertEquals("[start, success {\"status\":0}, finish]", post.events.toString());
        // Form encoding percent-escapes the UTF-8 bytes of the first character and turns the space
        // into +, so the value becomes the three escaped bytes followed by +1.
        assertEquals("POST application/x-www-form-urlencoded; charset=UTF-8\nname=%E7%81%AF+1", received.get(0));

        File voice = File.createTempFile("voice", ".amr");
        FileOutputStream out = new FileOutputStream(voice);
        out.write("VOICE-BYTES".getBytes("UTF-8"));
        out.close();
        Recorder upload = new Recorder();
        NetworkManager.upload(base + "/ok", params, Collections.singletonMap("voice", voice), upload);
        upload.await();
        assertEquals("[start, success {\"status\":0}, finish]", upload.events.toString());
        String multipart = received.get(1);
        // The multipart body must hold the text field as its own part and the file part with its
        // temp file name, with CRLF separating headers from content.
        assertTrue(multipart, multipart.startsWith("POST multipart/form-data; boundary="));
        assertTrue(multipart, multipart.contains("name=\"name\"\r\n\r\n灯 1\r\n"));
        assertTrue(multipart, multipart.contains("name=\"voice\"; filename=\"" + voice.getName() + "\""));
        assertTrue(multipart, multipart.contains("\r\n\r\nVOICE-BYTES\r\n"));
    }

    @Test
    public void nonSuccessStatusAndIoErrorEndInOnFailureThenOnFinish() throws Exception {
        // A 404 reply must end in onFailure with status 404 and the reply body as the message,
        // followed by finish.
        Recorder notFound = new Recorder();
        NetworkManager.get(base + "/missing", null, notFound);
        notFound.await();
        assertEquals("[start, failure 404 not here, finish]", notFound.events.toString());

        // Binding and then closing a socket yields a port with no listener, so the connection is
        // refused.
        ServerSocket closed = new ServerSocket(0);
        int port = closed.getLocalPort();
        closed.close();
        Recorder refused = new Recorder();
        NetworkManager.get("http://127.0.0.1:" + port + "/ok", null, refused);
        refused.await();
        // Exactly three events: start, a failure with status 0 and the exception text, then
        // finish, with no success.
        assertEquals(3, refused.events.size());
        assertTrue(refused.events.toString(), refused.events.get(1).startsWith("failure 0 java.net.ConnectException"));
        assertEquals("finish", refused.events.get(2));
    }

    @Test
    public void cachedImageIsNotFetchedAgainUnlessSkipMemoryCache() throws Exception {
        String url = base + "/img.png";
        loadInto(new ImageRequestBuilder().url(url));
        loadInto(new ImageRequestBuilder().url(url));
        assertEquals(1, imageHits.get());
        loadInto(new ImageRequestBuilder().url(url).skipMemoryCache(true));
        assertEquals(2, imageHits.get());
    }

    private static void loadInto(ImageRequestBuilder builder) throws InterruptedException {
        // Each load gets a fresh ImageView, so only the loader's cache can keep the image from
        // being fetched again.
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        builder.into(view).load();
        // Each round advances the main looper by 20 ms and sleeps 10 ms, for at most 500 rounds,
        // until a BitmapDrawable is shown.
        for (int i = 0; i < 500 && !(view.getDrawable() instanceof BitmapDrawable); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        assertTrue("image shown", view.getDrawable() instanceof BitmapDrawable);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        return out.toByteArray();
    }

    private static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
        // The declared length equals the body length, and closing the body stream completes the
        // exchange.
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    /** Records the callbacks in order, each checked to run on the main thread. */
    private static class Recorder extends ResponseHandler {
        /**
         * A plain list is enough, because record asserts that only the main thread adds to it.
         */
        final List<String> events = new ArrayList<String>();

        private void record(String event) {
            assertTrue(event + " off the main thread", Looper.myLooper() == Looper.getMainLooper());
            events.add(event);
        }

        @Override
        public void onStart() {
            record("start");
        }

        @Override
        public void onSuccess(String content) {
            record("success " + content);
        }

        @Override
        public void onFailure(int statusCode, String msg) {
            record("failure " + statusCode + " " + msg);
        }

        @Override
        public void onFinish() {
            record("finish");
        }

        /**
         * Drives the main looper and sleeps 10 ms, for up to 500 rounds, until "finish" is
         * recorded. On timeout it returns quietly and leaves the event assertions to fail.
         */
        void await() throws InterruptedException {
            for (int i = 0; i < 500 && !events.contains("finish"); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
        }
    }
}
