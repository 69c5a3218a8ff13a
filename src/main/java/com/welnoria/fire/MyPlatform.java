/*
 * Connects the game activity with native game code and the VTCid account SDK. initSDK must run
 * first: it stores the activity in a static field that every later call uses, passes device and
 * channel data to native code, configures the SDK from assets/CPInfo.txt, and works out whether
 * the resource zip still needs unpacking. The entry points pfLoginRequest, pfPayRequest and
 * pfOperate start login, card payment and numbered operations. VTCidCallback passes SDK results
 * back into native code. All state sits in static fields shared by these paths and the callback.
 */
package com.welnoria.fire;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Parcelable;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.welnoria.fire.utils.HttpPostJson;
import com.welnoria.fire.utils.HttpRequestUtils;
import com.welnoria.fire.utils.PhoneHelper;
import com.welnoria.fire.vtc.Fire;
import com.zalvonor.game.mobile.online.vlkh.R;
import com.pelleren.vtcid.lib.IVTCid;
import com.pelleren.vtcid.lib.VTCid;
import com.pelleren.vtcid.lib.common.AccountModel;
import com.pelleren.vtcid.lib.common.InitModel;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;
import java.util.StringTokenizer;

import org.json.JSONObject;

/**
 * Holds only static members, and the private constructor keeps it from being instantiated.
 */
public class MyPlatform {

    /**
     * Set by onInitSdk; onLogin and onPay read it, so they must not run before initialisation.
     */
    private static VTCid vtcid;
    /**
     * The same callback instance is handed to the SDK at init, login and card payment, so every
     * result arrives in one requestResult.
     */
    private static VTCidCallback callback;
    /**
     * Overwritten both by the login branch of the callback and by onPay, so it always holds the
     * account from the most recent SDK query.
     */
    private static AccountModel accountModel;
    /**
     * Friend-list payload from the callback; postFBData reads it, so it must be assigned before
     * that method runs.
     */
    private static JSONObject jsonObject;
    /**
     * Stays null until initSDK runs; nearly every method here dereferences it.
     */
    private static Activity cpGame = null;

    private final static String TAG = "welnoria";

    private static boolean doingLogin = false;
    private static boolean loggedIn = false;

    private static int amount = 0;

    /**
     * Filled from the first line of CPInfo.txt by readFileCPInfo before they are handed to
     * InitModel.
     */
    private static String partnerId = "";
    private static String privateKey = "";
    private static String gameToken = "";
    private static String accessToken = "";
    private static int accountId = 0;
    private static String accountName = "";
    /**
     * Passed to InitModel.setEnvironment; per the init comments, 1 selects Production and 0
     * Development.
     */
    private static int env = 1;

    /**
     * The next three paths are set by initUnpackData and later reused by UnpackZipRes, so the
     * unpack operation depends on initSDK having run.
     */
    private static String rootResPath = "";
    private static String zipFile = "";
    private static String flagFile = "";

    private MyPlatform() {
    }

    /**
     * Stores the activity before anything else, because the service lookup and the later steps all
     * go through cpGame. Native setters receive channel, platform, device, write path, package and
     * phone info before the SDK is initialised and the unpack state is decided.
     */
    public static final void initSDK(Activity act) {
        cpGame = act;
        PhoneHelper.getAPKPath(act);
        pfSetChannelId(PlatformConf.CHANNEL_ID);
        pfSetPlatformId(PlatformConf.PLATFORM_ID);
        TelephonyManager tm = (TelephonyManager) cpGame.getSystemService(Context.TELEPHONY_SERVICE);
        Log.i(TAG, "deviceId:" + tm.getDeviceId());
        pfSetDeviceId(tm.getDeviceId());
        pfSetExtWritePath(PlatformConf.extWritePath);
        pfSetPackageName(cpGame.getPackageName());
        pfSetPhoneInfo(PhoneHelper.getPhoneInfo(cpGame));

        onInitSdk(act);

        initUnpackData();
    }

