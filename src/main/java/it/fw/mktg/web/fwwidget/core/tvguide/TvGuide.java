/*
 * Root of a parsed TV guide: the channels in feed order.
 */
package it.fw.mktg.web.fwwidget.core.tvguide;

import java.util.ArrayList;

public class TvGuide {
	public ArrayList<TvChannel> Channels;
}
