/*
 * Stand-in for the com.vtc.fb wrapper of the Facebook SDK, talking HTTP to the Graph stand-in:
 * the signed-in user, from the Graph stand-in's "me".
 */
package com.vtc.fb.entities;

public class Profile {
    private final String id;
    private final String name;
    private final String email;

    public Profile(String id, String name, String email) {
        this.id = id;
        this.name = name;
        this.email = email;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }
}
