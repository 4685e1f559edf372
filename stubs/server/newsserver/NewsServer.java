/*
 * Stand-in for the app's news server, which cannot be had: a small HTTP server (the JDK's
 * com.sun.net.httpserver) on 127.0.0.1:80. It answers every app/bb.php?q=... request the app makes,
 * computing each answer from the request and the data in stubs/news-data.json, and answers every
 * other path, on any host (image and static hosts), with stubs/placeholder.png. Device registrations
 * (q=general) and posted comments (q=haber_yorum_yaz) are kept in memory. The host names reach it
 * through stubs/hosts (-Djdk.net.hosts.file). Tests call start(); main() runs it on its own.
 */
package newsserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;

public class NewsServer {

	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	private static final Locale TR = new Locale("tr");
	// manset modul -> kind of item its id names
	private static final String[] TUR = { "haber", "haber", "galeri", "video", "yazi" };

	/** A generated item: news, gallery, article or video; ust = its category or author id. */
	private record Kayit(String id, String ust, String baslik, int n) {
	}

	private static HttpServer sunucu;
	private static JsonObject veri;
	private static byte[] resim;
	private static String ikon, metin;
	private static int boyut;
	private static LocalDate gun;
	private static final Map<String, Map<String, List<Kayit>>> gruplar = new HashMap<>();
	private static final Map<String, Map<String, Kayit>> kayitlar = new HashMap<>();
	private static final Map<String, String[]> cihazlar = new ConcurrentHashMap<>();
	private static final Map<String, List<Map<String, Object>>> yorumDefteri = new ConcurrentHashMap<>();
	private static final AtomicInteger sonCihaz = new AtomicInteger(1000);
	private static volatile JsonObject generalEk = new JsonObject();
	private static final java.util.Set<String> bozuk = ConcurrentHashMap.newKeySet();