    // 初始化资源解压数据配置
    private static void initUnpackData() {
        // The resource root is the app-specific external files directory; both res.zip and the
        // res.o marker are kept inside it.
        rootResPath = cpGame.getExternalFilesDir(null).getAbsolutePath();
        zipFile = rootResPath + File.separator + "res.zip";
        Log.i(TAG, "________ZipResPath =" + zipFile);

        // 不存在就走断点下载
        if (!new File(zipFile).exists()) {
            // Only asks native code to fetch the archive; the unpack flag below depends on res.o
            // alone, not on whether the zip is present.
            pfDownloadZipFile(rootResPath + File.separator);
        }

        // 解压标记文件
        flagFile = rootResPath + File.separator + "res.o";
        // 如果res.o文件存在(即已解压过,后续直接加载就行了，无需再解压)
        if (new File(flagFile).exists()) {
            Log.i(TAG, "________pfSetRootResPath 0000 ");
            // Flag 0 tells native code the resources are already unpacked. Flag 1 (below) means an
            // unpack is still needed, which UnpackZipRes carries out later.
            pfSetRootResPath(rootResPath, 0);
            Log.i(TAG, "________pfSetRootResPath 0000 000");
        } else {
            Log.i(TAG, "________pfSetRootResPath 1111 ");
            pfSetRootResPath(rootResPath, 1);
            Log.i(TAG, "________pfSetRootResPath 111111111 ");

        }

    }

    /**
     * Builds the standard OBB location from the version code, for example extWritePath +
     * "Android/obb/<pkg>/main.12.<pkg>.obb". If the package lookup fails, versionCode stays 0 and
     * the name becomes main.0.
     */
    private static String getZipResPath() {
        int versionCode = 0;
        PackageManager pm = cpGame.getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(cpGame.getPackageName(),
                    PackageManager.GET_CONFIGURATIONS);
            versionCode = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return PlatformConf.extWritePath + "Android/obb/"
                + cpGame.getPackageName() + File.separator + "main."
                + versionCode + "." + cpGame.getPackageName() + ".obb";
    }

