package com.pelleren.vtcid.lib.openid;

/**
 * Callback between the steps of a social sign-in
 */
public interface IVTCOpenId {
	void requestResult(int requestCode, int errorCode, String data);
}
