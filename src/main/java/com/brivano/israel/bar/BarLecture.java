/*
 * Wires the player's button row: share, rating, remove-ads, like, play/pause and close. Each tap
 * logs a Flurry event; share, rating and remove-ads are handled through MainActivity, while like,
 * play/pause and close are passed to the host through onEvent, which must be set before those
 * buttons are tapped. refresh sets the like icon from the radio, and resizeBt shrinks the buttons
 * in steps until the row fits the screen width.
 */
package com.brivano.israel.bar;

import android.content.Intent;
import android.graphics.Point;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.flurry.android.FlurryAgent;
import com.jalretor.radiolib.objet.UneRadio;
import com.brivano.israel.MainActivity;
import com.brivano.israel.R;

public class BarLecture {

    public ImageView iv_bt_like;
    public ImageView imageView_btPlayPause;
    public ImageView imageView_btGooglePlus;
    public ImageView imageView_btRemoveAds;
    protected onEvent onEvent = null;
    MainActivity mMainActivity;
    View root;
    ImageView imageView_btCroixFermer;
    LinearLayout linearLayout_bouton;
    ImageView imageView_btPartager;

    public BarLecture(final LinearLayout rootView, final MainActivity mainActivity) {
        mMainActivity = mainActivity;
        root = rootView;

        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pour n'être cliquable que sur le fond
            }
        });

        imageView_btPartager = root.findViewById(R.id.imageView_btPartager);
        linearLayout_bouton = root.findViewById(R.id.linearLayout_bouton);
        imageView_btGooglePlus = root.findViewById(R.id.imageView_btGooglePlus);
        imageView_btRemoveAds = root.findViewById(R.id.imageView_btRemoveAds);
        iv_bt_like = root.findViewById(R.id.iv_bt_like);
        imageView_btPlayPause = root.findViewById(R.id.imageView_btPlayPause);
        imageView_btCroixFermer = root.findViewById(R.id.imageView_btCroixFermer);

        imageView_btPartager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlurryAgent.logEvent("player_share_app");

                // Builds a plain-text share of the current radio name and app name from the share
                // string, followed by a space and the app URL; FLAG_ACTIVITY_NEW_TASK lets the
                // activity start in a new task.
                Intent sendIntent = new Intent();
                sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_TEXT,
                        mainActivity.getString(R.string.text_share_application,
                                mainActivity.mGestionRadio.getRadioCourante().getNom(),
                                mainActivity.getString(R.string.app_name)) +
                                ' ' + mainActivity.getString(R.string.url_app));
                mainActivity.startActivity(sendIntent);
            }
        });

        imageView_btGooglePlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlurryAgent.logEvent("player_rating");
                mainActivity.openRating();
            }
        });

        imageView_btRemoveAds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlurryAgent.logEvent("player_pay");
                mainActivity.myInApp.askRemoveAds();
            }
        });

        iv_bt_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlurryAgent.logEvent("player_favoris");
                onEvent.toggleLike();
            }
        });

        imageView_btPlayPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlurryAgent.logEvent("player_play_pause");
                onEvent.playPause();
            }
        });

        imageView_btCroixFermer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlurryAgent.logEvent("player_close");
                onEvent.stopAndclose();
            }
        });

        // The remove-ads button starts hidden and nothing in this class shows it; it is still
        // resized with the others.
        imageView_btRemoveAds.setVisibility(View.GONE);

        iv_bt_like.setVisibility(View.VISIBLE);

        // Sizes the buttons once here, after the remove-ads button is hidden, so its GONE state is
        // left out of the row's measured width.
        resizeBt();
    }

    public void setOnEvent(BarLecture.onEvent monEvent) {
        onEvent = monEvent;
    }

    /**
     * Call after the radio's LIKED flag changes; the like button's tap only notifies onEvent and
     * does not change the icon itself.
     */
    public void refresh(UneRadio radio) {
        if (radio.LIKED) {
            iv_bt_like.setImageResource(R.mipmap.like_bouton_on);
        } else {
            iv_bt_like.setImageResource(R.mipmap.like_bouton);
        }
    }

    /**
     * Measures the row with no width limit to get its natural width, then tries sizes from largest
     * to smallest: normal, then reduce_1 to reduce_4, re-measuring after each. Each later check
     * runs only while the row is still at least as wide as the screen, and reduce_4 is kept even
     * if the row still does not fit.
     */
    public void resizeBt() {
        Point size = new Point();
        mMainActivity.getWindowManager().getDefaultDisplay().getSize(size);

        int largeurEcran = size.x;

        linearLayout_bouton.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        // Example: on a 1080 px screen a row measuring 1200 px drops to reduce_1; if that measures
        // 1100 px it drops to reduce_2, and at 1000 px the remaining checks fail and reduce_2
        // stays.
        if (linearLayout_bouton.getMeasuredWidth() < largeurEcran) {
            // getDimension returns pixels as a float; the int cast drops the fraction.
            setSizeBt(
                    (int) mMainActivity.getResources().getDimension(R.dimen.block_detail_bar_lecture_image_size),
                    (int) mMainActivity.getResources().getDimension(R.dimen.block_detail_bar_lecture_image_size_big)
            );
        }
        // Separate ifs rather than else-ifs: the normal size can itself leave the row too wide,
        // and then the reductions still apply.
        if (linearLayout_bouton.getMeasuredWidth() >= largeurEcran) {
            setSizeBt(
                    (int) mMainActivity.getResources().getDimension(R.dimen.block_detail_bar_lecture_image_size_reduce_1),
                    (int) mMainActivity.getResources().getDimension(R.dimen.block_detail_bar_lecture_image_size_big_reduce_1)
            );
        }
        if (linearLayout_bouton.getMeasuredWidth() >= largeurEcran) {
            setSizeBt(
                    (int) mMainActivity.getResources().getDimension(R.dimen.block_detail_bar_lecture_image_size_reduce_2),
                    (int) mMainActivity.getResources().getDimension(R.dimen.block_detail_bar_lecture_image_size_big_reduce_2)
            );
        }
        if (linearLayout_bouton.getMeasuredWidth() >= largeurEcran) {
            setSizeBt(
                    (int) mMainActivity.getResources().getDimension(R.dimen.block_detail_bar_lecture_image_size_reduce_3),
                    (int) mMainActivity.getResources().getDimension(R.dimen.block_detail_bar_lecture_image_size_big_reduce_3)
            );
        }
        if (linearLayout_bouton.getMeasuredWidth() >= largeurEcran) {
            setSizeBt(
                    (int) mMainActivity.getResources().getDimension(R.dimen.block_detail_bar_lecture_image_size_reduce_4),
                    (int) mMainActivity.getResources().getDimension(R.dimen.block_detail_bar_lecture_image_size_big_reduce_4)
            );
        }
    }

    /**
     * Applies largeur to the five small buttons and largeurBig to play/pause, as both width and
     * height; requestLayout makes the new sizes take effect.
     */
    private void setSizeBt(int largeur, int largeurBig) {
        imageView_btPartager.getLayoutParams().width = largeur;
        imageView_btPartager.getLayoutParams().height = largeur;
        imageView_btPartager.invalidate();
        imageView_btPartager.requestLayout();

        imageView_btGooglePlus.getLayoutParams().width = largeur;
        imageView_btGooglePlus.getLayoutParams().height = largeur;
        imageView_btGooglePlus.invalidate();
        imageView_btGooglePlus.requestLayout();

        imageView_btRemoveAds.getLayoutParams().width = largeur;
        imageView_btRemoveAds.getLayoutParams().height = largeur;
        imageView_btRemoveAds.invalidate();
        imageView_btRemoveAds.requestLayout();

        iv_bt_like.getLayoutParams().width = largeur;
        iv_bt_like.getLayoutParams().height = largeur;
        iv_bt_like.invalidate();
        iv_bt_like.requestLayout();

        imageView_btPlayPause.getLayoutParams().width = largeurBig;
        imageView_btPlayPause.getLayoutParams().height = largeurBig;
        imageView_btPlayPause.invalidate();
        imageView_btPlayPause.requestLayout();

        imageView_btCroixFermer.getLayoutParams().width = largeur;
        imageView_btCroixFermer.getLayoutParams().height = largeur;
        imageView_btCroixFermer.invalidate();
        imageView_btCroixFermer.requestLayout();

        // Re-measures the row so resizeBt's next getMeasuredWidth check sees the new button sizes;
        // without it the width from the previous measure would be compared again.
        linearLayout_bouton.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
    }

    public interface onEvent {
        void playPause();

        void stopAndclose();

        void toggleLike();
    }
}
