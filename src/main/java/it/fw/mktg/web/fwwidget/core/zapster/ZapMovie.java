/*
 * Serializable movie record filled by ZapMovieParser. Equality depends only on ZapsterID, which
 * the parser uses to drop duplicates. Ordering compares that id as a number. The static helpers
 * turn the feed's timestamp strings into short display dates.
 */
package it.fw.mktg.web.fwwidget.core.zapster;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class ZapMovie implements Serializable, Comparable<ZapMovie> {
	
	private static final long serialVersionUID = 2L;
	
	public String ZapsterMobileUrl;
	public String UpdateDate;
	public String ZapsterID;
	public String ImdbID;
	public String PreviewNetworkID;
    public String Poster;
    public String LocalizedTitle;
    public String OriginalTitle;
    public String Distributor;
    public String DistributionYear;
    public String PremiereDate;
    public String VideoStill;
    public String Categories;
    public String Description;
    public ArrayList<String> Actors;
    public ArrayList<String> Directors;
    public ArrayList<ZapClip> Clips;

    /**
     * Uses the default pattern, giving day/month only; for example, day 05 of month 03 becomes
     * "05/03".
     */
    static public String formatDate(String s) {
    	return formatDate(s, "dd/MM");
    }
    
    /**
     * Parses with the fixed feed layout, then reformats with the caller's pattern in the Italian
     * locale; the adapter passes "dd/MM/yy".
     */
    static public String formatDate(String s, String format) {
        String formattedDate = null;
        try {
            //2012-10-31T00:00:00
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ITALIAN);
            Date myDate = df.parse(s);
            SimpleDateFormat df2 = new SimpleDateFormat(format, Locale.ITALIAN);
            formattedDate = df2.format(myDate);
        }catch (ParseException p){
            //Ignoriamo
        }
        // Stays null when the input does not match the feed layout, because the ParseException is
        // swallowed.
        return formattedDate;
    }

    @Override
    public boolean equals(Object o)
    {
          // Two movies are equal when their ZapsterID strings match, even if every other field
          // differs.
          if(o instanceof ZapMovie) {
                return ((ZapMovie)o).ZapsterID.equals(this.ZapsterID);
          } else {
                return false;
          }
    }

    @Override
    public int compareTo(ZapMovie another) {
          // Stays 0 when either id is not an integer, so such movies sort as equal to everything.
          int result = 0;
          try {
                int myID = Integer.parseInt(this.ZapsterID);
                int aID = Integer.parseInt(another.ZapsterID);
                // Compares numerically rather than as text: "9" versus "10" gives -1, whereas
                // string order would put "10" first.
                result = (myID > aID) ? 1 : ((myID < aID) ? -1 : 0);
          } catch (NumberFormatException ex) {
          }
          return result;
    }
}
