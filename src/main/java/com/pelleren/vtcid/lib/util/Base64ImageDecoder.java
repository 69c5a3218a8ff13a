package com.pelleren.vtcid.lib.util;

import android.graphics.drawable.Drawable;

/**
 * The library's images, read by name from the files beside this class
 */
public final class Base64ImageDecoder {

    public static Drawable decodeDrawable(String name) {
        return Drawable.createFromStream(Base64ImageDecoder.class.getResourceAsStream(name), name);
    }
}
