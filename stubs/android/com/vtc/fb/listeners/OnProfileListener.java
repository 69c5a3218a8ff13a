/*
 * Stand-in for the com.vtc.fb wrapper of the Facebook SDK, talking HTTP to the Graph stand-in.
 */
package com.vtc.fb.listeners;

import com.vtc.fb.entities.Profile;

public interface OnProfileListener extends OnActionListener {

    void onComplete(Profile profile);
}
