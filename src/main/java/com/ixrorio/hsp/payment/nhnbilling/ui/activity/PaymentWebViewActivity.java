/*
 * Drives an in-app purchase in a web view. onCreate reads the purchase parameters from the
 * launching intent and starts either a login activity or a password-check activity. On successful
 * authentication, the shop server is asked for an order, which is recorded in the local database.
 * The order's channel and reservation values, plus the cookie, are then posted to the billing
 * page. The page reports its outcome by navigating to URLs whose host is billSuccess, billFail,
 * billCancel, billClose or billPageReady, and isPurchaseSuccess and isPurchaseFail then decide
 * whether closing sends a cancel response.
 */
package com.ixrorio.hsp.payment.nhnbilling.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.ixrorio.hsp.payment.db.PaymentDBManager;
import com.ixrorio.hsp.payment.impl.MHGPaymentContainer;
import com.ixrorio.hsp.payment.impl.MobileIxrorioPaymentImpl;
import com.ixrorio.hsp.payment.model.PurchaseData;
import com.ixrorio.hsp.payment.nhnbilling.handler.ProcessPurchaseFail;
import com.ixrorio.hsp.payment.nhnbilling.handler.ProcessPurchaseSuccess;
import com.ixrorio.hsp.payment.util.ActivityUtil;
import com.ixrorio.hsp.payment.util.LogUtil;
import com.ixrorio.hsp.payment.util.PaymentUtil;
import com.ixrorio.hsp.payment.util.SimpleStringUtil;
import com.ixrorio.nomad.command.HspCommandHandler;
import com.ixrorio.nomad.provider.GlobalDataProvider;
import com.ixrorio.nomad.util.StringUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.util.EncodingUtils;

/**
 * 결제 프로세스중 웹페이지(빌링페이지)를 처리하기 위한 상속된 엑티비티<br/>
 * 
 */
public class PaymentWebViewActivity extends CustomBaseWebViewActivity {

	/**
	 * Literal values used for the inApp and debug query parameters of the billing request.
	 */
	private static final String TRUE = "true";
	private static final String FALSE = "false";

	/**
	 * Set to this in initialize and used as the context for strings and dialogs.
	 */
	private Activity paymentActivity;

	private ProgressDialog paymentDialog;

	/**
	 * Shared payment object taken from the container when the activity is constructed; its
	 * isInProcess flag is cleared in finishWithoutAlert, in the onActivityResult error paths and
	 * in onDestroy.
	 */
	private MobileIxrorioPaymentImpl mhgPayment = MHGPaymentContainer.getInstance().getMobileIxrorioPayment();

	/**
	 * Holds activity, mobileIxrorioPayment and processSequence from initialize, then orderSeq,
	 * chnl and rsvSeq from the shop server reply; it is handed to the success and fail handlers.
	 */
	private HashMap<String, Object> dataHolder;

	/**
	 * Cookie from the authentication result, sent later as the hspCookie value of the POST body.
	 */
	private String cpCookieString;
	private String productId;
	private String storeId;
	private String ixrorioId;
	/**
	 * Read from the processSequence extra (default 1) and passed with every fail and cancel
	 * response here.
	 */
	private int seq;
	private int gameNo;

	/**
	 * Kept in fields because AsyncPostUrl takes no arguments and reads them from the activity.
	 */
	private String postUrl;
	private String bodyString;

	// 구매 프로세스의 성공, 실패 여부를 체크.
	// 종료 시 성공, 취소, 실패 를 구분해줄 필요가 있음
	private boolean isPurchaseSuccess;
	private boolean isPurchaseFail;

	/**
	 * Kept so finishTimeout can call onCancelled on the running post task.
	 */
	private AsyncPostUrl loadPageUrl;

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// initialize must run first: it reads the hid extra that startLoginActivityStep1
			// checks. Any exception in either call sends code 50001001 and finishes.
			initialize();

