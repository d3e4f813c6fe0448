/*
 * Shows the image files found in the Pictures/"Locket Photo Frames" folder on external storage as
 * a grid, and opens a tapped image in SavedImagesActivity. onCreate adds a banner ad and preloads
 * an AdMob interstitial. It then shows a blocking progress dialog while a Facebook interstitial
 * loads; if that load fails, the AdMob ad is shown when ready. onResume rescans the folder every
 * time the screen comes forward. If the folder is empty, onResume closes the screen; otherwise it
 * rebuilds imagesArray and the grid adapter from the scan. A tap passes the tapped position plus
 * the whole path array to the viewer, so both screens index the same order.
 */
package com.bribebex.love.romanticcouple.frames.gallery;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.bribebex.love.romanticcouple.frames.R;
import com.bribebex.love.romanticcouple.frames.ui.HomeActivity;

import java.io.File;
import java.util.ArrayList;

public class GridviewActivity extends AppCompatActivity {

    private static final String TAG = "ImagesAct";
    GridView gridView;
    /**
     * Only assigned through images(int[]); starts as an empty array.
     */
    public int[] images = new int[0];
    public ArrayList<String> imagesFilePathsAL = new ArrayList<>();
    ImageAdapter imageadapter;
    /**
     * Absolute paths shown in the grid, rebuilt in onResume; it stays null until a scan finds at
     * least one file, which the click handler checks.
     */
    String imagesArray[];
    AdView adViewFB;
    public static final String bannerIDFB="YOUR_FB_BANNER_PLACEMENT_ID_GRID";
    InterstitialAd Inter_fb_grid;
    String FB_INTER_ID_GRID="YOUR_FB_INTERSTITIAL_PLACEMENT_ID_GRID";
    String AD_UNIT_ID_GRID="YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID_GRID";
    private com.google.android.gms.ads.InterstitialAd mInter_admob_grid;

    @Override
    public void onDestroy() {
        if (adViewFB != null) {
            adViewFB.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gridview);

        adViewFB = new AdView(this, bannerIDFB, AdSize.BANNER_HEIGHT_50);

        RelativeLayout adContainer = findViewById(R.id.fbadd_1);
        adContainer.addView(adViewFB);
        adViewFB.loadAd();

        mInter_admob_grid = new com.google.android.gms.ads.InterstitialAd(getApplicationContext());
        mInter_admob_grid.setAdUnitId(AD_UNIT_ID_GRID);
        mInter_admob_grid.loadAd(new AdRequest.Builder().build());

        // Neither back nor touch can close this dialog, because it is made non-cancelable. Only
        // the interstitial callbacks below, onError and onAdLoaded, dismiss it.
        final ProgressDialog pDialog1 = new ProgressDialog(this);
        pDialog1.setTitle("Please Wait!");
        pDialog1.show();
        pDialog1.setCancelable(false);

        Inter_fb_grid = new InterstitialAd(this, FB_INTER_ID_GRID);
        Inter_fb_grid.loadAd();
        Inter_fb_grid.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {
                pDialog1.dismiss();
                // Fall back to the AdMob interstitial when the Facebook one fails
                try {
                    // If the fallback ad is not ready, nothing is shown. The dialog is already
                    // gone, so the user simply continues to the grid.
                    if(mInter_admob_grid.isLoaded()){
                        mInter_admob_grid.show();
                        // Registered after show so that, once the ad is closed, a fresh one is
                        // requested for any later fallback.
                        mInter_admob_grid.setAdListener(new AdListener() {
                            @Override
                            public void onAdClosed() {
                                super.onAdClosed();
                                mInter_admob_grid.loadAd(new AdRequest.Builder().build());
                            }
                        });

                    }

                }catch (Exception e){
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                if (Inter_fb_grid.isAdLoaded()) {
                    pDialog1.dismiss();
                    Inter_fb_grid.show();
                } else {
                    pDialog1.dismiss();
                }
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });

        gridView = findViewById(R.id.gridview_images);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Intent intent = new Intent(GridviewActivity.this, SavedImagesActivity.class);
                if (imagesArray == null)
                    Toast.makeText(GridviewActivity.this, "Something went wrong. Please try again.", Toast.LENGTH_SHORT).show();
                else {
                    intent.putExtra("position", position);
                    intent.putExtra("imagesArray", imagesArray);
                    startActivity(intent);
                    // The grid finishes itself here; the viewer's back button starts a new
                    // GridviewActivity, whose onResume rescans so deleted files disappear.
                    finish();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Clearing is followed by replacing the reference with a new list from the scan, so
        // nothing from the previous scan survives.
        imagesFilePathsAL.clear();
        imagesFilePathsAL = imagestorage();

        // With no files there is nothing to show, so the screen closes instead of showing an empty
        // grid.
        if(imagesFilePathsAL.size()<=0){
            finish();
        }else {
            // Example: three files give a three-element array, and grid positions 0 to 2 map
            // directly to the same indexes in the viewer.
            imagesArray = new String[imagesFilePathsAL.size()];
            imagesFilePathsAL.toArray(imagesArray);

            imageadapter= new ImageAdapter(this,imagesArray);
            gridView.setAdapter(imageadapter);
        }
    }

    public void images(int[] imageId) {
        images = imageId;
    }

    /**
     * Returns the absolute path of every entry in the folder, with no filtering by file type. It
     * creates the folder first if it is missing. If file.list() returns null, the for-each throws
     * inside the try. The exception is caught, and an empty list is returned.
     */
    public static ArrayList<String> imagestorage() {
        ArrayList<String> imagesFilePathsAL = new ArrayList<>();

        File file = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES + File.separator + "Locket Photo Frames");
        Log.d(TAG, "onCreate: " + file.toString());

        if (!file.exists()) {
            Log.e("dir", "onClick: mkdir" );
            file.mkdirs();
        }

        try {
            for (String aList : file.list()) {
                // Example: entry "a.jpg" becomes "<folder absolute path>/a.jpg".
                String s = file.getAbsolutePath() + (File.separator + aList);
                imagesFilePathsAL.add(s);
            }
            Log.d(TAG, "onCreate: " + imagesFilePathsAL);
        }catch (Exception e){
            e.printStackTrace();
        }
        return imagesFilePathsAL;
    }

    @Override
    public void onBackPressed() {
        // Back leads to HomeActivity rather than to whatever screen is below this one.
        startActivity(new Intent(GridviewActivity.this, HomeActivity.class));
        finish();
    }


}
