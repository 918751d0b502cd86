/*
 * Both constructors pass straight to the SDK's WebView, and runJavascript adds nothing to
 * evaluateJavascript, so a script runs in whatever page is loaded when it is called.
 */
package com.ralreza.jsbridge;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebView;

/**
 * A WebView whose page the app talks to by running scripts in it.
 */
public class HLBridgeWebView extends WebView {
    public HLBridgeWebView(Context context) {
        super(context);
    }

    public HLBridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Evaluates the script in the page; the callback, when given, gets its result.
     */
    public void runJavascript(String script, ValueCallback<String> callback) {
        evaluateJavascript(script, callback);
    }
}
