/*
 * Channel record from the guide feed: id and label, plus its programmes in feed order. Only id and
 * label appear in toString.
 */
package it.fw.mktg.web.fwwidget.core.tvguide;

import java.util.ArrayList;

public class TvChannel {
	  public String Id;
      public String Label;
      public ArrayList<TvProgram> Programs;

      @Override
      public String toString()
      {
            return String.format("ID:[%s] Label:[%s]", Id, Label);
      }
}
