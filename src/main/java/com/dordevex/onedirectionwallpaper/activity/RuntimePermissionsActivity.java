/*
 * Base activity that asks for runtime permissions and reports the outcome through two abstract
 * callbacks that subclasses implement. requestAppPermissions narrows the requested list to the
 * permissions not yet granted. It then either calls onPermissionsGranted directly or asks the
 * system. The system's answer arrives in onRequestPermissionsResult, which calls
 * onPermissionsGranted, or else shows a Snackbar linking to the app's settings and then calls
 * onPermissionsDenied. startStartCheck runs this flow for write access to external storage with
 * request code 100.
 */
package com.dordevex.onedirectionwallpaper.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;
import com.dordevex.onedirectionwallpaper.R;

import java.util.ArrayList;
import java.util.List;

public abstract class RuntimePermissionsActivity extends AppCompatActivity {

    public static final int START_REQUEST_PERMISSIONS = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final
    String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions,
                grantResults);
        // PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so the sum is 0 only when every
        // entry is granted. For example, {0, -1} sums to -1 and takes the denied path. An empty
        // array, as the system passes when a request is cancelled, also counts as denied.
        int totalPermissionsResult = 0;
        for (int grantResult : grantResults) {
            totalPermissionsResult += grantResult;
        }

        if (grantResults.length > 0 && totalPermissionsResult == 0) {
            onPermissionsGranted(requestCode);
        } else {
            // Any exception while building or showing the Snackbar is printed and swallowed, so
            // onPermissionsDenied below still runs.
            try {
                Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), getString(R.string.runtime_permission_msg), Snackbar.LENGTH_LONG).
                        setAction(getString(R.string.SETTING), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Opens this app's details page in system settings, where the user
                                // can grant the permission by hand. It starts in a new task and is
                                // kept out of history and recents.
                                Intent i = new Intent();
                                i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                i.addCategory(Intent.CATEGORY_DEFAULT);
                                i.setData(Uri.parse("package:" + getPackageName()));
                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                i.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                                startActivity(i);
                            }
                        }).setActionTextColor(Color.GREEN);

                // snackbar_text is the Material Snackbar's message view; it is recoloured here
                // separately from the action text.
                TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
                textView.setTextColor(Color.CYAN);
                snackbar.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
            onPermissionsDenied(requestCode);
        }
    }

    /**
     * requestCode is handed back unchanged to the callbacks.
     */
    public void requestAppPermissions(final String[]
                                              requestedPermissions, final int requestCode) {
        // Each permission left in pNeedTake normally checks as -1, so the sum below is negative
        // and a request is sent. The else branch covers a permission granted between the two
        // checks.
        String[] pNeedTake = checkPermissionNeedToTake(requestedPermissions);
        if (pNeedTake.length != 0) {
            boolean shouldShowRequestPermissionRationale = false;
            int hasPermission = 0;
            for (String perm : pNeedTake) {
                hasPermission += ContextCompat.checkSelfPermission(this, perm);
                shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale
                        || ActivityCompat.shouldShowRequestPermissionRationale(this, perm);
            }

            if (hasPermission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, pNeedTake, requestCode);
            } else {
                onPermissionsGranted(requestCode);
            }
        } else {
            onPermissionsGranted(requestCode);
        }
    }

    /**
     * Returns, in input order, the permissions not currently granted, checked against the
     * application context; an empty input gives an empty array.
     */
    public String[] checkPermissionNeedToTake(String[]
                                                      requestedPermissions) {
        List<String> permissionNeedTake = new ArrayList<String>();
        for (int i = 0; i < requestedPermissions.length; i++) {
            if (ContextCompat.checkSelfPermission(
                    getApplicationContext(), requestedPermissions[i]) != PackageManager.PERMISSION_GRANTED) {
                permissionNeedTake.add(requestedPermissions[i]);
            }
        }
        return permissionNeedTake.toArray(new
                String[permissionNeedTake.size()]);
    }

    public void startStartCheck() {
        requestAppPermissions(new String[]{
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                START_REQUEST_PERMISSIONS);
    }

    public abstract void onPermissionsGranted(int requestCode);

    public abstract void onPermissionsDenied(int requestCode);
}
