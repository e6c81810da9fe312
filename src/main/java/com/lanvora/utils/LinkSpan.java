/*
 * A clickable span drawn in a fixed blue and underlined only when the constructor asks; its
 * onClick does nothing, so callers subclass it to act.
 */
package com.lanvora.utils;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class LinkSpan extends ClickableSpan {

	private boolean underlined = true;
	public LinkSpan(boolean underlined){
		this.underlined = underlined;
	}

	@Override
	public void onClick(View widget) {

	}
	@Override
	public void updateDrawState(TextPaint ds) {
        ds.setUnderlineText(underlined);
		ds.setColor(Color.parseColor("#1b76d3"));
	}
}
