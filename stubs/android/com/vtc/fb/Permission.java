/*
 * Stand-in for the com.vtc.fb wrapper of the Facebook SDK, talking HTTP to the Graph stand-in:
 * the kinds of permission.
 */
package com.vtc.fb;

public final class Permission {

    public enum Type {
        READ, PUBLISH
    }

    private Permission() {
    }
}
