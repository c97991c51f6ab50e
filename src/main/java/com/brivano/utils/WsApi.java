/*
 * Each request goes through WsApiBase's get or post as an endpoint name followed by alternating
 * parameter names and values, and calls that return data turn the reply into one of the Json
 * classes with parse. uploadFile instead writes a multipart body by hand on a raw connection: the
 * fields from params first, then the file part. The two ToJson helpers serialize with the shared
 * gson, the reverse of parse.
 */
package com.brivano.utils;

import android.content.Context;
import android.net.Uri;

import com.brivano.israel.R;
import com.brivano.objet.JsonData;
import com.brivano.objet.JsonDataNeedsPageAjoutRadio;
import com.brivano.objet.JsonDataRetourPageAjout;
import com.jalretor.radiolib.utils.WsApiBase;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.Map;

/**
 * The app's calls to the radio API: the radio list, likes, search log, personal category, the
 * add-radio form, the stream update and the logo upload.
 */
public class WsApi extends WsApiBase {

	public WsApi(Context context, String typeRadio, String identifiant) {
		super(context, typeRadio, identifiant);
	}

	/** order: TRENDING, POPULAR, RECENT, FAVORIS (this identifiant's likes) or LOCAL (villeId). */
	public JsonData getRadios(String typeRadio, String codePays, int idCategorie, String search, int page, String order, String villeId) throws Exception {
		// Numbers travel as their decimal text, e.g. page 2 becomes "2".
		return parse(get("radios", "type_radio", typeRadio, "code_pays", codePays, "id_categorie", String.valueOf(idCategorie),
				"search", search, "page", String.valueOf(page), "order", order, "ville_id", villeId), JsonData.class);
	}

	public void AddLike(String id) throws Exception {
		get("add_like", "id", id);
	}

	public void RemoveLike(String id) throws Exception {
		get("remove_like", "id", id);
	}

	public void LogRecherche(String search, String typeRadio, String codePays) throws Exception {
		get("log_search", "search", search, "type_radio", typeRadio, "code_pays", codePays);
	}

	public void AddCatPerso(String idRadio, String idCat) throws Exception {
		get("add_cat_perso", "id_radio", idRadio, "id_cat", idCat);
	}

	public JsonDataNeedsPageAjoutRadio GetNeedsPageAjout() throws Exception {
		return parse(get("needs_page_ajout"), JsonDataNeedsPageAjoutRadio.class);
	}

	/** A refused radio comes back with SUCCES false and the reason in ERROR_MESSAGE. */
	public JsonDataRetourPageAjout AddRadio(String nom, String site, String flux, String image, String idPaysCat, String codePays) throws Exception {
		return parse(post("add_radio", "nom", nom, "site", site, "flux", flux, "image", image, "id_pays_cat", idPaysCat, "code_pays", codePays), JsonDataRetourPageAjout.class);
	}

	public boolean MajStream(String id, String flux, String nom) throws Exception {
		// Reuses the add-radio answer type but returns only SUCCES, so ERROR_MESSAGE goes unused.
		return parse(post("maj_stream", "id", id, "flux", flux, "nom", nom), JsonDataRetourPageAjout.class).SUCCES;
	}

	/** Sends the image behind uri (read through the ContentResolver) as the radio's logo, multipart. */
	public static void uploadFile(String uri, String idRadio, Context context, String identifiant) throws Exception {
		// The timestamp makes the boundary differ between uploads; it has to stay absent from the
		// image bytes.
		String boundary = "----RadioLogo" + System.currentTimeMillis();
		// An instance is built only to call params, which needs the context, type and identifiant.
		WsApi api = new WsApi(context, context.getString(R.string.type_radio), identifiant);
		HttpURLConnection c = open(URL_API + "upload_logo");
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		OutputStream out = c.getOutputStream();
		// Each form field is its own part: boundary line, Content-Disposition header, blank line,
		// value, CRLF.
		for (Map.Entry<String, String> e : api.params("id_radio", idRadio).entrySet()) {
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey() + "\"\r\n\r\n" + e.getValue() + "\r\n").getBytes("UTF-8"));
		}
		// The file part's headers end with a blank line, and the image bytes follow directly.
		out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"logo\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
		// try-with-resources closes the image stream even when copying fails; the connection's
		// output stream is not closed here.
		try (InputStream in = context.getContentResolver().openInputStream(Uri.parse(uri))) {
			copy(in, out);
		}
		// The closing boundary carries two trailing dashes, marking the end of the body.
		out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
		// A refused upload becomes an Exception carrying ERROR_MESSAGE.
		JsonDataRetourPageAjout ret = parse(lire(c), JsonDataRetourPageAjout.class);
		if (!ret.SUCCES) {
			throw new Exception(ret.ERROR_MESSAGE);
		}
	}

	public static String ListeRadioToJson(JsonData jsonData) {
		return gson.toJson(jsonData);
	}

	public static String DataPAToJson(JsonDataNeedsPageAjoutRadio data) {
		return gson.toJson(data);
	}
}
