/*
 * Shows the privacy policy page. The constructor wires the close and consent rows and sets fonts.
 * setDisplayed fetches the policy HTML through WrapperGetPolicy the first time the page is shown
 * and renders it into a scrollable TextView.
 */
package com.brivano.israel.page;

import android.graphics.Typeface;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalretor.radiolib.utils.WsApiBase;
import com.jalretor.radiolib.wrapper.WrapperGetPolicy;
import com.ravencorp.ravenesslibrary.divers.MyPage;
import com.brivano.israel.MainActivity;
import com.brivano.israel.R;
import com.brivano.israel.include.Menu;

public class PagePrivacy extends MyPage {

    private TextView tv_text_message;
    private TextView iv_close;
    WsApiBase api;
    LinearLayout ll_grpd;
    /**
     * Set as soon as the request starts, not when it succeeds. A failed load is therefore not
     * retried for the life of this object.
     */
    boolean alreadyLoaded = false;

    public PagePrivacy(final MainActivity mainActivity, View v, Typeface tf, Typeface tf2, WsApiBase api)
    {
        super(v);

        this.api = api;

        tv_text_message = root.findViewById(R.id.tv_text_message);
        // Lets the TextView scroll long policy text by itself, without an outer ScrollView.
        tv_text_message.setMovementMethod(new ScrollingMovementMethod());

        ll_grpd = root.findViewById(R.id.ll_grpd);
        ll_grpd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls gestionApp.checkRgpd with true each time the consent row is tapped.
                mainActivity.gestionApp.checkRgpd(true);
            }
        });

        iv_close = root.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainActivity.menu.setPageActive(Menu.page.LIST_RADIO);
            }
        });

        tv_text_message.setTypeface(tf);
        TextView tv_text_privacy = root.findViewById(R.id.tv_text_privacy);
        tv_text_privacy.setTypeface(tf2);
    }

    public void displayBtGrpd(boolean display)
    {
        // Shows or hides the consent row from outside the page.
        ll_grpd.setVisibility((display)?View.VISIBLE:View.GONE);
    }

    @Override
    public void setDisplayed(boolean newDisplayed)
    {
        if(newDisplayed)
        {
            if(!alreadyLoaded)
            {
                WrapperGetPolicy wrapper = new WrapperGetPolicy(api);
                wrapper.setOnEvent(new WrapperGetPolicy.OnEvent() {
                    @Override
                    public void OnGetHtml(String html) {
                        // Html.fromHtml turns the HTML tags into styled text before it is shown.
                        tv_text_message.setText(Html.fromHtml(html));
                    }
                });
                wrapper.execute("http://www.policy-host.example/privacy");
                alreadyLoaded = true;
            }
        }

        super.setDisplayed(newDisplayed);
    }


}
