/*
 * Shows a city search popup. Each text change, and each search or done key press, runs
 * rvVille.search with the current text. Picking a city reports it through OnEvent.onVilleSelected
 * and hides the popup. Closing with the close button reports null instead. The popup view is
 * inflated into the given container, and visibility is driven on that container.
 */
package com.brivano.israel.include;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalretor.radiolib.objet.Ville;
import com.brivano.adapter.RvVille;
import com.brivano.israel.MainActivity;
import com.brivano.israel.R;

public class PopupVille {
    MainActivity mainActivity;
    View root;
    RelativeLayout container, container_popup_ville_top;

    RvVille rvVille;

    RecyclerView rv_histo;

    EditText et_text;

    ImageView iv_close;

    OnEvent onEvent;

    public interface OnEvent {
        /**
         * Receives null when the popup is closed without a choice, so implementations must handle
         * that case.
         */
        void onVilleSelected(Ville ville);
    }

    public PopupVille(MainActivity mainActivity, RelativeLayout container, RelativeLayout container_popup_ville_top, OnEvent listener) {

        this.root = View.inflate(mainActivity, R.layout.popup_ville, null);
        mainActivity.mf.setRegularToAll(root);
        this.container = container;
        this.container_popup_ville_top = container_popup_ville_top;
        // Stored before the adapter is created because the adapter callback forwards selections to
        // this listener.
        this.onEvent = listener;
        container.addView(root);

        iv_close = root.findViewById(R.id.iv_close);
        rv_histo = root.findViewById(R.id.rv_histo);
        et_text = root.findViewById(R.id.et_text);

        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeKeyboard();
                setDisplay(false);
                // Clearing the text fires afterTextChanged, which runs a search with an empty
                // string.
                et_text.setText("");
                // A null argument tells the listener that the popup was dismissed without a city.
                onEvent.onVilleSelected(null);
            }
        });

        rvVille = new RvVille(mainActivity, root.findViewById(R.id.progressBar), new RvVille.OnEvent() {
            @Override
            public void onVilleSelected(Ville ville) {
                // The listener is notified first; only afterwards are the keyboard closed and the
                // popup hidden.
                onEvent.onVilleSelected(ville);
                closeKeyboard();
                setDisplay(false);
            }
        });
        rv_histo.setAdapter(rvVille);
        rv_histo.setLayoutManager(new LinearLayoutManager(mainActivity));

        initEditText();

        // Assigned last. closeKeyboard needs it, and it is only reached from listeners that fire
        // after construction has finished.
        this.mainActivity = mainActivity;
    }

    public void closeKeyboard() {
        // Focus is cleared first so the field does not keep the cursor once the keyboard is gone.
        et_text.clearFocus();
        InputMethodManager imm = (InputMethodManager)mainActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et_text.getWindowToken(), 0);
    }

    public void setDisplay(boolean display) {
        container.setVisibility(display ? View.VISIBLE : View.GONE);
        if (display) {
            // Focus is requested only when showing; the keyboard itself is not opened explicitly
            // here.
            et_text.requestFocus();
        }
    }

    public boolean isVisible() {
        return container.getVisibility() == View.VISIBLE;
    }

    private void initEditText() {
        et_text.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Any other editor action is ignored.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || actionId == EditorInfo.IME_ACTION_DONE ) {
                    closeKeyboard();
                    rvVille.search(et_text.getText().toString());
                }
                // Returning false leaves the default IME handling of the action in place.
                return false;
            }
        });

        et_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit, including the programmatic clear done by the close button.
                rvVille.search(et_text.getText().toString());
            }
        });
    }
}
