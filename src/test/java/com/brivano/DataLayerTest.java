/*
 * Checks the storage layer and a few value types under Robolectric. Settings, the alarm and the
 * song history are written through MyBddParam or MyGestionChansonsITunes. They are then read back
 * from a new MyBdd opened after the old one is closed, so each assertion sees what was stored
 * rather than what a live object kept. The remaining tests call ObjAlarm, UneRadio and
 * JsonDataNeedsPageAjoutRadio directly with fixed dates and values.
 */
package com.brivano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brivano.objet.Categorie;
import com.brivano.objet.JsonDataNeedsPageAjoutRadio;
import com.brivano.objet.Pays;
import com.brivano.utils.MyBdd;
import com.brivano.utils.MyBddParam;
import com.brivano.utils.MyGestionChansonsITunes;
import com.jalretor.radiolib.objet.ChansonITunes;
import com.jalretor.radiolib.objet.ObjAlarm;
import com.jalretor.radiolib.objet.UneRadio;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

    /**
     * The one-slot array lets a test keep the current MyBdd between calls: the previous one is
     * closed before a new one opens, and a fresh MyBddParam wraps the new link.
     */
    private MyBddParam reopen(MyBdd[] bdd) {
        if (bdd[0] != null) bdd[0].close();
        bdd[0] = new MyBdd(RuntimeEnvironment.getApplication());
        return new MyBddParam(bdd[0].getLink());
    }

    @Test
    public void settingsSurviveReopening() {
        MyBdd[] bdd = new MyBdd[1];
        MyBddParam p = reopen(bdd);
        // A new database starts on the TRENDING tab with current radio id 0.
        assertEquals("TRENDING", p.getOngletOrderSelected());
        assertEquals(0, p.getIdInterneRadioCourante());
        p.setOngletOrderSelected("RECENT");
        p.setSearchText("jazz");
        // The value given to setPosition is what getIdInterneRadioCourante returns after
        // reopening.
        p.setPosition(42);
        p = reopen(bdd);
        assertEquals("RECENT", p.getOngletOrderSelected());
        assertEquals("jazz", p.getSearchText());
        assertEquals(42, p.getIdInterneRadioCourante());
    }

    @Test
    public void alarmStoredAndReadBack() {
        MyBdd[] bdd = new MyBdd[1];
        MyBddParam p = reopen(bdd);
        assertFalse(p.getAlarm().hasAlarm);
        // With nothing stored, the alarm is off and its radio has id -1.
        assertEquals(-1, p.getAlarm().radio.getId());
        ObjAlarm a = new ObjAlarm();
        a.hasAlarm = true;
        a.heure = 7;
        a.minute = 5;
        a.radio = new UneRadio(9, "Kol", "http://s/9", 0, false, "IL", "", 0);
        // Picker index 1 reads back as Calendar.MONDAY (2), so picker indexes are the Calendar day
        // minus one.
        a.setSelected(1, true);
        p.setAlarm(a);
        ObjAlarm b = reopen(bdd).getAlarm();
        assertTrue(b.hasAlarm);
        // For minute 5 the pair reads "7" and "05": the minute is padded to two digits and the
        // hour is not.
        assertEquals("7h05", b.getHeure() + "h" + b.getMinute());
        assertEquals("Kol", b.radio.getNom());
        assertTrue(b.isSelected(Calendar.MONDAY));
        assertEquals(1, b.countNbJourSelected());
    }

    @Test
    public void songHistoryPersists() {
        MyBdd[] bdd = new MyBdd[1];
        MyGestionChansonsITunes g = new MyGestionChansonsITunes(reopen(bdd));
        assertEquals(0, g.getList().size());
        g.addSong(song("a"));
        g.addSong(song("b"));
        // Adding link a again still leaves two entries, with b first and a second, so a repeated
        // link keeps a single entry placed after the others.
        g.addSong(song("a"));
        List<ChansonITunes> list = new MyGestionChansonsITunes(reopen(bdd)).getList();
        assertEquals(2, list.size());
        assertEquals("b", list.get(0).LIEN);
        assertEquals("a", list.get(1).LIEN);
    }

    private ChansonITunes song(String lien) {
        ChansonITunes c = new ChansonITunes();
        c.FOUND = true;
        c.LIEN = lien;
        return c;
    }

    // Wednesday 1 May 2024
    private Calendar at(int day, int h, int m) {
        // Seconds and milliseconds are zero here, so equality with getCalendar's result also needs
        // those fields cleared.
        return new GregorianCalendar(2024, Calendar.MAY, day, h, m);
    }

    private ObjAlarm alarm(int h, int m) {
        ObjAlarm a = new ObjAlarm();
        a.heure = h;
        a.minute = m;
        return a;
    }

    @Test
    public void oneOffRingsTodayOrAcrossMidnight() {
        ObjAlarm a = alarm(7, 30);
        // At 6:00 the alarm rings at 7:30 the same day. At exactly 7:30 that time counts as
        // passed, so the ring moves to May 2. 0:10 seen from 23:50 falls on May 2.
        assertEquals(at(1, 7, 30), a.getCalendar(false, at(1, 6, 0)));
        assertEquals(at(2, 7, 30), a.getCalendar(false, at(1, 7, 30)));
        assertEquals(at(2, 0, 10), alarm(0, 10).getCalendar(false, at(1, 23, 50)));
    }

    @Test
    public void repeatDaysPickNextSelectedDay() {
        ObjAlarm a = alarm(7, 0);
        // Indexes 1 and 5 select Monday and Friday. From Wednesday at 6:00 with false, the next
        // ring is Friday 3 May. With true it is 7:00 that same Wednesday, though Wednesday is not
        // selected. From Friday at 8:00 it is Monday 6 May.
        a.setSelected(Calendar.MONDAY - 1, true);
        a.setSelected(Calendar.FRIDAY - 1, true);
        assertEquals(at(3, 7, 0), a.getCalendar(false, at(1, 6, 0)));
        assertEquals(at(1, 7, 0), a.getCalendar(true, at(1, 6, 0)));
        assertEquals(at(6, 7, 0), a.getCalendar(false, at(3, 8, 0)));
        // With no day selected, the count string is a dash.
        assertEquals("-", alarm(7, 0).countNbJourSelectedString());
    }

    @Test
    public void selectedDaysFollowPickerIndex() {
        ObjAlarm a = new ObjAlarm();
        a.setSelected(0, true);
        a.setSelected(6, true);
        a.setSelected(6, false);
        assertTrue(a.isSelected(Calendar.SUNDAY));
        assertFalse(a.isSelected(Calendar.SATURDAY));
        assertEquals(1, a.countNbJourSelected());
        assertTrue(a.getForPickerBoolean()[0]);
        assertEquals(7, a.getForPickerString(RuntimeEnvironment.getApplication()).length);
        ObjAlarm c = a.copie();
        // Changing the copy leaves the original's Sunday selected, so copie does not share the day
        // flags.
        c.setSelected(0, false);
        assertTrue(a.isSelected(Calendar.SUNDAY));
    }

    @Test
    public void categoriesJoinAndShiftSlot3() {
        UneRadio r = new UneRadio();
        assertEquals("", r.getCATEGORIES());
        // While slot 1 is empty, slot 3's value is reported as slot 1 and slot 3 reads empty, yet
        // the joined string keeps the order Jazz, Blues. Once slot 1 is filled, each slot reads
        // its own value.
        r.setCATEGORIE2("Jazz");
        r.setCATEGORIE3("Blues");
        assertEquals("Jazz, Blues", r.getCATEGORIES());
        assertEquals("Blues", r.getCATEGORIE1());
        assertEquals("", r.getCATEGORIE3());
        r.setCATEGORIE1("Pop");
        assertEquals("Pop, Jazz, Blues", r.getCATEGORIES());
        assertEquals("Pop", r.getCATEGORIE1());
        assertEquals("Blues", r.getCATEGORIE3());
    }

    @Test
    public void idPaysOuCatFromLibelle() {
        JsonDataNeedsPageAjoutRadio d = new JsonDataNeedsPageAjoutRadio();
        d.PAYS = new Pays[]{new Pays("France", "FR")};
        d.CATEGORIES = new Categorie[]{new Categorie("Jazz", "12", 3)};
        // A label passed with "PAYS" is matched against CATEGORIES, and one passed with
        // "CATEGORIE" against PAYS. A label missing from the list searched gives an empty string.
        assertEquals("12", d.getIdPaysOuCatFromLibelle("Jazz", "PAYS"));
        assertEquals("FR", d.getIdPaysOuCatFromLibelle("France", "CATEGORIE"));
        assertEquals("", d.getIdPaysOuCatFromLibelle("France", "PAYS"));
        assertEquals("", d.getIdPaysOuCatFromLibelle("Categorie", "PAYS"));
    }
}
