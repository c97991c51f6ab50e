package com.jalretor.radiolib.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jalretor.radiolib.R;
import com.jalretor.radiolib.objet.Categorie;
import com.jalretor.radiolib.objet.ChansonITunes;
import com.jalretor.radiolib.objet.CookieMessage;
import com.jalretor.radiolib.objet.Ville;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Client of the radio API. Every request carries the identity (identifiant, type_radio, code_pays);
 * the likes and personal categories are kept per identifiant. Network, HTTP and parse errors throw.
 */
public class WsApiBase {

	public static final String URL_API = "http://api.radio-host.example/";
	protected static final Gson gson = new Gson();
	private Map<String, String> identite = new LinkedHashMap<>();

	public WsApiBase(Context context, String typeRadio, String identifiant) {
		identite.put("identifiant", identifiant);
		identite.put("type_radio", typeRadio);
		identite.put("code_pays", context.getString(R.string.code_pays));
	}

	public CookieMessage getCookie() throws Exception {
		return parse(get("cookie"), CookieMessage.class);
	}

	public Ville[] searchVilles(String codePays, String q) throws Exception {
		return parse(get("villes", "code_pays", codePays, "q", q), Ville[].class);
	}

	public Ville getVilleNearest(String codePays, String lat, String lng) throws Exception {
		return parse(get("ville_nearest", "code_pays", codePays, "lat", lat, "lng", lng), Ville.class);
	}

	public Categorie[] getCategories(String codePays) throws Exception {
		return parse(get("categories", "code_pays", codePays), Categorie[].class);
	}

	/** Looks the stream title up in the iTunes search; FOUND stays false when it has no result. */
	public ChansonITunes searchITunes(String codePays, String radio, String titre) throws Exception {
		String url = "http://itunes.apple.com/search?media=music&entity=song&limit=1&country=" + URLEncoder.encode(codePays, "UTF-8") + "&term=" + URLEncoder.encode(titre, "UTF-8");
		JsonArray results = parse(lire(open(url)), JsonObject.class).getAsJsonArray("results");
		ChansonITunes chanson = new ChansonITunes();
		chanson.radioCourante = radio;
		chanson.titreCourant = titre;
		if (results.size() > 0) {
			JsonObject r = results.get(0).getAsJsonObject();
			chanson.FOUND = true;
			chanson.ARTISTE = r.get("artistName").getAsString();
			chanson.TITRE = r.get("trackName").getAsString();
			chanson.IMAGE = r.get("artworkUrl100").getAsString();
			chanson.LIEN = r.get("trackViewUrl").getAsString();
		}
		return chanson;
	}

	public String getHtml(String url) throws Exception {
		return lire(open(url));
	}

	/** GET on the API: params are name, value, name, value...; they go URL-encoded in the query. */
	protected String get(String cmd, String... params) throws Exception {
		return lire(open(URL_API + cmd + "?" + encode(params)));
	}

	/** POST of a url-encoded form. */
	protected String post(String cmd, String... params) throws Exception {
		HttpURLConnection c = open(URL_API + cmd);
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		c.getOutputStream().write(encode(params).getBytes("UTF-8"));
		return lire(c);
	}

	/** The identity followed by params; a param of the same name replaces the identity's value. */
	protected Map<String, String> params(String... params) {
		Map<String, String> m = new LinkedHashMap<>(identite);
		for (int i = 0; i < params.length; i += 2) {
			m.put(params[i], params[i + 1]);
		}
		return m;
	}

	private String encode(String... params) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : params(params).entrySet()) {
			sb.append(sb.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
		}
		return sb.toString();
	}

	/** Gson gives null for an empty answer: that is refused too. */
	protected static <T> T parse(String json, Class<T> classe) throws Exception {
		T t = gson.fromJson(json, classe);
		if (t == null) {
			throw new Exception("Empty answer");
		}
		return t;
	}

	protected static HttpURLConnection open(String url) throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setConnectTimeout(10000);
		c.setReadTimeout(15000);
		return c;
	}

	/** The answer as UTF-8 text; any status but 200 throws. */
	protected static String lire(HttpURLConnection c) throws IOException {
		if (c.getResponseCode() != 200) {
			throw new IOException("HTTP " + c.getResponseCode() + " on " + c.getURL());
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (InputStream in = c.getInputStream()) {
			copy(in, out);
		}
		return out.toString("UTF-8");
	}

	protected static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0; ) {
			out.write(buffer, 0, n);
		}
	}
}
