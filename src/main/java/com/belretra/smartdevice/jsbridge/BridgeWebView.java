/*
 * WebView that carries string messages both ways between native code and its page. From the page,
 * callHandler stores the page callback under a new id and calls AndroidBridge.send. PageInterface
 * moves the call to the main thread, receiveFromPage picks a handler, and a PageReply later runs
 * JSBridge._reply to fire the stored callback and drop it. Toward the page, callJs evaluates
 * JSBridge._handle and unquotes the returned JSON value. A message with no matching handler and no
 * default handler is dropped, and the page gets no reply.
 */
package com.belretra.smartdevice.jsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.HashMap;
import java.util.Map;

/**
 * WebView with a message bridge to its page. The page calls
 * JSBridge.send(data, cb) / JSBridge.callHandler(name, data, cb) and registers handlers for
 * callJs with JSBridge.registerHandler(name, fn) (fn's return value is the answer).
 * BridgeWebViewClient installs JSBridge when a page has finished loading and fires the
 * document event "JSBridgeReady".
 */
public class BridgeWebView extends WebView {

    /**
     * The guard makes injection after every finished page a no-op for a page that already has the
     * bridge, keeping its handlers and pending callbacks. Callback ids count up per page (cb1,
     * cb2, ...). With no callback the id is empty, and the native side sends no answer. Non-string
     * data is JSON.stringify'd, so {a:1} arrives in Java as the text {"a":1}.
     */
    static final String BRIDGE_JS = "(function(){if(window.JSBridge)return;"
            + "window.JSBridge={handlers:{},callbacks:{},seq:0,"
            + "registerHandler:function(n,f){this.handlers[n]=f;},"
            + "callHandler:function(n,d,cb){var id='';if(cb){id='cb'+(++this.seq);this.callbacks[id]=cb;}"
            + "AndroidBridge.send(n||'',d==null?'':(typeof d==='string'?d:JSON.stringify(d)),id);},"
            + "send:function(d,cb){this.callHandler('',d,cb);},"
            + "_reply:function(id,d){var cb=this.callbacks[id];delete this.callbacks[id];if(cb)cb(d);},"
            + "_handle:function(n,d){var h=this.handlers[n];return h?h(d):null;}};"
            + "var e=document.createEvent('Events');e.initEvent('JSBridgeReady',false,false);"
            + "document.dispatchEvent(e);})();";

    /**
     * Keyed by the name the page passes. send uses the empty name, which reaches defaultHandler
     * unless a handler is registered under "".
     */
    private final Map<String, JsMessageHandler> handlers = new HashMap<String, JsMessageHandler>();
    private JsMessageHandler defaultHandler;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void init() {
        getSettings().setJavaScriptEnabled(true);
        // The name must stay AndroidBridge, because BRIDGE_JS calls AndroidBridge.send.
        addJavascriptInterface(new PageInterface(), "AndroidBridge");
        setWebViewClient(new BridgeWebViewClient(this));
    }

    public void setDefaultHandler(JsMessageHandler handler) {
        this.defaultHandler = handler;
    }

    public void registerHandler(String handlerName, JsMessageHandler handler) {
        handlers.put(handlerName, handler);
    }

    /**
     * Calls the page handler handlerName with data; its return value goes to callback.
     */
    public void callJs(String handlerName, String data, final JsResultCallback callback) {
        // JSONObject.quote makes both arguments escaped string literals, so quotes or newlines in
        // the data cannot break the script.
        String script = "JSBridge._handle(" + JSONObject.quote(handlerName) + "," + JSONObject.quote(data) + ")";
        evaluateJavascript(script, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                if (callback != null) {
                    // evaluateJavascript returns the result as JSON text. unquote turns "\"ok\""
                    // into ok and "null" into null, and leaves non-string results such as 5 as the
                    // text 5.
                    callback.onResult(unquote(value));
                }
            }
        });
    }

    /**
     * Delivers a message from the page to the handler registered under handlerName (the default
     * handler when there is none); reply answers the page. Runs on the main thread.
     */
    public void receiveFromPage(String handlerName, String data, JsResultCallback reply) {
        // A null name skips the lookup and goes straight to defaultHandler.
        JsMessageHandler handler = handlerName == null ? null : handlers.get(handlerName);
        if (handler == null) {
            handler = defaultHandler;
        }
        if (handler != null) {
            handler.onMessage(data, reply);
        }
    }

    void injectBridge() {
        evaluateJavascript(BRIDGE_JS, null);
    }

    private static String unquote(String value) {
        if (value == null || "null".equals(value)) {
            return null;
        }
        try {
            Object v = new JSONTokener(value).nextValue();
            return v instanceof String ? (String) v : value;
        } catch (JSONException e) {
            return value;
        }
    }

    /** Answers the page's callback callbackId; a message sent without a callback has no answer. */
    private class PageReply implements JsResultCallback {
        final String callbackId;

        PageReply(String callbackId) {
            this.callbackId = callbackId;
        }

        @Override
        public void onResult(String data) {
            // An empty id means the page gave no callback; null covers a missing argument.
            if (callbackId == null || "".equals(callbackId)) {
                return;
            }
            // A null answer is sent as the empty string, so the page callback always receives a
            // string.
            evaluateJavascript("JSBridge._reply(" + JSONObject.quote(callbackId) + ","
                    + JSONObject.quote(data == null ? "" : data) + ")", null);
        }
    }

    /** Called by the page's JavaScript on a binder thread. */
    private class PageInterface {
        @JavascriptInterface
        public void send(final String handlerName, final String data, final String callbackId) {
            // Posting to mainHandler keeps handlers and evaluateJavascript on the main thread, and
            // messages run in the order they arrived.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    receiveFromPage(handlerName, data, new PageReply(callbackId));
                }
            });
        }
    }
}
