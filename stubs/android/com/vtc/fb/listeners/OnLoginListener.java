/*
 * Stand-in for the com.vtc.fb wrapper of the Facebook SDK, talking HTTP to the Graph stand-in.
 */
package com.vtc.fb.listeners;

import com.vtc.fb.Permission;

public interface OnLoginListener extends OnActionListener {

    void onLogin();

    void onNotAcceptingPermissions(Permission.Type type);
}
