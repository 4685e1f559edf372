/*
 * Checks the objects that Jao, AnasayfaJao, HaberJao, GaleriJao, YazarJao, YorumJao and FixtureJao
 * return when they talk to the NewsServer started before each test. The general call comes first:
 * its helper passes URL, a preferences file, the app version and the application, and several
 * tests take the Kategoriler from its result before asking for pages. Each test uses its own
 * preferences file name. In generalRegistersDeviceAndKeepsUserFlags the order of steps matters,
 * because the second general call is expected to reuse the device id and the flags that
 * saveGeneral wrote.
 */
package com.ralnoren.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.ralnoren.android.jao.AnasayfaJao;
import com.ralnoren.android.jao.FixtureJao;
import com.ralnoren.android.jao.GaleriJao;
import com.ralnoren.android.jao.HaberJao;
import com.ralnoren.android.jao.Jao;
import com.ralnoren.android.jao.YazarJao;
import com.ralnoren.android.jao.YorumJao;
import com.ralnoren.android.objects.anasayfa.Anasayfa;
import com.ralnoren.android.objects.anasayfa.Habericerik;
import com.ralnoren.android.objects.anasayfa.Item;
import com.ralnoren.android.objects.anasayfa.Kategorus;
import com.ralnoren.android.objects.anasayfa.Yorum;
import com.ralnoren.android.objects.fixture.Fikstur;
import com.ralnoren.android.objects.galeri.Galeri;
import com.ralnoren.android.objects.galeri.KategoriGaleri;
import com.ralnoren.android.objects.general.General;
import com.ralnoren.android.objects.general.Kategoriler;
import com.ralnoren.android.objects.general.Sol;
import com.ralnoren.android.objects.kategorihaber.KategoriHaber;
import com.ralnoren.android.objects.yazar.Yazar;

import java.util.List;
import java.util.TreeSet;
import java.util.stream.Collectors;

import newsserver.NewsServer;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The data layer against the news-server stand-in: what each job's Jao call hands to its screen. */
@RunWith(RobolectricTestRunner.class)
public class JaoTest {

	private static final String URL = "http://www.citynews.example/app/bb.php";
	private Application app;

	/**
	 * Starts NewsServer before every test and keeps the Robolectric application for the
	 * preferences and the version lookup.
	 */
	@Before
	public void setUp() {
		NewsServer.start();
		app = RuntimeEnvironment.getApplication();
	}

	/**
	 * Every general call here uses the same URL and app version and differs only in its
	 * preferences file.
	 */
	private General general(SharedPreferences prefs) {
		return new Jao().getGeneral(URL, prefs, Main.getVersion(app), app);
	}

	@Test
	public void generalRegistersDeviceAndKeepsUserFlags() {
		SharedPreferences prefs = app.getSharedPreferences("jaotest", 0);
		// The token is stored before the first call, and the server then holds it against the
		// device id returned.
		prefs.edit().putString("token", "tok-1").commit();
		General g = general(prefs);
		String id = g.getCihaz().getId();
		assertEquals("tok-1", NewsServer.cihazToken(id));
		assertEquals(300, g.getAds().getSplashscreen().getTimeout());
		assertNotNull(g.getAds().getLandscape().getSrc());
		assertEquals(4, g.getMenu().getSag().size());
		// setBitmap is called on each left-menu entry before any icon is read.
		for (Sol sol : g.getMenu().getSol())
			sol.setBitmap();
		assertNotNull(g.getMenu().getSol().get(0).getIconImage());

		Kategoriler k = g.getKategoriler();
		// Only category 3 starts with notices on; with none left the list is an empty string, not
		// an empty JSON array.
		assertEquals("[3]", k.getNoticeListAsJson());
		k.getHaberById("3").setNotice(false);
		assertEquals("", k.getNoticeListAsJson());
		k.getHaberById("7").setNotice(true);
		k.getHaberById("12").setShowsInMain(true);
		// Notices on for 7 and off for 3, and 12 added to the home page; saveGeneral writes this
		// into prefs.
		new Jao().saveGeneral(prefs, g);

		// The second call with the same prefs keeps the device id, sends only the notice for 7,
		// and merges 12 into the home page ids, giving 3,7,12.
		General g2 = general(prefs);
		assertEquals(id, g2.getCihaz().getId());
		assertEquals("[7]", NewsServer.cihazNotice(id));
		assertEquals("3,7,12", g2.getKategoriler().getShowingInMainIds());
		assertEquals(List.of(7), g2.getKategoriler().getNoticeIds());
		// The raw general string in prefs decodes to the same home page ids.
		General saved = new Gson().fromJson(prefs.getString("general", ""), General.class);
		assertEquals("3,7,12", saved.getKategoriler().getShowingInMainIds());

		// Main.mGeneral is set before register is called; with notices on again for 3, the server
		// then reports [3,7] and the new token.
		Main.mGeneral = g2;
		g2.getKategoriler().getHaberById("3").setNotice(true);
		assertTrue(ServerUtilities.register(app, "tok-2"));
		assertEquals("[3,7]", NewsServer.cihazNotice(id));
		assertEquals("tok-2", NewsServer.cihazToken(id));
		// A fresh preferences file registers a different device.
		assertFalse(id.equals(general(app.getSharedPreferences("jaotest2", 0)).getCihaz().getId()));
	}

