/*
 * Writes a bitmap as a JPEG into a folder named after the app on external storage, or scales it
 * and installs it as the system wallpaper. Both methods catch IOException, print its trace and
 * show a failure Toast instead of throwing, so callers learn the outcome only from the Toast.
 */
package com.dordevex.onedirectionwallpaper.other;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.Toast;

import com.dordevex.onedirectionwallpaper.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves a wallpaper to external storage or makes it the device wallpaper, telling the user with a
 * Toast how it went.
 */
public class BitmapUtils {

    private Context _context;

    public BitmapUtils(Context context) {
        this._context = context;
    }

    public void saveImageToSDCard(Bitmap bitmap) {
        File myDir = new File(Environment.getExternalStorageDirectory(),
                _context.getString(R.string.app_name));
        // The result of mkdirs is ignored. If the folder can't be made, opening the stream below
        // fails and the failure Toast is shown.
        myDir.mkdirs();
        // The first free number keeps earlier saves.
        File file;
        // n is incremented before first use, so Wallpaper-1.jpg is tried first; if files 1 and 2
        // exist, the loop stops at 3.
        int n = 0;
        do {
            n++;
            file = new File(myDir, "Wallpaper-" + n + ".jpg");
        } while (file.exists());

        try (FileOutputStream out = new FileOutputStream(file)) {
            // A false result from compress is turned into an IOException so it reaches the same
            // failure Toast. The stream is still closed by the try-with-resources. The quality is
            // 90 of 100.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                throw new IOException("Could not encode " + file);
            }
            Toast.makeText(_context,
                    _context.getString(R.string.toast_saved, file.getAbsolutePath()),
                    Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(_context, R.string.toast_save_failed, Toast.LENGTH_SHORT).show();
        }
    }

    public void setAsWallpaper(Bitmap bitmap, int width, int height) {
        try {
            WallpaperManager wm = WallpaperManager.getInstance(_context);
            // The bitmap is stretched to exactly width by height without keeping its aspect ratio,
            // and true asks for filtered scaling.
            wm.setBitmap(Bitmap.createScaledBitmap(bitmap, width, height, true));
            Toast.makeText(_context, R.string.toast_wallpaper_set, Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(_context, R.string.toast_wallpaper_failed, Toast.LENGTH_SHORT).show();
        }
    }
}
