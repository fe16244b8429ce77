/*
 * Answers a web page's request for the logged-in member's number and session auth data by loading
 * a javascript: URL in the WebView, in the same way as GetSessionAuthDataCommand. The success name
 * comes from the callback parameter and the error name from errorcallback, each falling back to
 * the Function parameter. Success calls callback(memberNo, 'authData'). No login calls
 * errorCallback('0001', 'Not Login'), and an exception calls errorCallback('9999', message).
 */
package com.ixrorio.nomad.command;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.webkit.WebView;

import com.ixrorio.hsp.mhg.impl.MHGContainer;
import com.ixrorio.nomad.util.Log;
import com.nhncorp.hangame.android.silos.SilosConnectorApi;

import java.util.HashMap;

/**
 * 사용자의 ID를 가져오 위한 핸들러.
 * 
 * 로그인 상태가 아니거나 처리과정에서 예외가 발생할경우 errorcallback을 호출
 */
public class GetUserNoCommand implements HspCommandHandler
{
    private static final String LOG_TAG = "GetUserNoCommand";

    public GetUserNoCommand()
    {

    }

    @Override
    public boolean process(final Context context, final WebView webView, final ProgressDialog progressDialog, final String requestUrl, final HashMap<String, Object> moreInfo) throws Exception
    {
        boolean processed = false;
        // 넘겨받은 패러미터를 가져옴
        Uri parameter = Uri.parse(requestUrl);

        if (parameter != null)
        {
            // callback : 성공시 호출될 자바스크립트 함수 이름
            String callback = parameter.getQueryParameter("callback");
            // With only ?Function=onUser, both callback and errorCallback become onUser. That one
            // function then tells the outcomes apart by the arguments it gets.
            if (callback == null)
            {
                callback = parameter.getQueryParameter("Function");
            }
            // errorcallback : 실패시 호출될 자바스크립트 함수 이름
            String errorCallback = parameter.getQueryParameter("errorcallback");
            // The key here is lowercase errorcallback, unlike errorCallback in
            // GetSessionAuthDataCommand. getQueryParameter matches names exactly, so errorCallback
            // would not be found and Function would be used instead.
            if (errorCallback == null)
            {
                errorCallback = parameter.getQueryParameter("Function");
            }

            // A missing gameNo entry fails on unboxing before the try, so it propagates out of
            // process.
            int gameNo = (Integer) moreInfo.get("gameNo");

            Log.d(LOG_TAG, "callbackFunc : " + callback);
            Log.d(LOG_TAG, "errorcallback : " + errorCallback);

            // 로그인 상태에 따라 callback 또는 errorCallback 호출
            {
                try
                {
                    SilosConnectorApi api = new SilosConnectorApi(context, gameNo, MHGContainer.getInstance().getUdid());

                    if (api.getLoginMemberInfo() != null)
                    {
                        String authData = new String(api.getSessionAuthData());
                        // Example: member 1234 with auth data ab'c gives javascript:cb(1234,
                        // 'ab\'c').
                        String jCallback = "javascript:" + callback + "(" + api.getLoginMemberInfo().memberNo_ + ", '" + escapeJsString(authData) + "')";

                        // Loaded only when the name passes isFunctionName. A missing callback with
                        // no Function parameter means no call at all.
                        if (isFunctionName(callback))
                        {
                            webView.loadUrl(jCallback);
                        }
                    }
                    else
                    {
                        String jErrorCallback = "javascript:" + errorCallback + "('0001', 'Not Login')";

                        if (isFunctionName(errorCallback))
                        {
                            webView.loadUrl(jErrorCallback);
                        }
                    }
                }
                catch (Exception e)
                {
                    // A null exception message becomes the text null, which is then escaped.
                    String jErrorCallback = "javascript:" + errorCallback + "('9999', '" + escapeJsString(String.valueOf(e.getLocalizedMessage())) + "')";

                    if (isFunctionName(errorCallback))
                    {
                        webView.loadUrl(jErrorCallback);
                    }
                }

                // Set whenever the URL parsed, even if no JavaScript was run.
                processed = true;
            }
        }

        return processed;
    }

    /**
     * Dotted JavaScript identifier check. Null, empty text, a leading digit or any other
     * characters fail.
     */
    private static boolean isFunctionName(String name)
    {
        return name != null && name.matches("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*");
    }

    private static String escapeJsString(String value)
    {
        // Backslash is escaped first; quotes, CR and LF get backslash escapes, < becomes \x3c and
        // % becomes %25, so the value stays inside its single-quoted literal.
        return value.replace("\\", "\\\\").replace("'", "\\'").replace("\"", "\\\"").replace("\r", "\\r").replace("\n", "\\n").replace("<", "\\x3c").replace("%", "%25");
    }
}