    /**
     * Sends the legacy launcher broadcast that asks for a home-screen shortcut starting Fire. The
     * "duplicate" extra set to false asks the launcher not to add a second copy.
     */
    private static void addShortcut() {
        // 此段代码给桌面添加图标
        Intent shortcut = new Intent(
                "com.android.launcher.action.INSTALL_SHORTCUT");
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, R.string.app_name);
        shortcut.putExtra("duplicate", false);
        Intent intent2 = new Intent(Intent.ACTION_MAIN);
        intent2.addCategory(Intent.CATEGORY_LAUNCHER);
        intent2.setClass(cpGame, Fire.class);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent2);
        Parcelable iconResource = Intent.ShortcutIconResource.fromContext(
                cpGame, R.drawable.icon);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);
        cpGame.sendBroadcast(shortcut);
    }

    /**
     * Only the first line is read. It must hold at least two '|'-separated tokens, for example
     * "P|K" gives partnerId "P" and privateKey "K". Only IOException is caught, so a line with
     * fewer tokens fails outside this handler.
     */
    public static void readFileCPInfo() {
        try {
            BufferedReader bReader = new BufferedReader(new InputStreamReader(
                    cpGame.getAssets().open("CPInfo.txt")));
            String line = bReader.readLine();
            StringTokenizer tokens = new StringTokenizer(line, "|");
            partnerId = tokens.nextToken();
            privateKey = tokens.nextToken();
            bReader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from initSDK after the native setters. The credentials are read first because
     * InitModel needs them. VTCid.getInstance is only queried after initWithAppID, so vtcid refers
     * to the configured SDK.
     */
    public static final void onInitSdk(Activity act) {
        readFileCPInfo();
        // Khởi tạo InitModel
        InitModel initModel = new InitModel();
        // Khai báo sdk chạy ở chế độ VTC ID hay Facebook Connect
        // true -> VTC ID, false -> Facebook Connect
        initModel.setVTCID(true);
        // Khai báo partnerId (mã nhà phát hành)
        initModel.setPartnerId(partnerId);
        // Khai báo mã bảo mật
        initModel.setPrivateKey(privateKey);
        // Khai báo môi trường Development(0) hoặc Production(1)
        initModel.setEnvironment(1);
        // Khai báo callback
        callback = new VTCidCallback();
        // These setters are called a second time; the environment now comes from the env field (1)
        // and not from a literal.
        initModel.setPartnerId(partnerId);
        // Khai báo mã bảo mật
        initModel.setPrivateKey(privateKey);
        // Khai báo môi trường Development(0) hoặc Production(1)
        initModel.setEnvironment(env);
        // Khai báo callback
        initModel.setIvtCid(callback);
        // Khởi tạo SDK
        VTCid.initWithAppID(initModel);
        vtcid = VTCid.getInstance();
    }

    /**
     * Receives every SDK result. It acts only when response is -1, except that response 0 shows
     * the init-failure toast.
     */
    public static class VTCidCallback implements IVTCid {

        public VTCidCallback() {
        }

        @Override
        public void requestResult(int type, int response, String message) {
            if (response == 0) {
                Toast.makeText(cpGame, "init failed", Toast.LENGTH_LONG)
                        .show();
            }
            if (response == -1) {
                switch (type) {
                    case 1:
                        // 登录成功
                        accountModel = vtcid.getAccount();
                        if (accountModel != null) {
                            accountId = accountModel.getAccountId();
                            accountName = accountModel.getAccount();
                            accessToken = accountModel.getAccessToken();
                            String uid = String.valueOf(accountId);
                            String vid = String.valueOf(accountModel.getLoginType());
                            Log.i(TAG, "accountModel.getLoginType:" + vid);
                            pfLoginRequest(uid,uid,vid,0);
                            Log.i(TAG, "pfLoginRequest:::" + uid + "vid::" + vid);
                        }
                        break;
                    case 16:
                        VTCid.getInstance().getEnhanceModel();
                        break;

                    // Parses the message as JSON into the shared jsonObject, then posts it from
                    // the UI thread. If parsing throws, the exception is swallowed and jsonObject
                    // keeps its previous value.
                    case 18:
                        // facebook 好友列表
                        AccountModel accountModel = VTCid.getInstance().getAccount();
                        accountModel.getIdFb();
                        accountModel.getEmailFb();
                        accountModel.getTokenFb();
                        try {
                            jsonObject = new JSONObject(message);
                            Log.i(TAG, " jsonObject::" + String.valueOf(jsonObject));
                            Log.i(TAG, " jsonObject::" + "postFBData()");
                            cpGame.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Log.i(TAG, "runOnUiThread:");
                                    try {
                                        postFBData();

                                    } catch (Exception e) {
                                        Log.i(TAG, "ceapone.printStackTrace");
                                        e.printStackTrace();
                                    }
                                }
                            });
                            Log.i(TAG, "Exception");
                        } catch (Exception e) {
                        }
                        break;
                }
            }
        }
    }

    /**
     * Builds the body by string concatenation, for example {"aid":"1001","friend":{...}}. The aid
     * is quoted as a string, and jsonObject's toString is inserted raw. After the post, native
     * pfFBInviteQueryCnt is called whatever the result.
     */
    public static final void postFBData() {
        String param = "{" +
                "\"aid\"" + ":\"" + pfGetAid() + "\"" + "," + "\"friend\"" + ":" + jsonObject
                + "}";
        Log.i(TAG, "postOpenGameData param: " + param);
        Log.i(TAG, "abcHttpPostJson:");
        String result = HttpPostJson.postJson("http://203.0.113.10/fire-ams/payment/callback/facebook", param);
        Log.i(TAG, "HttpPostJson.postJson:::");
        Log.i(TAG, "postFBData result：" + result);
        pfFBInviteQueryCnt();
    }

    /**
     * Sends a form-encoded body such as serverid=3&aid=1001&pid=5&cmd=2, built from native
     * getters. Exceptions are only printed.
     */
    public static final void GetReward() {
        String url = " http://192.168.0.57:8080/fire-ams/payment/callback/fbaward";
        String param = "sid_" + pfGetServerID() + "-aid_" + pfGetAid() + "-pid_" + pfGetPid();
        Log.i(TAG, "postOpenGameData param: " + param);
        String param2 = "serverid=" + pfGetServerID() + "&" +
                "aid=" + pfGetAid() + "&" +
                "pid=" + pfGetPid() + "&" +
                "cmd=" + 2;
        try {
            String result = HttpRequestUtils.sendPost(url, param2);
            Log.i(TAG, "postOpenGameData result：" + result);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The no-argument overload opens the SDK login screen. The four-argument native overload
     * further down carries the login result back.
     */
    public static final void pfLoginRequest() {
        Log.i(TAG, "_________pfLoginRequest");
        onLogin();
    }

    public static final void onLogin() {
        // Needs both vtcid and callback from onInitSdk. The login outcome returns through
        // requestResult type 1.
        Intent intent = vtcid.login(callback, cpGame, 3);
        cpGame.startActivity(intent);

    }

    /**
     * Builds the order info as aid-pid-serverId-seconds, for example "1001-5-3-1234567890", then
     * moves onto the UI thread before starting the payment.
     */
    public static final void pfPayRequest(int yuan) {

        Log.i(TAG, "pfPayRequest");
        amount = yuan;
        final String exInfo = pfGetAid() + "-" + pfGetPid() + "-" + pfGetServerID() + "-" + getTimeMap();
        cpGame.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onPay(yuan, exInfo);
            }
        });
        Log.i(TAG, "onPay(yuan,exInfo)");
    }

    public static final void onPay(final int yuan, final String exInfo) {
        Log.i(TAG, "accountModel");
        // The account is fetched on the calling thread. The check and the activity launch run in a
        // further UI-thread task.
        accountModel = vtcid.getAccount();
        cpGame.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Payment is offered only when the SDK reports an account with a non-empty access
                // token; otherwise the user sees a toast.
                if (accountModel != null
                        && accountModel.getAccessToken().length() > 0) {
                    accountId = accountModel.getAccountId();
                    Log.i(TAG, "accountId::" + accountId);
                    Log.i(TAG, "getAccessToken().length()");
                    Intent intent = vtcid.paymentByCard(callback, exInfo, accountId, cpGame);
                    Log.i(TAG, "vtcid.paymentByCard");
                    // paymentByCard may return null, in which case nothing is started.
                    if (intent != null) {
                        cpGame.startActivity(intent);
                    }
                } else {
                    Toast.makeText(cpGame, "Login Failed !", Toast.LENGTH_LONG)
                            .show();
                }
            }
        });
    }

    public static final void inviteFB() {
        VTCid vtcid = VTCid.getInstance();
        vtcid.inviteFacebook(cpGame, 50);
    }

    public static final void onResume() {

    }

    public static final void onPause() {
    }

    public static final void onDestroy() {
    }

    /**
     * 设置服 id
     *
     * @param serverId
     */
    public static final void pfSetServerId(int serverId) {
    }


    /**
     * Dispatches the operation codes defined in PlatformConf. Codes with no case here, such as 7,
     * 14 or 16, reach the default branch and are only logged.
     */
    public static final void pfOperate(int opID) {
        switch (opID) {
            case PlatformConf.OP_EXITGAME:
                Log.i(TAG, "=============OPEXIT=====================");
                break;
            case PlatformConf.OP_ENTERSCENE:
                break;
            case PlatformConf.OP_LOGOUT:
                break;
            case PlatformConf.OP_CREATE_ROLE:
                break;
            case PlatformConf.OP_ENTER_BBS:
                break;
            case PlatformConf.OP_ENTERGAME:
                break;
            case PlatformConf.OP_RECHARGE_SUCCESS:
                break;
            case PlatformConf.OP_YOUXILUNTAN:  //游戏论坛
                break;
            case PlatformConf.OP_DOWNLOAD:            // 下载更新
                openDownload(true);
                break;
            case PlatformConf.OP_OPTIONAL_DOWNLOAD:
                openDownload(false);
                break;
            case PlatformConf.OP_SEND_LOG:
                sendLog();
                break;
            case PlatformConf.OP_PATCH_AND_INSTALL_PACKAGE://补丁更新
                PhoneHelper.patchAndInstallAPK(cpGame);
                break;
            case PlatformConf.OP_INSTALL_PACKAGE_IF_NEEDED://安装程序
                PhoneHelper.installAPKIfNeeded(cpGame);
                break;
            case PlatformConf.OP_UNPACK_ZIP_RES: {
                // 解压资源文件
                UnpackZipRes();
            }
            break;
            case PlatformConf.OP_ENTER_FACEBOOK:
                inviteFB();
                break;
            case PlatformConf.OP_FACEBOOK_REWARD:
                GetReward();
                break;
            default:
                Log.i(TAG, "pfOperate handle wrong opID: " + opID);
                break;
        }
    }

    /**
     * Uses the paths from initUnpackData. Unzipping runs on a new thread. On success it reports
     * 100, switches the root path to flag 0 and creates res.o, so the next initSDK skips the
     * unpack. If the marker cannot be created, that is only logged and the next launch asks to
     * unpack again. A missing zip starts a new download and reports -1.
     */
    private static void UnpackZipRes() {
        if (new File(zipFile).exists()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // 解压
                    try {
                        ZipUtil.unzip(zipFile, rootResPath);
                        pfUnpackZipResPercnt(100);
                        pfSetRootResPath(rootResPath, 0);

                        Log.i(TAG, "________ZipResPathAfterUnpacking =" + rootResPath);

                        try {
                            new File(flagFile).createNewFile();
                        } catch (Exception e1) {
                            Log.i(TAG, "___java___create end file flag failed ............" + e1.getMessage());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        pfUnpackZipResPercnt(-1);
                    }

                }
            }).start();
        } else {
            pfDownloadZipFile(rootResPath + File.separator);
            pfUnpackZipResPercnt(-1);
        }
    }

    /**
     * 去除指定字符串中的所有空白分隔符
     *
     * @param data 原字符串,为 null 时按空串处理
     * @return 去除空白后的字符串
     */
    public static final String pfConvert(String data) {
        if (data == null) {
            data = "";
        }
        return data.replaceAll("\\p{Z}+", "");
    }

    private static final void openDownload(boolean closeApp) {
        String url = PlatformConf.downloadURL;
        // PlatformConf.downloadURL is empty, so the native pfGetUrl supplies the address.
        if (url.length() == 0) {
            url = pfGetUrl();
        }
        Uri contentURL = Uri.parse(url);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(contentURL);
        // Names the stock browser activity explicitly rather than letting the system choose a
        // handler. For OP_DOWNLOAD, closeApp is true and the game activity is finished right after
        // the browser opens.
        intent.setClassName("com.android.browser",
                "com.android.browser.BrowserActivity");
        cpGame.startActivity(intent);
        if (closeApp) {
            cpGame.finish();
        }
    }

    /**
     * Uploads the phone info plus a logcat dump as the body of an HTTP PUT and reads the whole
     * reply before closing. Because getLog sleeps first, this blocks the caller for at least two
     * seconds.
     */
    private static final void sendLog() {
        URL url = null;
        HttpURLConnection httpCon = null;
        try {
            url = new URL("http://crash-report.example/fire-ams/report/client/crash");
            httpCon = (HttpURLConnection) url.openConnection();
            httpCon.setDoOutput(true);
            httpCon.setRequestMethod("PUT");
            OutputStreamWriter out = new OutputStreamWriter(
                    httpCon.getOutputStream());
            out.write(getLog());
            out.flush();
            StringBuffer answer = new StringBuffer();
            BufferedReader in = new BufferedReader(new InputStreamReader(
                    httpCon.getInputStream()));
            String lines = null;
            while ((lines = in.readLine()) != null) {
                answer.append(lines);
            }
            out.close();
            in.close();
            System.out.println(answer.toString());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (httpCon != null) {
                httpCon.disconnect();
            }
        }
    }

    private static String getTimeMap() {
        // Cuts the millisecond timestamp to its first 10 digits, which gives whole seconds, for
        // example 1234567890123 becomes "1234567890". This relies on the value having at least 10
        // digits.
        return String.valueOf(new Date().getTime()).substring(0, 10);

    }

    /**
     * Waits two seconds before dumping logcat (-d), limited to the last 500 lines in threadtime
     * format and appended after the phone info. A failure to run logcat still returns the
     * phone-info header.
     */
    private static final String getLog() {
        try {
            Thread.sleep(2000);
        } catch (InterruptedException e1) {
            e1.printStackTrace();
        }
        String log = PhoneHelper.getPhoneInfo(cpGame) + "\n";
        try {
            Process mLogcatProc = null;
            BufferedReader reader = null;
            mLogcatProc = Runtime.getRuntime().exec(
                    new String[]{"logcat", "-d", "-t", "500", "-v",
                            "threadtime"});
            reader = new BufferedReader(new InputStreamReader(
                    mLogcatProc.getInputStream()), 8096);
            String line = reader.readLine();
            while (line != null) {
                log += line + "\n";
                line = reader.readLine();
            }
            reader.close();
            mLogcatProc.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return log;
    }

    public static final native void pfSetPhoneInfo(String phoneInfo);

    public static final native void pfSetExtWritePath(String ext_path);

    public static final native void pfSetDeviceId(String deviceID);

    /**
     * 下载 压缩的资源包
     */
    public static final native void pfDownloadZipFile(String resDir);

    public static final native void pfSetPackageName(String packagename);

    /**
     * Receives the login result from the callback; see the type 1 branch for how the arguments are
     * filled.
     */
    public static final native void pfLoginRequest(
            String user_id,
            String user_key,
            String user_account,
            int uid);

    public native static final void pfLoginResponse(
            String signString,
            String session_id);

    public static final native void pfPayResponse(String signString);

    public static final native void pfLogout();

    public static final native void pfExit();


    /**
     * 设置 渠道id
     */
    public static final native void pfSetChannelId(int channelId);

    /**
     * 设置 平台id
     */
    public static final native void pfSetPlatformId(int platformId);

    /**
     * 获取与渠道相关的补丁zip包名称
     */
    public static final native String pfGetPatchFileName();

    /**
     * 设置 资源根目录及是否需要解压
     */
    public static final native void pfSetRootResPath(String resPath, int unzipFlag);

    /**
     * 资源解压百分比 -1 为出错
     */
    public static final native void pfUnpackZipResPercnt(int percent);

    public static final native int pfGetAid();

    public static final native String pfGetPlayerName();

    public static final native int pfGetPid();

    public static final native int pfGetLvl();

    public static final native int pfGetBalance();

    public static final native int pfGetVipLvl();

    public static final native int pfGetServerID();

    public static final native String pfGetServerName();

    public static final native String pfGetGuild();

    public static final native String pfGetUrl();

    public static final native int pfGetMapId();

    public static final native String pfGetMapName();

    //写在游戏方文件里
    public static final native void pfFBInviteQueryCnt();
}