	@Test
	public void failedGeneralKeepsTheSavedCopy() {
		SharedPreferences prefs = app.getSharedPreferences("jaotest6", 0);
		String id = general(prefs).getCihaz().getId();
		String saved = prefs.getString("general", "");
		// With general failing, the id and the saved string both stay as they were after the first
		// call, and the finally block resets bozuk.
		NewsServer.bozuk("general");
		try {
			assertEquals(id, general(prefs).getCihaz().getId());
			assertEquals(saved, prefs.getString("general", ""));
		} finally {
			NewsServer.bozuk();
		}
	}

	@Test
	public void kategorilerLookups() {
		Kategoriler k = general(app.getSharedPreferences("jaotest3", 0)).getKategoriler();
		// Unknown id 99 gives null for both the name and the category.
		assertEquals("3,7", k.getShowingInMainIds());
		assertEquals("Spor", k.getKategoriName("7"));
		assertNull(k.getKategoriName("99"));
		assertNull(k.getHaberById("99"));
		assertEquals("20,21", k.getGaleriIds());
		assertEquals("Kent Manzaraları", k.getGaleriKategoriName("21"));
		assertEquals("Magazin", k.getGaleriById("20").getTitle());
	}

	@Test
	public void anasayfaAndHaberPages() {
		// The second argument is the offset; a row's next page is asked for with offsets 6 and 12.
		Anasayfa a = new AnasayfaJao().getAnasayfa(general(app.getSharedPreferences("jaotest4", 0)).getKategoriler(), 0);
		assertEquals("301", a.getSondakika().getId());
		assertEquals("360", a.getManset().getConf().getHeight());
		assertEquals(new TreeSet<>(List.of("0", "1", "2", "3", "4")),
				a.getManset().getItems().stream().map(Item::getModul).collect(Collectors.toCollection(TreeSet::new)));
		assertEquals(List.of("3", "7"), a.getKategori().stream().map(Kategorus::getId).toList());
		assertEquals("Belediye meclisi toplandı", a.getKategori().get(0).getHaber().get(0).getBaslik());
		assertEquals("http://images.citynews.example/haber/301.jpg", a.getKategori().get(0).getHaber().get(0).getResim());
		assertEquals(6, a.getKategori().get(1).getHaber().size());
		// Offset 6 starts the next page of category 3 at story 307, and offset 12 comes back
		// empty.
		assertEquals("307", new AnasayfaJao().getKategori("3", 6).getHaber().get(0).getId());
		assertTrue(new AnasayfaJao().getKategori("3", 12).getHaber().isEmpty());

		HaberJao hj = new HaberJao();
		// A third argument of 1 gives a page with headlines and 0 one without; offsets 0, 6 and 12
		// give 6, 4 and no stories, 10 in all.
		KategoriHaber kh = hj.getKategoriHaber("12", 0, 1);
		assertNotNull(kh.getManset());
		assertEquals("İhracat rakamları açıklandı", kh.getHaber().get(0).getBaslik());
		kh = hj.getKategoriHaber("12", 6, 0);
		assertNull(kh.getManset());
		assertEquals(4, kh.getHaber().size());
		assertTrue(hj.getKategoriHaber("12", 12, 0).getHaber().isEmpty());

		// Story 300 carries a redirect URL and story 702 has none.
		assertEquals("http://www.citynews.example/belediye", hj.getHaberDetay("300").getUrl_redirect().getUrl());
		Habericerik d = hj.getHaberDetay("702");
		assertEquals("Maraton kayıtları başladı", d.getBaslik());
		assertNull(d.getUrl_redirect());
		assertTrue(d.hasYorum());
		assertEquals(2, d.getAltresimleri().size());
		assertEquals(1, d.getIlgili_video().size());
		assertEquals(1, d.getIlgili_galeri().size());
	}

