/*
 * Searches for cities matching a query by reading a plain-text list from a URL, turning each line
 * into an IstatCity.
 */
package it.fw.mktg.web.fwwidget.core.meteo;

import it.fw.mktg.web.fwwidget.util.IOUtilities;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.StringTokenizer;

public final class MeteoSearchProvince {

	public static ArrayList<IstatCity> searchProvince(String purl, String q) {
		
		// A query shorter than two characters returns null without any request, as does any
		// failure below; an empty list means the server matched nothing.
		if (q == null || q.length() < 2)
			return null;
		
		BufferedReader in = null;
		try {
	        ArrayList<IstatCity> icity = new ArrayList<IstatCity>();
	        // The encoded query is appended to purl unchanged, so purl must end where the value
	        // belongs; "San Marino" becomes "San+Marino".
	        String urls = purl + URLEncoder.encode(q, "ISO8859-1");

			URL url = new URL(urls);
            URLConnection conn = url.openConnection();
			in = new BufferedReader(new InputStreamReader(conn.getInputStream(), "ISO8859-1"));
			String inputLine;

			// each line is "label|id"
			while ((inputLine = in.readLine()) != null) {
				// Adjacent delimiters give no empty token, so "|5" yields one token and is
				// skipped; tokens after the id are ignored.
				StringTokenizer tokenizer = new StringTokenizer(inputLine, "|");
				// A line without both parts names no city and is passed over.
				if (tokenizer.countTokens() < 2)
					continue;
				
				IstatCity tCity = new IstatCity();
				tCity.Label = tokenizer.nextToken();
				tCity.Id = tokenizer.nextToken();
				
				icity.add(tCity);
			}
			in.close();
			
			return icity;
        } catch (Exception ex) {
        	ex.printStackTrace();
        } finally {
        	IOUtilities.closeStream(in);
        }
		
		return null;
	}
	
}
