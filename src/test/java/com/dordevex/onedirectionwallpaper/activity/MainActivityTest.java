/*
 * Robolectric tests of the launcher's storage permission flow and its exit dialog. Robolectric
 * neither grants the permission nor answers the request by itself. The tests therefore grant
 * through the application shadow, deliver the result to onRequestPermissionsResult by hand, and
 * idle the main looper so posted work runs. They check that the grid has no adapter until a grant,
 * that a refusal or an empty result shows a snackbar whose action opens the app's settings, that a
 * tap opens the matching wallpaper, and that back finishes only on the positive button.
 */
package com.dordevex.onedirectionwallpaper.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dordevex.onedirectionwallpaper.R;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The same array is used both to grant in the shadow and as the permissions reported back.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Before
    public void setUp() {
        // The host creates the manifest's providers; Robolectric leaves that to the test.
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    /** Starts the launcher activity, as the README's start command does. */
    @Test
    public void startsAsksForStorageAndShowsWallpapersWhenGranted() throws InterruptedException {
        // setupActivity runs through resume, so startStartCheck has already made its request.
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        GridView grid = activity.findViewById(R.id.grid_view);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // There is no adapter yet because no grant has been reported.
        assertNull(grid.getAdapter());

        grant(activity);
        // Three is the length of MainActivity's WALLPAPERS array.
        assertEquals(3, grid.getAdapter().getCount());
        // Picasso fits each thumbnail to the size that the adapter gives it.
        Bitmap thumbnail = FullScreenViewActivityTest.awaitBitmap(
                (ImageView) grid.getChildAt(1).findViewById(R.id.thumbnail));
        // The expected cell is half the screen width, with a height of 1.6 times that, truncated
        // by the int cast; for example, 1080 px wide gives 540 by 864.
        int width = activity.getResources().getDisplayMetrics().widthPixels / 2;
        assertEquals(width, thumbnail.getWidth());
        assertEquals((int) (width * 1.6), thumbnail.getHeight());
    }

    @Test
    public void alreadyGrantedShowsWallpapersWithoutAsking() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // A null here shows that no request was made at all.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertEquals(3, ((GridView) activity.findViewById(R.id.grid_view)).getAdapter().getCount());
    }

    @Test
    public void refusedShowsSnackbarWhoseActionOpensAppSettings() {
        assertRefusalOffersSettings(STORAGE, new int[]{PackageManager.PERMISSION_DENIED});
    }

    @Test
    public void cancelledRequestCountsAsRefused() {
        // Empty arrays, which the platform delivers when the request is cancelled, must be treated
        // as a refusal too.
        assertRefusalOffersSettings(new String[0], new int[0]);
    }

    @Test
    public void tappingThumbnailOpensThatWallpaperFullScreen() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        GridView grid = grant(activity);
        // Position 2 and id 2 select the third drawable, lwall3.
        grid.performItemClick(grid.getChildAt(2), 2, 2);

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(FullScreenViewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(R.drawable.lwall3, started.getIntExtra(FullScreenViewActivity.TAG_SEL_IMAGE, 0));
    }

    @Test
    public void backListsPromotedAppsThatOpenTheirStorePage() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        activity.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = dialog.getListView();
        // Idling lets the dialog's ListView lay out its rows, so getChildAt returns real views.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, list.getAdapter().getCount());
        View row = list.getChildAt(1);
        assertEquals("Sample App Two", ((TextView) row.findViewById(R.id.txtAdText)).getText().toString());
        // The store page opens from relClickHere inside the row, not from a list item click.
        row.findViewById(R.id.relClickHere).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=com.example.sampletwo"),
                store.getData());

        // The dialog button's listener runs through a posted message, hence the idle before
        // isFinishing is checked.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    /**
     * Grants in the application shadow as well as reporting the grant, so any later permission
     * check agrees with the reported result.
     */
    private static GridView grant(MainActivity activity) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        activity.onRequestPermissionsResult(RuntimePermissionsActivity.START_REQUEST_PERMISSIONS,
                STORAGE, new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();
        return activity.findViewById(R.id.grid_view);
    }

    /**
     * Shared by both refusal tests, which differ only in the arrays that are reported.
     */
    private static void assertRefusalOffersSettings(String[] permissions, int[] results) {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        activity.onRequestPermissionsResult(RuntimePermissionsActivity.START_REQUEST_PERMISSIONS,
                permissions, results);
        shadowOf(Looper.getMainLooper()).idle();
        // A refusal must leave the grid without an adapter.
        assertNull(((GridView) activity.findViewById(R.id.grid_view)).getAdapter());

        View content = activity.findViewById(android.R.id.content);
        // The snackbar's views are found by the library's ids under the activity's content view.
        TextView text = content.findViewById(R.id.snackbar_text);
        assertEquals(activity.getString(R.string.runtime_permission_msg), text.getText().toString());
        TextView action = content.findViewById(R.id.snackbar_action);
        assertEquals(activity.getString(R.string.SETTING), action.getText().toString());

        action.performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // A package: URI naming this app makes the settings screen open this app's details page.
        assertEquals(Uri.parse("package:" + activity.getPackageName()), settings.getData());
    }
}
