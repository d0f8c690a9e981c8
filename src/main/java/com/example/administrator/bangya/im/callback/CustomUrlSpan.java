/*
 * A clickable text span that hands its stored URL to the listener on a tap. The listener must be
 * non-null, or onClick throws a NullPointerException.
 */
package com.example.administrator.bangya.im.callback;

import android.text.style.ClickableSpan;
import android.view.View;

public class CustomUrlSpan extends ClickableSpan {

	private String url;
	private OnTextUrlClickListener urlClickListener;

	public CustomUrlSpan(String url, OnTextUrlClickListener urlClickListener) {
		this.url = url;
		this.urlClickListener = urlClickListener;
	}

	@Override
	public void onClick(View widget) {
		urlClickListener.textUrlClick(url);
	}
}
