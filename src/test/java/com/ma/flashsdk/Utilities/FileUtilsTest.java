/*
 * Puts an ordinary file at the app-named path under the public Pictures directory, then calls
 * FileUtils.saveBitmap and requires it to throw an IOException.
 */
package com.ma.flashsdk.Utilities;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import com.ma.flashsdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** The Photo editor's save (FileUtils.saveBitmap) when its file cannot be made. */
@RunWith(RobolectricTestRunner.class)
public class FileUtilsTest {

    @Test
    public void saveBitmapReportsAFileThatCannotBeMade() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // A plain file stands where the app's Pictures folder would be
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // mkdirs returns false when the directory already exists, so its result is not checked;
        // only the file creation below is asserted.
        pictures.mkdirs();
        // createNewFile is false when the name already exists, which would mean the blocking file
        // was not made by this test.
        assertTrue(new File(pictures, app.getString(R.string.app_name)).createNewFile());
        try {
            FileUtils.saveBitmap("IMG_1.png", Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888), app);
            // fail throws an AssertionError, an Error and not an Exception, so the catch below
            // never swallows it.
            fail("saved nowhere");
        } catch (Exception e) {
            // the failure itself reaches the caller, not a null stream's
            assertTrue(e.toString(), e instanceof IOException);
        }
    }
}
