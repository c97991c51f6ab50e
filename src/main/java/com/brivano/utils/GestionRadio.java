/*
 * Keeps the radio list, the current radio and its playback state for the main screen, and forwards
 * user actions to the web API on background tasks. The constructor restores the current radio id
 * and sub-category name from stored parameters, reorders the list with liked radios first, then
 * looks the current radio up in that list. Like, search and custom-category actions change local
 * objects at once and then send a command through cmdToApi. initListCat either replays the stored
 * add-radio data or fetches it with updateListCatFromApi, and both paths end in the listener's
 * reloadListCat.
 */
package com.brivano.utils;

import android.os.AsyncTask;

import com.jalretor.radiolib.objet.UneRadio;
import com.brivano.israel.MainActivity;
import com.brivano.objet.Categorie;
import com.brivano.objet.JsonData;
import com.brivano.objet.JsonDataNeedsPageAjoutRadio;

import java.util.ArrayList;
import java.util.List;

public class GestionRadio {

	private MainActivity mainActivity;
	private JsonData mListRadioFull;
	private UneRadio radioCourante;
	private int idInterneRadioCourante;
	// 0 = play, 1 = buffering, 2 = stop, 3 = error
	private int etatCourantRadio=2;
	private int nbLiked=0;

	private JsonDataNeedsPageAjoutRadio dataPageAjout;

	private String nomCatSub="";
	private String CODE_PAYS="";
	private String TYPE_RADIOS="";
	private OnGestionRadioListener onGestionRadioListener;
	private static final String CMD_ADD_LIKE="CMD_ADD_LIKE";
	private static final String CMD_REMOVE_LIKE="CMD_REMOVE_LIKE";
	private static final String CMD_LOG_SEARCH="CMD_LOG_SEARCH";
	private static final String CMD_ADD_CAT_PERSO="CMD_ADD_CAT_PERSO";

	public interface OnGestionRadioListener {
		void reloadListCat(JsonDataNeedsPageAjoutRadio jsonData);
	}

	public GestionRadio(OnGestionRadioListener onGestionRadioListener,MainActivity mainActivity,String codePays,String typeRadios,JsonData listRadioJson,JsonDataNeedsPageAjoutRadio dataPageAjout) {
		this.onGestionRadioListener=onGestionRadioListener;
		this.mainActivity=mainActivity;
		// Stored id; zero when nothing was saved, which skips the lookup below and leaves an empty
		// UneRadio as current.
		idInterneRadioCourante=mainActivity.myBddParam.getIdInterneRadioCourante();
		nomCatSub=mainActivity.myBddParam.getNomCatSub();
		TYPE_RADIOS=typeRadios;
		CODE_PAYS=codePays;
		initRadioFull(listRadioJson);
		this.dataPageAjout=dataPageAjout;
		radioCourante=new UneRadio();
		if(idInterneRadioCourante>0) {
			radioCourante=findByIdInterne(idInterneRadioCourante);
		}

	}

	public JsonData getJsonData() {
		return mListRadioFull;
	}
	
	/**
	 * Stable partition of the radios: liked first, each group in its old order, so [A, B liked, C
	 * liked] becomes [B, C, A]. The array is written back into the same JsonData object that was
	 * passed in.
	 */
	private void initRadioFull(JsonData listRadioJson) {
		mListRadioFull=listRadioJson;
		List<UneRadio> listLiked=new ArrayList<>();
		List<UneRadio> listNotLiked=new ArrayList<>();
		int taille=listRadioJson.RADIOS.length;
		for(int i=0;i<taille;i++) {
			if(listRadioJson.RADIOS[i].LIKED) {
				listLiked.add(listRadioJson.RADIOS[i]);
			}else {
				listNotLiked.add(listRadioJson.RADIOS[i]);
			}

		}

		listLiked.addAll(listNotLiked);
		mListRadioFull.RADIOS=listLiked.toArray(new UneRadio[listLiked.size()]);
	}

