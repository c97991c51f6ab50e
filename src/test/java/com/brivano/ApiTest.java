/*
 * Tests of WsApi and the radiolib wrappers against the server set up by TestUtil.server(). Each
 * test instance gets a fresh identifiant from nanoTime, so likes and personal categories start
 * empty for it. Radios added by any test stay visible to the others, so list checks compare
 * neighbours or look radios up by id instead of expecting fixed contents. Wrapper calls are
 * asynchronous, so tests poll for the callback with TestUtil.waitFor.
 */
package com.brivano;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.net.Uri;

import com.brivano.objet.JsonData;
import com.brivano.objet.JsonDataRetourPageAjout;
import com.brivano.stubserver.StubServer;
import com.brivano.utils.WrapperRadios;
import com.brivano.utils.WsApi;
import com.jalretor.radiolib.objet.Categorie;
import com.jalretor.radiolib.objet.ChansonITunes;
import com.jalretor.radiolib.objet.UneRadio;
import com.jalretor.radiolib.objet.Ville;
import com.jalretor.radiolib.wrapper.WrapperGetPolicy;
import com.jalretor.radiolib.wrapper.WrapperITunes;
import com.jalretor.radiolib.wrapper.WrapperVilleNearest;
import com.ravencorp.ravenesslibrary.divers.MyWrapper;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** The API client and its wrappers against the stand-in server (shared data: relative checks). */
@RunWith(RobolectricTestRunner.class)
public class ApiTest {
    /**
     * Unique per test instance, so this identity's likes and personal categories start empty.
     */
    private final String id = "test-" + System.nanoTime();
    private WsApi api;

    @Before
    public void setUp() {
        // Runs before each test; the test that reroutes requests restores the routing in its
        // finally block.
        TestUtil.server();
        api = api(id);
    }

    private static WsApi api(String identifiant) {
        // The type is PAYS and the identifiant is as given; a second identity shows what is kept
        // per identifiant.
        return new WsApi(RuntimeEnvironment.getApplication(), "PAYS", identifiant);
    }

    private static UneRadio[] list(WsApi a, String order, int cat, String search, String ville) throws Exception {
        // The tests pass 0 as cat and empty strings as search and ville when they don't filter on
        // them.
        return a.getRadios("PAYS", "IL", cat, search, 0, order, ville).RADIOS;
    }

    private static UneRadio find(UneRadio[] radios, int id) {
        // Returns null when the id is absent.
        for (UneRadio r : radios) if (r.getId() == id) return r;
        return null;
    }

    private static Set<String> names(UneRadio[] radios) {
        Set<String> s = new HashSet<>();
        for (UneRadio r : radios) s.add(r.getNom());
        return s;
    }

    /** WrapperRadios' answer: the JsonData, or the error message. */
    private Object viaWrapper(String order) {
        // A one-slot array lets the anonymous callbacks store the answer. Both branches fill it,
        // so waitFor ends on success as well as on error.
        Object[] got = new Object[1];
        new WrapperRadios(api, "PAYS", "IL", new MyWrapper.MyOnEventLoading() {
            public void startLoading() {}
            public void endLoading() {}
        }, new WrapperRadios.OnEventDataReceived() {
            public void onGetData(JsonData d, boolean more) { got[0] = d; }
            public void onError(String m) { got[0] = m; }
        }).execute(-1, "", false, 0, order, "");
        TestUtil.waitFor(() -> got[0] != null);
        return got[0];
    }

    /** Adds a radio (category Pop, no logo) and returns its id: RECENT lists it first. */
    private int addRadio(String nom) throws Exception {
        // Fails the test at once if the server refuses the radio.
        assertTrue(api.AddRadio(nom, "", "http://stream.radio-host.example/1", "", "2", "IL").SUCCES);
        return list(api, "RECENT", 0, "", "")[0].getId();
    }

    @Test
    public void tabsOrderAndFavouritesFollowLikes() throws Exception {
        UneRadio[] pop = ((JsonData) viaWrapper("POPULAR")).RADIOS;
        UneRadio[] trend = list(api, "TRENDING", 0, "", ""), recent = list(api, "RECENT", 0, "", "");
        // Each pair of neighbours is checked: likes never rise, rank never falls and ids always
        // fall.
        for (int i = 1; i < pop.length; i++) {
            assertTrue(pop[i - 1].getLikes() >= pop[i].getLikes());
            assertTrue(trend[i - 1].getRank() <= trend[i].getRank());
            assertTrue(recent[i - 1].getId() > recent[i].getId());
        }
        // A fresh identifiant has no favourites.
        assertEquals(0, list(api, "FAVORIS", 0, "", "").length);
        // Any radio would do; index 2 only needs at least three radios in the list.
        UneRadio r = pop[2];
        api.AddLike(r.getIdString());
        UneRadio fav = list(api, "FAVORIS", 0, "", "")[0];
        assertEquals(r.getId(), fav.getId());
        assertTrue(fav.LIKED);
        // The like raises the shared count by one and sets LIKED only for this identity.
        assertEquals(r.getLikes() + 1, fav.getLikes());
        // Another identifiant does not see the radio as liked.
        assertFalse(find(list(api("other-" + id), "POPULAR", 0, "", ""), r.getId()).LIKED);
        api.RemoveLike(r.getIdString());
        assertEquals(0, list(api, "FAVORIS", 0, "", "").length);
    }

