// Stand-in of the maker's library (ravenesslibrary, not served by any registry): a page is a view shown or hidden.
package com.ravencorp.ravenesslibrary.divers;

import android.view.View;

public class MyPage {
    protected View root;

    public MyPage(View root) {
        this.root = root;
    }

    public MyPage(View root, boolean displayed) {
        this.root = root;
        root.setVisibility(displayed ? View.VISIBLE : View.GONE);
    }

    public void setDisplayed(boolean displayed) {
        root.setVisibility(displayed ? View.VISIBLE : View.GONE);
    }

    public boolean isDisplayed() {
        return root.getVisibility() == View.VISIBLE;
    }
}