	public static synchronized void start() {
		if (sunucu != null)
			return;
		try {
			veri = JsonParser.parseString(Files.readString(Path.of("stubs/news-data.json"))).getAsJsonObject();
			resim = Files.readAllBytes(Path.of("stubs/placeholder.png"));
			ikon = Base64.getEncoder().encodeToString(resim);
			metin = veri.get("metin").getAsString();
			boyut = veri.get("sayfa").getAsInt();
			gun = LocalDate.parse(veri.get("tarih").getAsString(), DateTimeFormatter.ofPattern("dd.MM.yyyy"));
			uret("haber", "haber");
			uret("galeri", "galeri");
			uret("yazi", "yazarlar");
			JsonObject y = veri.getAsJsonObject("yonlendirme");
			ekle("haber", new Kayit(s(y, "id"), s(y, "kategori"), s(y, "baslik"), 0));
			JsonArray v = veri.getAsJsonArray("videolar");
			for (int i = 0; i < v.size(); i++)
				ekle("video", new Kayit(String.valueOf(900 + i), "", v.get(i).getAsString(), i));

			HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 80), 0);
			s.createContext("/", NewsServer::cevapla);
			s.setExecutor(Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "NewsServer");
				t.setDaemon(true);
				return t;
			}));
			// The dispatcher thread takes its daemon flag from the thread that starts it.
			Thread t = new Thread(s::start);
			t.setDaemon(true);
			t.start();
			t.join();
			sunucu = s;
		} catch (IOException | InterruptedException e) {
			throw new IllegalStateException("NewsServer did not start", e);
		}
	}

	public static void main(String[] args) throws InterruptedException {
		start();
		System.out.println("NewsServer: http://127.0.0.1:80/app/bb.php");
		Thread.currentThread().join();
	}

	/** The GCM token the app last sent with q=general for this device id, or null. */
	public static String cihazToken(String id) {
		String[] c = cihazlar.get(id);
		return c == null ? null : c[0];
	}

	/** The notice list (e.g. "[3,7]", or "") the app last sent with q=general for this device id, or null. */
	public static String cihazNotice(String id) {
		String[] c = cihazlar.get(id);
		return c == null ? null : c[1];
	}

	/** Test-only: keys that replace the data's own in the next q=general answers (a JSON null drops one); null: the data as is. */
	public static void generalEk(JsonObject ek) {
		generalEk = ek == null ? new JsonObject() : ek;
	}

	/** Test-only: these q values get an empty answer (as a failed request) until called again without them. */
	public static void bozuk(String... q) {
		bozuk.clear();
		bozuk.addAll(List.of(q));
	}

	private static void cevapla(HttpExchange ex) throws IOException {
		try (ex) {
			byte[] govde = resim;
			String tur = "image/png";
			if (ex.getRequestURI().getPath().equals("/app/bb.php")) {
				Map<String, String> p = new HashMap<>();
				oku(p, ex.getRequestURI().getRawQuery(), StandardCharsets.UTF_8);
				// the form body of q=general is ISO-8859-1 (UrlEncodedFormEntity without a charset)
				oku(p, new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1), StandardCharsets.ISO_8859_1);
				govde = bozuk.contains(p.get("q")) ? new byte[0] : GSON.toJson(yanit(p)).getBytes(StandardCharsets.UTF_8);
				tur = "application/json; charset=utf-8";
			}
			ex.getResponseHeaders().set("Content-Type", tur);
			ex.sendResponseHeaders(200, govde.length);
			ex.getResponseBody().write(govde);
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
	}

	private static void oku(Map<String, String> p, String s, Charset cs) {
		if (s == null || s.isEmpty())
			return;
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			p.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), cs), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), cs));
		}
	}

	private static Object yanit(Map<String, String> p) {
		String id = p.get("id");
		int limit = sayi(p.get("limit"));
		return switch (p.getOrDefault("q", "")) {
		case "general" -> general(p);
		case "anasayfa" -> anasayfa(p, limit);
		case "haberkategori" -> haberKategori(p, limit);
		case "haberdetay" -> haberDetay(id);
		case "galerianasayfa" -> galeriAnasayfa(p, limit);
		case "galerikategori" -> galeriKategori(p, limit);
		case "galeridetay" -> galeriDetay(id);
		case "videodetay" -> videoDetay(id);
		case "yazarlar" -> yazarlar(id, limit);
		case "yazardetay" -> yazarDetay(id);
		case "haber_yorumlari" -> {
			List<Map<String, Object>> l = yorumlar(id);
			yield new ArrayList<>(l.subList(Math.min(limit, l.size()), l.size()));
		}
		case "haber_yorum_yaz" -> {
			yorumlar(id).add(0, m("isim", p.get("adsoyad"), "yorum", p.get("yorum")));
			yield m("success", "true");
		}
		case "iletisim" -> veri.get("iletisim");
		case "havadurumu" -> hava();
		case "gazeteler" -> gazeteler();
		case "canlibursa" -> canli();
		case "astroloji" -> astroloji();
		case "piyasalar" -> dizi("piyasalar", "title", "price", "percent", "sign");
		case "nobetci_eczaneler" -> m("tarih", uzunTarih(0), "q", dizi("eczaneler", "eczane", "adres", "telefon"));
		case "puandurumu" -> puanDurumu();
		case "fikstur" -> fikstur();
		default -> {
			System.err.println("NewsServer: unknown request " + p);
			yield m();
		}
		};
	}

	// q=general: device registration plus the app configuration
	private static Object general(Map<String, String> p) {
		String id = p.get("id");
		if (id == null || id.isEmpty())
			id = String.valueOf(sonCihaz.incrementAndGet());
		cihazlar.put(id, new String[] { p.get("token"), p.get("notice"), p.get("version") });
		Map<String, Object> r = m("cihaz", m("id", id));
		veri.getAsJsonObject("general").entrySet().forEach(e -> r.put(e.getKey(), e.getValue()));
		generalEk.entrySet().forEach(e -> r.put(e.getKey(), e.getValue()));
		r.put("kategoriler", m("haber", kategoriler("haber"), "galeri", kategoriler("galeri")));
		JsonObject menu = veri.getAsJsonObject("menu");
		List<Object> sol = new ArrayList<>(), sag = new ArrayList<>();
		for (JsonElement e : menu.getAsJsonArray("sol")) {
			Map<String, Object> o = menuItem(e);
			o.put("icon", ikon);
			sol.add(o);
		}
		for (JsonElement g : menu.getAsJsonArray("sag")) {
			List<Object> items = new ArrayList<>();
			JsonElement it = g.getAsJsonObject().get("items");
			if (it.isJsonPrimitive())
				for (JsonElement c : veri.getAsJsonArray(it.getAsString()))
					items.add(m("id", s(c, "id"), "title", s(c, "title"), "segue", it.getAsString() + "kategori", "url", ""));
			else
				for (JsonElement e : it.getAsJsonArray())
					items.add(menuItem(e));
			sag.add(m("title", s(g, "title"), "items", items));
		}
		r.put("menu", m("sol", sol, "sag", sag));
		return r;
	}

	private static Map<String, Object> menuItem(JsonElement e) {
		return m("id", "0", "title", str(e, 1), "segue", str(e, 0), "url", e.getAsJsonArray().size() > 2 ? str(e, 2) : "");
	}

	private static List<JsonObject> kategoriler(String tur) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonElement e : veri.getAsJsonArray(tur)) {
			JsonObject c = e.getAsJsonObject().deepCopy();
			c.remove("konular");
			l.add(c);
		}
		return l;
	}

	private static Object anasayfa(Map<String, String> p, int limit) {
		Map<String, List<Kayit>> hg = gruplar.get("haber");
		List<String> katlar = liste(p.get("kategori"));
		if (katlar.isEmpty())
			for (JsonElement c : veri.getAsJsonArray("haber"))
				if (c.getAsJsonObject().get("showsInMain").getAsBoolean())
					katlar.add(s(c, "id"));
		Map<String, Object> r = m("sondakika", katlar.stream().filter(hg::containsKey).findFirst().map(k -> {
			Kayit h = hg.get(k).get(0);
			return (Object) m("id", h.id(), "baslik", "Son dakika: " + h.baslik(), "resim", "haber/" + h.id() + ".jpg");
		}).orElse(false));
		if ("1".equals(p.get("manset")))
			r.put("manset", haberManset(hg.values().stream().limit(2).map(l -> l.get(0)).toList()));
		r.put("kategori", katlar.stream().map(k -> m("id", k, "haber", satirlar(hg.getOrDefault(k, List.of()), limit, NewsServer::haberSatir))).toList());
		return r;
	}

	private static Object haberKategori(Map<String, String> p, int limit) {
		List<Kayit> l = gruplar.get("haber").getOrDefault(p.get("kategori"), List.of());
		Map<String, Object> r = m();
		if ("1".equals(p.get("manset")))
			r.put("manset", haberManset(l.subList(0, Math.min(2, l.size()))));
		r.put("haber", satirlar(l, limit, NewsServer::haberSatir));
		return r;
	}

	// the given stories as modul 1, then one item of each other modul (data: mansetEk)
	private static Object haberManset(List<Kayit> ilk) {
		List<Object> items = new ArrayList<>();
		ilk.forEach(k -> items.add(mansetItem("1", k)));
		for (JsonElement e : veri.getAsJsonArray("mansetEk"))
			items.add(mansetItem(str(e, 0), kayitlar.get(TUR[Integer.parseInt(str(e, 0))]).get(str(e, 1))));
		return m("conf", veri.getAsJsonObject("conf").get("haber"), "items", items);
	}

	private static Object mansetItem(String modul, Kayit k) {
		return m("id", k.id(), "modul", modul, "baslik", k.baslik(), "baslikview", "1", "resim", "manset/" + k.id() + ".jpg");
	}

	private static Object haberSatir(Kayit k) {
		return m("id", k.id(), "baslik", k.baslik(), "resim", "haber/" + k.id() + ".jpg");
	}

	private static Object haberDetay(String id) {
		Kayit k = kayitlar.get("haber").get(id);
		if (k == null)
			return m();
		Kayit v = kayitlar.get("video").get(String.valueOf(900 + k.n() % kayitlar.get("video").size()));
		List<Kayit> gl = gruplar.get("galeri").values().iterator().next();
		Map<String, Object> r = m("id", id, "kategori", k.ust(), "baslik", k.baslik(), "ozet", k.baslik() + ". Ayrıntılar haberimizde.",
				"haber", "<p>" + metin + "</p>", "eklenme_tarihi", tarih(0) + String.format(" %02d:00", 18 - k.n()),
				"resim", "haber/" + id + ".jpg", "sef", "haber/" + id, "yorum", "true", "yorum_sayisi", String.valueOf(yorumlar(id).size()),
				"altresimleri", List.of(1, 2).stream().map(i -> m("th", "haber/" + id + "_th" + i + ".jpg", "resim", "haber/" + id + "_" + i + ".jpg")).toList(),
				"ilgili_video", List.of(ilgili("video", v)), "ilgili_galeri", List.of(ilgili("galeri", gl.get(k.n() % gl.size()))));
		JsonObject y = veri.getAsJsonObject("yonlendirme");
		if (id.equals(s(y, "id")))
			r.put("url_redirect", m("modul", "0", "id", id, "url", s(y, "url")));
		return r;
	}

	private static Object ilgili(String tur, Kayit k) {
		return m("id", k.id(), "baslik", k.baslik(), "image", "http://images.citynews.example/" + tur + "/" + k.id() + ".jpg");
	}

	private static Object galeriAnasayfa(Map<String, String> p, int limit) {
		Map<String, List<Kayit>> gg = gruplar.get("galeri");
		Map<String, Object> r = m();
		if ("1".equals(p.get("manset")))
			r.put("manset", galeriManset(gg.values().stream().flatMap(l -> l.stream().limit(2)).toList()));
		r.put("kategori", liste(p.get("kategori")).stream().map(k -> m("id", k, "galeri", satirlar(gg.getOrDefault(k, List.of()), limit, NewsServer::galeriSatir))).toList());
		r.put("populer", "1".equals(p.get("populer")) ? satirlar(kayitlar.get("galeri").values().stream()
				.sorted(Comparator.comparingInt(NewsServer::bakilma).reversed()).toList(), limit, NewsServer::galeriSatir) : false);
		return r;
	}

	private static Object galeriKategori(Map<String, String> p, int limit) {
		List<Kayit> l = gruplar.get("galeri").getOrDefault(p.get("kategori"), List.of());
		Map<String, Object> r = m();
		if ("1".equals(p.get("manset")))
			r.put("manset", galeriManset(l.subList(0, Math.min(4, l.size()))));
		r.put("galeri", satirlar(l, limit, NewsServer::galeriSatir));
		return r;
	}

	private static Object galeriManset(List<Kayit> l) {
		return m("conf", veri.getAsJsonObject("conf").get("galeri"), "items", l.stream().map(k -> {
			Map<String, Object> o = galeriSatir(k);
			o.put("baslikview", "1");
			return o;
		}).toList());
	}

	private static Map<String, Object> galeriSatir(Kayit k) {
		return m("id", k.id(), "baslik", k.baslik(), "resim", "galeri/" + k.id() + ".jpg", "bakilma", String.valueOf(bakilma(k)),
				"resimsayisi", String.valueOf(3 + k.n() % 3));
	}

	private static int bakilma(Kayit k) {
		return Integer.parseInt(k.id()) * 37 % 900 + 100;
	}

	private static Object galeriDetay(String id) {
		Kayit k = kayitlar.get("galeri").get(id);
		if (k == null)
			return m();
		List<Object> l = new ArrayList<>();
		for (int i = 1; i <= 3 + k.n() % 3; i++)
			l.add(m("resim_id", id + "_" + i, "resim", "galeri/" + id + "_" + i + ".jpg",
					"spot", i == 1 ? "false" : k.baslik() + " (" + i + ". fotoğraf)", "sef", "galeri/" + id));
		return m("id", id, "baslik", k.baslik(), "ozet", k.baslik() + " fotoğraf galerisi", "resimler", l);
	}

	private static Object videoDetay(String id) {
		Kayit k = kayitlar.get("video").get(id);
		if (k == null)
			return m();
		return m("id", Integer.valueOf(id), "baslik", k.baslik(), "ozet", k.baslik() + " videosu", "haber", "<p>" + metin + "</p>",
				"resim", "video/" + id + ".jpg", "file", "http://static.citynews.example/video/" + id + ".mp4", "sef", "video/" + id);
	}

	// without an author id: every author with the latest article; with one: that author, one page of articles
	private static Object yazarlar(String id, int limit) {
		Map<String, List<Kayit>> yg = gruplar.get("yazi");
		if (id == null)
			return yg.keySet().stream().map(a -> yazar(a, yg.get(a).subList(0, 1))).toList();
		return yg.containsKey(id) ? List.of(yazar(id, sayfa(yg.get(id), limit))) : List.of();
	}

	private static Map<String, Object> yazar(String a, List<Kayit> yazilar) {
		String ad = "";
		for (JsonElement e : veri.getAsJsonArray("yazarlar"))
			if (s(e, "id").equals(a))
				ad = s(e, "adsoyad");
		return m("id", a, "adsoyad", ad, "resim", "http://images.citynews.example/yazar/" + a + ".jpg",
				"yazilar", yazilar.stream().map(k -> m("id", k.id(), "baslik", k.baslik())).toList());
	}

	private static Object yazarDetay(String id) {
		Kayit k = kayitlar.get("yazi").get(id);
		if (k == null)
			return m();
		Map<String, Object> r = yazar(k.ust(), List.of());
		r.put("yazilar", m("id", id, "baslik", k.baslik(), "tarih", tarih(1 - k.n()), "yazi", "<p>" + metin + "</p>",
				"sef", "http://www.citynews.example/yazar/" + id));
		return r;
	}

	// comments of a news item, newest first; seeded from the data on first use
	private static List<Map<String, Object>> yorumlar(String id) {
		return yorumDefteri.computeIfAbsent(String.valueOf(id), k -> {
			List<Map<String, Object>> l = new CopyOnWriteArrayList<>();
			JsonArray t = veri.getAsJsonObject("yorumlar").getAsJsonArray(k);
			if (t != null)
				for (JsonElement e : t)
					l.add(m("isim", str(e, 0), "yorum", str(e, 1)));
			return l;
		});
	}

	private static Object hava() {
		JsonObject h = veri.getAsJsonObject("hava").deepCopy();
		JsonArray saatlik = h.remove("saatlik").getAsJsonArray(), gunluk = h.remove("gunluk").getAsJsonArray();
		Map<String, Object> r = m("date", uzunTarih(0));
		h.entrySet().forEach(e -> r.put(e.getKey(), e.getValue()));
		List<Object> hs = new ArrayList<>(), ds = new ArrayList<>();
		for (int i = 0; i < saatlik.size(); i++)
			hs.add(m("time", String.format("%02d:00", 12 + 2 * i), "temp", str(saatlik.get(i), 0), "icon", str(saatlik.get(i), 1)));
		for (int i = 0; i < gunluk.size(); i++)
			ds.add(m("day", gun.plusDays(i).format(DateTimeFormatter.ofPattern("EEEE", TR)), "high", str(gunluk.get(i), 0),
					"low", str(gunluk.get(i), 1), "icon", str(gunluk.get(i), 2)));
		r.put("hourly_forecast", hs);
		r.put("daily_forecast", ds);
		return r;
	}

	private static Object gazeteler() {
		List<Object> l = new ArrayList<>();
		JsonArray g = veri.getAsJsonArray("gazeteler");
		for (int i = 1; i <= g.size(); i++)
			l.add(m("id", String.valueOf(i), "baslik", g.get(i - 1).getAsString(), "th", "gazete/" + i + "_th.jpg", "resim", "gazete/" + i + ".jpg", "sef", "gazete/" + i));
		return l;
	}

	private static Object canli() {
		List<Object> l = new ArrayList<>();
		JsonArray c = veri.getAsJsonArray("canli");
		for (int i = 1; i <= c.size(); i++)
			l.add(m("title", c.get(i - 1).getAsString(), "image", "http://images.citynews.example/canli/" + i + ".jpg",
					"stream", "http://static.citynews.example/canli/" + i + ".m3u8"));
		return l;
	}

	private static Object astroloji() {
		List<Object> l = new ArrayList<>();
		JsonArray b = veri.getAsJsonArray("burclar"), y = veri.getAsJsonArray("burcYorumlari");
		for (int i = 0; i < b.size(); i++)
			l.add(m("id", String.valueOf(i + 1), "baslik", str(b.get(i), 0), "burcayi", str(b.get(i), 2),
					"yorum", y.get(i % y.size()).getAsString(), "icon", str(b.get(i), 1) + ".png"));
		return m("tarih", uzunTarih(0), "q", l);
	}

	// one object per row of a data array, the row's values under the given names
	private static List<Object> dizi(String anahtar, String... adlar) {
		List<Object> l = new ArrayList<>();
		for (JsonElement e : veri.getAsJsonArray(anahtar)) {
			Map<String, Object> o = m();
			for (int i = 0; i < adlar.length; i++)
				o.put(adlar[i], str(e, i));
			l.add(o);
		}
		return l;
	}

	// a single round robin of the data's teams; weeks before "hafta" are played
	private static List<List<Map<String, Object>>> maclar() {
		JsonArray t = veri.getAsJsonArray("takimlar");
		int n = t.size(), hafta = veri.get("hafta").getAsInt();
		List<List<Map<String, Object>>> haftalar = new ArrayList<>();
		for (int w = 0; w < n - 1; w++) {
			List<Map<String, Object>> l = new ArrayList<>();
			boolean oynandi = w < hafta - 1;
			for (int i = 0; i < n / 2; i++) {
				int a = i == 0 ? 0 : 1 + (i - 1 + w) % (n - 1), b = 1 + (n - 2 - i + w) % (n - 1);
				if (w % 2 == 1) {
					int c = a;
					a = b;
					b = c;
				}
				l.add(m("date", tarih(7 * (w + 1 - hafta)), "time", "19:00", "homeTeam", str(t.get(a), 1), "awayTeam", str(t.get(b), 1),
						"homeTeamId", str(t.get(a), 0), "awayTeamId", str(t.get(b), 0),
						"homeTeamScore", oynandi ? String.valueOf((a * 3 + b + w) % 4) : "", "awayTeamScore", oynandi ? String.valueOf((b * 2 + a + w) % 3) : "",
						"status", "0", "isCompleted", oynandi, "completed", oynandi));
			}
			haftalar.add(l);
		}
		return haftalar;
	}

	private static Object fikstur() {
		Map<String, Object> list = m();
		List<List<Map<String, Object>>> h = maclar();
		for (int i = 0; i < h.size(); i++)
			list.put(String.valueOf(i + 1), h.get(i));
		return m("round", veri.get("hafta").getAsString(), "list", list);
	}

	// the table of the played matches of maclar(); both spellings of the uncertain names
	private static Object puanDurumu() {
		Map<String, int[]> s = new HashMap<>();
		for (List<Map<String, Object>> h : maclar())
			for (Map<String, Object> mc : h)
				if ((Boolean) mc.get("isCompleted")) {
					int ev = sayi(mc.get("homeTeamScore")), dep = sayi(mc.get("awayTeamScore"));
					sonuc(s.computeIfAbsent((String) mc.get("homeTeamId"), x -> new int[6]), ev, dep);
					sonuc(s.computeIfAbsent((String) mc.get("awayTeamId"), x -> new int[6]), dep, ev);
				}
		List<Map<String, Object>> l = new ArrayList<>();
		for (JsonElement e : veri.getAsJsonArray("takimlar")) {
			int[] x = s.getOrDefault(str(e, 0), new int[6]);
			String ad = str(e, 1), at = String.valueOf(x[4]), ye = String.valueOf(x[5]);
			l.add(m("teamName", ad, "team_name", ad, "played", String.valueOf(x[0]), "won", String.valueOf(x[1]), "draw", String.valueOf(x[2]),
					"lost", String.valueOf(x[3]), "goalScored", at, "goal_scored", at, "goalAgainst", ye, "goal_against", ye,
					"points", String.valueOf(3 * x[1] + x[2]), "average", String.valueOf(x[4] - x[5])));
		}
		l.sort(Comparator.<Map<String, Object>>comparingInt(o -> sayi(o.get("points"))).thenComparingInt(o -> sayi(o.get("average")))
				.thenComparingInt(o -> sayi(o.get("goalScored"))).reversed());
		for (int i = 0; i < l.size(); i++)
			l.get(i).put("position", String.valueOf(i + 1));
		return l;
	}

	// played, won, draw, lost, scored, conceded
	private static void sonuc(int[] x, int atilan, int yenilen) {
		x[0]++;
		x[atilan > yenilen ? 1 : atilan == yenilen ? 2 : 3]++;
		x[4] += atilan;
		x[5] += yenilen;
	}

	// n = 1..adet items per category/author of the data array, titles from its "konular"
	private static void uret(String tur, String anahtar) {
		int adet = veri.get("adet").getAsInt();
		Map<String, List<Kayit>> g = new LinkedHashMap<>();
		for (JsonElement e : veri.getAsJsonArray(anahtar)) {
			String ust = s(e, "id");
			JsonArray konular = e.getAsJsonObject().getAsJsonArray("konular");
			List<Kayit> l = new ArrayList<>();
			for (int n = 1; n <= adet; n++) {
				String konu = konular.get((n - 1) % konular.size()).getAsString();
				Kayit k = new Kayit(String.valueOf(Integer.parseInt(ust) * 100 + n), ust,
						n > konular.size() ? konu + " (" + ((n - 1) / konular.size() + 1) + ")" : konu, n);
				l.add(k);
				ekle(tur, k);
			}
			g.put(ust, l);
		}
		gruplar.put(tur, g);
	}

	private static void ekle(String tur, Kayit k) {
		kayitlar.computeIfAbsent(tur, x -> new HashMap<>()).put(k.id(), k);
	}

	private static List<Object> satirlar(List<Kayit> l, int from, Function<Kayit, Object> f) {
		return sayfa(l, from).stream().map(f).toList();
	}

	private static <T> List<T> sayfa(List<T> l, int from) {
		return l.subList(Math.min(from, l.size()), Math.min(from + boyut, l.size()));
	}

	private static String tarih(int gunFarki) {
		return gun.plusDays(gunFarki).format(DateTimeFormatter.ofPattern("dd.MM.yyyy"));
	}

	private static String uzunTarih(int gunFarki) {
		return gun.plusDays(gunFarki).format(DateTimeFormatter.ofPattern("d MMMM yyyy EEEE", TR));
	}

	private static List<String> liste(String s) {
		List<String> l = new ArrayList<>();
		if (s != null)
			for (String x : s.split(","))
				if (!x.isBlank())
					l.add(x.trim());
		return l;
	}

	private static int sayi(Object o) {
		return o == null || o.toString().isEmpty() ? 0 : Integer.parseInt(o.toString());
	}

	private static Map<String, Object> m(Object... kv) {
		Map<String, Object> r = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2)
			r.put((String) kv[i], kv[i + 1]);
		return r;
	}

	private static String s(JsonElement o, String k) {
		return o.getAsJsonObject().get(k).getAsString();
	}

	private static String str(JsonElement a, int i) {
		return a.getAsJsonArray().get(i).getAsString();
	}
}
