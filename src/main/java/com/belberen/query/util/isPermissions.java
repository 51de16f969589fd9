/*
 * Checks whether READ_CONTACTS is granted to the app and, if not, requests it, showing a short
 * toast for each outcome.
 */
package com.belberen.query.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.widget.Toast;

public class isPermissions {


    public void isPermission(Activity context) {
        PackageManager pm = context.getPackageManager();
        int permission = pm.checkPermission(Manifest.permission.READ_CONTACTS, context.getPackageName());
        if (permission != PackageManager.PERMISSION_GRANTED) {
            // shouldShowRequestPermissionRationale is true when the user denied the permission
            // before without choosing never ask again. That path requests with code 2, and any
            // other ungranted case requests with code 1.
            if (ActivityCompat.shouldShowRequestPermissionRationale(context, Manifest.permission.READ_CONTACTS)) {
                ActivityCompat.requestPermissions(context, new String[]{Manifest.permission.READ_CONTACTS}, 2);
                Toast.makeText(context, "我是2", Toast.LENGTH_SHORT).show();
            } else {
                ActivityCompat.requestPermissions(context, new String[]{Manifest.permission.READ_CONTACTS}, 1);
                Toast.makeText(context, "我是1", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(context, "我已经得到权限", Toast.LENGTH_SHORT).show();
        }
    }
}
