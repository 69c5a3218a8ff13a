/*
 * Runs a Facebook login through SimpleFacebook, then uses the "TYPEUSED" extra to pick one of
 * three paths: post a feed story, fetch invitable friends and send app requests, or check the
 * Facebook account with the account server. onCreate reads the extras and starts the login. The
 * SDK listeners all report back through VTCOpenIdCallback.requestResult: its LOGIN_SUCCESS case
 * fetches the profile or publishes, and its LOGIN_FACEBOOK case chooses between the invite path
 * and the server check. Profile data is kept in the static fields email, uid, name and
 * access_token, which later steps read. Results go to the IVTCid listener held by VTCid, and most
 * paths close this screen and often VTCidActivity as well.
 */
package com.pelleren.vtcid.lib.openid;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.AppEventsLogger;
import com.facebook.FacebookException;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.RequestAsyncTask;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.widget.WebDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.pelleren.vtcid.api.RequestBuilder;
import com.pelleren.vtcid.lib.IVTCid;
import com.pelleren.vtcid.lib.VTCid;
import com.pelleren.vtcid.lib.VTCidActivity;
import com.pelleren.vtcid.lib.common.AccountModel;
import com.pelleren.vtcid.lib.common.HttpRequest;
import com.pelleren.vtcid.lib.common.ViewHelper;
import com.pelleren.vtcid.lib.task.OtpRequestTask;
import com.pelleren.vtcid.lib.util.Base64ImageDecoder;
import com.pelleren.vtcid.lib.util.DeviceInfo;
import com.pelleren.vtcid.lib.login.AccountStore;
import com.vtc.fb.Permission;
import com.vtc.fb.SimpleFacebook;
import com.vtc.fb.entities.Feed;
import com.vtc.fb.entities.Profile;
import com.vtc.fb.listeners.OnLoginListener;
import com.vtc.fb.listeners.OnLogoutListener;
import com.vtc.fb.listeners.OnProfileListener;
import com.vtc.fb.listeners.OnPublishListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VTCLoginFacebookActivity extends Activity {
	/**
	 * The only permission publishStory checks the session for before posting, and the one it asks
	 * for when the session lacks it.
	 */
	private static final List<String> PERMISSIONS = Arrays.asList("publish_actions");
	/**
	 * INVITE_FB and PUBLISH_FEED are values of typeUsed. LOGIN_FACEBOOK is a case code for
	 * VTCOpenIdCallback.requestResult and the login type stored on the account. PUBLISH_FEED has
	 * the same value, 2, as LOGIN_SUCCESS, but the two are never compared with each other.
	 */
	public static final int INVITE_FB = 1;
	public static final int PUBLISH_FEED = 2;
	public static final int LOGIN_FACEBOOK = 6;
	public static SimpleFacebook mSimpleFacebook;
	/**
	 * Set by the profile listener in getProfileExample and read by the callback,
	 * checkActiveFacebook and sendInviteFriend. Because they are static, they keep values from an
	 * earlier run of this screen until a new profile overwrites them.
	 */
	public static String email = "", uid = "", access_token = "", name = "";
	public final static int LOGIN_OPENID = 0, LOGIN_SUCCESS = 2;
	private ProgressDialog mProgress;
	public static AppEventsLogger logger = null;
	/**
	 * Set by publishStory when it has to ask for the publish permission. onActivityResult clears
	 * it and retries the post.
	 */
	public boolean pendingPublishReauthorization = false;
	public static ArrayList idList;
	VTCOpenIdCallback callback = null;
	String idRequest = "";
	int typeUsed = 0;
	/**
	 * Serves two purposes: it is the what-code of the delayed close message and the result code
	 * sent to the IVTCid listener on cancel paths.
	 */
	private final int CANCEL_DIALOG = 1;
	public Activity activity;
	private Handler mHandler;
	String nameFeed = "", caption = "", description = "", linkPicture = "", link = "";
	ImageLoader imageLoader;
	ArrayList listItem = null;
	FriendsAdapter adapter;
	/**
	 * numberInvite is the size of the window of friends taken per run, 50 unless the "COUNT" extra
	 * sets it. start and end are that window's bounds in the friends array, with end exclusive.
	 */
	int numberInvite = 50, start = 0, end = 0;
	VTCLoginFacebookLayout loginFacebookLayout = null;
	/**
	 * When true, the friends window is shown in the grid so the user can pick. When false, the
	 * whole window is invited at once.
	 */
	boolean isCustom = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle bundle = this.getIntent().getExtras();
		// Bundle.getInt gives 0 for a missing key. 0 matches neither INVITE_FB nor PUBLISH_FEED,
		// so such a run takes the server-check path.
		typeUsed = bundle.getInt("TYPEUSED");

		if (typeUsed == PUBLISH_FEED) {
			nameFeed = bundle.getString("nameFeed");
			caption = bundle.getString("caption");
			description = bundle.getString("description");
			linkPicture = bundle.getString("linkPicture");
			link = bundle.getString("link");
		}
		if (typeUsed == INVITE_FB) {
			// A missing "COUNT" gives 0 here, so end equals start and the window holds no friends.
			numberInvite = bundle.getInt("COUNT");
			isCustom = bundle.getBoolean("CUSTOM");
		}
		imageLoader = ImageLoader.getInstance();
		// The image loader set up here is used by FriendsAdapter to fetch friend thumbnails.
		imageLoader.init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
		idList = new ArrayList();
		// With no network the listener gets CANCEL_DIALOG and the screen closes before any layout
		// or login is set up.
		if (!DeviceInfo.isNetworkAvailable(this)) {
			Toast.makeText(this, "Bạn vui lòng kiểm tra lại kết nối Internet", Toast.LENGTH_SHORT).show();
			// Result internet
			IVTCid listener = VTCid.getInstance().getIVTCid();
			if (listener != null) {
				listener.requestResult(CANCEL_DIALOG, 0, "Bạn vui lòng kiểm tra lại kết nối Internet");
			}
			finish();
		} else {
			mSimpleFacebook = SimpleFacebook.getInstance(this);

			// Only in mode 2 is the app version string set and Facebook app-event logging
			// activated with the configured app id.
			if (VTCid.mode == 2) {
				com.facebook.Settings.setAppVersion("CP " + VTCid.clientId);
				AppEventsLogger.activateApp(this, VTCid.facebookAppId);
			}
			callback = new VTCOpenIdCallback();
			activity = this;

			if (!(typeUsed == INVITE_FB)) {
				mHandler = new Handler(new Handler.Callback() {

					@Override
					public boolean handleMessage(Message m) {
						finish();
						VTCidActivity.instance.finish();
						return false;
					}
				});
				// Closes this screen and VTCidActivity after 90 000 ms (90 s) whatever step the
				// flow is in, unless onDestroy drops it first. The invite flow is left without this timer.
				mHandler.sendEmptyMessageDelayed(CANCEL_DIALOG, 90000);

			}

			// The wait dialog goes up before login. The layout stays hidden until getFriendsList
			// reveals it in custom invite mode.
			showDialog();
			loginFacebookLayout = new VTCLoginFacebookLayout(activity.getApplicationContext());
			activity.setContentView(loginFacebookLayout.layout);

			loginFacebookLayout.layout.setVisibility(View.GONE);

			// Select-all flags every loaded item and redraws the grid. It relies on listItem and
			// adapter, which are only filled once getFriendsList has run in custom mode.
			loginFacebookLayout.chkAll.setOnCheckedChangeListener(new OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean select) {
					for (int i = 0; i < listItem.size(); i++) {
						((Item) listItem.get(i)).setCheck(select);
						if (activity != null) {
							adapter.setListItem(listItem);
							adapter.notifyDataSetChanged();
						}

					}
				}

			});
			// Login drives the rest of the flow through mOnLoginListener. searchFriends only wires
			// the search controls.
			loginExample();
			searchFriends(this, loginFacebookLayout.gridInvite);

			loginFacebookLayout.btnInvite.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Collects the ids of the items still checked, in list order.
					ArrayList idCheck = new ArrayList();
					for (int i = 0; i < listItem.size(); i++) {
						if (((Item) listItem.get(i)).isCheck()) {
							idCheck.add(((Item) listItem.get(i)).getId());
						}
					}

					if (idCheck.size() > 0) {
						// List.toString gives "[a, b]". Replacing both brackets with spaces turns
						// it into " a, b ", which is the comma-separated string passed to the
						// request dialog.
						idRequest = idCheck.toString();
						idRequest = idRequest.replace('[', ' ');
						idRequest = idRequest.replace(']', ' ');
						showDialog();
						sendInviteFriend(idRequest);
					} else {
						Toast.makeText(activity, "Bạn hãy chọn người chơi!", Toast.LENGTH_SHORT).show();
					}

				}
			});
		}
	}

	@Override
	protected void onDestroy() {
		// Drops the pending close message so the handler cannot finish this screen or
		// VTCidActivity after it is gone.
		if (mHandler != null) {
			mHandler.removeMessages(CANCEL_DIALOG);
		}
		super.onDestroy();
	}

	private void loginExample() {
		mSimpleFacebook.login(mOnLoginListener);
	}

	/**
	 * Builds a Feed from the given texts and publishes it through SimpleFacebook. A null response,
	 * an exception or a failure each hide the dialog, show the failure toast and finish. A
	 * non-null response shows the success toast. onThinking only hides the dialog.
	 */
	private void publishFeedExample(String notice, String nameFeed, String caption, String description, String linkPicture, String link) {

		final Feed feed = new Feed.Builder().setMessage(notice).setName(nameFeed).setCaption(caption).setDescription(description).setPicture(linkPicture).setLink(link).build();

		mSimpleFacebook.publish(feed, new OnPublishListener() {
			@Override
			public void onComplete(String response) {
				if (response == null) {
					hideDialog();
					Toast.makeText(activity, "Chia sẻ lên Facebook thất bại!", Toast.LENGTH_SHORT).show();
					finish();
				} else {
					hideDialog();
					Toast.makeText(activity, "Chia sẻ lên Facebook thành công!", Toast.LENGTH_SHORT).show();
					finish();
				}

			}

			@Override
			public void onException(Throwable throwable) {
				hideDialog();
				Toast.makeText(activity, "Chia sẻ lên Facebook thất bại!", Toast.LENGTH_SHORT).show();
				finish();

			}

			@Override
			public void onFail(String reason) {
				hideDialog();
				Toast.makeText(activity, "Chia sẻ lên Facebook thất bại!", Toast.LENGTH_SHORT).show();
				finish();

			}

			@Override
			public void onThinking() {
				hideDialog();

			}
		});
	}

	/**
	 * Returns false at the first element of subset that superset lacks, otherwise true; an empty
	 * subset gives true. Example: ["publish_actions"] against ["email"] is false.
	 */
	private boolean isSubsetOf(Collection<String> subset, Collection<String> superset) {
		for (String string : subset) {
			if (!superset.contains(string)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Hides the wait dialog and sends CANCEL_DIALOG with the given data to the IVTCid listener, if
	 * one is set. It does not finish the screen; callers do that.
	 */
	final void callBackCanceled(String data) {
		hideDialog();
		// Result callback
		IVTCid listener = VTCid.getInstance().getIVTCid();
		if (listener != null) {
			listener.requestResult(CANCEL_DIALOG, 0, data);
		}
	}

	/**
	 * The single dispatch point for login, profile and cancel events from the listeners in this
	 * class. ref is the enclosing activity, so typeUsed is read from it.
	 */
	class VTCOpenIdCallback implements IVTCOpenId {
		VTCLoginFacebookActivity ref;

		VTCOpenIdCallback() {
			ref = VTCLoginFacebookActivity.this;
		}

		@Override
		public void requestResult(int lc, int errorCode, String data) {
			// LOGIN_OPENID and CANCEL_DIALOG do nothing here. Only LOGIN_SUCCESS and
			// LOGIN_FACEBOOK move the flow on.
			switch (lc) {
			case LOGIN_OPENID:

				break;
			case LOGIN_SUCCESS:
				if (ref.typeUsed == PUBLISH_FEED) {
					publishStory(nameFeed, caption, description, linkPicture, link);
				} else {
					getProfileExample();
				}

				break;

			case LOGIN_FACEBOOK:
				// Both static values must be non-empty to continue. Login or profile failures
				// arrive here with empty data, and unless earlier values remain they take the
				// cancel branch.
				if (!access_token.equals("") && !uid.equals("")) {
					if (ref.typeUsed == INVITE_FB) {
						getFriendsList();
					} else {
						// Builds the server request from the client id, the Facebook uid and
						// access token, and the client version and environment. It then runs
						// checkActiveFacebook off the main thread.
						String request = FacebookRequests.checkActiveFacebook(VTCid.clientId, 3, "android", LOGIN_FACEBOOK, uid, "", access_token, VTCid.clientVersion, VTCid.env);
						Log.d("NOVALIB", request);
						checkActiveFacebook ch = new checkActiveFacebook(ref.activity);
						ch.execute(request);
					}
				} else {
					// Without a uid and token, the flow hides the dialog, reports the cancel with
					// the data received, and closes the screen.
					hideDialog();
					ref.callBackCanceled(data);
					finish();
				}

				break;
			case CANCEL_DIALOG:

				break;

			default:
				break;
			}
		}

	}

	/**
	 * Each call creates a new dialog and stores it in mProgress, which hideDialog then dismisses.
	 */
	final void showDialog() {
		final String message = "Xin vui lòng đợi trong giây lát";
		mProgress = ProgressDialog.show(VTCLoginFacebookActivity.this, "", message, true);
	}

	/**
	 * Any exception from dismiss is ignored, including the one raised when no dialog has been
	 * shown yet.
	 */
	final void hideDialog() {
		try {
			mProgress.dismiss();
		} catch (Exception e) {
		}
	}

	/**
	 * Sends the built request string on a background thread and handles the server's JSON reply on
	 * the main thread.
	 */
	class checkActiveFacebook extends AsyncTask<String, String, String> {
		VTCLoginFacebookActivity ref;
		Activity activity;

		public checkActiveFacebook(Activity activity) {
			this.ref = VTCLoginFacebookActivity.this;
			this.activity = activity;
		}

		protected String doInBackground(String... args) {

			return new HttpRequest(activity, FacebookRequests.host, FacebookRequests.port, true, false, 60000).request(args[0]);
		}

		protected void onPostExecute(String result) {
			Log.d("NOVALIB", result);
			hideDialog();
			try {

				// The reply must be JSON with an integer "ResponseStatus". Anything else ends in
				// the catch below.
				JSONObject jObject = new JSONObject(result);
				final int status = jObject.getInt("ResponseStatus");
				// Statuses -24 and -48 each show their toast, report the cancel and finish.
				// Neither returns, but both are below zero, so the positive branch is skipped.
				// Status 0 or any other negative value only hides the dialog and leaves the screen
				// open.
				if (status == -24) {
					Toast.makeText(activity, "Tài khoản BLOCK 24h (Do nhập sai thông tin tài khoản)", Toast.LENGTH_LONG).show();
					ref.callBackCanceled(result);
					activity.finish();
				}
				if (status == -48) {
					Toast.makeText(activity, "Tài khoản Nova của bạn đang bị khóa, vui lòng truy cập http://support.example và cung cấp thông tin chính xác để được mở khóa sớm nhất", Toast.LENGTH_LONG)
							.show();
					ref.callBackCanceled(result);
					activity.finish();
				}

				// A positive status builds the account from the first row of "#result-set-1", the
				// top-level Vcoin fields and AccessToken, and the stored Facebook details. It
				// stores the account on VTCid, reports code 1 to the listener, sends device
				// tracking, and closes both screens.
				if (status > 0) {
					AccountModel account = new AccountModel();
					account.setLoginType(LOGIN_FACEBOOK);
					JSONArray jsonArray = jObject.getJSONArray("#result-set-1");
					int accountID = jsonArray.getJSONObject(0).getInt("AccountID");
					String accountName = jsonArray.getJSONObject(0).getString("AccountName");
					account.setAccountId(accountID);
					account.setAccountName(accountName);
					account.setVcoinPayment(jObject.getInt("VcoinPayment"));
					account.setVcoinGame(jObject.getInt("VcoinGame"));
					account.setAccessToken(jObject.getString("AccessToken"));
					account.setFacebookId(uid);
					account.setEmail(email);
					account.setFacebookAccessToken(access_token);
					account.setFullName(name);
					VTCid.getInstance().setAccount(account);
					IVTCid listener = VTCid.getInstance().getIVTCid();
					if (listener != null) {
						listener.requestResult(1, -1, result);
					}
					trackingDevice();
					// Any exception from either finish call is ignored here, so the success path
					// cannot throw after the result has been reported.
					try {
						activity.finish();
						VTCidActivity.instance.finish();
					} catch (Exception e) {
					}

				}

			} catch (JSONException e) {
				// Result internet
				IVTCid listener = VTCid.getInstance().getIVTCid();
				// A parse failure is reported with the same message as the no-network case, and
				// both screens close.
				if (listener != null) {
					listener.requestResult(CANCEL_DIALOG, 0, "Bạn vui lòng kiểm tra lại kết nối Internet");
				}
				finish();
				VTCidActivity.instance.finish();
				e.printStackTrace();
			}

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		mSimpleFacebook.onActivityResult(this, requestCode, resultCode, data);
		// The result is first handed to SimpleFacebook so it can update its session, and only then
		// does the screen close.
		if (resultCode == RESULT_CANCELED) {
			hideDialog();
			Toast.makeText(activity, "Đăng nhập Facebook thất bại", Toast.LENGTH_SHORT).show();
			activity.finish();
		} else if (pendingPublishReauthorization) {
			pendingPublishReauthorization = false;
			publishStory(nameFeed, caption, description, linkPicture, link);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * A failure or exception sends LOGIN_FACEBOOK with empty data, and the callback treats that as
	 * a cancel when uid or the token is empty. A successful login sends LOGIN_SUCCESS, which goes
	 * on to the profile or to publishing.
	 */
	private OnLoginListener mOnLoginListener = new OnLoginListener() {
		@Override
		public void onFail(String reason) {
			callback.requestResult(LOGIN_FACEBOOK, -1, "");

		}

		@Override
		public void onException(Throwable throwable) {
			callback.requestResult(LOGIN_FACEBOOK, -1, "");
		}

		@Override
		public void onThinking() {

		}

		@Override
		public void onLogin() {
			callback.requestResult(LOGIN_SUCCESS, -1, "");
		}

		@Override
		public void onNotAcceptingPermissions(Permission.Type type) {

		}
	};

	/**
	 * Every method is empty, so passing this to a logout call has no effect in this class.
	 */
	public static OnLogoutListener mOnLogoutListener = new OnLogoutListener() {

		@Override
		public void onFail(String reason) {

		}

		@Override
		public void onException(Throwable throwable) {

		}

		@Override
		public void onThinking() {

		}

		@Override
		public void onLogout() {

		}
	};

	/**
	 * Asks SimpleFacebook for the profile. Failures report LOGIN_FACEBOOK with empty data, and
	 * success fills the four static fields before moving on.
	 */
	final void getProfileExample() {
		OnProfileListener onProfileListener = new OnProfileListener() {

			@Override
			public void onThinking() {

			}

			@Override
			public void onException(Throwable throwable) {
				callback.requestResult(LOGIN_FACEBOOK, -1, "");
			}

			@Override
			public void onFail(String reason) {
				callback.requestResult(LOGIN_FACEBOOK, -1, "");
			}

			@Override
			public void onComplete(Profile profile) {
				email = profile.getEmail();
				uid = profile.getId();
				name = profile.getName();
				// The token is read from the current session at this point, not taken from the
				// profile.
				access_token = SimpleFacebook.getInstance().getSession().getAccessToken();
				if (typeUsed == INVITE_FB) {
					getFriendsList();
				} else {
					// Outside the invite flow the profile is packed as JSON and sent as
					// LOGIN_FACEBOOK. With an empty uid nothing is sent.
					if (callback != null && !uid.equals("")) {
						JSONObject jsonObject = new JSONObject();
						try {
							jsonObject.put("id", uid);
							jsonObject.put("email", email);
							jsonObject.put("accessToken", access_token);
							jsonObject.put("name", name);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						callback.requestResult(LOGIN_FACEBOOK, -1, jsonObject.toString());
					}
				}
			}
		};

		mSimpleFacebook.getProfile(onProfileListener);
	}

	/**
	 * Posts the story through the Graph API with the session held by SimpleFacebook. With no
	 * session it does nothing.
	 */
	final void publishStory(String nameFeed, String caption, String description, String linkPicture, String link) {

		Session session = SimpleFacebook.getInstance().getSession();

		if (session != null) {

			// Check for publish permissions
			List<String> permissions = session.getPermissions();
			// Without publish_actions, this asks for it and returns without posting; onActivityResult
			// posts once the permission screen comes back.
			if (!isSubsetOf(PERMISSIONS, permissions)) {
				pendingPublishReauthorization = true;
				Session.NewPermissionsRequest newPermissionsRequest = new Session.NewPermissionsRequest(this, PERMISSIONS);
				session.requestNewPublishPermissions(newPermissionsRequest);
				return;
			}

			Bundle postParams = new Bundle();
			postParams.putString("name", nameFeed);
			postParams.putString("caption", caption);
			postParams.putString("description", description);
			postParams.putString("link", link);
			postParams.putString("picture", linkPicture);

			Request.Callback callback = new Request.Callback() {
				public void onCompleted(Response response) {
					// The post counts as a success only when the reply carries an "id". A missing
					// id shows the failure toast; either way the screen finishes.
					JSONObject graphResponse = response.getGraphObject().getInnerJSONObject();
					String postId = null;
					try {
						postId = graphResponse.getString("id");
					} catch (JSONException e) {
						postId = null;
					}
					if (postId == null) {
						hideDialog();
						Toast.makeText(activity, "Chia sẻ lên Facebook thất bại!", Toast.LENGTH_SHORT).show();
						finish();
					} else {
						hideDialog();
						Toast.makeText(activity, "Chia sẻ lên Facebook  thành công!", Toast.LENGTH_SHORT).show();
						finish();
					}
				}
			};

			// POST to me/feed runs asynchronously, and the callback above ends the flow.
			Request request = new Request(session, "me/feed", postParams, HttpMethod.POST, callback);

			RequestAsyncTask task = new RequestAsyncTask(request);
			task.execute();
		}
	}

	final void getFriendsList() {

		try {
			// Any exception from setMessage is ignored, for example when no dialog has been
			// created yet.
			mProgress.setMessage("Đang lấy danh sách bạn bè!");

		} catch (Exception e) {
		}

		Bundle params = new Bundle();
		// Asks for each friend's id, name and picture, with up to 5000 entries in a single
		// response.
		params.putString("fields", "id,name,picture");
		params.putString("limit", "5000");
		Request request = new Request(SimpleFacebook.getInstance().getSession(), "/me/invitable_friends", params, HttpMethod.GET, new Request.Callback() {

			public void onCompleted(Response response) {
				hideDialog();
				if (response.getError() == null) {
					try {

						JSONObject json = response.getGraphObject().getInnerJSONObject();
						if (listItem == null) {
							listItem = new ArrayList();
						} else {
							// removeAll(listItem) empties the list in place, so the adapter that
							// shares this same list also sees it cleared.
							listItem.removeAll(listItem);
						}

						String jdata = json.getString("data");
						JSONArray jdataArgs = new JSONArray(jdata);
						// The window starts at the offset saved on VTCid. Example: offset 40 with
						// 50 per run and 70 friends gives end 90, which is cut to 70; the offset
						// resets to 0 and the account is saved. With 200 friends the window is 40
						// to 90 and the next run starts at 90.
						start = VTCid.inviteOffset;
						end = start + numberInvite;

						if (jdataArgs.length() < end) {
							end = jdataArgs.length();
							VTCid.inviteOffset = 0;
							AccountStore.saveAccount(activity, VTCid.deviceId, AccountStore.userName, AccountStore.userPassword, true, 0);
						} else {
							VTCid.inviteOffset = end;
						}

						// Each friend in the window becomes a checked item, with its thumbnail URL
						// read from the nested picture.data.url. A JSON error stops the loop but
						// keeps the items already added.
						for (int i = start; i < end; i++) {
							JSONObject jsonFriend = jdataArgs.getJSONObject(i);
							JSONObject jpictureUrl = new JSONObject(jsonFriend.getString("picture"));
							JSONObject jdataUrl = new JSONObject(jpictureUrl.getString("data"));
							Item item = new Item();
							item.setId(jsonFriend.getString("id"));
							item.setUrl(jdataUrl.getString("url"));
							item.setName(jsonFriend.getString("name"));
							item.setCheck(true);
							listItem.add(item);
						}

					} catch (JSONException e) {

					}

					// Custom mode reveals the grid and lets the user choose. Otherwise every id in
					// the window is invited straight away, and an empty window sends nothing.
					if (isCustom) {
						loginFacebookLayout.layout.setVisibility(View.VISIBLE);
						adapter = new FriendsAdapter(activity, listItem);
						loginFacebookLayout.gridInvite.setAdapter(adapter);
					} else {

						ArrayList arrayList = new ArrayList();
						for (int i = 0; i < listItem.size(); i++) {
							arrayList.add(((Item) listItem.get(i)).getId());
						}
						if (arrayList.size() > 0) {
							idRequest = arrayList.toString();
							idRequest = idRequest.replace('[', ' ');
							idRequest = idRequest.replace(']', ' ');
							showDialog();
							sendInviteFriend(idRequest);
						}
					}
				}
			}
		});
		request.executeAsync();

	}

	/**
	 * Shows Item rows from a list it shares with the activity. setListItem swaps in a filtered or
	 * full list without copying it.
	 */
	public class FriendsAdapter extends BaseAdapter {
		private ArrayList lsItem = null;
		private Context context;

		public FriendsAdapter(Context context, ArrayList ls) {
			this.context = context;
			this.lsItem = ls;
		}

		@Override
		public int getCount() {
			return lsItem != null ? lsItem.size() : 0;

		}

		public void setListItem(ArrayList lsItemSearch) {
			this.lsItem = lsItemSearch;
		}

		@Override
		public Object getItem(int paramInt) {
			// Returns the position, not the Item. Callers get Items from the list directly.
			return paramInt;
		}

		@Override
		public long getItemId(int paramInt) {
			return paramInt;
		}

		@Override
		public View getView(final int index, View view, ViewGroup parent) {
			final LinearLayout layout;

			// The row is built only once: a vertical wrapper holding a horizontal row with
			// checkbox, thumbnail and name at children 0, 1 and 2. The lookups below depend on
			// that order.
			if (view == null) {

				layout = new LinearLayout(context);
				layout.setOrientation(LinearLayout.VERTICAL);

				ViewGroup.LayoutParams lParamsItem = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewHelper.dpToPx(39, context));

				LinearLayout l = new LinearLayout(context);
				l.setOrientation(LinearLayout.HORIZONTAL);
				l.setBackgroundDrawable(Base64ImageDecoder.decodeDrawable("yellow2.png"));

				// Text view
				TextView tItem = ViewHelper.createTextView(context, ViewHelper.textColor, ViewHelper.textSize);
				tItem.setLayoutParams(lParamsItem);
				tItem.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
				tItem.setBackgroundDrawable(Base64ImageDecoder.decodeDrawable("yellow2.png"));

				tItem.setTypeface(null, Typeface.ITALIC);

				ViewGroup.LayoutParams lthumb = new ViewGroup.LayoutParams(ViewHelper.dpToPx(35, context), ViewHelper.dpToPx(35, context));
				ImageView thumb_image = new ImageView(context);
				thumb_image.setLayoutParams(lthumb);
				thumb_image.setBackgroundDrawable(Base64ImageDecoder.decodeDrawable("yellow2.png"));
				ViewGroup.LayoutParams lCheckBox = new ViewGroup.LayoutParams(ViewHelper.dpToPx(39, context), ViewHelper.dpToPx(39, context));

				CheckBox checkBox = new CheckBox(context);

				checkBox.setLayoutParams(lCheckBox);
				checkBox.setGravity(Gravity.CENTER);
				l.addView(checkBox);
				l.addView(thumb_image);
				l.addView(tItem);

				layout.addView(l);
			} else
				layout = (LinearLayout) view;

			final Item item = (Item) lsItem.get(index);

			final CheckBox chkBox = (CheckBox) ((LinearLayout) layout.getChildAt(0)).getChildAt(0);
			if (item.isCheck()) {
				if (chkBox != null) {
					chkBox.setChecked(true);
				}
			} else {
				if (chkBox != null) {
					chkBox.setChecked(false);
				}
			}

			// The listener is replaced on every bind, so a recycled row always writes to the Item
			// it currently shows.
			chkBox.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (chkBox != null) {
						if (chkBox.isChecked()) {
							item.setCheck(true);
						} else {
							item.setCheck(false);
						}
					}

				}
			});

			ImageView thumb_image = (ImageView) ((LinearLayout) layout.getChildAt(0)).getChildAt(1);

			TextView t = (TextView) ((LinearLayout) layout.getChildAt(0)).getChildAt(2);
			t.setText(item.getName());
			// A bitmap cached on the Item skips the network. Otherwise ImageLoader fetches it and
			// stores the result on the Item once loading completes.
			if (item.getBitmap() != null) {

				thumb_image.setImageBitmap(item.getBitmap());

			} else {
				imageLoader.displayImage(item.getUrl(), thumb_image, getOptions(context), new SimpleImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {

					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						item.setBitmap(loadedImage);
					}
				});
			}

			return layout;

		}
	}

	/**
	 * Thumbnails are cached on disk, scaled exactly, decoded as RGB_565 and faded in over 300 ms.
	 * Empty, failed and loading states show no placeholder.
	 */
	final DisplayImageOptions getOptions(Context context) {
		return new DisplayImageOptions.Builder().showImageForEmptyUri(null).showImageOnFail(null).showImageOnLoading(null).resetViewBeforeLoading(true).cacheOnDisc(true)
				.imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).displayer(new FadeInBitmapDisplayer(300)).build();
	}

	/**
	 * Opens Facebook's request dialog with a fixed message, addressed to the given ids, and
	 * reports the outcome when it closes.
	 */
	final void sendInviteFriend(String idToInvite) {
		Bundle params = new Bundle();
		params.putString("message", "Mời bạn bè chơi game");

		WebDialog.RequestsDialogBuilder requestsDialogBuilder = new WebDialog.RequestsDialogBuilder(this, SimpleFacebook.getInstance().getSession(), params);

		requestsDialogBuilder.setOnCompleteListener(new WebDialog.OnCompleteListener() {
			@Override
			public void onComplete(Bundle values, FacebookException error) {
				hideDialog();

				// An error just closes the screen. With no "request" key in the result, a toast is
				// shown and the screen finishes without reporting.
				if (error != null) {
					finish();
				} else {
					String requestId = values.getString("request");
					String json = convert(values);
					if (requestId != null) {

						// On a sent request the Facebook details are copied onto the current
						// account, the account is saved, and result code 18 is sent with the
						// dialog's values as JSON.
						VTCid.getInstance().getAccount().setFacebookAccessToken(access_token);
						VTCid.getInstance().getAccount().setFacebookId(uid);
						VTCid.getInstance().getAccount().setEmail(email);
						// The offset already moved on past this window when the list was read.
						AccountStore.saveAccount(activity, VTCid.deviceId, AccountStore.userName, AccountStore.userPassword, true, 0);
						IVTCid listener = VTCid.getInstance().getIVTCid();
						if (listener != null) {
							listener.requestResult(18, -1, json);
						}

						finish();
						if (typeUsed == 0) {
							VTCidActivity.instance.finish();
						}
					} else {

						Toast.makeText(getApplicationContext(), "Hủy mời bạn bè", Toast.LENGTH_SHORT).show();
						finish();
					}
				}

			}

		});
		requestsDialogBuilder.setTo(idToInvite);

		requestsDialogBuilder.build().show();

	}

	/**
	 * Copies every key of the bundle into a JSON object and skips any value that put rejects.
	 * Example: a bundle with request "r1" gives {"request":"r1"}.
	 */
	final String convert(Bundle response) {
		JSONObject j = new JSONObject();
		Set<String> set = response.keySet();

		for (String item : set) {
			try {
				j.put(item, response.get(item));
			} catch (JSONException e) {

			}

		}

		return j.toString();
	}

	/**
	 * Builds a tracking request from the client id and key, the account id and name, and the
	 * device name, id and OS version, then runs it on an OtpRequestTask. It needs the account
	 * already set, as in checkActiveFacebook.
	 */
	final void trackingDevice() {
		VTCid client = VTCid.getInstance();
		OtpRequestTask taskTracking = new OtpRequestTask(activity);
		String param_tracking = RequestBuilder.buildTrackingRequest(VTCid.clientId, 59, "android", 1, VTCid.clientKey, client.getAccount().getAccountId(), client.getAccount().getAccount(),
				DeviceInfo.getDeviceName(activity), DeviceInfo.getDeviceId(activity), DeviceInfo.getOsVersion());
		taskTracking.execute(param_tracking);

	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onStop() {

		super.onStop();

	}

	/**
	 * The search button matches names case-insensitively against the trimmed text. Example: "an"
	 * keeps "Lan" and "Anh", and empty text keeps everyone. The filtered list holds the same Item
	 * objects, so checks changed while filtered carry over.
	 */
	public void searchFriends(Activity activity, GridView grid) {
		final ArrayList lsItemSearch = new ArrayList();
		loginFacebookLayout.btnSearch.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The one filtered list is reused, so it is cleared before each search.
				lsItemSearch.clear();
				String keySearch = loginFacebookLayout.txtSearch.getText().toString().toLowerCase().trim();
				for (int i = 0; i < listItem.size(); i++) {
					if (((Item) listItem.get(i)).getName().toLowerCase().contains(keySearch)) {
						lsItemSearch.add(listItem.get(i));
					}

				}
				adapter.setListItem(lsItemSearch);
				adapter.notifyDataSetChanged();
			}
		});

		loginFacebookLayout.txtSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {

				// Typing shows the whole list again, checks kept, until search is pressed.
				adapter.setListItem(listItem);
				adapter.notifyDataSetChanged();

			}
		});

	}
}
