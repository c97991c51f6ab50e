// Stand-in of the maker's library (ravenesslibrary, not served by any registry): user action counting for
// interstitials, a plain GDPR consent prompt and the battery optimisation settings.
package com.ravencorp.ravenesslibrary.gestionapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.PowerManager;
import android.provider.Settings;

public class GestionApp {
    Activity act;
    SharedPreferences prefs;
    int nbAction, nbFirstInter, nbEveryInter;
    Runnable onInter;

    public GestionApp(Activity act) {
        this.act = act;
        prefs = act.getSharedPreferences("gestionapp", Context.MODE_PRIVATE);
    }

    /** onInter runs after nbFirst actions, then every nbEvery actions; counting restarts here. */
    public void setInter(int nbFirst, int nbEvery, Runnable onInter) {
        nbFirstInter = nbFirst;
        nbEveryInter = nbEvery;
        this.onInter = onInter;
        nbAction = 0;
    }

    public void addAction() {
        nbAction++;
        if (onInter != null && (nbAction == nbFirstInter
                || (nbAction > nbFirstInter && nbEveryInter > 0 && (nbAction - nbFirstInter) % nbEveryInter == 0)))
            onInter.run();
    }

    public boolean isRgpdApplicable() {
        return true;
    }

    public void checkRgpd(boolean force) {
        if (!force && prefs.contains("rgpd")) return;
        new AlertDialog.Builder(act)
                .setMessage("We and our partners use your data to show personalised ads. Do you consent?")
                .setPositiveButton("Yes", (d, w) -> prefs.edit().putBoolean("rgpd", true).apply())
                .setNegativeButton("No", (d, w) -> prefs.edit().putBoolean("rgpd", false).apply())
                .show();
    }

    public static void openBatteryOptimizations(Context c) {
        c.startActivity(new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, Uri.parse("package:" + c.getPackageName())));
    }

    public static boolean isIgnoringBatteryOptimizations(Context c) {
        return ((PowerManager) c.getSystemService(Context.POWER_SERVICE)).isIgnoringBatteryOptimizations(c.getPackageName());
    }
}
