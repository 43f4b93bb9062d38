/*
 * Serializable city entry with a display label and an id; toString returns the label, so list
 * widgets show it.
 */
package it.fw.mktg.web.fwwidget.core.meteo;

import java.io.Serializable;

public class IstatCity implements Serializable {
	private static final long serialVersionUID = 1L;

	public String Label;
	public String Id;

	@Override
	public String toString() {
		return this.Label;
	}
}
