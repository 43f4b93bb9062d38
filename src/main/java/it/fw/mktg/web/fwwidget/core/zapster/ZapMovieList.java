/*
 * Parsed movie feed: the update timestamp string and the movie list without duplicates.
 */
package it.fw.mktg.web.fwwidget.core.zapster;

import java.io.Serializable;
import java.util.ArrayList;

public class ZapMovieList implements Serializable {
	private static final long serialVersionUID = 4L;
	
	public String UpdateDate;
	public ArrayList<ZapMovie> Movies;
}
