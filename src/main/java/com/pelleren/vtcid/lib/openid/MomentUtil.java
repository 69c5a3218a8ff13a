package com.pelleren.vtcid.lib.openid;

/**
 * Google+ moment types the app may write, and the texts of the Google+ sign-in
 */
public final class MomentUtil {

	public static final String[] ACTIONS = {
			"http://schemas.google.com/AddActivity",
			"http://schemas.google.com/BuyActivity" };

	public static final String signing_in_status = "Đang đăng nhập…";

	public static final String plus_generic_error = "Đã có lỗi xảy ra với Google+. Vui lòng thử lại.";

	private MomentUtil() {
	}
}
