/*
 * Signs a user in through a Google+ PlusClient and exchanges that sign-in for an account on the
 * VTCid server. onStart connects the client, and onConnected reads the account name. A chain of
 * three AsyncTasks follows: getAccessToken fetches an OAuth token, getIdAccount reads the Google
 * user id, and checkActiveFacebook posts the check request. On success that last task stores an
 * AccountModel in VTCid, reports to the IVTCid callback, tracks the device and finishes the
 * screen. The steps share the static id_google, email_google and token_google fields, the progress
 * dialog and the activity field, and a one-minute handler message closes the screen if the chain
 * stalls.
 */
package com.pelleren.vtcid.lib.openid;

import android.accounts.NetworkErrorException;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.Scopes;
import com.google.android.gms.plus.PlusClient;
import com.pelleren.vtcid.api.RequestBuilder;
import com.pelleren.vtcid.lib.IVTCid;
import com.pelleren.vtcid.lib.VTCid;
import com.pelleren.vtcid.lib.VTCidActivity;
import com.pelleren.vtcid.lib.common.AccountModel;
import com.pelleren.vtcid.lib.common.HttpRequest;
import com.pelleren.vtcid.lib.task.OtpRequestTask;
import com.pelleren.vtcid.lib.util.DeviceInfo;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VTCLoginGooglePlusActivity extends Activity implements
		GooglePlayServicesClient.ConnectionCallbacks,
		GooglePlayServicesClient.OnConnectionFailedListener {
	/**
	 * Set only in onCreate's online branch, so the tasks and the timeout handler see null when the
	 * screen opened offline.
	 */
	Activity activity;

	/**
	 * Every result reconnects the client, whatever its request or response code. This covers the
	 * sign-in resolution, the Play services error dialog and the token consent screen.
	 */
	@Override
	public void onActivityResult(int requestCode, int responseCode,
			Intent intent) {
		mPlusClient.connect();
	}

	/**
	 * Reads the account from the VTCid singleton, so it runs only after checkActiveFacebook has
	 * stored the new account.
	 */
	final void trackingDevice() {
		String request = RequestBuilder.buildTrackingRequest(VTCid.clientId, 59, "android", 1,
				VTCid.clientKey, VTCid.getInstance().getAccount().getAccountId(),
				VTCid.getInstance().getAccount().getAccount(),
				DeviceInfo.getDeviceName(activity),
				DeviceInfo.getDeviceId(activity),
				DeviceInfo.getOsVersion());
		new OtpRequestTask(activity).execute(request);
	}

	/**
	 * Returns true at the first network whose state is CONNECTED, and false when the service, the
	 * array or every network is missing or disconnected.
	 */
	public boolean isOnline(Activity a) {
		ConnectivityManager connectivityManager = (ConnectivityManager) a
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager != null) {
			NetworkInfo[] netInfo = connectivityManager.getAllNetworkInfo();
			if (netInfo != null) {
				for (int i = 0; i < netInfo.length; i++) {
					if (netInfo[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return false;
	}

	@Override
	public void onConnected(Bundle connectionHint) {

		email_google = mPlusClient.getAccountName();
		// An empty account name means connecting again instead of asking for a token.
		if (!email_google.equals("")) {
			new getAccessToken().execute("");
		} else {
			mPlusClient.connect();
		}
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {

        // Kept so that the resolution below can be started from it.
        mConnectionResult = result;

        // When Play services is missing, showDialog builds its dialog through onCreateDialog with
        // this id.
        if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(this) != ConnectionResult.SUCCESS) {

        	showDialog(DIALOG_GET_GOOGLE_PLAY_SERVICES);
        } else {
        	// Online the page stays open, so the resolution's result reaches onActivityResult,
        	// which connects again.
        	if(isOnline(this))
            try {
            	Toast.makeText(this, MomentUtil.signing_in_status, Toast.LENGTH_SHORT).show();
                mConnectionResult.startResolutionForResult(this, REQUEST_CODE_SIGN_IN);
                
            } catch (IntentSender.SendIntentException e) {

            	// If the resolution intent can't be sent, the client simply tries to connect
            	// again.
            	mPlusClient.connect();
            }
            else
            	activity.finish();
        }
    
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Offline: shows a toast, reports requestResult(1, 0, message) to the callback if one is
		// set, and finishes without setting the activity field, the progress dialog or the
		// timeout.
		if (!DeviceInfo.isNetworkAvailable(this)) {
			Toast.makeText(this, "Bạn vui lòng kiểm tra lại kết nối Internet", Toast.LENGTH_SHORT).show();
			IVTCid mIVTCid = VTCid.getInstance().getIVTCid();
			if (mIVTCid != null) {
				mIVTCid.requestResult(1, 0, "Bạn vui lòng kiểm tra lại kết nối Internet");
			}
			finish();
		} else {
			activity = this;
			pDialog = ProgressDialog.show(this, null,
					"Xin vui lòng đợi trong giây lát", true);
			// Closes the progress dialog and the activity if login takes too long
			mHandler = new Handler(new Handler.Callback()
			{
				@Override
				public boolean handleMessage(Message message)
				{
					switch (message.what)
					{
						case CANCEL_DIALOG:
							// Acts only while the dialog is still showing. After a task has
							// dismissed it, the timeout does nothing.
							if((pDialog != null && pDialog.isShowing()) && !isFinishing() && activity != null) 
							{
								pDialog.cancel(); 
								pDialog = null;
								if (activity != null) {
									activity.finish();
								}
							}
							return true;
						
						default:
							break;
					}
					return false;
				}
				
			});
			// 60 * 1000 = 60000 ms, one minute after creation.
			mHandler.sendEmptyMessageDelayed(CANCEL_DIALOG, 60 * 1000);	
		}
		
	}

	private static final int DIALOG_GET_GOOGLE_PLAY_SERVICES = 1;
	private static final int REQUEST_CODE_GET_GOOGLE_PLAY_SERVICES = 2;
    
    private ConnectionResult mConnectionResult;

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DIALOG_GET_GOOGLE_PLAY_SERVICES:
			// Get the error code and retrieve the appropriate dialog
			int errorCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
			// No error means no dialog.
			if (errorCode == ConnectionResult.SUCCESS) {
				return null;
			} else if (GooglePlayServicesUtil.isUserRecoverableError(errorCode)) {
				// Its result comes back through onActivityResult, which reconnects.
				return GooglePlayServicesUtil.getErrorDialog(errorCode, this, REQUEST_CODE_GET_GOOGLE_PLAY_SERVICES);
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(MomentUtil.plus_generic_error).setCancelable(true);
				return builder.create();
			}

		default:
			return super.onCreateDialog(id);
		}
	}

	@Override
	public void onDisconnected() {
		// Reconnects only when some network is connected; the dialog is dismissed either way.
		if (mPlusClient != null && isOnline(this))
			mPlusClient.connect();
		DeviceInfo.dismissDialog(pDialog);

	}

	@Override
	protected void onStart() {
		super.onStart();
		// A new client is built on every start and disconnected in onStop. This activity is passed
		// as the context, the connection callbacks and the failure listener.
		mPlusClient = new PlusClient.Builder(this, this, this)
				.setActions(MomentUtil.ACTIONS)
				.setScopes(Scopes.PLUS_LOGIN)
				.build();


		if (mPlusClient != null)
			mPlusClient.connect();
	}

	@Override
	public void onStop() {

		if (mPlusClient != null) {

			mPlusClient.disconnect();

		}
		super.onStop();
	}

	private PlusClient mPlusClient=null;


	/**
	 * Used both as the account's login type and as the partner value in the check request.
	 */
	public static final int GOOGLE = 5;

	private static final int REQUEST_CODE_SIGN_IN = 1;

	/**
	 * Static, so the values outlive the instance: onConnected sets the email, getAccessToken the
	 * token and getIdAccount the id.
	 */
	public static String id_google = "";
	public static String email_google = "";
	public static String token_google = "";
	ProgressDialog pDialog=null;

	private Handler mHandler;
	private final int CANCEL_DIALOG=1;

	class checkActiveFacebook extends
			AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... param) {
			// Sends the request to the host and port from FacebookRequests, with a timeout of
			// 60000.
			return new HttpRequest(activity,
					FacebookRequests.host, FacebookRequests.port, true, false,
					60000).request(param[0]);
		}

		@Override
		protected void onPostExecute(final String result) {
			DeviceInfo.dismissDialog(pDialog);
			try {
				JSONObject responseObject = new JSONObject(result);
				// A status of -24 or -48 shows a long toast and then falls to the else branch,
				// since neither value is positive.
				int responseStatus = responseObject.getInt("ResponseStatus");
				if (responseStatus == -24) {
					Toast.makeText(activity,
							"Tài khoản BLOCK 24h (Do nhập sai thông tin tài khoản)", Toast.LENGTH_LONG).show();

				}
				if (responseStatus == -48) {
					Toast.makeText(
							activity,
							"Tài khoản Example của bạn đang bị khóa, vui lòng truy cập http://hotro.example và cung cấp thông tin chính xác để được mở khóa sớm nhất", Toast.LENGTH_LONG).show();

				}
				if (responseStatus > 0) {
					AccountModel account = new AccountModel();
					account.setLoginType(GOOGLE);
					// AccountID and AccountName come from the first row of "#result-set-1"; the
					// balances and token are top-level fields.
					JSONArray resultset = responseObject
							.getJSONArray("#result-set-1");
					account.setAccountId(resultset.getJSONObject(0).getInt(
							"AccountID"));
					account.setAccountName(resultset.getJSONObject(0)
							.getString("AccountName"));
					account.setVcoinPayment(responseObject
							.getInt("VcoinPayment"));
					account.setVcoinGame(responseObject.getInt("VcoinGame"));
					account.setAccessToken(responseObject
							.getString("AccessToken"));

					VTCid.getInstance().setAccount(account);
					IVTCid iVTCid = VTCid.getInstance().getIVTCid();
					if (iVTCid != null) {
						// The callback gets the raw server response as its message.
						iVTCid.requestResult(1,
								-1, result);
					}
					DeviceInfo.dismissDialog(pDialog);
					trackingDevice();
					activity.finish();
					// Also closes the VTCidActivity screen if one is open.
					if(VTCidActivity.instance != null) {
						VTCidActivity.instance.finish();
					}
				} else {
					// On a non-positive status the stored account is cleared, and the screen stays
					// open with its dialog already dismissed.
					VTCid.getInstance().setAccount(null);
				}
			} catch (JSONException e) {
				// Malformed or incomplete JSON finishes the screen.
				activity.finish();
				DeviceInfo.dismissDialog(pDialog);
				e.printStackTrace();
			}
		}
	}

	protected class getAccessToken extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			Bundle appActivities = null;
			String scopes = "oauth2:https://www.googleapis.com/auth/plus.login";
			try {
				// Requests a token for the connected account with the plus.login scope.
				token_google = GoogleAuthUtil.getToken(
						VTCLoginGooglePlusActivity.this,
						mPlusClient.getAccountName(), scopes, appActivities);
			} catch (UserRecoverableAuthException e) {
				// Opens the consent screen. Its result reconnects the client, which runs
				// onConnected and this task again.
				startActivityForResult(e.getIntent(), REQUEST_CODE_SIGN_IN);
				return null;
			} catch (IOException e) {
				DeviceInfo.dismissDialog(pDialog);
				e.printStackTrace();
				// After an IOException the client reconnects, which starts the chain over.
				if (mPlusClient != null)
					mPlusClient.connect();
				return null;
			} catch (GoogleAuthException e) {
				DeviceInfo.dismissDialog(pDialog);
				e.printStackTrace();
				return null;
			}
			// Also kept in token_google for the check request built in getIdAccount.
			return token_google;
		}

		@Override
		protected void onPostExecute(String result) {
			// No token: the steps above go on from there.
			if (result != null)
			new getIdAccount().execute( "https://www.googleapis.com/oauth2/v1/userinfo?access_token="
					+ result+"&alt=json");

		}

	}

	class getIdAccount extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			// The result starts empty, so a network error returns "". The JSONObject parse then
			// throws, and the catch below finishes the screen.
			String result = "", url_access_google = params[0];
			JSONParser jParser = new JSONParser();
			try {
				JSONObject json = jParser.makeHttpRequest(url_access_google);
				result = json.toString();
			} catch (NetworkErrorException e) {
				e.printStackTrace();
			}

			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				JSONObject jsonObject = new JSONObject(result);
				// The user info must contain "id"; otherwise the catch below finishes the screen.
				id_google = jsonObject.getString("id");
				// Uses command 3 and partner GOOGLE, with "0" as the partner account id (the
				// builder encodes it). The email is the partner account, the token is token_google
				// and the signature is empty.
				String request = FacebookRequests.checkActiveFacebook(
						VTCid.clientId, 3, "android", GOOGLE, "0",
						email_google, token_google, "", VTCid.env);
				new checkActiveFacebook().execute(request);
			} catch (Exception e) {
				// Any failure ends the screen and dismisses the dialog.
				activity.finish();
				DeviceInfo.dismissDialog(pDialog);
			}
		}
	}


}
