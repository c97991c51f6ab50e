/*
 * Binds the player screen's views to the current radio held by mainActivity.mGestionRadio and
 * routes its buttons to the activity, a playback service or dialogs. The constructor looks up the
 * views, tints the cast button, sets fonts, wires the click listeners and draws the alarm bar
 * once. refresh() then redraws name, categories, like state and logo from getRadioCourante(), and
 * runs each time the page is shown and after a like. Previous and next are sent as intents to
 * MyIntentService instead of being handled here. A logo upload goes from the clickable empty logo,
 * through a confirmation dialog, to the gallery picker, and sendPhoto then uploads the picked
 * image on a background task and reloads the radio list.
 */
package com.brivano.israel.page;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.mediarouter.app.MediaRouteButton;

import com.flurry.android.FlurryAgent;
import com.jalretor.radiolib.layout.FlowLayout;
import com.jalretor.radiolib.objet.UneRadio;
import com.jalretor.radiolib.utils.MyActionBroacast;
import com.jalretor.radiolib.utils.MyIntentService;
import com.ravencorp.ravenesslibrary.divers.MyPage;
import com.ravencorp.ravenesslibrarycast.core.MyCastUtils;
import com.squareup.picasso.Picasso;
import com.brivano.israel.MainActivity;
import com.brivano.israel.R;
import com.brivano.israel.include.Menu;
import com.brivano.objet.Categorie;
import com.brivano.utils.WsApi;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class PagePlayer extends MyPage {

    /**
     * Shared owner of the state this page reads and changes: objAlarm, mGestionRadio, menu,
     * barLecture and myListViewRadio all come from it.
     */
    MainActivity mainActivity;
    private ImageView iv_alarm;
    private LinearLayout ll_alarm;
    private LinearLayout ll_next;
    private LinearLayout ll_previous;
    private LinearLayout ll_like;
    private CircleImageView ci_logo;
    private FlowLayout llBlockDetailLectureCats;
    private RelativeLayout rvBlockDetailAddLogo;
    private ImageView imageView_liked;
    private TextView tvBlockDetailLectureNomRadio;
    private TextView tv_categories;
    private TextView tvBlockDetailLectureNomCategorieAdd;
    private TextView textView_nbLike;
    private TextView tv_alarm_heure;
    public LinearLayout ll_bt_cast;
    public MediaRouteButton media_route_button;

    public PagePlayer(View v, final MainActivity mainActivity)
    {
        super(v);
        this.mainActivity = mainActivity;

        ll_alarm = root.findViewById(R.id.ll_alarm);
        iv_alarm = root.findViewById(R.id.iv_alarm);
        ll_bt_cast = root.findViewById(R.id.ll_bt_cast);
        ll_next = root.findViewById(R.id.ll_next);
        ll_previous = root.findViewById(R.id.ll_previous);
        ll_like = root.findViewById(R.id.ll_like);

        ci_logo = root.findViewById(R.id.ci_logo);
        llBlockDetailLectureCats = root.findViewById(R.id.ll_cats);
        rvBlockDetailAddLogo = root.findViewById(R.id.rv_block_add_logo);
        imageView_liked = root.findViewById(R.id.imageView_liked);
        tvBlockDetailLectureNomRadio = root.findViewById(R.id.textView_nomRadio);
        tv_categories = root.findViewById(R.id.tv_categories);
        tvBlockDetailLectureNomCategorieAdd = root.findViewById(R.id.textView_nomCategorieAdd);
        textView_nbLike = root.findViewById(R.id.textView_nbLike);
        tv_alarm_heure = root.findViewById(R.id.tv_alarm_heure);
        media_route_button = root.findViewById(R.id.media_route_button);

        // Tints the cast route button with the app's blue colour so it matches the other player
        // controls.
        MyCastUtils.tintMediaRouterButtons(media_route_button,mainActivity,ContextCompat.getColor(mainActivity, R.color.bleu));



        tvBlockDetailLectureNomRadio.setTypeface(mainActivity.mf.getDefautBold());
        textView_nbLike.setTypeface(mainActivity.mf.getDefautBold());
        tv_alarm_heure.setTypeface(mainActivity.mf.getDefautBold());
        tv_categories.setTypeface(mainActivity.mf.getDefautRegular());
        tvBlockDetailLectureNomCategorieAdd.setTypeface(mainActivity.mf.getDefautBold());

        // The add-category label opens the category picker. refresh() hides the label once the
        // radio has a personal category or when the app's type_radio resource is CATEGORIE.
        tvBlockDetailLectureNomCategorieAdd.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                SelectCatForRadio();
                mainActivity.mGestionRadio.addAction();
            }
        });

        // The activity toggles the like, and refresh() is then needed to redraw the heart icon and
        // the count from the updated radio. Without it the page keeps showing the old state.
        ll_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainActivity.mGestionRadio.addAction();
                mainActivity.LikeRadio();
                refresh();
            }
        });

        ll_alarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlurryAgent.logEvent("player_alarm_timer");
                // The alarm bar opens no dialog here. It switches the menu to the ALARM page.
                mainActivity.menu.setPageActive(Menu.page.ALARM);
            }
        });

        ll_previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Previous does not change the current radio in this class. It starts
                // MyIntentService with the playback-previous action string supplied by
                // MyActionBroacast, and the service handles the change.
                MyActionBroacast myActionBroacast = new MyActionBroacast(mainActivity);
                Intent intent = new Intent(mainActivity, MyIntentService.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.setAction(myActionBroacast.getBroadcastPlaybackPrevious());
                mainActivity.startService(intent);
            }
        });

        // Same as previous, but with the playback-next action.
        ll_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyActionBroacast myActionBroacast = new MyActionBroacast(mainActivity);
                Intent intent = new Intent(mainActivity, MyIntentService.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.setAction(myActionBroacast.getBroadcastPlaybackNext());
                mainActivity.startService(intent);
            }
        });

        // The alarm bar is drawn once at construction. Later changes to objAlarm show only when
        // refreshBarAlarm is called again.
        refreshBarAlarm();
    }

    public void refreshBarAlarm()
    {
        // An heure of -1 means no time is set, so the text shows OFF. Otherwise getHeure() and
        // getMinute() are joined with an h, with no padding added here.
        if(mainActivity.objAlarm.heure ==-1)
            tv_alarm_heure.setText("OFF");
        else
            tv_alarm_heure.setText(mainActivity.objAlarm.getHeure()+"h"+mainActivity.objAlarm.getMinute());


        // Colour and icon follow hasAlarm, not heure. A set time can therefore be shown in the off
        // colour when hasAlarm is false.
        tv_alarm_heure.setTextColor(ContextCompat.getColor(mainActivity, mainActivity.objAlarm.hasAlarm?R.color.black:R.color.timer_off));
        iv_alarm.setImageResource(mainActivity.objAlarm.hasAlarm? R.mipmap.alarm_mini_on :R.mipmap.alarm_mini);
    }

    public void showAlertUploadLogo()
    {
        // Without storage permission the method returns without showing anything, because the
        // gallery picker needs to read images.
        if(mainActivity.isStoragePermissionGranted())
        {
            final Dialog dialog = new Dialog(mainActivity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.layer_alert_logo);
            try {
                // If setting the transparent background throws, for example because getWindow()
                // returns null, the error is printed and the dialog is still shown.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }catch (Exception e){e.printStackTrace();}
            dialog.setTitle(null);
            // The dialog cannot be cancelled, so the OK button is the only way to close it.
            dialog.setCancelable(false);

            Button mBouton = dialog.findViewById(R.id.button_ok);
            mBouton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    // The picked image comes back to MainActivity's activity result with request
                    // code REQUEST_LOGO.
                    mainActivity.startActivityForResult(photoPickerIntent, MainActivity.REQUEST_LOGO);
                }
            });
            dialog.show();
        }
    }

    /**
     * Precondition: getRadioCourante() must not be null, and getCATEGORIES() and getUrlImageBig()
     * must not return null, because equals is called on them.
     */
    public void refresh()
    {
        UneRadio radio_courante = mainActivity.mGestionRadio.getRadioCourante();

        tvBlockDetailLectureNomRadio.setText(radio_courante.getNom());
        tv_categories.setText(radio_courante.getCATEGORIES());
        llBlockDetailLectureCats.setVisibility(View.VISIBLE);

        // An empty category string hides the category text instead of leaving a blank line.
        tv_categories.setVisibility((radio_courante.getCATEGORIES().equals("")) ? View.GONE : View.VISIBLE);
        tvBlockDetailLectureNomCategorieAdd.setVisibility((radio_courante.isCATEGORIE_PERSO() || (mainActivity.getString(R.string.type_radio).equals("CATEGORIE"))) ? View.GONE : View.VISIBLE);

        textView_nbLike.setText(radio_courante.getDisplayLikes());

        // An empty big-image URL means the radio has no logo. The add-logo overlay and the add
        // image are shown, and tapping the logo starts the upload flow.
        if(radio_courante.getUrlImageBig().equals("")) {
            rvBlockDetailAddLogo.setVisibility(View.VISIBLE);
            ci_logo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showAlertUploadLogo();
                }
            });
            ci_logo.setImageResource(R.mipmap.image_ajout_bleu);
        } else {
            try {
                // Picasso shows a grey placeholder while the image loads and crops the image to
                // fill the circular view. Any exception thrown while setting up the request is
                // printed and the view keeps its previous image.
                Picasso.get().load(radio_courante.getUrlImageBig()).placeholder(R.mipmap.note_carre_gris).fit().centerCrop().into(ci_logo);
            }catch (Exception e){e.printStackTrace();}

            rvBlockDetailAddLogo.setVisibility(View.GONE);
            // The same view is reused for every radio, so the listener set on the no-logo branch
            // must be removed here. Otherwise a radio that has a logo could still start an upload.
            ci_logo.setOnClickListener(null);
        }


        if (radio_courante.LIKED == true) {
            imageView_liked.setImageResource(R.mipmap.like_rose_player_on);
        } else {
            imageView_liked.setImageResource(R.mipmap.like_rose_player_off);
        }

        // The bottom playback bar is refreshed with the same radio, so the two views stay in step.
        mainActivity.barLecture.refresh(radio_courante);
    }

     @Override
    public void setDisplayed(boolean newDisplayed)
    {
        // Refreshing before super.setDisplayed means the page already holds the current radio's
        // data when it becomes visible.
        if(newDisplayed)
            refresh();

        super.setDisplayed(newDisplayed);
    }

    // pour ajouter une radio dans une categorie

    private void SelectCatForRadio() {

        // Names are added in the same order as getCategories(), so the position clicked in the
        // dialog is also the index into that array.
        final CharSequence[] choix;
        ArrayList<String> listeNomCat = new ArrayList<String>();

        Categorie myCat[] = mainActivity.mGestionRadio.getDataPageAjout().getCategories();

        for (Categorie uneCat : myCat) {
            listeNomCat.add(uneCat.getNOM());
        }
        choix = listeNomCat.toArray(new CharSequence[listeNomCat.size()]);
        AlertDialog.Builder b = new AlertDialog.Builder(mainActivity);
        b.setItems(choix, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int position) {

                // The categories array is read again at click time and indexed by position, which
                // relies on the array not changing while the dialog is open. CATEGORIE3 and
                // CATEGORIE_PERSO are then set on the radio, so later refreshes keep the add label
                // hidden.
                mainActivity.mGestionRadio.addCatPerso(mainActivity.mGestionRadio.getRadioCourante(), mainActivity.mGestionRadio.getDataPageAjout().getCategories()[position]);
                mainActivity.mGestionRadio.getRadioCourante().CATEGORIE3 = mainActivity.mGestionRadio.getDataPageAjout().getCategories()[position].getNOM();
                mainActivity.mGestionRadio.getRadioCourante().CATEGORIE_PERSO = true;
                // The radio list is notified so the new category shows there too, and the add
                // label is hidden at once without waiting for a refresh.
                mainActivity.myListViewRadio.notifyDataSetChanged();
                tvBlockDetailLectureNomCategorieAdd.setVisibility(View.GONE);

                mainActivity.refreshAffichage();
            }
        });

        b.create().show();
    }


    public void sendPhoto(String imageUri) {
        // The task gets two strings: the image URI and the current radio's internal id, read when
        // sendPhoto is called.
        new uploadToApi().execute(imageUri,String.valueOf(mainActivity.mGestionRadio.getRadioCourante().getIdInterne()));
    }

    /**
     * Created in onPreExecute and dismissed in onPostExecute, so it is shared by the task's
     * UI-thread stages.
     */
    private ProgressDialog mProgressDialog;

    /**
     * Uploads on a background thread. The result string is empty on success, or holds the error
     * message to show.
     */
    private class uploadToApi extends AsyncTask<String, Void, String>  {

        @Override
        protected String doInBackground(String... f_url) {

            try
            {
                // A failure returns the message that onPostExecute shows. The list reloads and the
                // progress dialog closes either way.
                WsApi.uploadFile(f_url[0],f_url[1],mainActivity, mainActivity.myBddParam.getIdentifiant(mainActivity));
            } catch (Exception e1) {
                Log.e("DEBUG", "Error uploading logo="+e1.getMessage());
                return mainActivity.getString(R.string.erreur_upload); }
            // An empty string tells onPostExecute that the upload succeeded and no toast is
            // needed.
            return "";
        }


        protected void onPostExecute(String msg) {
            // Reloads the radio list so it shows the result of the upload.
            mainActivity.myListViewRadio.reload();
            mProgressDialog.dismiss();
            if(!msg.equals(""))
                Toast.makeText(mainActivity, msg, Toast.LENGTH_SHORT).show();
        }

        @Override
        protected void onPreExecute() {
            // Shown on the UI thread before the upload starts. It is indeterminate and cannot be
            // cancelled, so the user waits until onPostExecute dismisses it.
            mProgressDialog  = ProgressDialog.show(mainActivity, "", mainActivity.getString(R.string.uploading), true, false);
        }
    }
}
