/*
 * Drives the gallery end to end under Robolectric with native graphics: real PNG files go to
 * emulated external storage, activities are built and resumed, and synthetic touches enter through
 * the window as a finger's would. Each step that can post work idles the main looper before
 * asserting, so posted callbacks, dialog changes and pager layout have run. Tests then check the
 * intents started, what the views show, and what became of the files.
 */
package com.bribebex.love.romanticcouple.frames;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.bribebex.love.romanticcouple.frames.gallery.GridviewActivity;
import com.bribebex.love.romanticcouple.frames.gallery.SavedImagesActivity;
import com.bribebex.love.romanticcouple.frames.ui.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryTest {

    /**
     * Only three colours exist, so savePhotos takes a count of at most three; a fourth photo would
     * index past the array.
     */
    private static final int[] COLORS = {Color.RED, Color.GREEN, Color.BLUE};

    // Saves photos of widths 40, 41, ... in the app's folder, each of one colour.
    private static void savePhotos(int count) throws Exception {
        // The tests count on the gallery listing this folder; mkdirs creates it on fresh emulated
        // storage and does nothing if it already exists.
        File folder = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES + "/Locket Photo Frames");
        folder.mkdirs();
        for (int i = 0; i < count; i++) {
            // Distinct widths let width() and shownWidth() tell which file a view holds without
            // comparing pixels.
            Bitmap bitmap = Bitmap.createBitmap(40 + i, 30, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(COLORS[i]);
            try (FileOutputStream out = new FileOutputStream(new File(folder, "photo" + i + ".png"))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }

    private static void idle() {
        // Runs every task already due on the paused main looper, without moving the clock on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int width(String path) {
        return BitmapFactory.decodeFile(path).getWidth();
    }

    private static int shownWidth(ImageView imageView) {
        return ((BitmapDrawable) imageView.getDrawable()).getBitmap().getWidth();
    }

    // A screen of the gallery, with its "Please Wait!" dialog gone once the ad stand-in answers.
    private static <T extends Activity> T launch(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        // getLatestDialog is null unless some dialog was shown, so this also requires the launch
        // to have opened one.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        return activity;
    }

    private static GridviewActivity openGrid() {
        return launch(GridviewActivity.class, null);
    }

    // The viewer as a tap on the grid's cell opens it.
    private static SavedImagesActivity openViewer(int position) {
        GridView gridView = openGrid().findViewById(R.id.gridview_images);
        // The position doubles as the id, matching ImageAdapter's getItemId; getChildAt works here
        // only because every cell fits on screen.
        gridView.performItemClick(gridView.getChildAt(position), position, position);
        // The intent the grid started is taken from the application's queue and used as is, so the
        // viewer receives the very extras the grid put in.
        return launch(SavedImagesActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    private static ImageView shownImage(Activity viewer) {
        ViewPager pager = viewer.findViewById(R.id.pager1);
        // The pager keeps neighbouring pages attached; the shown one is the child whose left edge
        // equals the scroll, e.g. with 320 px pages, item 1 sits at left 320 when scrollX is 320.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) return (ImageView) pager.getChildAt(i);
        }
        throw new AssertionError("no page shown");
    }

    // How many times the view's width the shown image is.
    private static float zoomOf(ImageView image) {
        // Under FIT_XY the bounds already span the view and the matrix is identity, giving 1;
        // under MATRIX the bounds are the bitmap size and the matrix carries fit and zoom, so a
        // 320 px view zoomed twice maps to 640 px, giving 2.
        RectF shown = new RectF(image.getDrawable().getBounds());
        image.getImageMatrix().mapRect(shown);
        return shown.width() / image.getWidth();
    }

    private static void touch(Activity activity, int action, float... ys) {
        int count = ys.length;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = 160;
            coords[i].y = ys[i];
        }
        long now = SystemClock.uptimeMillis();
        // Dispatching from the decor view lets the window route the event to whatever view lies
        // under (160, y), with no meta state, unit precision and no flags.
        activity.getWindow().getDecorView().dispatchTouchEvent(
                MotionEvent.obtain(now, now, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
        // Idling after each event lets work posted by it run before the next event arrives.
        idle();
    }

    private static String started(Activity activity) {
        // Pops the next started intent; if nothing was started it is null and the test fails here.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    private static void tap(Activity activity) {
        touch(activity, MotionEvent.ACTION_DOWN, 200);
        touch(activity, MotionEvent.ACTION_UP, 200);
    }

    private static Intent chosen(Activity activity, String title) {
        // Share and set-as both go through a chooser whose title is checked; the real request
        // rides inside EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(title, chooser.getStringExtra(Intent.EXTRA_TITLE));
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void launcherOpensTheGalleryFromItsButton() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(HomeActivity.class.getName(), launch.getComponent().getClassName());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, launch).setup().get();

        home.findViewById(R.id.gallery).performClick();

        assertEquals(GridviewActivity.class.getName(), started(home));
    }

    @Test
    public void gridShowsEverySavedPhotoAndOpensTheTappedOne() throws Exception {
        savePhotos(2);
        GridviewActivity grid = openGrid();
        GridView gridView = grid.findViewById(R.id.gridview_images);
        // Cells are compared to paths by index, so this relies on imagestorage() listing the files
        // in the grid's order.
        String[] paths = GridviewActivity.imagestorage().toArray(new String[0]);
        assertEquals(2, gridView.getChildCount());
        for (int i = 0; i < 2; i++) {
            assertEquals(width(paths[i]), shownWidth((ImageView) gridView.getChildAt(i)));
        }

        gridView.performItemClick(gridView.getChildAt(1), 1, 1);

        Intent viewer = shadowOf(grid).getNextStartedActivity();
        assertEquals(SavedImagesActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(1, viewer.getIntExtra("position", -1));
        assertArrayEquals(paths, viewer.getStringArrayExtra("imagesArray"));
    }

    @Test
    public void gridClosesWithNoPhotosAndGoesBackHome() {
        GridviewActivity grid = openGrid();
        // With no photos the grid finishes itself during launch.
        assertTrue(grid.isFinishing());

        grid.onBackPressed();

        assertEquals(HomeActivity.class.getName(), started(grid));
    }

    @Test
    public void viewerPagesTogglesItsMenuZoomsAndGoesBack() throws Exception {
        savePhotos(3);
        SavedImagesActivity viewer = openViewer(1);
        String[] paths = viewer.getIntent().getStringArrayExtra("imagesArray");
        assertEquals(0, viewer.findViewById(R.id.fbadd_2).getHeight());
        ViewPager pager = viewer.findViewById(R.id.pager1);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(width(paths[1]), shownWidth(shownImage(viewer)));
        // No smooth scroll, so the pager jumps to item 2 at once; idling lets it lay out and fill
        // that page.
        pager.setCurrentItem(2, false);
        idle();
        assertEquals(width(paths[2]), shownWidth(shownImage(viewer)));

        View menu = viewer.findViewById(R.id.linearlayout_menu);
        // Each tap toggles the menu: the first hides it, the second brings it back.
        tap(viewer);
        assertEquals(View.GONE, menu.getVisibility());
        tap(viewer);
        assertEquals(View.VISIBLE, menu.getVisibility());

        ImageView image = shownImage(viewer);
        touch(viewer, MotionEvent.ACTION_DOWN, 100);
        // The second finger, pointer index 1, lands 20 px below the first, so the detector starts
        // from a span of 20.
        touch(viewer, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 120);
        // This move opens the scale gesture, the span having grown well past the detector's slop;
        // the gesture's first scale factor is 1.
        touch(viewer, MotionEvent.ACTION_MOVE, 100, 400);
        // The span goes from 300 to 1400, a factor near 4.67, so reading exactly 4 means the zoom
        // stopped at its cap.
        touch(viewer, MotionEvent.ACTION_MOVE, 100, 1500);
        assertEquals(4f, zoomOf(image), 0.01f);
        touch(viewer, MotionEvent.ACTION_MOVE, 100, 300);
        // Span 1400 to 200 is a factor of 1/7; from 4 that asks about 0.57, which the lower bound
        // holds at the fitted size.
        assertEquals(1f, zoomOf(image), 0.01f);
        touch(viewer, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 300);
        touch(viewer, MotionEvent.ACTION_UP, 100);
        // The pinch must not count as a tap, so the menu stays as it was.
        assertEquals(View.VISIBLE, menu.getVisibility());

        viewer.onBackPressed();

        assertEquals(GridviewActivity.class.getName(), started(viewer));
    }

    @Test
    public void shareSendsAJpegOfTheShownPhoto() throws Exception {
        savePhotos(1);
        SavedImagesActivity viewer = openViewer(0);

        viewer.findViewById(R.id.share).performClick();

        Intent send = chosen(viewer, "Share via..");
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(viewer.getString(R.string.app_name)));
        View shown = viewer.findViewById(R.id.relative_saved);
        Bitmap jpeg = BitmapFactory.decodeStream(viewer.getContentResolver().openInputStream(stream));
        // The JPEG has the size of the relative_saved view rather than of the 40 px photo, so the
        // share renders what is on screen.
        assertEquals(shown.getWidth(), jpeg.getWidth());
        assertEquals(shown.getHeight(), jpeg.getHeight());
        int pixel = jpeg.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
        // Photo 0 is red; a tolerance of 8 absorbs JPEG's lossy colour.
        assertEquals(255, Color.red(pixel), 8);
        assertEquals(0, Color.green(pixel), 8);
    }

    @Test
    public void deleteAsksThenRemovesTheShownPhotoAndClosesWhenNoneIsLeft() throws Exception {
        savePhotos(2);
        SavedImagesActivity viewer = openViewer(1);
        String[] paths = viewer.getIntent().getStringArrayExtra("imagesArray");
        ViewPager pager = viewer.findViewById(R.id.pager1);

        viewer.findViewById(R.id.delete).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you want to delete", shadowOf(dialog).getMessage().toString());
        // Cancelling keeps both the file and the pager's two pages.
        dialog.getButton(Dialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(new File(paths[1]).exists());
        assertEquals(2, pager.getAdapter().getCount());

        viewer.findViewById(R.id.delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(Dialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(new File(paths[1]).exists());
        assertEquals(1, pager.getAdapter().getCount());
        // With photo 1 gone the pager falls back to photo 0.
        assertEquals(width(paths[0]), shownWidth(shownImage(viewer)));
        assertFalse(viewer.isFinishing());

        viewer.findViewById(R.id.delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(Dialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(new File(paths[0]).exists());
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void setAsWallpaperHandsTheImageThroughTheFileProvider() throws Exception {
        savePhotos(1);
        SavedImagesActivity viewer = openViewer(0);

        viewer.findViewById(R.id.setaswallpaper).performClick();

        Intent attach = chosen(viewer, "Set as");
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        Uri uri = attach.getData();
        assertEquals("content", uri.getScheme());
        assertEquals("com.bribebex.love.romanticcouple.frames.provider", uri.getAuthority());
        // The wallpaper route leaves image.jpg at the storage root, and the bytes read through the
        // provider must equal that file.
        byte[] written = Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "image.jpg").toPath());
        try (InputStream in = viewer.getContentResolver().openInputStream(uri)) {
            assertArrayEquals(written, in.readAllBytes());
        }
    }
}