    @Test
    public void searchAndCategoryFilterTheList() throws Exception {
        Categorie rock = null;
        // Looked up by label, since the id comes from the server.
        for (Categorie c : api.getCategories("IL")) if (c.LIBELLE.equals("Rock")) rock = c;
        UneRadio[] rocks = list(api, "POPULAR", rock.ID, "", "");
        assertTrue(rocks.length > 0);
        // Each returned radio has Rock among its categories.
        for (UneRadio r : rocks) assertTrue(r.getCATEGORIES().contains("Rock"));
        // The lowercase query still finds the capitalised name, and exactly one radio.
        assertEquals(Set.of("Haifa Bay Radio"), names(list(api, "POPULAR", 0, "haifa", "")));
        // Search and category together give nothing, so both filters apply at once.
        assertEquals(0, list(api, "POPULAR", rock.ID, "jerusalem", "").length);
        api.LogRecherche("jazz " + id, "PAYS", "IL");
        // The server records logged searches; the id keeps this test's entry apart from the
        // others.
        assertTrue(TestUtil.server().searches.contains("jazz " + id));
    }

    @Test
    public void localListsTheRadiosOfTheNearestCity() throws Exception {
        // A prefix of the name finds the city.
        Ville haifa = api.searchVilles("IL", "hai")[0];
        assertEquals("Haifa", haifa.NOM);
        Ville[] got = new Ville[1];
        WrapperVilleNearest w = new WrapperVilleNearest(api, "IL");
        w.setOnEvent(new WrapperVilleNearest.OnEventDataReceived() {
            public void OnGetData(Ville v) { got[0] = v; }
            public void OnError(String m) { fail(m); }
        });
        // Coordinates go as strings, as WsApiBase sends them in the query.
        w.execute("32.81", "35.02");
        TestUtil.waitFor(() -> got[0] != null);
        // The nearest city to this position is the one the search found.
        assertEquals(haifa.ID, got[0].ID);
        // LOCAL takes the city id as ville and lists only that city's radios.
        assertEquals(Set.of("Haifa Bay Radio", "Kol HaYam FM"), names(list(api, "LOCAL", 0, "", haifa.ID)));
    }

    @Test
    public void addRadioAcceptedOrRejected() throws Exception {
        // The Pop category id is read from the add-page data, not assumed.
        String pop = api.GetNeedsPageAjout().getIdPaysOuCatFromLibelle("Pop", "PAYS");
        // A stream that is not a URL is refused, with a message.
        JsonDataRetourPageAjout ko = api.AddRadio("Bad FM", "", "not a url", "", pop, "IL");
        assertFalse(ko.SUCCES);
        assertFalse(ko.ERROR_MESSAGE.isEmpty());
        // An empty category is refused too.
        assertFalse(api.AddRadio("No category FM", "", "http://x.example/live", "", "", "IL").SUCCES);
        assertTrue(api.AddRadio("New " + id, "http://x.example", "http://x.example/live", "", pop, "IL").SUCCES);
        UneRadio r = list(api, "RECENT", 0, "", "")[0];
        assertEquals("New " + id, r.getNom());
        // The label comes back, not the id that was sent.
        assertEquals("Pop", r.getCATEGORIE1());
        assertEquals("http://x.example/live", r.STREAMS[0]);
    }

    @Test
    public void streamUpdateChangesStreamAndName() throws Exception {
        String rid = String.valueOf(addRadio("Old " + id));
        // A bad stream is refused and returns false.
        assertFalse(api.MajStream(rid, "bad", "x"));
        assertTrue(api.MajStream(rid, "http://stream.radio-host.example/3", "Renamed " + id));
        // The radio is found again by id, since other radios may have been added in between.
        UneRadio r = find(list(api, "RECENT", 0, "", ""), Integer.parseInt(rid));
        assertEquals("Renamed " + id, r.getNom());
        assertEquals("http://stream.radio-host.example/3", r.STREAMS[0]);
    }

