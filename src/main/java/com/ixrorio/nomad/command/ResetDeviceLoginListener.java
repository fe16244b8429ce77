/*
 * Opens a device-reset confirmation dialog that cannot be dismissed, in response to a click while
 * IDP login is completing. Confirming calls resetDeviceAndIdpLogin with the stored credentials. On
 * result code 0 it finishes the current Activity, and if the container, MobileIxrorioImpl and game
 * data interface all exist, it shows a BridgeView on the game's context with the container's UDID.
 * Declining sets the user state to OFFLINE, logs out, and finishes the Activity only when logout
 * returns true. Exceptions in either button are dropped.
 */
package com.ixrorio.nomad.command;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.ixrorio.hsp.mhg.UserState;
import com.ixrorio.hsp.mhg.impl.MHGContainer;
import com.ixrorio.hsp.mhg.impl.MobileIxrorioImpl;
import com.nhncorp.hangame.android.silos.SilosConnectorApi;
import com.nhncorp.hangame.android.silos.api.BridgeView;
import com.nhncorp.hangame.android.silos.model.HandleResponse;
import com.nhncorp.hangame.android.util.AppUtil;

/**
 * IDP 로그인 완료 처리 중 기기 초기화 확인 다이얼로그를 띄우는 리스너 클래스
 */
final class ResetDeviceLoginListener implements DialogInterface.OnClickListener
{
    final Context context;

    /**
     * Used for the reset call and, when the user declines, for logout.
     */
    final SilosConnectorApi api;

    final String userId;

    final String userPw;

    final String authKey;

    private ProcessCompletionForIDPLoginCommand owner;

    /**
     * Only stores its arguments; the dialog is built on each onClick.
     */
    ResetDeviceLoginListener(Context context, SilosConnectorApi api, String userId, String userPw, String authKey)
    {
        this.context = context;
        this.api = api;
        this.userId = userId;
        this.userPw = userPw;
        this.authKey = authKey;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setTitle(AppUtil.getFormatString(context, "nomad_login_alert_alarm"));
        dialogBuilder.setMessage(AppUtil.getFormatString(context, "nomad_login_alert_idplogin_reset"));
        // Back cannot cancel this dialog, so the user has to choose one of the two buttons.
        dialogBuilder.setCancelable(false);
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

                    // A null response or a non-zero code does nothing more: the dialog closes and
                    // the Activity stays open.
                    if (hres != null && hres.getResultCode() == 0)
                    {
                        ((Activity) context).finish();
                        // Every link is null-checked, so a missing part only skips the BridgeView
                        // instead of throwing.
                        MHGContainer instance = MHGContainer.getInstance();
                        if(instance != null)
                        {
                            MobileIxrorioImpl mobileIxrorio = instance.getMobileIxrorio();
                            if(mobileIxrorio != null)
                            {
                                if(mobileIxrorio.getGameDataInterface() != null)
                                {
                                    // Uses the game data interface's context, cast to Activity,
                                    // rather than this listener's context, which was just
                                    // finished.
                                    BridgeView bridgeView = new BridgeView((Activity)mobileIxrorio.getGameDataInterface().getContext());
                                    bridgeView.show(MHGContainer.getInstance().getUdid());
                                }
                            }
                        }
                    }
                }
                catch (Exception e)
                {

                }
            }
        });
        // 사용자 취소
        dialogBuilder.setNegativeButton(AppUtil.getFormatString(context, "nomad_login_alert_cancel"), new DialogInterface.OnClickListener()
        {
            @Override
            public final void onClick(DialogInterface dialog, int which)
            {
                try
                {
                    // Set before logout, so the state is OFFLINE even when logout returns false.
                    MHGContainer.getInstance().getMobileIxrorio().getUserState().setConnectState(UserState.ConnectState.OFFLINE);
                    // When logout returns false the Activity stays open.
                    if (api.logout() == true)
                    {
                        ((Activity) context).finish();
                    }
                }
                catch (Exception e)
                {

                }
            }
        });
        try
        {
            // If showing the dialog throws, the exception is dropped and no dialog appears.
            dialogBuilder.show();
        }
        catch (Exception e)
        {

        }
    }
}
