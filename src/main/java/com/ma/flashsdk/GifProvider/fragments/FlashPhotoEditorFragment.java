/*
 * Lets the user pick a picture, edit it and save it. onActivityResult decodes the picked picture
 * at a bounded size. Every edit builds a new Bitmap and hands it to showBitmap, which makes it the
 * current picture, so edits stack on one another. Saving first makes sure the storage permission
 * is granted. The save happens either at once or from onRequestPermissionsResult, and writes the
 * current picture through FileUtils.
 */
package com.ma.flashsdk.GifProvider.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.ma.flashsdk.R;
import com.ma.flashsdk.Utilities.FileUtils;

import java.io.InputStream;

/**
 * Photo editor: pick a picture, turn it by 90 degrees or make it black and white, and save it as
 * a PNG into the app's Pictures folder through FileUtils.
 */
public class FlashPhotoEditorFragment extends Fragment implements View.OnClickListener {

    private static final String tag = "FlashPhotoEditorFragment";
    /**
     * The request codes only need to differ from each other inside this fragment. The pick result
     * and the permission result come back through separate callbacks that each check their own
     * code.
     */
    private final int PICK_IMAGE = 7878;
    private final int REQUEST_WRITE_EXTERNAL_STORAGE = 7879;
    /**
     * Pictures are decoded with their longer side at most this many pixels.
     */
    private static final int MAX_SIDE = 2048;
    private View mView;
    private ImageView mImageViewPhoto;
    private Button mButtonPick, mButtonRotate, mButtonBlackWhite, mButtonSave;
    /**
     * The picture being edited; null until one is picked.
     */
    private Bitmap mBitmap;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_flash_photo_editor, container, false);
        mImageViewPhoto = mView.findViewById(R.id.imageview_photo_editor);
        mButtonPick = mView.findViewById(R.id.btn_photo_pick);
        mButtonRotate = mView.findViewById(R.id.btn_photo_rotate);
        mButtonBlackWhite = mView.findViewById(R.id.btn_photo_black_white);
        mButtonSave = mView.findViewById(R.id.btn_photo_save);
        mButtonPick.setOnClickListener(this);
        mButtonRotate.setOnClickListener(this);
        mButtonBlackWhite.setOnClickListener(this);
        mButtonSave.setOnClickListener(this);
        return mView;
    }

    @Override
    public void onClick(View view) {
        // ACTION_GET_CONTENT with an image type lets any picker app return a content Uri. The
        // fragment's own startActivityForResult sends the answer back to this fragment's
        // onActivityResult.
        if (view.getId() == R.id.btn_photo_pick) {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(Intent.createChooser(intent, getString(R.string.select_picture)), PICK_IMAGE);
            return;
        }

        // The edit buttons need a picture first.
        if (mBitmap == null) {
            Toast.makeText(getActivity(), R.string.photo_editor_pick_first, Toast.LENGTH_SHORT).show();
            return;
        }

        // The rotated copy swaps width and height, so a 1000x600 picture becomes 600x1000. Each
        // press turns the latest result a further 90 degrees. The true argument filters the pixels
        // while turning.
        if (view.getId() == R.id.btn_photo_rotate) {
            try {
                Matrix matrix = new Matrix();
                matrix.postRotate(90);
                showBitmap(Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), matrix, true));
            } catch (Exception e) {
                Log.e(tag, "rotate: " + e.toString());
            }
            return;
        }

        if (view.getId() == R.id.btn_photo_black_white) {
            try {
                // Saturation 0 keeps only the brightness of each pixel.
                Bitmap grey = Bitmap.createBitmap(mBitmap.getWidth(), mBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                ColorMatrix colorMatrix = new ColorMatrix();
                colorMatrix.setSaturation(0);
                Paint paint = new Paint();
                paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
                new Canvas(grey).drawBitmap(mBitmap, 0, 0, paint);
                showBitmap(grey);
            } catch (Exception e) {
                Log.e(tag, "blackWhite: " + e.toString());
            }
            return;
        }

        if (view.getId() == R.id.btn_photo_save) {
            // The shared Pictures folder needs the storage permission; it is asked for first.
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                // The save waits for the answer in onRequestPermissionsResult, which calls save
                // only on a grant.
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        REQUEST_WRITE_EXTERNAL_STORAGE);
            } else
                save();
        }
    }

    private void save() {
        try {
            // Only the generated file's name is passed on. saveBitmap returns the path that the
            // toast shows.
            String name = FileUtils.genEditFile(getActivity()).getName();
            String path = FileUtils.saveBitmap(name, mBitmap, getActivity());
            Toast.makeText(getActivity(), getString(R.string.photo_editor_saved, path), Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            Log.e(tag, "save: " + e.toString());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only a grant saves; a refusal saves nothing.
        if (requestCode == REQUEST_WRITE_EXTERNAL_STORAGE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            save();
        }
    }

    /**
     * The only place mBitmap changes. Keeping the view and the field in step is what lets each
     * edit work on what the user sees.
     */
    private void showBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        mImageViewPhoto.setImageBitmap(mBitmap);
    }

    /**
     * Reads the picked picture, scaled down by a power of two when its longer side is over
     * MAX_SIDE.
     */
    private Bitmap decodePicture(Uri uri) throws Exception {
        // Two passes over the stream. The first reads only the size, and the second decodes at the
        // chosen scale, so the stream is opened twice.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        InputStream in = getActivity().getContentResolver().openInputStream(uri);
        BitmapFactory.decodeStream(in, null, options);
        in.close();
        int sample = 1;
        // The sample doubles until the longer side fits. For 5000x3000, 5000/2=2500 is still over
        // 2048, and 5000/4=1250 fits, so the picture decodes at about 1250x750.
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        in = getActivity().getContentResolver().openInputStream(uri);
        Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
        in.close();
        return bitmap;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a picture that cannot be read leaves the current one.
        if (requestCode == PICK_IMAGE && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            try {
                // decodeStream returns null for data it cannot read, and that case keeps the
                // current picture.
                Bitmap bitmap = decodePicture(data.getData());
                if (bitmap != null) {
                    showBitmap(bitmap);
                }
            } catch (Exception e) {
                Log.e(tag, "onActivityResult: " + e.toString());
            }
        }
    }
}
