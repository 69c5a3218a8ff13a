/*
 * Constants shared with MyPlatform: SDK and channel identifiers, the external write path, and the
 * operation codes matched in pfOperate. The codes are not contiguous: 21 and 22 are for Facebook
 * and 30 for unpacking.
 */
package com.welnoria.fire;

import android.os.Environment;

import java.io.File;

// WELNORIA APIs
public final class PlatformConf {
	public static final String appId = "YOUR_APP_ID";
	public static final String packetID = "23412";
	public static final String signkey = "YOUR_SIGN_KEY";
	/**
	 * Empty, so openDownload falls back to the URL from native code.
	 */
	public static final String downloadURL = "";
	/**
	 * Evaluated once when the class loads, with a trailing separator so that relative paths can be
	 * appended directly.
	 */
	public static final String extWritePath = Environment
			.getExternalStorageDirectory() + File.separator;

	/**
	 * initSDK passes both ids to native code.
	 */
	public static final int CHANNEL_ID = 61;
	public static final int PLATFORM_ID = 1;

	public static final int OP_DOWNLOAD = 1;
	public static final int OP_EXITGAME = 2;
	public static final int OP_ENTERSCENE = 3;
	public static final int OP_LOGOUT = 4;
	public static final int OP_SEND_LOG = 5;
	public static final int OP_OPTIONAL_DOWNLOAD = 6;
	/**
	 * pfOperate has no case for this code, nor for 14 and 16, so they are only logged.
	 */
	public static final int OP_ACCOUNT_MANAGEMENT = 7;
	public static final int OP_PATCH_AND_INSTALL_PACKAGE = 8;
	// 安装程序
	public static final int OP_INSTALL_PACKAGE_IF_NEEDED = 9;
	public static final int OP_CREATE_ROLE = 10;
	public static final int OP_ENTER_BBS = 11;
	public static final int OP_ENTERGAME = 12;
	public static final int OP_RECHARGE_SUCCESS = 13;
	// 联系GM
	public static final int OP_LIANXIGM = 14;
	// 游戏论坛
	public static final int OP_YOUXILUNTAN = 15;

	public static final int OP_ENTER_CHARGE_WINDOW = 16;

	// 更新 资源
	public static final int OP_UNPACK_ZIP_RES = 30;

	// facebook 邀请好友
	public static final int OP_ENTER_FACEBOOK = 21;
	// facebook 奖励
	public static final int OP_FACEBOOK_REWARD = 22;
}
