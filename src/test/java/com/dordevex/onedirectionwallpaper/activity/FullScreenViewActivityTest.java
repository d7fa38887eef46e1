/*
 * Robolectric tests of the full-screen wallpaper screen, started by an intent that carries a
 * drawable id. Most tests first wait for Picasso to put the bitmap into the image view, because
 * download, set-wallpaper and share act on that shown image. A tap before the image arrives must
 * save and set nothing. The tests check the shown pixel, the placeholder banner, numbered saves
 * that never overwrite, scaling to the display, and a shared copy that is served through a content
 * provider and deleted on back.
 */
package com.dordevex.onedirectionwallpaper.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordevex.onedirectionwallpaper.R;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FullScreenViewActivityTest {

    private FullScreenViewActivity activity;

    @Before
    public void setUp() {
        // Picasso starts through its content provider, which Robolectric does not create by
        // itself, so this must run before the activity loads its image.
        Robolectric.setupContentProvider(PicassoProvider.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FullScreenViewActivity.class)
                .putExtra(FullScreenViewActivity.TAG_SEL_IMAGE, R.drawable.lwall2);
        // setup() drives the activity through create, start and resume, so it has already begun
        // loading lwall2.
        activity = Robolectric.buildActivity(FullScreenViewActivity.class, intent).setup().get();
    }

    /** Picasso decodes on its own threads and hands the result back through the main looper. */
    static Bitmap awaitBitmap(ImageView image) throws InterruptedException {
        // This makes up to 100 rounds, about 2 s of real time in all. If no BitmapDrawable
        // arrives, the test fails with an exception at the cast rather than with an assertion
        // message.
        for (int i = 0; i < 100 && !(image.getDrawable() instanceof BitmapDrawable); i++) {
            // The real sleep gives Picasso's worker threads time to decode. idleFor then runs the
            // paused main looper so the posted result is delivered.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        }
        return ((BitmapDrawable) image.getDrawable()).getBitmap();
    }

    @Test
    public void showsChosenWallpaperWithBanner() throws InterruptedException {
        Bitmap shown = awaitBitmap(activity.findViewById(R.id.imgFullscreen));
        assertEquals(Color.rgb(0, 137, 123), shown.getPixel(0, 0));
        LinearLayout banner = activity.findViewById(R.id.rl_bottom);
        // The banner's first child is the placeholder TextView that sparrowAd.loadBanner adds.
        assertEquals("Ad", ((TextView) banner.getChildAt(0)).getText().toString());
    }

    @Test
    public void downloadSavesImageFilesWithoutOverwriting() throws InterruptedException {
        awaitBitmap(activity.findViewById(R.id.imgFullscreen));
        File dir = new File(Environment.getExternalStorageDirectory(), activity.getString(R.string.app_name));
        // The file is checked straight after the click, so the save must finish within the click
        // handler.
        activity.findViewById(R.id.llDownloadWallpaper).performClick();
        File first = new File(dir, "Wallpaper-1.jpg");
        assertTrue(first.length() > 0);
        assertEquals(activity.getString(R.string.toast_saved, first.getAbsolutePath()),
                ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.llDownloadWallpaper).performClick();
        // The second click must leave Wallpaper-1.jpg in place and take the next number.
        assertTrue(first.exists());
        assertTrue(new File(dir, "Wallpaper-2.jpg").length() > 0);
    }

    @Test
    public void setWallpaperScalesToScreen() throws InterruptedException {
        awaitBitmap(activity.findViewById(R.id.imgFullscreen));
        activity.findViewById(R.id.llSetWallpaper).performClick();

        Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(activity))
                .getBitmap(WallpaperManager.FLAG_SYSTEM);
        // The expected size is the window's display metrics, the size the screen asks the
        // wallpaper to be scaled to.
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        assertEquals(metrics.widthPixels, wallpaper.getWidth());
        assertEquals(metrics.heightPixels, wallpaper.getHeight());
        // The same corner colour as the shown image shows that the wallpaper is the displayed
        // bitmap scaled, not another drawable.
        assertEquals(Color.rgb(0, 137, 123), wallpaper.getPixel(0, 0));
        assertEquals(activity.getString(R.string.toast_wallpaper_set), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tapsBeforeTheImageArrivesSaveNothing() {
        // lwall3 is in no cache, so the view stays empty until the clock moves on.
        Intent intent = new Intent(activity, FullScreenViewActivity.class)
                .putExtra(FullScreenViewActivity.TAG_SEL_IMAGE, R.drawable.lwall3);
        // No looper idling follows setup, so Picasso has not delivered the bitmap when both
        // buttons are tapped.
        FullScreenViewActivity early = Robolectric.buildActivity(FullScreenViewActivity.class, intent).setup().get();
        early.findViewById(R.id.llDownloadWallpaper).performClick();
        early.findViewById(R.id.llSetWallpaper).performClick();
        assertFalse(new File(Environment.getExternalStorageDirectory(),
                activity.getString(R.string.app_name) + "/Wallpaper-1.jpg").exists());
        // No bitmap at all in the shadow means setting the wallpaper was never reached.
        assertNull(shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM));
    }

    @Test
    public void shareOffersCopyThroughProviderAndBackDeletesIt() {
        // The copy already exists before shareImg is called, so the activity writes it during
        // setUp.
        File copy = new File("/sdcard/forpost.jpg");
        // The copy is the shown lwall2, within JPEG's rounding.
        assertEquals(137, Color.green(BitmapFactory.decodeFile(copy.getPath()).getPixel(0, 0)), 3);

        // The chooser wraps the real share intent, whose stream is a content URI from the app's
        // provider rather than a file path.
        activity.shareImg();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals("com.dordevex.onedirectionwallpaper.provider", uri.getAuthority());
        assertTrue(uri.getPath().endsWith("forpost.jpg"));

        // Back must delete the copy so it does not outlive the screen.
        activity.onBackPressed();
        assertFalse(copy.exists());
    }
}
