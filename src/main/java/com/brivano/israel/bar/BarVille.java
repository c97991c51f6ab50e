/*
 * Shows the city currently chosen for the radio list and lets the user change it, either through a
 * city-picker popup or by finding the city nearest the device's last known location. Every path
 * that picks a city does the same three steps: store it in villeSelected, copy its ID into
 * mainActivity.myListViewRadio.ville_id and reload that list, then call refresh to redraw the
 * labels. The popup is built on the first tap and reused after that. The location lookup is
 * started by the first setDisplayed(true) only, guarded by locationAsked.
 */
package com.brivano.israel.bar;

import android.Manifest;
import android.content.pm.PackageManager;
import android.location.Location;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.jalretor.radiolib.objet.Ville;
import com.jalretor.radiolib.wrapper.WrapperVilleNearest;
import com.ravencorp.ravenesslibrary.divers.MyPage;
import com.brivano.israel.MainActivity;
import com.brivano.israel.R;
import com.brivano.israel.include.PopupVille;

public class BarVille extends MyPage {

    TextView tv_text;
    TextView tv_edit;
    RelativeLayout rl_gris;
    /**
     * Set after the first display calls requestLocation, whether or not permission is granted, so
     * the user is not prompted again each time the bar reappears.
     */
    boolean locationAsked = false;
    /**
     * Null means no city is chosen; the list then gets an empty ville_id and refresh shows the
     * placeholder text.
     */
    Ville villeSelected = null;
    /**
     * Public so the menu can hide it when leaving the radio list; stays null until rl_gris is
     * first tapped.
     */
    public PopupVille popupVille = null;
    MainActivity mMainActivity = null;

    public BarVille(View rootView, final MainActivity mainActivity, final RelativeLayout container_popup_ville, final RelativeLayout container_popup_ville_top) {
        super(rootView);

        mMainActivity = mainActivity;

        tv_text = root.findViewById(R.id.tv_text);
        tv_edit = root.findViewById(R.id.tv_edit);
        rl_gris = root.findViewById(R.id.rl_gris);

        rl_gris.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Built only once, so only the OnEvent listener registered here ever receives
                // selections.
                if (popupVille == null) {
                    popupVille = new PopupVille(mainActivity, container_popup_ville, container_popup_ville_top, new PopupVille.OnEvent() {
                        @Override
                        public void onVilleSelected(Ville villeSel) {

                            villeSelected = villeSel;
                            // A null selection maps to an empty string rather than null, so
                            // ville_id is always assigned a string before reload.
                            mainActivity.myListViewRadio.ville_id = villeSelected != null ? villeSelected.ID : "";
                            mainActivity.myListViewRadio.reload();

                            refresh();
                        }
                    });
                }

                popupVille.setDisplay(true);
            }
        });

        // With false, the override only forwards to the superclass, so no list reload or location
        // request happens during construction.
        setDisplayed(false);
    }

    public void closePopup() {
        if (popupVille != null)
            popupVille.setDisplay(false);
    }

    public void requestLocation() {
        // If the permission is missing, this call only asks for it (request code
        // REQUEST_LOCATION). No lookup runs from here in that case.
        if (ContextCompat.checkSelfPermission(mMainActivity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(mMainActivity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, MainActivity.REQUEST_LOCATION);
        } else {
            // Permission is already granted, so the lookup runs straight away.
            getLastLocation();
        }
    }

    /**
     * Derives all three label states from villeSelected alone. With no city: regular typeface, the
     * look_for_a_city string and tv_edit GONE. With a city: bold typeface, getComplet() text and
     * tv_edit VISIBLE.
     */
    public void refresh() {
        tv_edit.setVisibility(villeSelected == null ? View.GONE : View.VISIBLE);
        tv_text.setTypeface(villeSelected == null ? mMainActivity.mf.getDefautRegular() : mMainActivity.mf.getDefautBold());
        tv_text.setText(villeSelected == null ? mMainActivity.getString(R.string.look_for_a_city) : villeSelected.getComplet());
    }

    @Override
    public void setDisplayed(boolean isDisplayed) {
        super.setDisplayed(isDisplayed);

        // Each time the bar is shown, the list is resynced with the current city and reloaded,
        // even if the city has not changed.
        if (isDisplayed) {
            mMainActivity.myListViewRadio.ville_id = villeSelected != null ? villeSelected.ID : "";
            mMainActivity.myListViewRadio.reload();

            refresh();

            if (!locationAsked) {
                requestLocation();
                locationAsked = true;
            }
        }
    }

    /**
     * Asynchronous; the result arrives in the listeners, not as a return value. A null location,
     * meaning no last fix is available, ends the chain silently. Otherwise the nearest city for
     * the country in code_pays replaces villeSelected, including one the user picked by hand, and
     * then drives the same list update as a popup selection. Lookup errors are ignored and a
     * location failure only prints its stack trace.
     */
    private void getLastLocation() {
        FusedLocationProviderClient fusedLocationClient = LocationServices.getFusedLocationProviderClient(mMainActivity);
        fusedLocationClient.getLastLocation()
                .addOnSuccessListener(new OnSuccessListener<Location>() {
                    @Override
                    public void onSuccess(Location location) {
                        if (location != null) {
                            WrapperVilleNearest wvn = new WrapperVilleNearest(mMainActivity.api, mMainActivity.getString(R.string.code_pays));
                            wvn.setOnEvent(new WrapperVilleNearest.OnEventDataReceived() {
                                @Override
                                public void OnGetData(Ville ville) {
                                    villeSelected = ville;
                                    mMainActivity.myListViewRadio.ville_id = villeSelected != null ? villeSelected.ID : "";
                                    mMainActivity.myListViewRadio.reload();

                                    refresh();
                                }

                                @Override
                                public void OnError(String msg) {

                                }
                            });
                            // Coordinates are passed as decimal strings, for example a latitude of
                            // 31.77 becomes "31.77".
                            wvn.execute(String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()));
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        e.printStackTrace();
                    }
                });
    }
}
