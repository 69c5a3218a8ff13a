/*
 * Stand-in for the com.vtc.fb wrapper of the Facebook SDK, talking HTTP to the Graph stand-in.
 */
package com.vtc.fb.listeners;

public interface OnLogoutListener extends OnActionListener {

    void onLogout();
}
