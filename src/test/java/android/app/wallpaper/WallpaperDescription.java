/*
 * Gives Robolectric's wallpaper shadow a description whose crop hints are always null.
 */
package android.app.wallpaper;

import android.graphics.Rect;
import android.util.SparseArray;

/**
 * Test-only: Robolectric 4.18.1's ShadowWallpaperManager refers to this class, which android-all 15
 * lacks. No crop hints, so the wallpaper is set whole.
 */
public class WallpaperDescription {

    public SparseArray<Rect> getCropHints() {
        return null;
    }
}
