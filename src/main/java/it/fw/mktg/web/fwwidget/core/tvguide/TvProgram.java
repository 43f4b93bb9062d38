/*
 * One programme slot: start time, time-frame label and title, all kept as raw feed strings.
 */
package it.fw.mktg.web.fwwidget.core.tvguide;

public class TvProgram {
	  public String Time;
      public String TimeFrame;
      public String Label;

      @Override	
      public String toString()
      {
            return String.format("Time:[%s] TimeFrame:[%s] Label:[%s]", Time, TimeFrame, Label);
      }
}
