/*
 * Streams the movie XML and builds a ZapMovieList. Start tags create the current object for their
 * level (list, movie, director or actor list, clip list, clip, file list, file). Text is stored
 * according to the most recent tag name, and end tags link each finished child into its parent.
 * The current objects are plain locals that are reused from one movie to the next, so each child
 * tag is expected inside its parent. On any error the stack trace is printed and a
 * RuntimeException is thrown.
 */
package it.fw.mktg.web.fwwidget.core.zapster;

import it.fw.mktg.web.fwwidget.util.RemoteXmlParser;

import java.net.URL;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

public class ZapMovieParser extends RemoteXmlParser {
	public ZapMovieParser(URL url) {
		super(url);
	}
	
	public ZapMovieList parse() {
        try {
        	ArrayList<ZapMovie> zapMovies = new ArrayList<ZapMovie>();
            
            // The parser comes from the base class, built for the URL passed to super.
            XmlPullParser xpp = getParser(false);
			int eventType = xpp.getEventType();
			String currentTag = null;

			ZapMovie currentMovie = null;
			ArrayList<String> directors = null;
			ArrayList<String> actors = null;
			ArrayList<ZapClip> clips = null;
			ZapClip clip = null;
			ZapFile zfile = null;
			
			// Stays null unless a movies start tag appears, so a feed without it returns null.
			ZapMovieList zapMovieList = null;
			
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					currentTag = xpp.getName();

					if (currentTag.equals("movies")) {
						zapMovieList = new ZapMovieList();
					} else if (currentTag.equals("movie")) {
						currentMovie = new ZapMovie();
					} else if (currentTag.equals("directors")) {
						directors = new ArrayList<String>();
					} else if (currentTag.equals("actors")) {
						actors = new ArrayList<String>();
					} else if (currentTag.equals("clips")) {
						clips = new ArrayList<ZapClip>();
					} else if (currentTag.equals("clip")) {
						clip = new ZapClip();
					} else if (currentTag.equals("files")) {
						// Files hangs off the clip opened last, so a files tag needs an enclosing
						// clip.
						clip.Files = new ArrayList<ZapFile>();
					}	else if (currentTag.equals("file")) {
						zfile = new ZapFile();
					}
					break;

				case XmlPullParser.END_TAG:
					currentTag = xpp.getName();
					if (currentTag.equals("movie")) {
                        // contains uses ZapMovie.equals, so a second movie with an already seen
                        // ZapsterID is dropped and the first one kept.
                        if (!zapMovies.contains(currentMovie)){
                        	zapMovies.add(currentMovie);
                        }
					} else if (currentTag.equals("directors")) {
						currentMovie.Directors = directors;
					} else if (currentTag.equals("actors")) {
						currentMovie.Actors = actors;
					} else if (currentTag.equals("clip")) {
						// Clips join the clip list when they close; the whole list is attached to
						// the movie only at the closing clips tag.
						clips.add(clip);
					} else if (currentTag.equals("clips")) {
						currentMovie.Clips = clips;
					} else if (currentTag.equals("file")) {
						clip.Files.add(zfile);
					} 
					break;

				case XmlPullParser.TEXT:
					if (!xpp.isWhitespace()) {
						// Matching is exact and case-sensitive. The same tag name routes text to
						// the list, the movie, the director or actor lists, the current clip or
						// the current file.
						if (currentTag.equals("update_date")) {
							zapMovieList.UpdateDate = xpp.getText();
						} else if (currentTag.equals("id_zapster")) {
							currentMovie.ZapsterID = xpp.getText();
						} else if (currentTag.equals("zapster_mobile_url")) {
							currentMovie.ZapsterMobileUrl = xpp.getText();
						} else if (currentTag.equals("id_preview_network")) {
							currentMovie.PreviewNetworkID = xpp.getText();
						} else if (currentTag.equals("id_imdb")) {
							currentMovie.ImdbID = xpp.getText();
						} else if (currentTag.equals("original_title")) {
							currentMovie.OriginalTitle = xpp.getText();
						} else if (currentTag.equals("region_title")) {
							currentMovie.LocalizedTitle = xpp.getText();
						} else if (currentTag.equals("poster")) {
							currentMovie.Poster = xpp.getText();
						} else if (currentTag.equals("video_still")) {
							currentMovie.VideoStill = xpp.getText();
						} else if (currentTag.equals("categories")) {
							currentMovie.Categories = xpp.getText();
						} else if (currentTag.equals("distributor")) {
							currentMovie.Distributor = xpp.getText();
						} else if (currentTag.equals("production_year")) {
							currentMovie.DistributionYear = xpp.getText();
						} else if (currentTag.equals("description")) {
							currentMovie.Description = xpp.getText();
						} else if (currentTag.equals("premiere_date")) {
							currentMovie.PremiereDate = xpp.getText();
						} else if (currentTag.equals("director")) {
							directors.add(xpp.getText());
						} else if (currentTag.equals("actor")) {
							actors.add(xpp.getText());
						} else if (currentTag.equals("name")) {
							clip.Name = xpp.getText();
						} else if (currentTag.equals("url")) {
							zfile.Url = xpp.getText();
						} else if (currentTag.equals("date_upload")) {
							zfile.DateUpload = xpp.getText();
						} else if (currentTag.equals("file_size")) {
							zfile.FileSize = xpp.getText();
						}  else if (currentTag.equals("id_clip")) {
							clip.Id = xpp.getText();
						}
						// The same list object is reattached after every non-whitespace text, so
						// movies added later are still visible through zapMovieList.Movies.
						zapMovieList.Movies = zapMovies;
					}
					break;

				}
				eventType = xpp.next();
			}
			
			return zapMovieList;
        } catch (Exception ex) {
              ex.printStackTrace();
              // The caught exception is only printed; the thrown RuntimeException carries no
              // cause.
              throw new RuntimeException();
        }
	}
}
