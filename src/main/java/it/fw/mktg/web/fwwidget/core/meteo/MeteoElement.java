/*
 * One forecast entry whose fields keep the attribute strings unconverted; toString prints all of
 * them.
 */
package it.fw.mktg.web.fwwidget.core.meteo;

public class MeteoElement {
	public String Date;
	public String TempMin;
	public String TempMax;
	public String IconCode;
	public String Status;

	@Override
	public String toString() {
		return "Date: " + Date + " Min: " + TempMin + " Max: " + TempMax +
				" IconCode: " + IconCode + " Status: " + Status;
	}
}
