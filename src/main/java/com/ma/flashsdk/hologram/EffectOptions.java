/*
 * Shows nine thumbnails; tapping one opens CameraView with the tapped index as the ExtraWhich
 * extra. When the camera permission is missing, camera and storage permissions are requested
 * first. The index waits in clickedID until onRequestPermissionsResult opens the camera screen.
 * onCreate also installs an empty StrictMode VM policy, and the up button closes the screen.
 */
package com.ma.flashsdk.hologram;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.ma.flashsdk.R;

public class EffectOptions extends AppCompatActivity {
    int clickedID = 0;
    public static final int REQUEST_PERMISSION_STORAGE = 9898;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.holo_activity_effect_options);
        try {
            checkActionBar();
        } catch (Exception ignore) {
        }
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        // Views img_item_0 to 8 and drawables mini0 to 8 are looked up by name; the index i is the
        // value CameraView maps to holo0 to holo8.
        for (int i = 0; i < 9; i++) {
            ImageView iv = findViewById(getResources().getIdentifier("img_item_" + i, "id", getPackageName()));
            iv.setImageResource(getResources().getIdentifier("mini" + i, "drawable", getPackageName()));
            final int finalI = i;
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                @RequiresApi(api = Build.VERSION_CODES.M)
                public void onClick(View view) {
                    // Only CAMERA is checked, so storage permission is requested only when the
                    // camera permission is also missing.
                    if (ContextCompat.checkSelfPermission(EffectOptions.this,
                            android.Manifest.permission.CAMERA)
                            != PackageManager.PERMISSION_GRANTED) {
                        // The index is kept in clickedID because the permission result arrives
                        // later in a separate callback.
                        clickedID = finalI;
                        requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA}, REQUEST_PERMISSION_STORAGE);
                    } else
                        startActivity(new Intent(EffectOptions.this, CameraView.class).putExtra("ExtraWhich", finalI));
                }
            });
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case REQUEST_PERMISSION_STORAGE: {
                // If request is cancelled, the result arrays are empty. The second result is
                // CAMERA's, the one the camera screen needs.
                if (grantResults.length > 1
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    startActivity(new Intent(this, CameraView.class).putExtra("ExtraWhich", clickedID));

                }
                return;
            }
        }
    }


    public void checkActionBar() {
        try {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        } catch (Exception ignore) {
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home: {
                finish();
                return true;
            }

        }
        return super.onOptionsItemSelected(item);
    }

}
