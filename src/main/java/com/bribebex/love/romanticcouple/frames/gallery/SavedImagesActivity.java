/*
 * Full-screen, swipeable viewer for the image paths handed over by GridviewActivity, with share,
 * delete and set-as-wallpaper actions. onCreate starts the StartApp SDK and adds a banner whose
 * container stays collapsed until an ad loads. It then runs the same interstitial flow as the
 * grid: a blocking progress dialog, a Facebook interstitial, and an AdMob fallback. ImagesAdapter
 * decodes each path into a zoomable TouchImageView, and tapping any page toggles the action bar.
 * Share and set-as-wallpaper both capture the currently drawn R.id.relative_saved view as a
 * bitmap. That bitmap goes into the media store and into image.jpg at the external storage root,
 * and its URI is offered through a chooser. Delete removes the file and its list entry, rebuilds
 * the pager, and closes the screen once nothing is left.
 */
package com.bribebex.love.romanticcouple.frames.gallery;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdRequest;
import com.bribebex.love.romanticcouple.frames.R;
import com.bribebex.love.romanticcouple.frames.collageview.TouchImageView;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

public class SavedImagesActivity extends Activity {

    private static final String TAG = "GalleryAct";
    ViewPager viewPager;
    /**
     * Overwritten by every page decode in ImagesAdapter and by shareimage. It holds the last
     * bitmap produced, which is not necessarily the page on screen.
     */
    Bitmap bitmap;
    ImageView delete, share, setasWall;
    /**
     * One flag shared by all pages, so a tap on any page flips the single action bar.
     */
    boolean menuHidden = false;
    LinearLayout linearLayoutmenu;
    /**
     * Index of the image to open, taken from the intent and defaulting to 1 when the extra is
     * absent; delete does not update it.
     */
    int position;
    /**
     * Backing list for ImagesAdapter. It is mutable because delete removes entries from it.
     */
    ArrayList<String> imagesAL = new ArrayList<>();
    /**
     * Replaced with a new instance by each updateViewPager call.
     */
    static ImagesAdapter imagesadapter;
    AdView adViewFB;
    StartAppAd startAppAd;
    public static final String bannerIDFB = "YOUR_FB_BANNER_PLACEMENT_ID_SAVED";
    InterstitialAd Inter_fb_savimgs;
    String FB_INTER_ID = "YOUR_FB_INTERSTITIAL_PLACEMENT_ID_SAVED";
    private com.google.android.gms.ads.InterstitialAd mInter_admob_savimgs;
    String AD_UNIT_ID_SAVED = "YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID_SAVED";

    @Override
    public void onDestroy() {

        if (Inter_fb_savimgs != null){
            Inter_fb_savimgs.destroy();
        }
        if (adViewFB != null) {
            adViewFB.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", false);
        setContentView(R.layout.activity_saved_images);

        startAppAd = new StartAppAd(this);

        adViewFB = new AdView(this, bannerIDFB, AdSize.BANNER_HEIGHT_50);

        final RelativeLayout adContainer = findViewById(R.id.fbadd_2);
        adContainer.addView(adViewFB);
        adViewFB.loadAd();
        // Keep the banner container collapsed until an ad has loaded
        final RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) adContainer.getLayoutParams();
        // The container starts with height 0 and is only given a real height in onAdLoaded. A
        // failed load therefore leaves no empty gap.
        params1.height = 0;
        adViewFB.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                Log.d(TAG, adError.getErrorCode() + " ad onError: adError " + adError.getErrorMessage());
                params1.height = 0;
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.d(TAG, "onAdLoaded: " + ad);
                // getDimension returns pixels as a float; the cast truncates, so 131.25 becomes
                // 131.
                params1.height = (int) getResources().getDimension(R.dimen.fb_ad_height_50);
            }

