/*
 * Holds one friend entry for the invite grid. The id, name and url start as empty strings, so
 * their getters return null only after a setter is passed null; the check flag starts false and
 * the bitmap null until one is set.
 */
package com.pelleren.vtcid.lib.openid;

import android.graphics.Bitmap;

/**
 * One invitable friend in the invite grid
 */
public class Item {
	private String id = "", name = "", url = "";
	private boolean check;
	private Bitmap bitmap;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
