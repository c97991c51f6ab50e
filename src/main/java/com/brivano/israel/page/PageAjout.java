/*
 * Drives a form that either submits a new radio station to the API or edits the stream and name of
 * the radio currently playing. The mode depends on whether the menu's active page is AJOUT.
 * setDisplayed reshapes the form for that mode and shows the site, image and country/category
 * fields only when adding. The submit button is visible only while the privacy box is ticked and
 * first runs checkInputPageAjout. In add mode an AsyncTask reads the field values and the
 * spinner's id on the UI thread, calls the API in the background and reports the outcome in a
 * toast; in edit mode the new stream goes through WrapperMajStream and is applied to the current
 * radio at once.
 */
package com.brivano.israel.page;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.ravencorp.ravenesslibrary.divers.MyPage;
import com.brivano.israel.MainActivity;
import com.brivano.israel.R;
import com.brivano.israel.include.Menu;
import com.brivano.objet.Categorie;
import com.brivano.objet.JsonDataRetourPageAjout;
import com.brivano.objet.Pays;
import com.brivano.utils.WrapperMajStream;

import java.util.ArrayList;
import java.util.List;

public class PageAjout extends MyPage {
	
	private EditText etPageAjoutNom;
	private EditText etPageAjoutSite;
	private EditText etPageAjoutFlux;
	private EditText etPageAjoutImage;
	private Button bPageAjoutAjouter;
	private Spinner sPageAjoutPaysCat;
	CheckBox cb_privacy;
	MainActivity mainActivity;
	
	/**
	 * Shared with ajouterRadioToApi: set in its onPreExecute and dismissed in onPostExecute on
	 * both the success and the error path.
	 */
	private ProgressDialog mProgressDialog;
	