			// 로그인 액티비티
			startLoginActivityStep1();
		} catch (Exception e) {
			// 오류발생시 실패 처리
			PaymentUtil.sendFailResponse(StringUtil.getFormatString(this.paymentActivity, "payment_err_msg_intent"),
					50001001, this.seq);
			this.finish();
		}
	}

	/**
	 * 로그인 액티비티를 시작합니다. (로그인 상태에 따라서 로그인 창 또는 패스워드 확인창이 표시됩니다.)
	 */
	public void startLoginActivityStep1() {
		// ixrorioId comes from the hid extra; null or empty chooses the login activity, anything
		// else the password check. Both results return through onActivityResult.
		if (this.ixrorioId == null || this.ixrorioId.length() == 0) {
			// 로그인되지 않았으면 아이디 인증을 위해 로그인창 호출
			LogUtil.debug("로그인 액티비티 시작");
			this.mhgPayment.launchLoginActivity(this, this.seq);
		} else {
			// 로그인된 상태이면 로그인창이 아닌 패스워드 확인창 호출
			LogUtil.debug("패스워드 액티비티 시작");
			this.mhgPayment.launchPasswordCheckActivity(this, this.seq);
		}
	}

	/**
	 * 로그인 결과를 처리한다.
	 * 
	 * @param resultCode
	 *            결과코드
	 * @param data
	 *            데이터
	 */
	private void processLoginResultStep2(int resultCode, Intent data) {
		LogUtil.debug("아이디 인증 액티비티종료");
		// Four result codes map to the success, fail, cancel and checked handlers; any other code
		// is ignored, so no response is sent and nothing closes.
		switch (resultCode) {
		case 268435457: // 정상적으로 아이디 인증
			this.processMemberAuthSuccess(data);
			break;
		case 268435458:
			this.processMemberAuthFail();
			break;
		case 268435459:
			this.processMemberAuthCancel();
			break;
		case 268435460:
			this.processMemberAuthChecked();
			break;
		default:
			break;
		}
	}

	/**
	 * 쇼핑 서버에 데이터를 요청한다.
	 * 
	 * @return true: 성공/정상, false: 서버 통신이나 기타 실패
	 */
	private boolean requestShopServerStep3() {
		// 20초 뒤에 타임아웃 체크
		this.checkProgressDialog();
		// The returned dialog is stored so that the timeout, billPageReady and failure paths all
		// stop the same instance.
		this.paymentDialog = ActivityUtil
				.showProgressDialog(
						this.paymentActivity,
						this.paymentDialog,
						StringUtil.getFormatString(this.paymentActivity, "payment_msg_request_purchase"));
		@SuppressWarnings("unchecked")
		Map<String, Object> resultMap = this.mhgPayment.requestShopServer(this.productId, this.storeId, "", this.seq);
		if (resultMap == null) {
			this.paymentDialog = ActivityUtil.stopProgressDialog(this.paymentDialog);
			PaymentUtil.sendFailResponse(StringUtil.getFormatString(this.paymentActivity, "payment_err_msg_shop_server"),
					50003001, this.seq);
			this.finish();
		}
		// status arrives boxed as a Long and is narrowed to int for the comparison and the message
		// suffix.
		int status = (int) ((Long) resultMap.get("status")).longValue();
		String msg;
		if (status == 0) {
			String channelName = (String) resultMap.get("chnl");
			String reservedSequence = (String) resultMap.get("rsvSeq");
			Long orderSequence = (Long) resultMap.get("orderSeq");
			// Step4 reads chnl and rsvSeq from here, and the billing handlers receive orderSeq
			// through dataHolder.
			this.dataHolder.put("orderSeq", orderSequence);
			this.dataHolder.put("chnl", channelName);
			this.dataHolder.put("rsvSeq", reservedSequence);
			// 결제중 상태를 DB에 저장
			try {
				// A database failure stops the dialog, sends 50001002 and finishes.
				PaymentDBManager.getInstance().insert(this.paymentActivity.getApplicationContext(),
						new PurchaseData(orderSequence.longValue(), 1));
			} catch (Exception e) {
				this.paymentDialog = ActivityUtil.stopProgressDialog(this.paymentDialog);
				PaymentUtil.sendFailResponse(StringUtil.getFormatString(this.paymentActivity, "payment_err_msg_db"),
						50001002, this.seq);
				this.finish();
			}
			return true;
		} else {
			msg = (String) resultMap.get("msg");
			if ((msg == null) || (msg.length() == 0)) {
				msg = "Shop server in trouble.\nPlease try later.";
			}
			// For example, msg "Sold out<br />Retry" with status 3 becomes "Sold out\nRetry[3]".
			msg = new StringBuilder(String.valueOf(msg.replaceAll("<br />", "\n"))).append("[").append(status)
					.append("]").toString();
			this.paymentDialog = ActivityUtil.stopProgressDialog(this.paymentDialog);
			// 실패 다이얼로그 창 출력
			AlertDialog.Builder dialog = new AlertDialog.Builder(this.paymentActivity);
			dialog.setTitle(StringUtil.getFormatString(this.paymentActivity, "payment_title_dialog_purchase"))
					.setMessage(msg)
					.setPositiveButton(
							StringUtil.getFormatString(this.paymentActivity, "payment_btn_confirm"),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									PaymentUtil.sendFailResponse(StringUtil.getFormatString(
											PaymentWebViewActivity.this.paymentActivity,
											"payment_err_msg_shop_server"),
											50003001,
											PaymentWebViewActivity.this.seq);
									PaymentWebViewActivity.this.finish();
								}
							}).setCancelable(false).create();
			// show can throw, for example when the window is gone; that is only logged.
			try {
				alertDialog = dialog.show();
			} catch (Exception e) {
				LogUtil.error("Alert Dialog Showing Fail.", e);
			}
			return false;
		}
	}

	/**
	 * 빌링 서버의 결제 페이지로 접근한다.
	 */
	private void requestBillingServerStep4() {
		// CHNL and RSVSEQ must already be in dataHolder from Step3; makeRequestURLString adds
		// these four parameters to the pay path on the billing server.
		Map<String, String> paramMap = new HashMap<String, String>();
		try {
			paramMap.put("CHNL", (String) this.dataHolder.get("chnl"));
			paramMap.put("RSVSEQ", (String) this.dataHolder.get("rsvSeq"));
			paramMap.put("inApp", TRUE);
			paramMap.put("debug", FALSE);

			// 빌링 결제 url
			String billingServerUrl = this.mhgPayment.getPaymentServerInfo().getBillingServerUrl();
			String requestUrl = SimpleStringUtil.makeRequestURLString(billingServerUrl + "/pay/mobile/pay.nhn",
					paramMap);
			// The cookie goes in the POST body rather than the URL, so only its length is logged.
			String bodyString = "hspCookie=" + this.cpCookieString;
			LogUtil.debug("url : " + requestUrl);
			LogUtil.debug("paramString length : " + bodyString.length());
			this.postUrl = requestUrl;
			this.bodyString = bodyString;
			// The post runs through AsyncPostUrl. Any exception while building the request sends
			// 50004001 via processBillPageFail.
			this.loadPageUrl = new AsyncPostUrl();
			this.loadPageUrl.execute(new Void[0]);
		} catch (Exception e) {
			LogUtil.error("Billing Page Open Error", e);
			this.processBillPageFail();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both request codes use the same result handler. An exception clears isInProcess, stops
		// the dialog, sends 50003001 and finishes.
		switch (requestCode) {
		case 11901:
			try {
				this.processLoginResultStep2(resultCode, data);
			} catch (Exception e) {
				this.mhgPayment.isInProcess = false;
				this.paymentDialog = ActivityUtil.stopProgressDialog(this.paymentDialog);
				PaymentUtil.sendFailResponse(StringUtil.getFormatString(this.paymentActivity,
						"payment_err_msg_shop_server"), 50003001,
						this.seq);
				this.finish();
			}
			break;
		case 11902:
			try {
				this.processLoginResultStep2(resultCode, data);
			} catch (Exception e) {
				this.mhgPayment.isInProcess = false;
				this.paymentDialog = ActivityUtil.stopProgressDialog(this.paymentDialog);
				PaymentUtil.sendFailResponse(StringUtil.getFormatString(this.paymentActivity,
						"payment_err_msg_shop_server"), 50003001,
						this.seq);
				this.finish();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 정상적으로 위이디 인증이 처리.
	 * 
	 * @param data
	 *            data
	 */
	private void processMemberAuthSuccess(Intent data) {
		try {
			// If the lookup throws, ixrorioId keeps its earlier value, which may be the "hid"
			// extra read from the intent.
			this.ixrorioId = this.mhgPayment.getIxrorioId(this, this.gameNo);
		} catch (Exception e) {
			LogUtil.error("SilosConnector Error", e);
		}
		// The cookie and title come from the result intent, and the title becomes the caption.
		String cpCookie = data.getStringExtra("cpCookieString");
		String prevTitle = data.getStringExtra("title");
		setCaption(prevTitle);
		this.setCPCookie(cpCookie);
		// Step3 and Step4 run in this order on the UI thread, because Step4 reads the chnl and
		// rsvSeq that Step3 put into dataHolder.
		if (this.ixrorioId == null || this.ixrorioId.length() == 0) {
			this.processMemberAuthFail();
		} else {
			LogUtil.debug("HID 매핑 확인됨");
			this.requestShopServerStep3();
			this.requestBillingServerStep4();
		}
	}

	private void setCPCookie(String cpCookie) {
		LogUtil.debug("CP 쿠키 수신 : " + (cpCookie != null));
		if (cpCookie == null) {
			this.processMemberAuthFail();
		} else {
			this.cpCookieString = cpCookie;
		}
	}

	/**
	 * 아이디 실패/미인증 처리.
	 */
	private void processMemberAuthFail() {
		// 인증 실패시는 무조건 실패
		AlertDialog.Builder dialog = new AlertDialog.Builder(this.paymentActivity);
		// The dialog cannot be cancelled; only the confirm button sends 50002002 and finishes.
		dialog.setTitle(StringUtil.getFormatString(this.paymentActivity, "payment_title_dialog_purchase"))
				.setMessage(
						StringUtil.getFormatString(this.paymentActivity, "payment_err_msg_member_auth"))
				.setPositiveButton(
						StringUtil.getFormatString(this.paymentActivity, "payment_btn_confirm"),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								PaymentUtil
										.sendFailResponse(
												StringUtil.getFormatString(
														PaymentWebViewActivity.this.paymentActivity,
														"payment_err_msg_member_auth"),
												50002002,
												PaymentWebViewActivity.this.seq);
								// 결제 Activity 종료
								PaymentWebViewActivity.this.finish();
							}
						}).setCancelable(false).create();
		try {
			alertDialog = dialog.show();
		} catch (Exception e) {
			LogUtil.error("Alert Dialog Showing Fail.", e);
		}
	}

	/**
	 * 아이디 인증 취소 처리.
	 */
	private void processMemberAuthCancel() {
		// finishWithoutAlert sends a cancel response here unless a purchase flag was already set.
		this.finishWithoutAlert();
	}

	/**
	 * 아이디 인증 채크 처리.
	 */
	private void processMemberAuthChecked() {
		// Same flow as the success path, but no cookie or title is read, so cpCookieString keeps
		// whatever value it already had.
		try {
			this.ixrorioId = this.mhgPayment.getIxrorioId(this, this.gameNo);
		} catch (Exception e) {
			LogUtil.error("SilosConnector Error", e);
		}
		if (this.ixrorioId == null || this.ixrorioId.length() == 0) {
			this.processMemberAuthFail();
		} else {
			LogUtil.debug("HID 매핑 확인됨");
			this.requestShopServerStep3();
			this.requestBillingServerStep4();
		}
	}

	/**
	 * 빌링 페이지 열기 실패시 처리
	 */
	private void processBillPageFail() {
		// Stops the dialog, reports a billing server failure with code 50004001 and closes the
		// activity.
		this.paymentDialog = ActivityUtil.stopProgressDialog(this.paymentDialog);
		PaymentUtil.sendFailResponse(StringUtil.getFormatString(this.paymentActivity,
				"payment_err_msg_billing_server"),
				50004001, this.seq);
		this.finish();
	}

	/**
	 * 20초가 지나간 이후에 핸들러를 호출하여 타임아웃을 체크(UI Thread에서 처리)
	 */
	private void checkProgressDialog() {
		// The timer thread does not touch dialogs; it only sends message 0 to activityHandler,
		// which handles it on the main thread where the handler was created.
		TimerTask timerTask = new TimerTask() {
			public void run() {
				PaymentWebViewActivity.this.activityHandler.sendEmptyMessage(0);
			}
		};
		// One-shot delay of 20000 ms, with a new Timer on each call.
		new Timer().schedule(timerTask, 20000L);
	}

	/**
	 * 구매 타임아웃이 나서 처리하는 부분
	 */
	public void finishTimeout() {

		// Set first, so a later timer message only stops the dialog instead of repeating this
		// check.
		this.isCheckedTimeout = true;

		// 프로그세스 다이얼로그가 수행중이면
		if (this.paymentDialog != null && this.paymentDialog.isShowing()) {
			LogUtil.debug("빌링페이지 호출 안됨");
			this.paymentDialog = ActivityUtil.stopProgressDialog(this.paymentDialog);

			if (this.loadPageUrl != null) {
				// Called directly: it clears the web view and stops the dialog.
				this.loadPageUrl.onCancelled();
			}

			// 타임아웃 안내 후 실패 응답을 보내고 종료
			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog.setTitle(StringUtil.getFormatString(this.paymentActivity, "payment_title_dialog_purchase"))
					.setMessage(
							StringUtil.getFormatString(this.paymentActivity, "payment_err_msg_network_timeout"))
					.setPositiveButton(
							StringUtil.getFormatString(this.paymentActivity, "payment_btn_confirm"),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									PaymentUtil.sendFailResponse(StringUtil.getFormatString(
											PaymentWebViewActivity.this.paymentActivity, "payment_err_msg_timeout"),
											50003001,
											PaymentWebViewActivity.this.seq);

									// paymentActivity is this activity. This path bypasses
									// finishWithoutAlert, so isInProcess is cleared by onDestroy.
									PaymentWebViewActivity.this.paymentActivity.finish();
								}
							}).setCancelable(false).create();

			try {
				alertDialog = dialog.show();
			} catch (Exception e) {
				LogUtil.error("Alert Dialog Showing Fail.", e);
			}
		} else {
			LogUtil.debug("빌링페이지 정상 호출");
		}
	}

	@Override
	public boolean processProtocol(WebView view, String requestUrl) {
		Uri urlInfo = Uri.parse(requestUrl);
		if (urlInfo != null) {
			String command = urlInfo.getHost();

			if (command.equals("billSuccess")) {
				// 정산 성공
				this.isPurchaseSuccess = true;
				// isPurchaseSuccess is set before the handler runs, so a later close sends no
				// cancel response. The handler's result is returned as this method's result.
				HspCommandHandler handler = new ProcessPurchaseSuccess();
				return ((ProcessPurchaseSuccess) handler).process(this, view, this.progressDialog, requestUrl,
						this.dataHolder);
			}
			if (command.equals("billFail")) {
				// 정상 실패
				this.paymentDialog = ActivityUtil.stopProgressDialog(this.paymentDialog);
				ProcessPurchaseFail handler = new ProcessPurchaseFail();
				// isPurchaseFail is set only when the handler returns true; otherwise closing
				// counts as a cancel and sends a cancel response.
				boolean rtnVal = handler.process(this, view, this.progressDialog, requestUrl, this.dataHolder);
				// 결과 처리가 된 경우에만 실패로 표시
				if (rtnVal) {
					this.isPurchaseFail = true;
				}

				// PC.쇼핑 예외 Message 처리
				String errorMessage = urlInfo.getQueryParameter("message");

				// 실패 다이얼로그 창 출력
				AlertDialog.Builder dialog = new AlertDialog.Builder(this);
				dialog.setTitle(StringUtil.getFormatString(this.paymentActivity, "payment_title_dialog_purchase"))
						.setMessage(errorMessage)
						.setPositiveButton(
								StringUtil.getFormatString(this.paymentActivity, "payment_btn_confirm"),
								new DialogInterface.OnClickListener() {
									// Confirm and cancel both close through finishWithoutAlert, so
									// the flags decide the response.
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
										PaymentWebViewActivity.this.finishWithoutAlert();
									}
								}).setCancelable(false).setOnCancelListener(new DialogInterface.OnCancelListener() {
							public void onCancel(DialogInterface dialog) {
								dialog.dismiss();
								PaymentWebViewActivity.this.finishWithoutAlert();
							}
						}).create();
				try {
					alertDialog = dialog.show();
				} catch (Exception e) {
					LogUtil.error("Alert Dialog Showing Fail.", e);
				}

				return rtnVal;
			}
			// billCancel and billClose both close without asking and report the URL as handled.
			if (command.equals("billCancel")) {
				// 정산 취소
				this.paymentDialog = ActivityUtil.stopProgressDialog(this.paymentDialog);
				this.finishWithoutAlert();
				return true;
			}
			if (command.equals("billClose")) {
				// 엑티비티 종료 요청
				LogUtil.debug("billClose호출");
				this.finishWithoutAlert();
				return true;
			}

			if (command.equals("billPageReady")) {
				LogUtil.debug("빌링 페이지 로딩 완료");
				LogUtil.debug("현재 URL : " + this.webView.getUrl());
				// 로딩 프로그레스바 중단
				this.paymentDialog = ActivityUtil.stopProgressDialog(this.paymentDialog);
				return true;
			}

		}

		// Any other host, and any URL whose parse returns null, yields false.
		return false;
	}

	@Override
	public void onBackPressed() {
		LogUtil.debug("Back btn 호출");
		LogUtil.debug("현재 URL : " + this.webView.getUrl());
		// isBackOperationable gates the back key entirely.
		if (!isBackOperationable) {
			LogUtil.debug("Back btn blocked");
		} else {
			String url = this.webView.getUrl();
			// 빌링서버 주소 불러옴
			String billingServerUrl = this.mhgPayment.getPaymentServerInfo().getBillingServerUrl();
	
			// With billing URL B: a URL containing B and ending in "#" asks for confirmation, as
			// does B with no "#" or with "#pay" or "#charge". B+"/x#detail", or any URL off B,
			// goes back in history when possible, otherwise asks.
			if (url.contains(billingServerUrl) && url.endsWith("#")) {
				finishActivity();
			} else if (url.contains(billingServerUrl)
					&& (!url.contains("#") || url.contains("#pay") || url.contains("#charge"))) {
				finishActivity();
			} else {
				if (this.webView.canGoBack()) {
					this.webView.goBack();
				} else {
					finishActivity();
				}
			}
		}
	}

	public void initialize() {
		// Fields read by the later steps are filled here, so initialize must precede them.
		this.paymentActivity = this;
		this.dataHolder = new HashMap<String, Object>();

		// 컨테이너
		this.dataHolder.put("activity", this);
		this.dataHolder.put("mobileIxrorioPayment", this.mhgPayment);

		// 버튼 셋팅
		this.btnClosed = (ImageButton) this.layout.findViewWithTag("nomadTopbarClose");
		// The top-bar close button closes at once, without the confirm dialog.
		this.btnClosed.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				PaymentWebViewActivity.this.finishWithoutAlert();
			}
		});

		// 인텐트 관련 정보 처리
		Intent intent = getIntent();
		// Defaults apply when extras are absent: seq 1 and gameNo 0; the string extras stay null.
		this.seq = intent.getIntExtra("processSequence", 1);
		this.ixrorioId = intent.getStringExtra("hid");
		this.productId = intent.getStringExtra("prodId");
		this.storeId = intent.getStringExtra("storeId");
		this.gameNo = intent.getIntExtra("gameNo", 0);
		this.dataHolder.put("processSequence", this.seq);
	}

	private void finishActivity() {
		// 확인창 출력
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		// Confirm closes through finishWithoutAlert. Cancel, or backing out since the dialog is
		// cancelable, only dismisses it.
		dialog.setTitle(StringUtil.getFormatString(this.paymentActivity, "payment_title_dialog_purchase"))
				.setMessage(
						StringUtil.getFormatString(this.paymentActivity, "payment_msg_confirm_finish_purchase"))
				.setPositiveButton(
						StringUtil.getFormatString(this.paymentActivity, "payment_btn_confirm"),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								PaymentWebViewActivity.this.finishWithoutAlert();
							}
						})
				.setNegativeButton(
						StringUtil.getFormatString(this.paymentActivity, "payment_btn_cancel"),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								LogUtil.debug("결제창 닫기 취소");
								dialog.dismiss();
							}
						}).setCancelable(true).create();
		try {
			alertDialog = dialog.show();
		} catch (Exception e) {
			LogUtil.error("Alert Dialog Showing Fail.", e);
		}
	}

	/**
	 * 종료될 때 구매창에서 구매의 성공, 실패 여부로 부터 Response를 처리한다.<br/>
	 * 이때는 따로 다이얼로그로 사용자에게 확인을 받지 않는다.
	 */
	private void finishWithoutAlert() {
		// A cancel response is sent only when neither flag is set; the success and fail handlers
		// are left to report their own outcome.
		if (this.isPurchaseSuccess) {
			LogUtil.debug("구매창 종료 - 결제 성공");
		} else if (this.isPurchaseFail) {
			LogUtil.debug("구매창 종료 - 결제 실패");
		} else {
			LogUtil.debug("구매창 종료 - 결제 취소");
			PaymentUtil.sendCancelResponse(this.seq);
		}
		this.mhgPayment.isInProcess = false;
		this.finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The heartbeat task runs only while the activity is in the foreground and stops in
		// onPause.
		GlobalDataProvider.startHeartBeatTask();
	}

	@Override
	protected void onPause() {
		super.onPause();
		GlobalDataProvider.stopHeartBeatTask();
	}

	@Override
	protected void onDestroy() {
		// 결제 진행 상태를 해제하고 UI 알림 핸들러에 종료를 알린다.
		this.mhgPayment.isInProcess = false;
		this.mhgPayment.getUiNotificationHandler().onClose();
		super.onDestroy();
	}

	/**
	 * 페이지를 요청하는 부분을 Blocking 방지용
	 */
	public class AsyncPostUrl extends AsyncTask<Void, Void, Exception> {

		@Override
		protected Exception doInBackground(Void... arg0) {
			Exception exception;
			try {
				// postUrl and bodyString are set in Step4 before execute is called. A thrown
				// exception stops the progress dialog and is returned.
				PaymentWebViewActivity.this.webView.postUrl(PaymentWebViewActivity.this.postUrl,
						EncodingUtils.getBytes(PaymentWebViewActivity.this.bodyString, "BASE64"));
				exception = null;
			} catch (Exception e) {
				exception = e;
				PaymentWebViewActivity.this.paymentDialog = ActivityUtil
						.stopProgressDialog(PaymentWebViewActivity.this.paymentDialog);
			}

			// onPostExecute receives this value but only logs completion.
			return exception;
		}

		@Override
		protected void onPostExecute(Exception result) {
			LogUtil.debug("페이지 요청 완료");
			super.onPostExecute(result);
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			LogUtil.debug("페이지 요청 취소");
			// Loading an empty URL drops the pending page before the dialog is stopped.
			PaymentWebViewActivity.this.webView.loadUrl("");
			PaymentWebViewActivity.this.paymentDialog = ActivityUtil
					.stopProgressDialog(PaymentWebViewActivity.this.paymentDialog);
		}
	}

	Handler activityHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Only the first message, while isCheckedTimeout is still false, runs finishTimeout;
			// later messages only stop the dialog.
			if (!isCheckedTimeout) {
				LogUtil.debug("Need check timeout.");
				finishTimeout();
			} else {
				LogUtil.debug("Need not to check timeout.");
				PaymentWebViewActivity.this.paymentDialog = ActivityUtil
						.stopProgressDialog(PaymentWebViewActivity.this.paymentDialog);
			}
		}
	};
}
