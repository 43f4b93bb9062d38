/*
 * A TextView subclass that only passes the three-argument constructor through to its parent.
 */
package it.fw.mktg.web.fwwidget.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class HtmlTextView extends TextView
{

	public HtmlTextView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}
}
