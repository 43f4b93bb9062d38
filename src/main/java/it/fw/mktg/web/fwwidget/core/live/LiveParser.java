/*
 * Parser for Match lists from a remote XML URL; its parse method returns null, not a list.
 */
package it.fw.mktg.web.fwwidget.core.live;

import it.fw.mktg.web.fwwidget.util.RemoteXmlParser;

import java.net.URL;
import java.util.List;

public class LiveParser extends RemoteXmlParser {

	public LiveParser(URL url) {
		super(url);
	}

	public List<Match> parse() {
		return null;
	}

}
