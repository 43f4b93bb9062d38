/*
 * Serializable clip of a movie: its id, name and downloadable files.
 */
package it.fw.mktg.web.fwwidget.core.zapster;

import java.io.Serializable;
import java.util.ArrayList;

public class ZapClip implements Serializable {
	private static final long serialVersionUID = 2L;
	
	public String Id;
    public String Name;
    public ArrayList<ZapFile> Files;
}
