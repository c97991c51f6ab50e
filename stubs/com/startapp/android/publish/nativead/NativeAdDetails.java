// Stand-in of the old StartApp ad SDK (not served by any registry): plain ads, no network.
package com.startapp.android.publish.nativead;

public class NativeAdDetails {
    String title, description;

    NativeAdDetails(String title, String description) {
        this.title = title;
        this.description = description;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }
}
