/*
 * Stand-in server (own code, not the real services): replaces the radio API (api.radio-host.example),
 * the iTunes search (itunes.apple.com), the privacy page (www.policy-host.example), the logos
 * (img.radio-host.example) and the ICY streams (stream.radio-host.example). The app keeps those host
 * names; a run points the JVM's HTTP proxy here (routeHttpHere, or -Dhttp.proxyHost/-Dhttp.proxyPort),
 * so requests arrive as GET http://host/path and are dispatched on the Host header.
 * Data: stubs/stubserver-data.json (or -Dstubserver.data=file). State lives in memory only.
 */
package com.brivano.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class StubServer {

    static final int PAGE_SIZE = 20;
    static final int METAINT = 4096;
    static final String IMG = "http://img.radio-host.example/";

    static class Radio {
        int ID_INTERNE, LIKES, RANK;
        String NOM = "", URL = "", CATEGORIE1 = "", CATEGORIE2 = "", URL_IMAGE = "", SITE = "";
        String[] VILLES = new String[0];
    }

    static class Cat {
        int ID;
        String LIBELLE;
    }

    static class Ville {
        String ID, NOM, CP;
        double LAT, LNG;
    }

    static class Song {
        String ARTISTE, TITRE;
    }

    static class Data {
        List<Radio> RADIOS;
        List<Cat> CATEGORIES;
        List<Ville> VILLES;
        List<Song> SONGS;
        JsonArray PAYS;
        JsonObject COOKIE, PARAMETRES;
        String POLICY_HTML, LIEN_PODCASTS;
        int TITLE_SECONDS;
    }

    private final Gson gson = new Gson();
    private Data data;
    private HttpServer http;
    private ExecutorService executor;
    private final Map<String, Set<Integer>> likes = new HashMap<>();
    private final Map<String, Map<Integer, String>> perso = new HashMap<>();
    private final Map<Integer, byte[]> logos = new HashMap<>();
    /** Search texts received through log_search, oldest first. */
    public final List<String> searches = new CopyOnWriteArrayList<>();

    public static StubServer start(int port) {
        StubServer s = new StubServer();
        try (Reader r = new FileReader(System.getProperty("stubserver.data", "stubs/stubserver-data.json"), StandardCharsets.UTF_8)) {
            s.data = s.gson.fromJson(r, Data.class);
            s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        s.executor = Executors.newCachedThreadPool(run -> {
            Thread t = new Thread(run, "stubserver");
            t.setDaemon(true);
            return t;
        });
        s.http.setExecutor(s.executor);
        s.http.createContext("/", s::handle);
        s.http.start();
        return s;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** Routes the JVM's HTTP here; HTTPS (the analytics SDK's) comes here too and is refused, so nothing leaves the machine. */
    public void routeHttpHere() {
        for (String scheme : new String[]{"http", "https"}) {
            System.setProperty(scheme + ".proxyHost", "127.0.0.1");
            System.setProperty(scheme + ".proxyPort", String.valueOf(port()));
        }
        System.setProperty("http.nonProxyHosts", "");
    }

    public static void main(String[] args) {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8099);
        System.out.println("StubServer listening on port " + s.port() + " (use it as HTTP proxy)");
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceAll(":.*", "");
            String path = ex.getRequestURI().getPath();
            switch (host) {
                case "api.radio-host.example":
                    api(ex, path.substring(1), params(ex));
                    break;
                case "stream.radio-host.example":
                    stream(ex, path.substring(1));
                    break;
                case "img.radio-host.example":
                    image(ex, path);
                    break;
                case "www.policy-host.example":
                    if (path.equals("/privacy")) send(ex, 200, "text/html; charset=utf-8", data.POLICY_HTML.getBytes(StandardCharsets.UTF_8));
                    else send(ex, 404, "text/plain", "not found".getBytes());
                    break;
                case "itunes.apple.com":
                    sendJson(ex, itunes(params(ex).getOrDefault("term", "")));
                    break;
                default:
                    send(ex, 404, "text/plain", ("unknown host " + host).getBytes());
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes());
        } finally {
            ex.close();
        }
    }

    // ---------------- API

    private void api(HttpExchange ex, String cmd, Map<String, String> p) throws IOException {
        String ident = p.get("identifiant");
        if (ident == null || ident.isEmpty()) {
            send(ex, 400, "text/plain", "identifiant missing".getBytes());
            return;
        }
        Object ret;
        synchronized (this) {
            Set<Integer> mine = likes.computeIfAbsent(ident, k -> new HashSet<>());
            Map<Integer, String> mesCats = perso.computeIfAbsent(ident, k -> new HashMap<>());
            switch (cmd) {
                case "radios":
                    ret = radios(p, mine, mesCats);
                    break;
                case "add_like":
                    mine.add(radio(p.get("id")).ID_INTERNE);
                    ret = retour("");
                    break;
                case "remove_like":
                    mine.remove(radio(p.get("id")).ID_INTERNE);
                    ret = retour("");
                    break;
                case "log_search":
                    searches.add(p.get("search"));
                    System.out.println("search logged: " + p.get("search") + " (" + ident + ")");
                    ret = retour("");
                    break;
                case "add_cat_perso":
                    mesCats.put(radio(p.get("id_radio")).ID_INTERNE, cat(p.get("id_cat")).LIBELLE);
                    ret = retour("");
                    break;
                case "needs_page_ajout":
                    JsonObject o = new JsonObject();
                    o.add("PAYS", data.PAYS);
                    o.add("CATEGORIES", categoriesAjout());
                    ret = o;
                    break;
                case "add_radio":
                    ret = addRadio(p);
                    break;
                case "maj_stream":
                    ret = majStream(p);
                    break;
                case "upload_logo":
                    Radio r = radio(p.get("id_radio"));
                    byte[] img = p.getOrDefault("file", "").getBytes(StandardCharsets.ISO_8859_1);
                    if (img.length > 0) {
                        logos.put(r.ID_INTERNE, img);
                        r.URL_IMAGE = IMG + "logo/" + r.ID_INTERNE + ".png?v=" + System.currentTimeMillis();
                    }
                    ret = retour(img.length > 0 ? "" : "Empty file");
                    break;
                case "cookie":
                    ret = data.COOKIE;
                    break;
                case "categories":
                    ret = data.CATEGORIES;
                    break;
                case "villes":
                    String q = p.getOrDefault("q", "").toLowerCase();
                    List<Ville> villes = new ArrayList<>();
                    for (Ville v : data.VILLES)
                        if ((v.NOM + " " + v.CP).toLowerCase().contains(q)) villes.add(v);
                    ret = villes;
                    break;
                case "ville_nearest":
                    double lat = Double.parseDouble(p.get("lat")), lng = Double.parseDouble(p.get("lng"));
                    ret = data.VILLES.stream().min(Comparator.comparingDouble(v -> distance(v, lat, lng))).get();
                    break;
                default:
                    send(ex, 404, "text/plain", ("unknown command " + cmd).getBytes());
                    return;
            }
        }
        sendJson(ex, ret);
    }

    private JsonObject radios(Map<String, String> p, Set<Integer> mine, Map<Integer, String> mesCats) {
        String order = p.getOrDefault("order", "POPULAR");
        String search = p.getOrDefault("search", "").toLowerCase();
        String ville = p.getOrDefault("ville_id", "");
        int idCat = Integer.parseInt(p.getOrDefault("id_categorie", "0"));
        String nomCat = idCat > 0 ? cat(String.valueOf(idCat)).LIBELLE : null;
        List<Radio> list = new ArrayList<>();
        for (Radio r : data.RADIOS) {
            List<String> cats = Arrays.asList(r.CATEGORIE1, r.CATEGORIE2, mesCats.getOrDefault(r.ID_INTERNE, ""));
            if (order.equals("FAVORIS") && !mine.contains(r.ID_INTERNE)) continue;
            if (order.equals("LOCAL") && (ville.isEmpty() ? r.VILLES.length == 0 : !Arrays.asList(r.VILLES).contains(ville))) continue;
            if (nomCat != null && !cats.contains(nomCat)) continue;
            if (!(r.NOM + " " + String.join(" ", cats)).toLowerCase().contains(search)) continue;
            list.add(r);
        }
        if (order.equals("TRENDING")) list.sort(Comparator.comparingInt(r -> r.RANK));
        else if (order.equals("RECENT")) list.sort(Comparator.comparingInt(r -> -r.ID_INTERNE));
        else list.sort(Comparator.comparingInt(r -> -nbLikes(r)));

        int page = Integer.parseInt(p.getOrDefault("page", "0"));
        int debut = Math.min(page * PAGE_SIZE, list.size()), fin = Math.min(debut + PAGE_SIZE, list.size());
        JsonArray radios = new JsonArray();
        for (Radio r : list.subList(debut, fin)) {
            JsonObject o = gson.toJsonTree(r).getAsJsonObject();
            String catPerso = mesCats.get(r.ID_INTERNE);
            o.addProperty("LIKES", nbLikes(r));
            o.addProperty("LIKED", mine.contains(r.ID_INTERNE));
            o.addProperty("CATEGORIE3", catPerso == null ? "" : catPerso);
            o.addProperty("CATEGORIE_PERSO", catPerso != null);
            JsonArray streams = new JsonArray();
            streams.add(r.URL);
            o.add("STREAMS", streams);
            radios.add(o);
        }
        JsonObject ret = new JsonObject();
        ret.add("RADIOS", radios);
        ret.add("PARAMETRES", data.PARAMETRES);
        ret.add("CATEGORIES", categoriesAjout());
        ret.addProperty("LIEN_PODCASTS", data.LIEN_PODCASTS);
        ret.addProperty("DISPLAY_ALL_APPS", true);
        ret.addProperty("HAS_MORE", fin < list.size());
        return ret;
    }

    private JsonObject addRadio(Map<String, String> p) {
        String nom = p.getOrDefault("nom", "").trim();
        Cat c = data.CATEGORIES.stream().filter(x -> String.valueOf(x.ID).equals(p.get("id_pays_cat"))).findFirst().orElse(null);
        String erreur = checkRadio(nom, p.get("flux"));
        if (erreur.isEmpty() && c == null) erreur = "Choose a category";
        if (erreur.isEmpty()) {
            Radio r = new Radio();
            r.ID_INTERNE = data.RADIOS.stream().mapToInt(x -> x.ID_INTERNE).max().orElse(0) + 1;
            r.RANK = r.ID_INTERNE;
            r.NOM = nom;
            r.URL = p.get("flux");
            r.SITE = p.getOrDefault("site", "");
            r.URL_IMAGE = p.getOrDefault("image", "");
            r.CATEGORIE1 = c.LIBELLE;
            data.RADIOS.add(r);
        }
        return retour(erreur);
    }

    private JsonObject majStream(Map<String, String> p) {
        Radio r = radio(p.get("id"));
        String nom = p.getOrDefault("nom", "").trim().isEmpty() ? r.NOM : p.get("nom").trim();
        String erreur = checkRadio(nom, p.get("flux"));
        if (erreur.isEmpty()) {
            r.URL = p.get("flux");
            r.NOM = nom;
        }
        return retour(erreur);
    }

    private static String checkRadio(String nom, String flux) {
        if (nom.isEmpty()) return "Name missing";
        if (flux == null || !flux.matches("https?://\\S+")) return "Invalid stream address";
        return "";
    }

    private static JsonObject retour(String erreur) {
        JsonObject o = new JsonObject();
        o.addProperty("SUCCES", erreur.isEmpty());
        o.addProperty("ERROR_MESSAGE", erreur);
        return o;
    }

    /** The categories in the add-radio shape (NOM, ID_INTERNE, NB_RADIO). */
    private JsonArray categoriesAjout() {
        JsonArray a = new JsonArray();
        for (Cat c : data.CATEGORIES) {
            JsonObject o = new JsonObject();
            o.addProperty("NOM", c.LIBELLE);
            o.addProperty("ID_INTERNE", String.valueOf(c.ID));
            o.addProperty("NB_RADIO", data.RADIOS.stream().filter(r -> r.CATEGORIE1.equals(c.LIBELLE) || r.CATEGORIE2.equals(c.LIBELLE)).count());
            a.add(o);
        }
        return a;
    }

    private int nbLikes(Radio r) {
        return r.LIKES + (int) likes.values().stream().filter(s -> s.contains(r.ID_INTERNE)).count();
    }

    private synchronized Radio radio(String id) {
        for (Radio r : data.RADIOS)
            if (String.valueOf(r.ID_INTERNE).equals(id)) return r;
        throw new IllegalArgumentException("unknown radio " + id);
    }

    private Cat cat(String id) {
        for (Cat c : data.CATEGORIES)
            if (String.valueOf(c.ID).equals(id)) return c;
        throw new IllegalArgumentException("unknown category " + id);
    }

    private static double distance(Ville v, double lat, double lng) {
        double dx = (v.LNG - lng) * Math.cos(Math.toRadians(lat)), dy = v.LAT - lat;
        return dx * dx + dy * dy;
    }

    // ---------------- iTunes, images, streams

    /** Answers like the iTunes search API: the first song whose artist and title words all appear in the term. */
    private JsonObject itunes(String term) {
        Set<String> mots = mots(term);
        JsonArray results = new JsonArray();
        // At most one result is returned, the first matching song, whereas the real iTunes search
        // can return several for one term.
        for (int i = 0; i < data.SONGS.size() && results.size() == 0; i++) {
            Song s = data.SONGS.get(i);
            if (!mots.containsAll(mots(s.ARTISTE + " " + s.TITRE))) continue;
            JsonObject o = new JsonObject();
            o.addProperty("artistName", s.ARTISTE);
            o.addProperty("trackName", s.TITRE);
            o.addProperty("artworkUrl100", IMG + "cover/" + i + ".png");
            o.addProperty("trackViewUrl", "http://itunes.apple.com/il/song/" + i);
            results.add(o);
        }
        JsonObject ret = new JsonObject();
        ret.addProperty("resultCount", results.size());
        ret.add("results", results);
        return ret;
    }

    private static Set<String> mots(String s) {
        Set<String> set = new HashSet<>(Arrays.asList(s.toLowerCase().split("[^\\p{L}\\p{N}]+")));
        set.remove("");
        return set;
    }

    private void image(HttpExchange ex, String path) throws IOException {
        String id = path.replaceAll("\\D", "");
        byte[] logo;
        synchronized (this) {
            logo = path.startsWith("/logo/") ? logos.get(Integer.parseInt(id)) : null;
        }
        if (logo == null) {
            BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            int rgb = java.awt.Color.HSBtoRGB(Integer.parseInt(id) * 0.17f + (path.startsWith("/logo/") ? 0 : 0.5f), 0.6f, 0.9f);
            for (int i = 0; i < 64 * 64; i++) img.setRGB(i % 64, i / 64, (i % 64 + i / 64) % 16 < 2 ? 0xffffff : rgb);
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            ImageIO.write(img, "png", b);
            logo = b.toByteArray();
        }
        send(ex, 200, "image/png", logo);
    }

    /** ICY stream: METAINT bytes of filler audio, then a StreamTitle block; the song changes every TITLE_SECONDS. */
    private void stream(HttpExchange ex, String id) throws IOException {
        Radio r;
        synchronized (this) {
            r = data.RADIOS.stream().filter(x -> id.matches("\\d+") && x.URL.equals("http://stream.radio-host.example/" + id)).findFirst().orElse(null);
        }
        if (r == null) {
            send(ex, 404, "text/plain", "stream off air".getBytes());
            return;
        }
        // Metadata is interleaved whether or not the request sent an Icy-MetaData header, unlike
        // Icecast and SHOUTcast servers, which interleave only when asked.
        ex.getResponseHeaders().set("Content-Type", "audio/mpeg");
        ex.getResponseHeaders().set("icy-metaint", String.valueOf(METAINT));
        ex.getResponseHeaders().set("icy-name", r.NOM);
        ex.sendResponseHeaders(200, 0);
        OutputStream out = ex.getResponseBody();
        byte[] audio = new byte[METAINT];
        try {
            while (true) {
                out.write(audio);
                Song s = data.SONGS.get((int) ((r.ID_INTERNE + System.currentTimeMillis() / 1000 / data.TITLE_SECONDS) % data.SONGS.size()));
                byte[] meta = ("StreamTitle='" + s.ARTISTE + " - " + s.TITRE + "';").getBytes(StandardCharsets.UTF_8);
                int n = (meta.length + 15) / 16;
                out.write(n);
                out.write(Arrays.copyOf(meta, n * 16));
                out.flush();
                Thread.sleep(250);
            }
        } catch (IOException | InterruptedException e) {
            // the listener closed the stream or the server stops
        }
    }

    // ---------------- HTTP helpers

    /** Query and body parameters: url-encoded form or multipart (file parts kept as ISO-8859-1 text). */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        if (type.startsWith("multipart/form-data")) {
            String boundary = "--" + type.replaceAll(".*boundary=", "");
            for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
                int fin = part.indexOf("\r\n\r\n");
                if (fin < 0 || !part.contains("name=\"")) continue;
                String nom = part.substring(0, fin).replaceAll("(?s).*?name=\"([^\"]*)\".*", "$1");
                String val = part.substring(fin + 4, part.length() - 2);
                p.put(nom, nom.equals("file") ? val : new String(val.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
            body = "";
        }
        String query = ex.getRequestURI().getRawQuery();
        for (String kv : ((query == null ? "" : query) + "&" + body).split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) p.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
        return p;
    }

    private void sendJson(HttpExchange ex, Object o) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", gson.toJson(o).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        ex.getResponseBody().write(body);
    }
}