	/**
	 * Linear search on the internal id; on a miss it returns a new empty UneRadio rather than
	 * null, so callers need no null check.
	 */
	private UneRadio findByIdInterne(int idInterne) {
		UneRadio radioRet=null;
		int taille=mListRadioFull.RADIOS.length;
		for(int i=0;i<taille;i++) {
			if(mListRadioFull.RADIOS[i].getIdInterne()==idInterne) {
				radioRet=mListRadioFull.RADIOS[i];
				break;
			}

		}
		if(radioRet==null) {
			radioRet=new UneRadio();
		}
		return radioRet;
	}

	public int getNbLiked() {
		return nbLiked;
	}

	public void setNbLiked(int nbLiked) {
		this.nbLiked = nbLiked;
	}

	public JsonDataNeedsPageAjoutRadio getDataPageAjout() {
		return dataPageAjout;
	}

	public int getEtatCourant() {
		return etatCourantRadio;
	}
	public void setEtatCourant(int etatCourantRadio) {
		this.etatCourantRadio = etatCourantRadio;

	}

	public UneRadio getRadioCourante() {
		return radioCourante;
	}

	public Categorie[] getCategories() {
		return mListRadioFull.CATEGORIES;
	}

	public String getNomCatSub() {
		return nomCatSub;
	}

	/**
	 * Also persists the name so the constructor restores it on the next start.
	 */
	public void setNomCatSub(String nomCatSub) {
		this.nomCatSub = nomCatSub;
		mainActivity.myBddParam.setNomCatSub(nomCatSub);
	}

	/**
	 * The stored add-radio data is reused only when the stored date key equals today's key and
	 * both the radio list and the stored categories are non-empty; otherwise a fetch is started.
	 */
	public void initListCat() {

		//si date mise a jour est differente de la date stockee en BDD, cela veux dire qu'on a pas encore charge l'ecran ajout radio

		if(mainActivity.myBddParam.getDateMajRadio().equals(mainActivity.myBddParam.generateDateMajRadio()) && mListRadioFull.RADIOS.length!=0  &&  dataPageAjout.getCategories().length!=0) {
			//deja charge
			onGestionRadioListener.reloadListCat(mainActivity.myBddParam.getDataPageAjout());
		}else {
			//on lance le chargement des categories
			new updateListCatFromApi().execute("");
		}
	}



	public void setStop() {
		setEtatCourant(2);
	}
	/**
	 * A null radio keeps the current one and only switches the state to buffering; a non-null
	 * radio becomes current and is also saved as the stored position, so the constructor restores
	 * it next time.
	 */
	public void setBuffering(UneRadio radio) {
		if(radio!=null) {
			mainActivity.myBddParam.setPosition(radio.getIdInterne());
			idInterneRadioCourante=radio.getIdInterne();
			radioCourante=radio;
		}

		setEtatCourant(1);
	}
	public void setPlay() {
		setEtatCourant(0);
	}


	public void setPlayForce() {
		setEtatCourant(0);
	}
	/**
	 * An id of -1 is treated as no radio chosen yet.
	 */
	public void setRadioCouranteIfNotSet(UneRadio radio) {
		if(radioCourante==null || radioCourante.getId()==-1) {
			radioCourante=radio;
		}

	}

	/**
	 * Refreshes the current radio from a new list by matching getId, not the internal id; the loop
	 * has no break, so the last match wins.
	 */
	public void majRadioCouranteFromApi(JsonData jsonData) {

		if(radioCourante!=null && radioCourante.getId()!=-1) {
			if(jsonData.RADIOS.length>0) {
				int taille=jsonData.RADIOS.length;
				for(int i=0;i<taille;i++) {
					if(jsonData.RADIOS[i].getId()==radioCourante.getId()) {
						radioCourante=jsonData.RADIOS[i];
					}

				}
			}
		}

	}

	public void setError() {
		setEtatCourant(3);

	}

