/*
 * Stand-in for the com.vtc.fb wrapper of the Facebook SDK, talking HTTP to the Graph stand-in.
 */
package com.vtc.fb.listeners;

public interface OnPublishListener extends OnActionListener {

    /** Gets the id of the new post. */
    void onComplete(String id);
}
