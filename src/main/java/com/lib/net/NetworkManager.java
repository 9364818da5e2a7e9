/*
 * Entry point for plain http calls. It creates one process-wide RequestQueue on first use, and its
 * get, post and upload helpers each wrap a url and an optional body in an HttpRequest and add it
 * to that queue. get appends form-encoded params to the url, post sends them as a UTF-8 form body,
 * and upload builds a multipart body only when the queue asks for it. A 2xx reply reaches the
 * handler as onSuccess(headers, body), and every other outcome reaches it through the queue's
 * onFailure.
 */
package com.lib.net;

import com.lib.net.callback.RequestOptions;
import com.lib.net.callback.ResponseHandler;
import com.lib.net.core.NetworkResponse;
import com.lib.net.core.Request;
import com.lib.net.core.RequestQueue;
import com.lib.net.core.Response;
import com.lib.net.util.Header;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide request queue and the plain http calls of the API classes. Every reply body reaches
 * the handler as onSuccess(Map, byte[]).
 */
public final class NetworkManager {

    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static RequestQueue requestQueue;

    /**
     * Synchronized so that two threads calling this for the first time at once cannot create two
     * queues, each with its own thread pool.
     */
    public static synchronized RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = new RequestQueue();
        }
        return requestQueue;
    }

    public static void get(String url, Map<String, String> params, ResponseHandler handler) {
        String query = encodeParams(params);
        if (query.length() > 0) {
            url += (url.contains("?") ? "&" : "?") + query;
        }
        getRequestQueue().add(new HttpRequest(url, null, null, handler));
    }

    public static void post(String url, Map<String, String> params, ResponseHandler handler) {
        // The body is built now, on the caller's thread. Empty params give an empty but non-null
        // body, so the queue still sends a POST.
        getRequestQueue().add(new HttpRequest(url, encodeParams(params).getBytes(UTF_8),
                "application/x-www-form-urlencoded; charset=UTF-8", handler));
    }

    /**
     * multipart/form-data POST of the params and the files. The files are read on the network
     * thread, so one that cannot be read ends in onFailure(0, ..).
     */
    public static void upload(String url, final Map<String, String> params, final Map<String, File> files, ResponseHandler handler) {
        // The header and every part delimiter must use this one value, so it is computed once and
        // captured by the body builder.
        final String boundary = "----libnet" + System.currentTimeMillis();
        getRequestQueue().add(new HttpRequest(url, null, "multipart/form-data; boundary=" + boundary, handler) {
            // Runs on the network thread each time the queue calls getBody, so the files are read
            // at send time, not when upload is called.
            @Override
            public byte[] getBody() throws IOException {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                if (params != null) {
                    for (Map.Entry<String, String> param : params.entrySet()) {
                        body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + param.getKey()
                                + "\"\r\n\r\n" + param.getValue() + "\r\n").getBytes(UTF_8));
                    }
                }
                if (files != null) {
                    for (Map.Entry<String, File> file : files.entrySet()) {
                        body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + file.getKey()
                                + "\"; filename=\"" + file.getValue().getName()
                                + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes(UTF_8));
                        InputStream in = new FileInputStream(file.getValue());
                        byte[] buffer = new byte[8192];
                        int count;
                        while ((count = in.read(buffer)) != -1) {
                            body.write(buffer, 0, count);
                        }
                        in.close();
                        body.write("\r\n".getBytes(UTF_8));
                    }
                }
                // The closing delimiter ends in "--" and is written even when there are no params
                // and no files.
                body.write(("--" + boundary + "--\r\n").getBytes(UTF_8));
                return body.toByteArray();
            }
        });
    }

    private static String encodeParams(Map<String, String> params) {
        StringBuilder query = new StringBuilder();
        if (params != null) {
            try {
                for (Map.Entry<String, String> param : params.entrySet()) {
                    // The separator goes only between pairs, so the result never starts or ends
                    // with '&'; null or empty params give "".
                    if (query.length() > 0) {
                        query.append('&');
                    }
                    query.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(param.getValue(), "UTF-8"));
                }
            } catch (UnsupportedEncodingException e) {
                // UTF-8 support is required of every Java platform, so this is not reached in
                // practice.
                throw new AssertionError(e);
            }
        }
        return query.toString();
    }

    /**
     * A request whose result is the raw reply body.
     */
    private static class HttpRequest extends Request<byte[]> {
        private final byte[] body;
        private final String contentType;

        HttpRequest(String url, byte[] body, String contentType, ResponseHandler handler) {
            // Each request gets its own RequestOptions holding only the url, which the queue reads
            // through getTargetUrl.
            super(new RequestOptions(), handler);
            getOptions().url = url;
            this.body = body;
            this.contentType = contentType;
        }

        @Override
        public byte[] getBody() throws IOException {
            return body;
        }

        @Override
        public String getBodyContentType() {
            return contentType;
        }

        @Override
        public Response<byte[]> parseNetworkResponse(NetworkResponse response) {
            // There is no parsing and no cache entry: the raw bytes are the result, and the reply
            // headers are kept for deliverResult.
            return Response.success(response.data, response.headers, null);
        }

        @Override
        protected void deliverResult(ArrayList<Header> headers, byte[] data) {
            // Flattens the list into a map, where the last value of a repeated name wins. It then
            // calls onSuccess(Map, byte[]), which by default decodes the body as UTF-8 text.
            HashMap<String, String> headerMap = new HashMap<String, String>();
            for (Header header : headers) {
                headerMap.put(header.name, header.value);
            }
            responseHandler.onSuccess(headerMap, data);
        }
    }
}
