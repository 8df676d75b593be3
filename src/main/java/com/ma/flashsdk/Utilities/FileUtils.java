/*
 * Manages the app's picture folder and small device helpers. createFolders resolves a folder named
 * after the app inside the public Pictures directory, and falls back to the external storage root
 * when that folder cannot be had. getEmptyFile, genEditFile and saveBitmap all build their paths
 * on createFolders. The rest sums folder sizes, checks network state, and shows or hides a
 * ProgressDialog without throwing.
 */
package com.ma.flashsdk.Utilities;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;

import com.ma.flashsdk.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {

    /**
     * Returns the existing or newly made app folder. It returns the storage root when the base
     * directory is null or mkdirs fails, so callers may end up writing to the root.
     */
    public static File createFolders(Context context) {
        File baseDir;
        // Below API 8 getExternalStoragePublicDirectory does not exist, so the storage root is the
        // base.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
            baseDir = Environment.getExternalStorageDirectory();
        } else {
            baseDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        }

        if (baseDir == null)
            return Environment.getExternalStorageDirectory();
        else {
            File appDir = new File(baseDir, context.getResources().getString(R.string.app_name));

            if (appDir.exists())
                return appDir;
            else {
                if (appDir.isFile())
                    appDir.delete();

                if (appDir.mkdirs())
                    return appDir;
                else

                    return Environment.getExternalStorageDirectory();
            }
        }
    }

    /**
     * Produces IMG_ plus the current milliseconds plus .png. Only the path is returned and the
     * file is not created. Two calls in the same millisecond give the same name.
     */
    public static File genEditFile(Context context) {
        return getEmptyFile("IMG_" + System.currentTimeMillis() + ".png",context);
    }

    public static File getEmptyFile(String name, Context context) {
        File dir = createFolders(context);
        // Returns null when the folder is missing, so callers must null-check.
        if (dir != null && dir.exists()) {
            return new File(dir, name);
        }
        return null;
    }

    /**
     * delete file
     */
    public static boolean deleteFileNoThrow(String fileName) {
        // Returns true only when the file existed and delete succeeded. A null fileName makes the
        // File constructor throw NullPointerException, which yields false.
        try {
            File file = new File(fileName);
            if (file.exists()) {
                return file.delete();
            }
            return false;
        } catch (NullPointerException e) {
            return false;
        }
    }

    /**
     * Writes the bitmap as PNG into the createFolders folder and returns its absolute path. An
     * existing file with that name is overwritten. Throws IOException when the file cannot be
     * created or opened.
     */
    public static String saveBitmap(String fileName, Bitmap bitmap,Context context) throws IOException {
        File dir=createFolders(context);


        // The file is placed directly in the folder from createFolders, with no subfolder.
        File saveFile = new File(dir.getAbsolutePath(), fileName);        //存入SD卡中的相对路径
        FileOutputStream fout = null;
        try {
            // The result of createNewFile is ignored. An existing file is reused, and
            // FileOutputStream truncates it.
            saveFile.createNewFile();
            fout = new FileOutputStream(saveFile);


        } catch (IOException e1) {
            e1.printStackTrace();
            throw e1;
        }
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fout);
        } finally {
            // Closed even when compress throws.
            try {
                fout.flush();
                fout.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return saveFile.getAbsolutePath();

    }

    /**
     * Get the folder size
     */
    public static long getFolderSize(File file) throws Exception {
        // Adds the sizes of files in all nested folders. A non-directory makes listFiles return
        // null, and the catch then returns the bytes counted so far, which is 0 for a plain file.
        long size = 0;
        try {
            File[] fileList = file.listFiles();
            for (int i = 0; i < fileList.length; i++) {
                // If it is a folder under the folder, the folder size is recursively obtained, cumulative
                if (fileList[i].isDirectory()) {
                    size = size + getFolderSize(fileList[i]);
                } else {
                    // If it is a file, add the file size directly
                    size = size + fileList[i].length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * Formats a byte count as whole megabytes
     */
    public static String getFormatSize(double size) {
        // Truncates to whole megabytes: 1572864 bytes gives "1MB" and anything under 1048576 gives
        // "0MB".
        return (int) (size / 1024.0 / 1024.0) + "MB";
    }

    /**
     * True only when an active network exists, reports connected, and is in state CONNECTED. Any
     * exception gives false.
     */
    public static boolean isConnect(Context context) {
        try {
            ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if(connectivity != null)
            {
                NetworkInfo info = connectivity.getActiveNetworkInfo();
                if(info != null && info.isConnected())
                {
                    if(info.getState() == NetworkInfo.State.CONNECTED)
                    {
                        return true;
                    }
                }
            }

        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Builds a dialog that the user cannot cancel. Returns null if construction throws.
     */
    public static ProgressDialog createDialog(Context context) {
        ProgressDialog dialog = null;
        try {
            dialog = new ProgressDialog(context);
            dialog.setIndeterminate(false);
            dialog.setCancelable(false);
        } catch (Exception e) {
        }
        return dialog;
    }

    /**
     * Skips a null dialog or one already showing, so repeated calls are harmless. removeDialog
     * below follows the same rule for dismissing.
     */
    public static void showDialog(ProgressDialog dialog) {
        try {
            if (dialog != null && !dialog.isShowing()) {
                dialog.show();
            }
        } catch (Exception e) {
        }
    }

    public static void removeDialog(ProgressDialog dialog) {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
        }
    }
}
