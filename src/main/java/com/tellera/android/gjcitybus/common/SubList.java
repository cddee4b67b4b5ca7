/*
 * Holds a fixed title and an optional drawable; the one-argument constructor leaves the image
 * null, so getImg can return null.
 */
package com.tellera.android.gjcitybus.common;

import android.graphics.drawable.Drawable;

public class SubList
{
	private final String title;
	private Drawable img;

	
	
	public SubList(String title, Drawable img)
	{
		this.title = title;
		this.img = img;
	}

	
	
	public SubList(String title)
	{
		this.title = title;
	}

	
	
	public String getTitle()
	{
		return title;
	}

	
	
	public Drawable getImg()
	{
		return img;
	}
}
