/*
 * Robolectric tests for AdsBanner.factory, with ReplacementServer started before the factory
 * calls. The first test checks the image and target urls read from an XML and a JSON document. The
 * second checks that an unknown provider code throws and that a document without the urls, or one
 * the server lacks, gives null.
 */
package it.fw.mktg.web.fwwidget;

import static org.junit.Assert.*;

import it.fw.mktg.web.fwwidget.core.ads.AdsBanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.ReplacementServer;

@RunWith(RobolectricTestRunner.class)
public class AdsBannerTest {

	/**
	 * Base for every url in both tests; the expected image and target urls are built on it too.
	 */
	private static final String HOST = "http://m.provider.example";

	@Test
	public void eachProviderReadsImageAndTargetFromItsDocument() throws Exception {
		ReplacementServer.start();
		AdsBanner xml = AdsBanner.factory(HOST + "/banner/sport.xml", AdsBanner.PROVIDER_XML);
		assertEquals(HOST + "/img/banner_sport.png", xml.getImageUrl());
		assertEquals(HOST + "/promo/sport.html", xml.getTargetUrl());
		AdsBanner json = AdsBanner.factory(HOST + "/banner/banner.json", AdsBanner.PROVIDER_JSON);
		assertEquals(HOST + "/img/banner_news.png", json.getImageUrl());
		assertEquals(HOST + "/promo/news.html", json.getTargetUrl());
	}

	@Test
	public void unknownProviderOrMissingUrlGivesNoBanner() throws Exception {
		ReplacementServer.start();
		try {
			// The test expects 3 to match no provider, so factory must throw
			// IllegalArgumentException; fail() runs only if it returns.
			AdsBanner.factory(HOST + "/banner/sport.xml", 3);
			fail();
		} catch (IllegalArgumentException expected) {
		}
		// a document with no "param" tags lacks both urls
		assertNull(AdsBanner.factory(HOST + "/gallery/list.xml", AdsBanner.PROVIDER_XML));
		// a document the server does not have
		assertNull(AdsBanner.factory(HOST + "/banner/none.xml", AdsBanner.PROVIDER_XML));
		assertNull(AdsBanner.factory(HOST + "/banner/none.json", AdsBanner.PROVIDER_JSON));
	}
}
