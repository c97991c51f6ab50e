package com.brivano.utils;

import com.jalretor.radiolib.objet.ChansonITunes;

import java.util.List;

/**
 * The songs found on iTunes, newest first, kept in the settings table. A link already in the
 * history is not added again.
 */
public class MyGestionChansonsITunes {
    private MyBddParam myBddParam;

    public MyGestionChansonsITunes(MyBddParam myBddParam) {
        this.myBddParam = myBddParam;
    }

    public void addSong(ChansonITunes chanson) {
        List<ChansonITunes> list = getList();
        for (ChansonITunes c : list) {
            if (c.LIEN.equals(chanson.LIEN))
                return;
        }
        list.add(0, chanson);
        myBddParam.setHistoricChanonsITunes(list);
    }

    public List<ChansonITunes> getList() {
        return myBddParam.getHistoricChanonsITunes();
    }
}
