/*
 * Holds one tab: its label for display and the order key that OngletOrder compares with values
 * such as LOCAL or PODCAST.
 */
package com.brivano.israel.onglet_order;

import com.brivano.israel.MainActivity;

public class EltOngletOrder {
    MainActivity mainActivity;
    public String libelle;
    String order;

    public EltOngletOrder(MainActivity mainActivity, String libelle, String order) {
        this.mainActivity = mainActivity;
        this.libelle = libelle;
        this.order = order;
    }

    public String getOrder() {
        return order;
    }
}
