/*
 * Stand-in for the com.vtc.fb wrapper of the Facebook SDK, talking HTTP to the Graph stand-in:
 * a post for the user's feed, sent as the parameters of POST me/feed.
 */
package com.vtc.fb.entities;

import android.os.Bundle;

public class Feed {
    private final Bundle bundle;

    private Feed(Bundle bundle) {
        this.bundle = bundle;
    }

    /** The post's parameters: message, name, caption, description, picture, link. */
    public Bundle getBundle() {
        return new Bundle(bundle);
    }

    public static class Builder {
        private final Bundle bundle = new Bundle();

        public Builder setMessage(String message) {
            bundle.putString("message", message);
            return this;
        }

        public Builder setName(String name) {
            bundle.putString("name", name);
            return this;
        }

        public Builder setCaption(String caption) {
            bundle.putString("caption", caption);
            return this;
        }

        public Builder setDescription(String description) {
            bundle.putString("description", description);
            return this;
        }

        public Builder setPicture(String picture) {
            bundle.putString("picture", picture);
            return this;
        }

        public Builder setLink(String link) {
            bundle.putString("link", link);
            return this;
        }

        public Feed build() {
            return new Feed(new Bundle(bundle));
        }
    }
}
