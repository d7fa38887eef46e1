/*
 * Shows a two-column grid of three bundled wallpaper drawables and opens the tapped one full
 * screen. onCreate only sizes the grid and calls startStartCheck. The base class later reports
 * back through onPermissionsGranted or onPermissionsDenied, so the grid gets its adapter and click
 * listener only after a grant. Back shows a confirm dialog whose list comes from adapterExitAd
 * over a string array.
 */
package com.dordevex.onedirectionwallpaper.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.appcompat.app.AlertDialog;

import com.dordevex.onedirectionwallpaper.R;
import com.dordevex.onedirectionwallpaper.adapter.GridViewAdapter;
import com.dordevex.onedirectionwallpaper.adapter.adapterExitAd;

/**
 * Launcher screen: asks for storage write access, then shows the bundled wallpapers in a grid.
 * Back opens the exit dialog with the promoted apps.
 */
public class MainActivity extends RuntimePermissionsActivity {

    private static final int NUM_OF_COLUMNS = 2;

    private static final int[] WALLPAPERS = {R.drawable.lwall1, R.drawable.lwall2, R.drawable.lwall3};

    private GridView gridView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        gridView = findViewById(R.id.grid_view);
        gridView.setNumColumns(NUM_OF_COLUMNS);
        // This must run after gridView is assigned, because a permission already held may lead to
        // onPermissionsGranted, which uses gridView.
        startStartCheck();
    }

    @Override
    public void onPermissionsGranted(int requestCode) {
        DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
        // Each column gets an equal share of the full screen width, which the adapter uses as the
        // cell size; for example, 1080 px wide gives 540 px per thumbnail.
        int columnWidth = displaymetrics.widthPixels / NUM_OF_COLUMNS;
        gridView.setAdapter(new GridViewAdapter(this, WALLPAPERS, columnWidth));

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i = new Intent(MainActivity.this, FullScreenViewActivity.class);
                // The position indexes WALLPAPERS directly, which holds because the adapter was
                // built from the same array. The drawable id is passed on, not the position.
                i.putExtra(FullScreenViewActivity.TAG_SEL_IMAGE, WALLPAPERS[position]);
                startActivity(i);
            }
        });
    }

    @Override
    public void onPermissionsDenied(int requestCode) {
        // The base class has shown the snackbar with its settings action.
    }

    /**
     * Back does not finish the activity directly. Only the positive button calls finish, and the
     * negative button just dismisses the dialog.
     */
    @Override
    public void onBackPressed() {
        // Each row opens its own store page, so the list needs no click listener of its own.
        new AlertDialog.Builder(this)
                .setTitle(R.string.exit_title)
                .setAdapter(new adapterExitAd(this, getResources().getStringArray(R.array.exit_apps)), null)
                .setPositiveButton(R.string.exit_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setNegativeButton(R.string.exit_no, null)
                .show();
    }
}
