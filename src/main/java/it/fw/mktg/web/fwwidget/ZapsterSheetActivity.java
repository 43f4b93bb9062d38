/*
 * Shows the detail sheet of one film passed in as a serialized ZapMovie: poster, title, cast,
 * director, plot, genre, release date and up to four trailer buttons. The "trailer" button opens
 * ZapsterWebActivity on the film's mobile URL plus a location suffix. That suffix is the postal
 * code of the latest location fix, then of an address resolved from the cached location on a
 * background thread, and otherwise "Milano". When a location provider exists but no address is
 * known yet, the request is stored and onLocationChanged completes it once a fix resolves to an
 * address. Trailer buttons play a clip file chosen by network type through an external video
 * viewer.
 */
package it.fw.mktg.web.fwwidget;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import it.fw.mktg.web.fwwidget.core.ads.AdsBannerView;
import it.fw.mktg.web.fwwidget.core.remoteimage.WebImageView;
import it.fw.mktg.web.fwwidget.core.zapster.ZapClip;
import it.fw.mktg.web.fwwidget.core.zapster.ZapFile;
import it.fw.mktg.web.fwwidget.core.zapster.ZapMovie;

public class ZapsterSheetActivity extends StandardNetworkActivity {

    private static String TRACK_ID = "/services/trovacinema/moviesheet/";

    private WebImageView imagePoster;
    private ZapMovie movie;
    private String actors;
    private String directors;
    private Bundle extras;

    /**
     * Built when the trailer button is pressed; the postal code or city is appended only when the
     * web screen is actually opened.
     */
    private String mZapsterUrl;
    /**
     * Set when the web request must wait for a location fix; cleared in onLocationChanged once the
     * request has been sent.
     */
    private boolean mGoToZapsterRequest;
    /**
     * Resolved from each new location fix in onLocationChanged, and preferred over mCachedAddress.
     */
    private Address mAddress;
    /**
     * Resolved on a background thread from the last cached location, and used only while no fresh
     * fix has arrived.
     */
    private Address mCachedAddress;
    /**
     * Saved so the title can be restored after it is replaced by the pending-location text.
     */
    private String mOriginalTitle;

