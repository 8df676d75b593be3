/*
 * Input method whose view stacks a QWERTY KeyboardView over a background picture loaded with
 * Glide. onCreateInputView builds the view and sets this service as the keyboard's listener, and
 * onStartInputView reloads the picture each time input starts. onKey turns each key code into
 * text, a delete or an Enter press on the current input connection, while the other listener
 * callbacks do nothing.
 */
package com.ma.flashsdk.services;

import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ma.flashsdk.R;
import com.ma.flashsdk.Utilities.Flash_Utility;

/**
 * The app's keyboard: a plain QWERTY KeyboardView over the picture chosen in FlashKeyboardFragment.
 */
public class ImageOnKeyboardService extends InputMethodService implements KeyboardView.OnKeyboardActionListener {

    private static final String LOG_TAG = "ImageOnKeyboardService";
    private View mInputView;
    private ImageView mImageViewBackground;
    private KeyboardView mKeyboardView;

    @Override
    public View onCreateInputView() {
        // Inflated without a parent because the returned view is handed to the input method
        // framework, which attaches it.
        mInputView = getLayoutInflater().inflate(R.layout.keyboard_input_view, null);
        mImageViewBackground = mInputView.findViewById(R.id.imageview_keyboard_background);
        mKeyboardView = mInputView.findViewById(R.id.keyboard_view);
        mKeyboardView.setKeyboard(new Keyboard(this, R.xml.qwerty));
        mKeyboardView.setOnKeyboardActionListener(this);
        // Must run after mImageViewBackground is found, since Glide loads into it.
        loadImage();
        return mInputView;
    }

    @Override
    public void onStartInputView(EditorInfo info, boolean restarting) {
        super.onStartInputView(info, restarting);
        // The picture may have been changed since the view was made.
        loadImage();
    }

    /**
     * Shows the stored keyboard picture; the placeholder when none is stored or it can't be read.
     */
    private void loadImage() {
        try {
            // Load failures inside Glide show the error drawable; only exceptions thrown while
            // setting up the request reach the catch and are logged.
            Glide.with(this)
                    .load(Flash_Utility.getKeyBoardScreenImage(this))
                    .apply(new RequestOptions()
                            .centerCrop()
                            .placeholder(R.drawable.placeholder_keyboard)
                            .error(R.drawable.placeholder_keyboard))
                    .into(mImageViewBackground);
        } catch (Exception e) {
            Log.e(LOG_TAG, "loadImage Exception: " + e.toString());
        }
    }

    @Override
    public void onKey(int primaryCode, int[] keyCodes) {
        InputConnection ic = getCurrentInputConnection();
        // No connection means no editor is bound, so the key is dropped.
        if (ic == null) {
            return;
        }
        if (primaryCode == Keyboard.KEYCODE_DELETE) {
            // Removes one character before the cursor and none after it.
            ic.deleteSurroundingText(1, 0);
        } else if (primaryCode == Keyboard.KEYCODE_DONE) {
            // Sends a full down-then-up pair, so the editor sees a complete Enter press.
            ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
            ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        } else {
            // Any other code is taken as a character, e.g. 97 commits "a", and the 1 places the
            // cursor after the committed text.
            ic.commitText(String.valueOf((char) primaryCode), 1);
        }
    }

    @Override
    public void onPress(int primaryCode) {
    }

    @Override
    public void onRelease(int primaryCode) {
    }

    @Override
    public void onText(CharSequence text) {
    }

    @Override
    public void swipeLeft() {
    }

    @Override
    public void swipeRight() {
    }

    @Override
    public void swipeDown() {
    }

    @Override
    public void swipeUp() {
    }
}
