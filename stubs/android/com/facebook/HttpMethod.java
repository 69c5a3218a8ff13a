/*
 * Stand-in for the Facebook Android SDK 3.x, talking HTTP to the Graph stand-in: the HTTP method
 * of a Request.
 */
package com.facebook;

public enum HttpMethod {
    GET, POST
}