	/**
	 * Toggles the like locally before the API call. Removing lowers the like count but not below
	 * zero, adding raises it by one, and nbLiked moves by one either way.
	 */
	public void setLikeRevert(UneRadio radio) {
		int nbLikes=radio.getLikes();
		if(radio.LIKED) {
			//Remove like
			radio.LIKED=false;
			if(nbLikes>0) {
				radio.setLikes(nbLikes-1);
			}
			nbLiked--;
			new cmdToApi().execute(CMD_REMOVE_LIKE,String.valueOf(radio.getIdInterne()));

		}else { 
			//Add like
			radio.LIKED=true;
			radio.setLikes(nbLikes+1);
			nbLiked++;
			new cmdToApi().execute(CMD_ADD_LIKE,String.valueOf(radio.getIdInterne()));

		}

	}
	private void updateCatPersoFullFromCurrent(UneRadio radio, Categorie cat3) {
		int taille=mListRadioFull.RADIOS.length;
		for(int i=0;i<taille;i++) {
			if(mListRadioFull.RADIOS[i].getIdInterne()==radio.getIdInterne()) {
				mListRadioFull.RADIOS[i].setCATEGORIE3(cat3.getNOM());
				mListRadioFull.RADIOS[i].setCATEGORIE_PERSO(true);
				break;
			}

		}

	}	

	/**
	 * The API command runs in the background while the local list is updated and saved at once,
	 * without waiting for the reply.
	 */
	public void addCatPerso(UneRadio radio, Categorie cat3) {
		new cmdToApi().execute(CMD_ADD_CAT_PERSO,String.valueOf(radio.getIdInterne()),String.valueOf(cat3.getID_INTERNE()));
		updateCatPersoFullFromCurrent(radio,cat3);

		mainActivity.myBddParam.setListeRadio(mListRadioFull);
	}

	public void logSearch(String search) {
		new cmdToApi().execute(CMD_LOG_SEARCH, search);
	}

	public void addAction() {
		if(mainActivity.gestionApp!=null) {
			mainActivity.gestionApp.addAction();
		}

	}

	/**
	 * command[0] picks the API call and the later items are its arguments; an unknown command does
	 * nothing, errors are only printed, and the result is always empty.
	 */
	private class cmdToApi extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... command) {
			try {

				if(command[0].equals(CMD_ADD_LIKE)) {

					mainActivity.api.AddLike(command[1]);
				}else if(command[0].equals(CMD_REMOVE_LIKE)) {
					mainActivity.api.RemoveLike(command[1]);
				}else if(command[0].equals(CMD_LOG_SEARCH)) {
					mainActivity.api.LogRecherche(command[1],TYPE_RADIOS,CODE_PAYS);

				}else if(command[0].equals(CMD_ADD_CAT_PERSO)) {
					mainActivity.api.AddCatPerso(command[1],command[2]);
				}

			}catch(Exception e) {
				e.printStackTrace();
			}

			return "";
		}

	}

	private class updateListCatFromApi extends AsyncTask<String, Void, String> {
		JsonDataNeedsPageAjoutRadio dataPA=new JsonDataNeedsPageAjoutRadio();
		boolean error=false;
		@Override
		protected void onPreExecute() {

		}

		@Override
		protected String doInBackground(String... command) {

			try {
				// Sets the shared field and the local copy together, then stores the data; if the
				// API call throws, neither the field nor the stored data is replaced.
				dataPageAjout=dataPA=mainActivity.api.GetNeedsPageAjout();

				mainActivity.myBddParam.setDataPageAjout(dataPA);

			}catch(Exception e) {
				e.printStackTrace();
				error=true;
			}

			return "";
		}

		@Override
		protected void onPostExecute(String result) {
			// On success the fresh data is shown and today's date key stored, so initListCat
			// reuses it until the key changes; on failure the last stored data is shown instead.
			if(!error) {
				if(onGestionRadioListener!=null) {
					onGestionRadioListener.reloadListCat(dataPageAjout);
				}
				mainActivity.myBddParam.setDateMajRadio();
			}else {
				if(onGestionRadioListener!=null) {
					onGestionRadioListener.reloadListCat(mainActivity.myBddParam.getDataPageAjout());
				}
			}

		}

	}

}
