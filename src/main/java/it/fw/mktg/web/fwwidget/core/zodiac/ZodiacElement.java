/*
 * Plain holder for one entry: its id attribute and trimmed text.
 */
package it.fw.mktg.web.fwwidget.core.zodiac;

public class ZodiacElement {

	public String Name;
	public String Data;

}
