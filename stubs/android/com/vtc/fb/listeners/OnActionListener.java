/*
 * Stand-in for the com.vtc.fb wrapper of the Facebook SDK, talking HTTP to the Graph stand-in:
 * what every listener hears. onThinking comes first, when the request starts; then one of the
 * listener's own results, onFail (the Graph reply was an error) or onException (no reply).
 */
package com.vtc.fb.listeners;

public interface OnActionListener {

    void onThinking();

    void onException(Throwable throwable);

    void onFail(String reason);
}