            @Override
            public void onAdClicked(Ad ad) {
                Log.d(TAG, "onAdClicked: " + ad);
            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });

        mInter_admob_savimgs = new com.google.android.gms.ads.InterstitialAd(getApplicationContext());
        mInter_admob_savimgs.setAdUnitId(AD_UNIT_ID_SAVED);
        mInter_admob_savimgs.loadAd(new AdRequest.Builder().build());


        // Same blocking dialog as the grid screen; only onError or onAdLoaded below dismiss it.
        final ProgressDialog pDialog1 = new ProgressDialog(this);
        pDialog1.setTitle("Please Wait!");
        pDialog1.show();
        pDialog1.setCancelable(false);


        Inter_fb_savimgs = new InterstitialAd(this, FB_INTER_ID);
        Inter_fb_savimgs.loadAd();
        Inter_fb_savimgs.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // On a Facebook load failure, the AdMob interstitial is shown if ready. Its close
                // listener then requests a new ad.
                pDialog1.dismiss();
                // Fall back to the AdMob interstitial when the Facebook one fails
                try {
                    if(mInter_admob_savimgs.isLoaded())
                    {
                        mInter_admob_savimgs.show();
                        mInter_admob_savimgs.setAdListener(new com.google.android.gms.ads.AdListener() {
                            @Override
                            public void onAdClosed() {
                                super.onAdClosed();
                                mInter_admob_savimgs.loadAd(new AdRequest.Builder().build());
                            }
                        });

                    }

                }catch (Exception e){
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                if (Inter_fb_savimgs.isAdLoaded()) {
                    pDialog1.dismiss();
                    Inter_fb_savimgs.show();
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

        linearLayoutmenu = findViewById(R.id.linearlayout_menu);
        share = findViewById(R.id.share);
        delete = findViewById(R.id.delete);
        setasWall = findViewById(R.id.setaswallpaper);

        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareimage();
            }
        });
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delete();
            }
        });

        setasWall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setImageAsWallpaperPicker();
            }
        });

        Intent intent = getIntent();
        // The default is 1, not 0, if the caller omits "position".
        position = intent.getIntExtra("position", 1);
        // Arrays.asList gives a fixed-size list, so it is copied into an ArrayList to let delete
        // call remove.
        imagesAL = new ArrayList<>(Arrays.asList(intent.getStringArrayExtra("imagesArray")));

        Log.e("TAG", "onCreate:123541 " + position + "  and " + imagesAL);
        viewPager = findViewById(R.id.pager1);
        updateViewPager();

        viewPager.setCurrentItem(position);

    }

    /**
     * Setting a new adapter makes the pager rebuild every page from imagesAL. It then moves to the
     * original position field. ViewPager clamps an index past the end: opening at index 2 of 3 and
     * deleting one leaves 2 items, so setCurrentItem(2) lands on index 1.
     */
    private void updateViewPager() {
        imagesadapter = new ImagesAdapter();
        viewPager.setAdapter(imagesadapter);
        viewPager.setCurrentItem(position);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "onResume: 5415332151");
    }

    private void share() {
        View content = findViewById(R.id.relative_saved);
        content.setDrawingCacheEnabled(true);
        bitmap = content.getDrawingCache().copy(Bitmap.Config.ARGB_8888, false);
        MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, "image", " image");
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/jpeg");
        ByteArrayOutputStream bytes2 = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes2);
        File f2 = new File(Environment.getExternalStorageDirectory() + File.separator + "image.jpg");
        try {
            f2.createNewFile();
            FileOutputStream fo = new FileOutputStream(f2);
            fo.write(bytes2.toByteArray());
        } catch (IOException e) {
            e.printStackTrace();
        }
        share.putExtra(Intent.EXTRA_STREAM, Uri.parse("file:///sdcard/image.jpg"));
        startActivity(share);

    }

    /**
     * Shares what is drawn on screen, including any zoom, not the original file. The drawing cache
     * is copied into an immutable ARGB_8888 bitmap so later redraws cannot change it. The bitmap
     * is also inserted into the media store, and written at quality 100 to image.jpg at the
     * external storage root, replacing the previous share file each time.
     */
    public void shareimage() {

        View content = findViewById(R.id.relative_saved);
        content.setDrawingCacheEnabled(true);
        bitmap = content.getDrawingCache().copy(Bitmap.Config.ARGB_8888, false);

        MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, "image", " image");
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/jpeg");

        ByteArrayOutputStream bytes2 = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes2);

        File f2 = new File(Environment.getExternalStorageDirectory() + File.separator + "image.jpg");
        try {
            f2.createNewFile();
            FileOutputStream fo = new FileOutputStream(f2);
            fo.write(bytes2.toByteArray());
        } catch (IOException e) {
            e.printStackTrace();
        }

        share.putExtra(Intent.EXTRA_STREAM, Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? FileProvider.getUriForFile(this, "com.bribebex.love.romanticcouple.frames.provider", f2)
                : Uri.parse("file:///sdcard/image.jpg"));
        // Lets the receiving app read the content URI without holding storage permission itself.
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Adds a caption naming the app and its store listing, built from the package name.
        share.putExtra(Intent.EXTRA_TEXT, "\n\n(Shared via - " + getResources().getString(R.string.app_name) + ")"
                + "\n\n" + "https://play.google.com/store/apps/details?id=" + this.getPackageName());
        startActivity(Intent.createChooser(share, "Share via.."));

    }

    private void delete() {
        new AlertDialog.Builder(this)
                .setMessage("Do you want to delete")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // The page currently shown is used, not the position the screen was opened
                        // with.
                        int pos = viewPager.getCurrentItem();
                        String completeFilePath = imagesAL.get(pos);
                        Log.d(TAG, "onClick: " + completeFilePath);
                        // The result is only logged; the list entry below is removed even if the
                        // file could not be deleted.
                        boolean isFileDeleted = deleteFileFromStorage(completeFilePath);
                        // Removal is by value and takes out the first equal string. Paths come
                        // from one folder listing, so each appears once.
                        imagesAL.remove(completeFilePath);
                        imagesadapter.notifyDataSetChanged();
                        updateViewPager();
                        // With the last image deleted there is nothing left to page through, so
                        // the viewer closes.
                        if (imagesAL.size() <= 0) {
                            finish();
                        } else {
                            Log.d(TAG, "onClick: " + isFileDeleted);
                            dialog.dismiss();
                            Log.d("TAG", "onClick: ");
                        }
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                })
                .show();
    }


    /**
     * Captures the on-screen view the same way shareimage does, but uses the drawing cache
     * directly without copying it. It writes the same image.jpg, then offers it through
     * ACTION_ATTACH_DATA, which lets the user pick an app to apply the image with.
     */
    private void setImageAsWallpaperPicker() {
        Uri path;
        View content = findViewById(R.id.relative_saved);
        content.setDrawingCacheEnabled(true);
        Bitmap bitmap = content.getDrawingCache();

        MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, "image", " image");

        ByteArrayOutputStream bytes2 = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes2);

        File f2 = new File(Environment.getExternalStorageDirectory() + File.separator + "image.jpg");
        try {
            f2.createNewFile();
            FileOutputStream fo = new FileOutputStream(f2);
            fo.write(bytes2.toByteArray());
        } catch (IOException e) {
            e.printStackTrace();
        }

        // URI choice by API level, for the same reason as in shareimage.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            path = FileProvider.getUriForFile(this,
                    "com.bribebex.love.romanticcouple.frames.provider", f2);
        } else {
            path = Uri.parse("file:///sdcard/image.jpg");
        }

        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
        intent.setType("image");
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension("png");
        // setDataAndType replaces the "image" type set above. The looked-up MIME type is also sent
        // as the "mimeType" extra.
        intent.setDataAndType(path, mimeType);
        intent.putExtra("mimeType", mimeType);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(intent, "Set as"));
    }

    /**
     * One page per entry in imagesAL. Each page object is its own view, so isViewFromObject is a
     * reference comparison.
     */
    class ImagesAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return imagesAL.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            TouchImageView imageView = new TouchImageView(getApplicationContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setMaxZoom(4f);
            // Each page decodes its file at full size whenever the pager creates it. decodeFile
            // returns null for an unreadable file, which leaves that page blank.
            bitmap = BitmapFactory.decodeFile(imagesAL.get(position));
            imageView.setImageBitmap(bitmap);
            container.addView(imageView);

            // Every page gets this toggle, so a tap anywhere on an image shows or hides the action
            // bar.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    menuHidden = !menuHidden;
                    hideMenu(menuHidden);
                }
            });
            Log.d(TAG, "instantiateItem: "+position);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same view that instantiateItem added and returned as the page object.
            container.removeView((ImageView) object);
        }
    }

    /**
     * GONE takes the bar out of layout, so the image area can use the freed space.
     */
    private void hideMenu(boolean menuHidden) {
        if (menuHidden)
            linearLayoutmenu.setVisibility(View.GONE);
        else
            linearLayoutmenu.setVisibility(View.VISIBLE);
    }

    /**
     * Returns File.delete's result, which is false if the file is missing or cannot be removed.
     */
    private boolean deleteFileFromStorage(String completeFilePath) {
        File file = new File(completeFilePath);
        return file.delete();
    }

    @Override
    public void onBackPressed() {
        // Starts a new grid screen, whose onResume rescans the folder so deletions made here are
        // reflected.
        startActivity(new Intent(SavedImagesActivity.this, GridviewActivity.class));
        finish();
    }
}
