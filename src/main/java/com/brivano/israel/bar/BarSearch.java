/*
 * Binds the search field and its clear button, running the activity's search as the text changes
 * and when the keyboard's search or done action is pressed. The field is restored from
 * myBddParam's saved search text, and root comes from MyPage, which receives the view.
 */
package com.brivano.israel.bar;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.ravencorp.ravenesslibrary.divers.MyPage;
import com.brivano.israel.MainActivity;
import com.brivano.israel.R;

public class BarSearch extends MyPage {

    private ImageView ivBarInputSearchEffacer;
    public EditText etBarInputSearchText;
    MainActivity mMainActivity;

    public BarSearch(View rootView, final MainActivity mainActivity) {
        super(rootView);

        mMainActivity = mainActivity;

        ivBarInputSearchEffacer = root.findViewById(R.id.imageView_effacer);
        etBarInputSearchText = root.findViewById(R.id.editText_text);

        etBarInputSearchText.setTypeface(mainActivity.mf.getDefautRegular());

        // Set before the TextWatcher is attached, so restoring the saved text does not itself
        // trigger runSearch.
        etBarInputSearchText.setText(mainActivity.myBddParam.getSearchText());

        etBarInputSearchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Hides the keyboard and searches again even though each edit already searched;
                // returning false leaves the editor's default action handling in place.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE) {
                    mainActivity.imm.hideSoftInputFromWindow(etBarInputSearchText.getWindowToken(), 0);
                    mainActivity.runSearch();
                    FlurryAgent.logEvent("search_ok");
                }

                return false;
            }
        });

        etBarInputSearchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every change to the text, whether typed or set from code.
                mainActivity.runSearch();
            }
        });

        etBarInputSearchText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returns false so the touch still reaches the EditText and focuses it; only
                // ACTION_DOWN is logged, once per touch.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    FlurryAgent.logEvent("search_focus");
                }
                return false;
            }
        });

        ivBarInputSearchEffacer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainActivity.clearRecherche();
            }
        });
    }
}
