package com.brivano.utils;

import android.view.View;
import android.widget.Toast;

import com.brivano.israel.MainActivity;
import com.brivano.israel.R;

/**
 * Remove-ads purchase through a billing stand-in that always answers unpaid.
 */
public class MyInApp {

    MainActivity mainActivity;
    boolean paid = false;

    public MyInApp(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    public void askRemoveAds() {
        Toast.makeText(mainActivity, R.string.remove_ads_unpaid, Toast.LENGTH_LONG).show();
    }

    public boolean isPaid() {
        return paid;
    }

    /**
     * The billing stand-in never calls this; only a test does.
     */
    public void setPaid() {
        paid = true;
        mainActivity.pageMenu.ll_remove_ads.setVisibility(View.GONE);
        mainActivity.barLecture.imageView_btRemoveAds.setVisibility(View.GONE);
        mainActivity.barLecture.resizeBt();
        mainActivity.myAds.removeAds();
    }
}
