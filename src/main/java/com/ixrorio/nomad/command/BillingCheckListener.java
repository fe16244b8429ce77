/*
 * Shows a device-reset confirmation dialog when the member-check dialog is clicked before billing.
 * Confirming calls resetDeviceAndIdpLogin with the stored ID, password and auth key. On result
 * code 0 it returns the params map's cpCookieString and title to the caller in an Intent with
 * result 0x10000001; otherwise it sets result 0x10000002. Both outcomes finish the Activity. The
 * context must be an Activity, because it is cast to one before setResult and finish.
 */
package com.ixrorio.nomad.command;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.ixrorio.nomad.util.Log;
import com.nhncorp.hangame.android.silos.SilosConnectorApi;
import com.nhncorp.hangame.android.silos.model.HandleResponse;
import com.nhncorp.hangame.android.util.AppUtil;

import java.util.HashMap;

/**
 * 결제 전 회원 확인 중 기기 초기화 확인 다이얼로그를 띄우는 리스너
 */
final class BillingCheckListener implements DialogInterface.OnClickListener
{
    /**
     * Used to build the dialog and also, cast to Activity, to deliver the result and finish. A
     * cast failure inside the OK handler is caught and dropped.
     */
    final Context context;

    final SilosConnectorApi api;

    final String userId;

    final String userPw;

    final String authKey;

    /**
     * Raw map from the caller. On success its cpCookieString and title values are cast to String,
     * so a value of another type throws there and is dropped by the catch.
     */
    final HashMap params;

    private ProcessMemberCheckForBillingCommand owner;

    /**
     * Only stores its arguments. Nothing runs until onClick.
     */
    BillingCheckListener(Context context, SilosConnectorApi api, String userId, String userPw, String authKey, HashMap params)
    {
        this.context = context;
        this.api = api;
        this.userId = userId;
        this.userPw = userPw;
        this.authKey = authKey;
        this.params = params;

    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        
        dialogBuilder.setTitle(AppUtil.getFormatString(context, "nomad_login_alert_alarm"));
        dialogBuilder.setMessage(AppUtil.getFormatString(context, "nomad_login_alert_idplogin_reset"));
        
        // 기기 초기화 확인 다이얼로그 표시
        dialogBuilder.setPositiveButton(AppUtil.getFormatString(context, "nomad_login_alert_ok"), new DialogInterface.OnClickListener()
        {
            @Override
            public final void onClick(DialogInterface dialog, int which)
            {
                try
                {
                    // 기기 초기화 및 IDP 로그인 실행
                    HandleResponse hres = api.resetDeviceAndIdpLogin(context, api.getIdProvider(), userId, userPw, authKey);

                    // A null response and any non-zero result code both take the failure branch.
                    if (hres != null && hres.getResultCode() == 0)
                    {
                        // 성공 시 쿠키 정보와 제목을 결과로 전달
                        Intent i = new Intent();
                        
                        // Logs only whether the cookie is present, never its value.
                        Log.d("test", "CP쿠키 스트링 : " + (params.get("cpCookieString") != null));
                        
                        // A missing key stores a null extra rather than failing.
                        i.putExtra("cpCookieString", (String)params.get("cpCookieString"));
                        i.putExtra("title", (String)params.get("title"));
                        
                        ((Activity)context).setResult(0x10000001, i);
                        ((Activity)context).finish();
                    }
                    else
                    {
                        ((Activity)context).setResult(0x10000002);
                        ((Activity)context).finish();
                    }
                }
                catch (Exception e)
                {

                }
            }
        });
        // 사용자 취소
        dialogBuilder.setNegativeButton(AppUtil.getFormatString(context, "nomad_login_alert_cancel"), new CancelClickListener());
        try
        {
            // If showing the dialog throws, the exception is dropped and no dialog appears.
            dialogBuilder.show();
        }
        catch (Exception e)
        {

        }
    }

    /**
     * Cancel button listener with an empty body. The AlertDialog closes on its own when a button
     * is pressed, and nothing else happens.
     */
    private class CancelClickListener implements DialogInterface.OnClickListener
    {
        CancelClickListener()
        {
        }

        @Override
        public final void onClick(DialogInterface dialog, int which)
        {
        }
    }
}
