/*
 * Serializable file of a clip: URL, upload date and size, kept as feed strings.
 */
package it.fw.mktg.web.fwwidget.core.zapster;

import java.io.Serializable;

public class ZapFile implements Serializable {

	private static final long serialVersionUID = 3L;
	
	public String Url;
	public String DateUpload;
	public String FileSize;

}