	@Test
	public void galeriPages() {
		GaleriJao gj = new GaleriJao();
		Galeri g = gj.getGaleriAnasayfa(general(app.getSharedPreferences("jaotest5", 0)).getKategoriler());
		assertEquals("400", g.getManset().getConf().getHeight());
		assertEquals(2, g.getKategori().size());
		assertEquals("Film galasında ünlüler", g.getKategori().get(0).getGaleri().get(0).getBaslik());
		assertEquals(6, g.getPopuler().size());
		// Asking the popular list at offset 18 leaves 2 galleries.
		assertEquals(2, gj.getPopuler(18).size());
		assertEquals("2107", gj.getKategori("21", 6).getGaleri().get(0).getId());
		// The category gallery page at offset 0 holds four headlines and 6 galleries, and offset
		// 12 is empty.
		KategoriGaleri kg = gj.getKategoriGaleri("21", 0);
		assertEquals(4, kg.getManset().getItems().size());
		assertEquals(6, kg.getGaleri().size());
		assertTrue(gj.getKategoriGaleri("21", 12).getGaleri().isEmpty());
		assertEquals(5, gj.getGaleriDetay("2102").getResimler().size());
	}

	@Test
	public void yazarlarAndComments() {
		YazarJao yj = new YazarJao();
		List<Yazar> yazarlar = yj.getYazarlar();
		assertEquals("Ayşe Demir", yazarlar.get(0).getAdsoyad());
		assertEquals(1, yazarlar.get(1).getYazilar().size());
		assertEquals("4107", yj.getYazar("41", 6).getYazilar().get(0).getId());
		assertTrue(yj.getYazar("41", 12).getYazilar().isEmpty());
		// An unknown author id gives null rather than an empty author.
		assertNull(yj.getYazar("99", 0));
		assertEquals("Esnafın derdi", yj.getYazarDetay("4102").getYazilar().getBaslik());

		YorumJao yorumJao = new YorumJao();
		// The count is read before sending, so the test holds whatever comments story 305 already
		// has.
		int once = yorumJao.getYorumlar("305", 0).size();
		assertTrue(yorumJao.sendYorum("305", "Deneme Okur", "Güzel haber"));
		List<Yorum> yorumlar = yorumJao.getYorumlar("305", 0);
		assertEquals(once + 1, yorumlar.size());
		// The new comment comes first, and the story's comment count, a string, rises by one.
		assertEquals("Deneme Okur", yorumlar.get(0).getIsim());
		assertEquals("Güzel haber", yorumlar.get(0).getYorum());
		assertEquals(String.valueOf(once + 1), new HaberJao().getHaberDetay("305").getYorum_sayisi());
	}

	@Test
	public void servicesAndFixture() {
		Jao j = new Jao();
		assertEquals("E-posta", j.getIletisim().get(0).getTitle());
		assertTrue(j.getVideoDetay("901").getFile().endsWith("/video/901.mp4"));
		assertEquals(6, j.getHava().getHourly_forecast().size());
		assertEquals(5, j.getHava().getDaily_forecast().size());
		assertEquals("Marmara Haber", j.getGazeteler().get(1).getBaslik());
		assertEquals("Sahil Yolu", j.getCanliBursa().get(2).getTitle());
		assertEquals(12, j.getAstroloji().getQ().size());
		assertEquals("down", j.getPiyasalar().get(2).getSign());
		assertEquals("1", j.getPuanlar().get(0).getPosition());
		assertEquals("Şifa Eczanesi", j.getEczaneler().getEczaneler().get(1).getEczane());
		// A direct post with q=iletisim returns text that contains the contact list's first title.
		String iletisim = Jao.convertStreamToString(Jao.getPostStream("http://www.haber-portal.example/app/bb.php",
				List.of(new BasicNameValuePair("q", "iletisim"))));
		assertTrue(iletisim, iletisim.contains("E-posta"));
		Fikstur f = new FixtureJao().getFixture();
		assertEquals("3", f.getRound());
		assertEquals(5, f.getHaftalar().size());
		// The first match of week 0 is completed and the first match of week 4 is not.
		assertTrue(f.getHaftalar().get(0).getMaclar().get(0).IsCompleted());
		assertFalse(f.getHaftalar().get(4).getMaclar().get(0).IsCompleted());
	}
}