    public ZapsterSheetActivity() {
        super();
        mGoToZapsterRequest = false;
        mZapsterUrl = "";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features have to be requested before setContentView, which is why this call comes
        // before the layout is set.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        super.isSubActivity = true;
        mOriginalTitle = getTitle().toString();

        extras = getIntent().getExtras();

        movie = (ZapMovie) getIntent().getSerializableExtra("movie");
        setContentView(R.layout.moviesheet_v2);
        imagePoster = (WebImageView) findViewById(R.id.ImageViewPoster);
        imagePoster.setRemoteUrl(movie.Poster);
        TextView title = (TextView) findViewById(R.id.TextViewTitle);
        title.setText(movie.LocalizedTitle);

        actors = "";
        // Each actor becomes a "- name" line; trim removes the last newline, and a film with no
        // actors gives an empty field.
        for (String s : movie.Actors) {
            actors += "- " + s + "\n";
        }
        TextView cast = (TextView) findViewById(R.id.TextViewCast);
        cast.setText(actors.trim());

        directors = "";
        for (String s : movie.Directors) {
            directors += "- " + s + "\n";
        }
        TextView director = (TextView) findViewById(R.id.TextViewRegista);
        director.setText(directors.trim());

        TextView trama = (TextView) findViewById(R.id.TextViewTrama);
        // Two trailing newlines are added to the trimmed plot text.
        trama.setText(movie.Description.trim().concat("\n\n"));
        TextView genre = (TextView) findViewById(R.id.TextViewMovieGenre);
        genre.setText("Genere: " + movie.Categories);
        TextView pubDate = (TextView) findViewById(R.id.TextViewPubDate);
        pubDate.setText("Nelle sale dal: " + ZapMovie.formatDate(movie.PremiereDate));

        Button trailer = (Button) findViewById(R.id.ButtonTrailer);
        trailer.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mZapsterUrl = movie.ZapsterMobileUrl;
                Address useThisAddr = null;
                // With no location provider, the request goes out at once with the default city
                // and a toast tells the user the position could not be found.
                if (!isLocationProviderAvailable) {
                    Toast.makeText(ZapsterSheetActivity.this,
                            getString(R.string.geolocator_error), Toast.LENGTH_SHORT).show();
                    mZapsterUrl = mZapsterUrl + "Milano";
                    goToZapster(mZapsterUrl);
                } else {
                    if (isLocationProviderAvailable) {
                        if (mAddress != null) {
                            useThisAddr = mAddress;
                        }
                        else {
                            useThisAddr = mCachedAddress;
                        }
                    }

                    if (useThisAddr == null) {
                        // wait for a location fix; onLocationChanged completes the request
                        mGoToZapsterRequest = true;
                        setProgressBarIndeterminateVisibility(true);
                        setTitle(getString(R.string.location_pending));
                    } else {
                        mZapsterUrl = mZapsterUrl + place(useThisAddr);
                        goToZapster(mZapsterUrl);
                    }
                }

            }
        });

        LinearLayout trailerContent = (LinearLayout) findViewById(R.id.LinearLayoutTrailerContent);
        // A film with no clips shows the "no trailer" text; otherwise at most the first four clips
        // get buttons.
        int tcount = movie.Clips.size();
        // vpos is the insertion index in the trailer container, starting at 1 so the buttons
        // follow the container's first child.
        int vpos = 1;
        if (tcount == 0)
            findViewById(R.id.TextViewNoTrailer).setVisibility(View.VISIBLE);
        else {
            for (int i = 0; i < tcount && i < 4; i++) {
                final ZapClip currentClip = movie.Clips.get(i);
                Button image = this.getTrailerIcon("video " + (i + 1));
                trailerContent.addView(image, vpos);
                // A separator follows every button except the last one shown. For example, with 3
                // clips the button goes at 1 and a separator at 2, the next button at 3 and a
                // separator at 4, and the last button at 5 with no separator, since i is 2, which
                // equals min(3,4)-1.
                if (tcount > 1 && i < Math.min(tcount, 4) - 1) {
                    View sepView = this.getSeparator();
                    vpos++;
                    trailerContent.addView(sepView, vpos);

                }
                vpos++;
                image.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        Intent myIntent;
                        String vidType;
                        // A mobile connection picks the "large" file and any other or unknown
                        // network picks "xlarge"; the first file whose FileSize matches is played.
                        if (networkType != null && networkType.equalsIgnoreCase("MOBILE"))
                            vidType = "large";
                        else
                            vidType = "xlarge";

                        ZapFile toPlay = null;
                        for (ZapFile file : currentClip.Files) {
                            if (file.FileSize.equalsIgnoreCase(vidType)) {
                                toPlay = file;
                                break;
                            }
                        }
                        if (toPlay != null) {
                            String url = toPlay.Url;
                            myIntent = new Intent(Intent.ACTION_VIEW);
                            myIntent.setDataAndType(Uri.parse(url), "video/*");
                            startActivity(myIntent);
                        } else {
                            Toast.makeText(ZapsterSheetActivity.this, "Video al momento non disponibile",
                                    Toast.LENGTH_SHORT).show();
                        }

                    }
                });
            }
        }
        // Must come before the check below, since it sets isLocationProviderAvailable and
        // mCachedLocation.
        super.setupLocationManager();
        if (isLocationProviderAvailable && mCachedLocation != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Address lookup runs off the UI thread; until it finishes, mCachedAddress
                    // stays null, and a trailer press may then wait for a fresh fix.
                    mCachedAddress = addressResolver(mCachedLocation);
                }
            }).start();
        }

        super.trackPage(ZapsterSheetActivity.TRACK_ID, true);
        
        AdsBannerView mAdsBannerView = (AdsBannerView)findViewById(R.id.webview_banner);
        mAdsBannerView.setAdsUrl("http://static.cinema-ads.example/resources/partner/mobile_banner.xml");
    }

    /** The address's postal code; one with none goes to the default city, as no location does. */
    private static String place(Address address) {
        // Falls back to the same default city as the no-provider case when the address has no
        // postal code.
        return address.getPostalCode() != null ? address.getPostalCode() : "Milano";
    }

    private void goToZapster(String url) {
        Intent intent = new Intent();
        intent.setClass(this, ZapsterWebActivity.class);
        // ZapsterWebActivity receives the full URL, including the place suffix, through the
        // "zapUrl" extra.
        intent.putExtra("zapUrl", url);
        startActivity(intent);
    }

    private View getSeparator() {
        View v = new View(this);
        // The separator is a 1-pixel-wide vertical line as tall as the container.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(1,
                LinearLayout.LayoutParams.FILL_PARENT);
        lp.setMargins(2, 3, 2, 0);
        v.setLayoutParams(lp);
        v.setBackgroundColor(0xFF181818);
        return v;
    }

    private Button getTrailerIcon(final String label) {
        Button imageButton = new Button(this);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, 3, 0, 0);
        imageButton.setLayoutParams(lp);
        imageButton.setBackgroundResource(R.drawable.ic_trailer);
        imageButton.setText(label);
        imageButton.setTextSize(12f);
        return imageButton;
    }

    @Override
    public void onLocationChanged(Location location) {
        // Every fix refreshes mAddress, and a pending trailer request is sent only once a fix
        // resolves to a non-null address.
        super.onLocationChanged(location);
        mAddress = addressResolver(location);
        if (mGoToZapsterRequest && mAddress != null) {
            setTitle(mOriginalTitle);
            setProgressBarIndeterminateVisibility(false);
            mGoToZapsterRequest = false;
            // Uses the base URL stored when the button was pressed, so the request goes out once
            // with the newly found place.
            goToZapster(mZapsterUrl + place(mAddress));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The banner drawable's callback is detached so it no longer points at this activity's
        // views.
        AdsBannerView mAdsBannerView = (AdsBannerView)findViewById(R.id.webview_banner);
        Drawable d = mAdsBannerView.getDrawable();
        if (d != null) {
            d.setCallback(null);
        }
    }
}