    @Test
    public void personalCategoryIsPerIdentifiant() throws Exception {
        // Puts radio 5 into personal category 6 for this identifiant.
        api.AddCatPerso("5", "6");
        UneRadio r = find(list(api, "POPULAR", 6, "", ""), 5);
        assertTrue(r.CATEGORIE_PERSO);
        // CATEGORIE3 then holds the label of category 6.
        assertEquals("Jazz", r.CATEGORIE3);
        // Another identity sees no personal category on radio 5.
        assertFalse(find(list(api("other-" + id), "POPULAR", 0, "", ""), 5).CATEGORIE_PERSO);
    }

    @Test
    public void uploadedLogoBecomesTheRadioImage() throws Exception {
        int rid = addRadio("Logo " + id);
        // The radio was added without a logo, so its image URL starts empty.
        assertEquals("", find(list(api, "RECENT", 0, "", ""), rid).getUrlImage());
        byte[] png = {(byte) 0x89, 'P', 'N', 'G', 0, 13, 10, 26};
        File f = File.createTempFile("logo", ".png");
        Files.write(f.toPath(), png);
        // Uploads the temp file by its file URI for this radio id, under this identifiant.
        WsApi.uploadFile(Uri.fromFile(f).toString(), String.valueOf(rid), RuntimeEnvironment.getApplication(), id);
        String url = find(list(api, "RECENT", 0, "", ""), rid).getUrlImage();
        // The image URL serves back exactly the bytes written.
        assertArrayEquals(png, new URL(url).openStream().readAllBytes());
    }

    @Test
    public void cookieMessageAndPolicyPage() throws Exception {
        // getCookie goes through parse, so an empty body would throw rather than return null.
        assertTrue(api.getCookie().TEXT.contains("cookies"));
        String[] html = new String[1];
        WrapperGetPolicy w = new WrapperGetPolicy(api);
        // WrapperGetPolicy calls back only on success, so on a failure waitFor would keep waiting.
        w.setOnEvent(h -> html[0] = h);
        w.execute("http://www.policy-host.example/privacy");
        TestUtil.waitFor(() -> html[0] != null);
        assertTrue(html[0].contains("Privacy policy"));
    }

    @Test
    public void iTunesLookupFoundOrNot() {
        List<ChansonITunes> got = new ArrayList<>();
        WrapperITunes w = new WrapperITunes(api, "IL");
        w.setOnEvent(new WrapperITunes.OnEventDataReceived() {
            public void OnGetData(ChansonITunes c) { got.add(c); }
            public void OnError(String m) { fail(m); }
        });
        // Both searches use one wrapper, since each execute starts its own task. Waiting between
        // the two calls keeps the results in order.
        w.execute("Haifa Bay Radio", "Noa Levi - Summer in Yafo");
        TestUtil.waitFor(() -> got.size() == 1);
        w.execute("Haifa Bay Radio", "Station jingle");
        TestUtil.waitFor(() -> got.size() == 2);
        assertTrue(got.get(0).FOUND);
        assertEquals("Summer in Yafo", got.get(0).TITRE);
        assertFalse(got.get(0).IMAGE.isEmpty());
        assertEquals("Haifa Bay Radio", got.get(0).radioCourante);
        // A title with no match still arrives through OnGetData, with FOUND false.
        assertFalse(got.get(1).FOUND);
    }

    @Test
    public void serverDownOrForeignAnswerGoToOnError() throws Exception {
        // Routing goes to this server, which is then stopped, so the requests fail to connect.
        StubServer down = StubServer.start(0);
        down.routeHttpHere();
        down.stop();
        // Port 0 lets the system pick a free port; every answer is 200 with HTML instead of JSON.
        HttpServer portal = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        portal.createContext("/", ex -> {
            byte[] b = "<html>Wi-Fi login</html>".getBytes();
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        portal.start();
        try {
            // The connection failure reaches onError as a message.
            assertTrue(viaWrapper("POPULAR") instanceof String);
            System.setProperty("http.proxyPort", String.valueOf(portal.getAddress().getPort()));
            // With http.proxyPort on the portal, the test expects requests to land there; the HTML
            // answer then fails to parse and reaches onError.
            assertTrue(viaWrapper("POPULAR") instanceof String);
            // The same answer makes the direct call throw.
            assertThrows(Exception.class, () -> api.getCookie());
        } finally {
            portal.stop(0);
            // Routes requests back to the shared server whatever the outcome, so the later tests
            // are unaffected.
            TestUtil.server().routeHttpHere();
        }
    }
}