	public PageAjout(View rootActivity, MainActivity mainActivity){
		super(rootActivity);
		this.mainActivity = mainActivity;
		
        etPageAjoutNom = root.findViewById(R.id.editText_nomRadio);
        etPageAjoutSite = root.findViewById(R.id.editText_urlSite);
        etPageAjoutFlux = root.findViewById(R.id.editText_urlFlux);
        etPageAjoutImage = root.findViewById(R.id.editText_urlImage);
        bPageAjoutAjouter = root.findViewById(R.id.button_ajouter);
        sPageAjoutPaysCat = root.findViewById(R.id.spinner_pays);
        
        cb_privacy = root.findViewById(R.id.cb_privacy);
		// An app of type PAYS is prompted for a category, and any other type is prompted for a
		// country.
		if(mainActivity.getString(R.string.type_radio).equals("PAYS")) {
			sPageAjoutPaysCat.setPrompt(mainActivity.getString(R.string.categorie));
		}else {
			sPageAjoutPaysCat.setPrompt(mainActivity.getString(R.string.pays));
		}
        remplirSelectPageAjout();
        
        bPageAjoutAjouter.setOnClickListener(new View.OnClickListener(){
        	@Override
            public void onClick(View view) {
        		if(checkInputPageAjout()){
					// In add mode the values are sent to the API; any other active page means the
					// form is editing the current radio.
					if(mainActivity.menu.getPageActive().equals(Menu.page.AJOUT)) {
						new ajouterRadioToApi().execute("");
		    		}else {
						// Mise à jour du flux de la radio courante
						new WrapperMajStream(mainActivity).execute(
							String.valueOf(mainActivity.mGestionRadio.getRadioCourante().getIdInterne()), 
							etPageAjoutFlux.getText().toString(), 
							etPageAjoutNom.getText().toString()
						);
						// The edited radio is left with the new URL as its only stream and with
						// its new name before playback is toggled; the fields are then cleared and
						// the detail page is shown.
						mainActivity.mGestionRadio.getRadioCourante().STREAMS = new  String[]{   etPageAjoutFlux.getText().toString() };
						mainActivity.mGestionRadio.getRadioCourante().setNom(etPageAjoutNom.getText().toString());
						mainActivity.togglePlayStop();
						etPageAjoutFlux.setText("");
						etPageAjoutNom.setText("");
						mainActivity.menu.setPageActive(Menu.page.DETAIL);
						mainActivity.refreshAffichage();
		    		}
        		}
            }
        });
        
        cb_privacy.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Submitting is only possible while the privacy box is ticked; unticking hides the
				// button entirely (GONE, so it takes no space).
				bPageAjoutAjouter.setVisibility(isChecked?View.VISIBLE:View.GONE);
			}
		});
    }
    
    /**
     * Returns true only when both the name and the stream URL pass. Both fields are always checked
     * and restyled, red on failure and grey otherwise, so each shows its own state.
     */
    private  boolean checkInputPageAjout(){
		boolean valide = false;
		boolean nomValide = false;
        if(etPageAjoutNom.getText().toString().equals("")){
        	// Backgrounds are only swapped on API 16 and up; the text colour changes on every
        	// version.
        	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
        		etPageAjoutNom.setBackground(ContextCompat.getDrawable(mainActivity, R.drawable.et_pa_rouge));
        	}
            etPageAjoutNom.setTextColor(ContextCompat.getColor(mainActivity, R.color.inputRouge));
        }
        else{
        	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
        		etPageAjoutNom.setBackground(ContextCompat.getDrawable(mainActivity, R.drawable.et_pa_normal));
        	}
            etPageAjoutNom.setTextColor(ContextCompat.getColor(mainActivity, R.color.inputGris));
            nomValide = true;
        }

        if(etPageAjoutFlux.getText().toString().equals("")
            || !etPageAjoutFlux.getText().toString().startsWith("http") || etPageAjoutFlux.getText().toString().length() < 14){
        	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
        		etPageAjoutFlux.setBackground(ContextCompat.getDrawable(mainActivity, R.drawable.et_pa_rouge));
        	}
            etPageAjoutFlux.setTextColor(ContextCompat.getColor(mainActivity, R.color.inputRouge));
        }
        else{
        	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
        		etPageAjoutFlux.setBackground(ContextCompat.getDrawable(mainActivity, R.drawable.et_pa_normal));
        	}
            etPageAjoutFlux.setTextColor(ContextCompat.getColor(mainActivity, R.color.inputGris));
            // Validity is only granted here, so an empty name fails even with a good URL.
            valide = nomValide;
        }
        return valide;   
    }
    
	/**
	 * Fills the spinner with a leading label entry followed by names from jDataPA. Any exception
	 * while reading, such as jDataPA being null in the CATEGORIE branch, is caught and keeps the
	 * list built so far, so the spinner may hold just the label.
	 */
	public void remplirSelectPageAjout(){
		
		List<String> lPays = new ArrayList<String>();
		try {
			if(mainActivity.getString(R.string.type_radio).equals("CATEGORIE")) {
				lPays.add(mainActivity.getString(R.string.pays));
				for(Pays p : mainActivity.jDataPA.PAYS) {
					lPays.add(p.getNOM());
				}
			}else {
				lPays.add(mainActivity.getString(R.string.categorie));
				if(mainActivity.jDataPA != null) {
					for(Categorie c : mainActivity.jDataPA.getCategories()) {
						lPays.add(c.getNOM());
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		ArrayAdapter<String> dataAdapterPays = new ArrayAdapter<String>(mainActivity,
			android.R.layout.simple_spinner_item, lPays);
		dataAdapterPays.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sPageAjoutPaysCat.setAdapter(dataAdapterPays);
	}
    
	/**
	 * Field initialisers capture the form's values on the UI thread when the task is created, so
	 * doInBackground never reads views.
	 */
	private class ajouterRadioToApi extends AsyncTask<String, Void, String> {

        boolean error = false;
    	JsonDataRetourPageAjout ret = new JsonDataRetourPageAjout();
    	
    	String ajoutNom = etPageAjoutNom.getText().toString();
    	String ajoutSite = etPageAjoutSite.getText().toString();
    	String ajoutFlux = etPageAjoutFlux.getText().toString();
    	String ajoutImage = etPageAjoutImage.getText().toString();
    	
    	// Not loaded yet: no id, as for the spinner's label, so the API refuses and the error is shown.
    	String ajoutPaysCat = mainActivity.jDataPA == null ? "" : mainActivity.jDataPA.getIdPaysOuCatFromLibelle((String)(sPageAjoutPaysCat.getSelectedItem()), mainActivity.getString(R.string.type_radio));
        @Override
        protected String doInBackground(String... arg0) {
        	try {
        		ret = mainActivity.api.AddRadio(
        	            ajoutNom, 
        	            ajoutSite, 
        	            ajoutFlux, 
        	            ajoutImage, 
        	            ajoutPaysCat, 
        	            mainActivity.getString(R.string.code_pays) );
        	}catch (Exception e) {
				e.printStackTrace();
           	 // Any exception from the API call marks the task as failed, and onPostExecute then
           	 // shows the error toast.
           	 error = true;
			}
           
            return "";
        }
        

        @Override
        protected void onPostExecute(String result) {
        	// A null response is replaced by a fresh object so its fields can be read below.
        	if(ret == null){
        		ret = new JsonDataRetourPageAjout();
        	}
        	
            // Only a call with no exception and SUCCES set counts as sent; only then are the text
            // fields cleared, and the spinner keeps its selection.
            if(!error && ret.SUCCES){
	            Toast toast = Toast.makeText(mainActivity, mainActivity.getString(R.string.demande_envoye), Toast.LENGTH_SHORT);
	            toast.show();
	            
	            etPageAjoutNom.setText("");
	            etPageAjoutSite.setText("");
	            etPageAjoutFlux.setText("");
	            etPageAjoutImage.setText("");
	            mProgressDialog.dismiss();
            }else{
            	mProgressDialog.dismiss();
            	Log.e("DEBUG", "Ajout radio : " + ret.ERROR_MESSAGE);
            	Toast toast = Toast.makeText(mainActivity, mainActivity.getString(R.string.erreur_ajout), Toast.LENGTH_SHORT);
	            toast.show();
            }
                
        }

        @Override
        protected void onPreExecute() {
        	// The dialog is indeterminate and not cancelable, so it blocks the form until
        	// onPostExecute dismisses it.
        	mProgressDialog = ProgressDialog.show(mainActivity, "", mainActivity.getString(R.string.envoi_en_cours), true, false);
        }
    }
	@Override
	public void setDisplayed(boolean isDisplayed) {
		// Each showing resets the form for the active mode: add mode clears the name and stream
		// and shows every field, while edit mode prefills the current radio's name and hides the
		// site, image and spinner. The site and image texts are kept between showings.
		if(isDisplayed) {
			if(mainActivity.menu.getPageActive().equals(Menu.page.AJOUT)) {
				etPageAjoutNom.setText("");
				etPageAjoutNom.setTextColor(ContextCompat.getColor(mainActivity, R.color.inputGris));
				etPageAjoutFlux.setText("");
				sPageAjoutPaysCat.setVisibility(View.VISIBLE);
				etPageAjoutImage.setVisibility(View.VISIBLE);
				etPageAjoutSite.setVisibility(View.VISIBLE);
				bPageAjoutAjouter.setText(mainActivity.getString(R.string.ajouter_la_radio));
			}else {
				etPageAjoutNom.setText(mainActivity.mGestionRadio.getRadioCourante().getNom());
				etPageAjoutNom.setTextColor(ContextCompat.getColor(mainActivity, R.color.black));
				etPageAjoutFlux.setText("");
				sPageAjoutPaysCat.setVisibility(View.GONE);
				etPageAjoutImage.setVisibility(View.GONE);
				etPageAjoutSite.setVisibility(View.GONE);
				bPageAjoutAjouter.setText(mainActivity.getString(R.string.update_radio));
			}
		}
		super.setDisplayed(isDisplayed);
	}
}
