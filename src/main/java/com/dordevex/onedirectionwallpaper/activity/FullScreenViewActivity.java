/*
 * Shows one drawable full screen and lets the user save it or set it as the device wallpaper
 * through BitmapUtils. The drawable's resource id comes from the intent extra named by
 * TAG_SEL_IMAGE. On creation the drawable is loaded into the ImageView by Picasso. It is also
 * decoded directly and written as a JPEG copy to a fixed file, whose path is kept in imagePath for
 * shareImg to send and for onBackPressed to delete. Both buttons read the bitmap back from the
 * view, so they act on whatever Picasso has displayed. A banner ad goes into the bottom bar only
 * when AppConst.isCheckDate() returns true.
 */
package com.dordevex.onedirectionwallpaper.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.FileProvider;

import com.dordevex.onedirectionwallpaper.R;
import com.dordevex.onedirectionwallpaper.other.AppConst;
import com.dordevex.onedirectionwallpaper.other.BitmapUtils;
import com.dordevex.onedirectionwallpaper.other.sparrowAd;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FullScreenViewActivity extends Activity {

    public static final String TAG_SEL_IMAGE = "selectedImage";

    private ImageView fullImageView;

    private BitmapUtils utils;

    /**
     * Set from the intent extra, which defaults to R.drawable.lwall1.
     */
    private int imageResId = 0;

    private String imagePath;

    private static final String TAG = FullScreenViewActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the status bar for this window so the image can use the whole screen.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_fullscreen_image);

        LinearLayout rlBottom = findViewById(R.id.rl_bottom);

        // For Ad
        if (AppConst.isCheckDate()) {
            sparrowAd.loadBanner(this, rlBottom);
        }

        fullImageView = findViewById(R.id.imgFullscreen);

        LinearLayout setWallpaperLayout = findViewById(R.id.llSetWallpaper);
        LinearLayout downloadLayout = findViewById(R.id.llDownloadWallpaper);

        getActionBar().hide();
        utils = new BitmapUtils(this);

        // download button click event
        downloadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Reads the bitmap back from the view, so it is whatever Picasso has placed in the
                // view at click time; before that there is nothing to save.
                if (!(fullImageView.getDrawable() instanceof BitmapDrawable)) return;
                Bitmap bitmap = ((BitmapDrawable) fullImageView.getDrawable())
                        .getBitmap();
                utils.saveImageToSDCard(bitmap);
            }
        });

        // set wallpaper button click event
        setWallpaperLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Converting image to bitmap
                if (!(fullImageView.getDrawable() instanceof BitmapDrawable)) return;
                Bitmap bitmap = ((BitmapDrawable) fullImageView.getDrawable())
                        .getBitmap();
                // The target size is the default display's current pixel width and height, which
                // setAsWallpaper receives together with the bitmap.
                DisplayMetrics displaymetrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                utils.setAsWallpaper(bitmap, displaymetrics.widthPixels, displaymetrics.heightPixels);
            }
        });

        // Alpha 180 of 255 makes both button backgrounds about 70 percent opaque, so the image
        // shows through behind them.
        setWallpaperLayout.getBackground().setAlpha(180);

        downloadLayout.getBackground().setAlpha(180);

        // Must be read before fetchFullResolutionImage runs, since both the Picasso load and the
        // direct decode use this id.
        imageResId = getIntent().getIntExtra(TAG_SEL_IMAGE, R.drawable.lwall1);

        fetchFullResolutionImage();
    }

    private void fetchFullResolutionImage() {
        Picasso.get()
                .load(imageResId)
                .into(fullImageView);


        // Picasso fills the view asynchronously, while this decode runs at once on the calling
        // thread from the same resource, so the file copy does not wait on the view.
        saveImg(BitmapFactory.decodeResource(getResources(), imageResId));

    }


    /**
     * Compresses to JPEG at quality 100 in memory, then writes the bytes to forpost.jpg under
     * /sdcard/. An existing file is overwritten because FileOutputStream truncates it. imagePath
     * is set even when writing throws, so the path may name a file that does not exist.
     */
    public void saveImg(Bitmap pix) {

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        pix.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        File path = new File("/sdcard/");
        path.mkdirs();
        File f = new File(path, "forpost.jpg");

        try {
            f.createNewFile();
            // try-with-resources closes the stream even if write throws; the IOException then
            // reaches the outer catch.
            try (FileOutputStream fo = new FileOutputStream(f)) {
                fo.write(bytes.toByteArray());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        imagePath = f.getAbsolutePath();
    }

    public void shareImg() {

        // Uses the path saveImg set during onCreate. getUriForFile throws IllegalArgumentException
        // unless the file lies under a path configured for that provider authority.
        File f = new File(imagePath);

        Uri photoURI = FileProvider.getUriForFile(this, "com.dordevex.onedirectionwallpaper.provider", f);

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_STREAM, photoURI);
        startActivity(Intent.createChooser(shareIntent, "Share Image"));
    }

    @Override
    public void onBackPressed() {
        // Removes the copy written by saveImg before the default back handling finishes the
        // activity.
        File f = new File(imagePath);

        if (f.exists()) {
            f.delete();
        }
        super.onBackPressed();
    }

}
