/*
 * Answers a web page's request for the logged-in member's session auth data by running a
 * JavaScript function in the WebView. It reads the callback and errorCallback function names from
 * the request URL and builds a connector API for the game number in moreInfo. If a member is
 * logged in it loads javascript:callback(memberNo, 'authData'). If not, it calls
 * errorCallback('0001', 'Not Login'); if an exception is thrown, it calls errorCallback('9999',
 * message). A function is only run when its name passes isFunctionName, and string arguments are
 * escaped first.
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
 * 사용자가 로그인된 상태일 때 사용자의 인증 데이터인 memberno와 authkey를 전달받기 위한 handler
 * 
 * 로그인 상태가 아니거나 처리과정에서 예외가 발생할경우 errorCallback을 호출
 */
public class GetSessionAuthDataCommand implements HspCommandHandler
{
    private static final String LOG_TAG = "GetSessionAuthDataCommand";

    public GetSessionAuthDataCommand()
    {

    }

    @Override
    public boolean process(final Context context, final WebView webView, final ProgressDialog progressDialog, final String requestUrl, final HashMap<String, Object> moreInfo) throws Exception
    {
        // Stays false only when Uri.parse returns null. Every parsed URL is reported as processed,
        // whatever the login outcome.
        boolean processed = false;
        // 넘겨받은 패러미터를 가져옴
        Uri parameter = Uri.parse(requestUrl);

        if (parameter != null)
        {
            // callback : 성공시 호출될 자바스크립트 함수 이름
            // 파라메터가 없을 경우 return NULL
            String callback = parameter.getQueryParameter("callback");
            // errorcallback : 실패시 호출될 자바스크립트 함수 이름
            // 파라메터가 없을 경우 return NULL
            String errorCallback = parameter.getQueryParameter("errorCallback");

            // moreInfo must hold an Integer under gameNo. A missing entry fails on unboxing here,
            // outside the try, so the exception leaves process.
            int gameNo = (Integer) moreInfo.get("gameNo");

            Log.d(LOG_TAG, "callbackFunc : " + callback);
            Log.d(LOG_TAG, "errorcallback : " + errorCallback);

            // 로그인 상태에 따라 callback 또는 errorCallback 호출
            try
            {
                SilosConnectorApi api = new SilosConnectorApi(context, gameNo, MHGContainer.getInstance().getUdid());

                if (api.getLoginMemberInfo() != null)
                {
                    String authData = new String(api.getSessionAuthData());
                    // The member number goes in unquoted and the auth data as a single-quoted
                    // literal, e.g. cb(1234, 'abc').
                    String jCallback = "javascript:" + callback + "(" + api.getLoginMemberInfo().memberNo_ + ", '" + escapeJsString(authData) + "')";

                    // The URL is built first but only loaded when callback is a dotted identifier
                    // such as app.onAuth. A null or absent name means nothing runs.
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
                // String.valueOf turns a null message into the text null, so escapeJsString never
                // receives null.
                String jErrorCallback = "javascript:" + errorCallback + "('9999', '" + escapeJsString(String.valueOf(e.getLocalizedMessage())) + "')";

                if (isFunctionName(errorCallback))
                {
                    webView.loadUrl(jErrorCallback);
                }
            }

            processed = true;
        }
        return processed;
    }

    /**
     * Accepts one or more JavaScript identifiers joined by dots, e.g. window.cb or $_f1. Rejects
     * null, empty text, a leading digit, and any spaces, brackets or parentheses, so the value
     * cannot add code to the URL.
     */
    private static boolean isFunctionName(String name)
    {
        return name != null && name.matches("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*");
    }

    /**
     * Makes text fit inside a single-quoted literal in a javascript: URL. Backslash is replaced
     * first so backslashes added by later steps are not doubled. Quotes, CR and LF get backslash
     * escapes and < becomes \x3c. % becomes %25 so percent-decoding of the URL restores a literal
     * percent sign. Example: a'b%c becomes a\'b%25c.
     */
    private static String escapeJsString(String value)
    {
        return value.replace("\\", "\\\\").replace("'", "\\'").replace("\"", "\\\"").replace("\r", "\\r").replace("\n", "\\n").replace("<", "\\x3c").replace("%", "%25");
    }
}
