/*
 * Runs requests in two halves. add posts onStart to the main looper and gives perform to a fixed
 * pool of four daemon threads. perform calls fetch to get the reply, parses 2xx replies through
 * the request, and posts either deliverResult or onFailure, each followed by onFinish, back to the
 * main thread. onStart is posted before the work is submitted, and main-thread posts run in order,
 * so onStart comes before the result callbacks.
 */
package com.lib.net.core;

import android.os.Handler;
import android.os.Looper;

import com.lib.net.base.RequestInfo;
import com.lib.net.util.Header;
import com.lib.net.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs requests over HttpURLConnection on a pool of network threads and delivers their callbacks
 * on the main thread: onStart, then the result (2xx replies that parse) or onFailure (status, or 0
 * for an IOException), then onFinish.
 */
public class RequestQueue {

    /**
     * At most four requests are on the wire at once; the rest wait in the fixed pool's unbounded
     * queue.
     */
    private static final int POOL_SIZE = 4;
    /**
     * The limit applies separately to connecting and to each read, so a slow body can take longer
     * than this in total.
     */
    private static final int TIMEOUT_MS = 15000;

    /**
     * Bound to the main looper, so every handler callback runs on the UI thread whatever thread
     * called add.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService networkPool = Executors.newFixedThreadPool(POOL_SIZE, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "lib-net");
            // the pool must not keep the process alive
            thread.setDaemon(true);
            return thread;
        }
    });

    public <T> void add(final Request<T> request) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                request.responseHandler.onStart();
            }
        });
        networkPool.execute(new Runnable() {
            @Override
            public void run() {
                perform(request);
            }
        });
    }

    private <T> void perform(final Request<T> request) {
        // Stays 0 when fetch throws, so onFailure reports status 0 for connection and body errors.
        int statusCode = 0;
        String msg;
        try {
            NetworkResponse networkResponse = fetch(request);
            statusCode = networkResponse.statusCode;
            if (statusCode >= 200 && statusCode < 300) {
                final Response<T> response = request.parseNetworkResponse(networkResponse);
                // A 2xx reply whose parse fails is reported with the real 2xx status and the parse
                // error's message.
                if (response.isSuccess()) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            request.deliverResult(response.headers, response.result);
                            request.responseHandler.onFinish();
                        }
                    });
                    // Returning here skips the failure path below.
                    return;
                }
                msg = response.error.getMessage();
            } else {
                // For a reply that is not 2xx, its body becomes the failure message: a 404 whose
                // body is "not found" reaches onFailure(404, "not found").
                msg = new String(networkResponse.data, Charset.forName("UTF-8"));
            }
        } catch (IOException e) {
            msg = e.toString();
        }
        Logger.log("request failed, status " + statusCode + ", url=" + request.getTargetUrl() + ": " + msg);
        // The Runnable below can capture only final locals, so the results are copied into finals.
        final int failedStatus = statusCode;
        final String failedMsg = msg;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                request.responseHandler.onFailure(failedStatus, failedMsg);
                request.responseHandler.onFinish();
            }
        });
    }

    private NetworkResponse fetch(Request<?> request) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(request.getTargetUrl()).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            // Extra headers are added only for requests that also implement RequestInfo.
            if (request instanceof RequestInfo) {
                for (Header header : ((RequestInfo) request).getHeadersList()) {
                    connection.addRequestProperty(header.name, header.value);
                }
            }
            byte[] body = request.getBody();
            // A non-null body makes the request a POST. Fixed-length streaming sends the known
            // byte count as Content-Length instead of buffering the body again.
            if (body != null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", request.getBodyContentType());
                connection.setFixedLengthStreamingMode(body.length);
                OutputStream out = connection.getOutputStream();
                out.write(body);
                out.close();
            }
            int statusCode = connection.getResponseCode();
            // getInputStream throws for status 400 and above, so those replies are read from the
            // error stream, which can be null when there is no body.
            InputStream in = statusCode >= 400 ? connection.getErrorStream() : connection.getInputStream();
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    data.write(buffer, 0, count);
                }
                in.close();
            }
            ArrayList<Header> headers = new ArrayList<Header>();
            for (Map.Entry<String, List<String>> field : connection.getHeaderFields().entrySet()) {
                // the status line comes under a null name
                if (field.getKey() != null) {
                    for (String value : field.getValue()) {
                        headers.add(new Header(field.getKey(), value));
                    }
                }
            }
            return new NetworkResponse(statusCode, data.toByteArray(), headers);
        } finally {
            // This is in finally so the connection is released on errors too.
            connection.disconnect();
        }
    }
}
