/*
 * Walks the user through enabling and selecting this app's keyboard and choosing the image shown
 * on it. Before an option acts, it checks with InputMethodManager that an input method from this
 * package is enabled. For picking content it also reads the secure default-input-method setting to
 * confirm that keyboard is the active one. If a check fails, a dialog sends the user to the
 * settings screen or the input method picker. A picked image URI is saved through Flash_Utility,
 * and loadImage refreshes the preview from there after an image pick or a successful GIF pick. The
 * enable label is refreshed on resume and on every activity result, because the enabled state can
 * change in system settings.
 */
package com.ma.flashsdk.GifProvider.fragments;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ma.flashsdk.GifProvider.GifListActivity;
import com.ma.flashsdk.R;
import com.ma.flashsdk.Utilities.Flash_Utility;

import java.util.List;

public class FlashKeyboardFragment extends Fragment implements View.OnClickListener {

    private static final String tag = "FlashKeyboardFragment";
    private View mView;
    private LinearLayout mLayoutGallery;
    private LinearLayout mLayoutGIFS;
    private ImageView mImageViewPicker;
    /**
     * These request codes let onActivityResult tell the image picker's result from the GIF list's;
     * the settings screen is launched with 0.
     */
    private final int PICK_IMAGE = 9988;
    private final int PICK_GIF = 8787;
    private LinearLayout enableSetting;
    private LinearLayout chooseInputMethod;
    private TextView mTextViewEnableSettings;
    private EditText mEditTextKeyBoardCheck;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_flash_keyboard, container, false);
        initGlobal();
        return mView;
    }

    public static FlashKeyboardFragment getNewInstance() {
        return new FlashKeyboardFragment();
    }

    public void initGlobal() {

        mLayoutGallery = mView.findViewById(R.id.layout_gallery);
        mLayoutGIFS = mView.findViewById(R.id.layout_gifs);
        enableSetting = mView.findViewById(R.id.layout_EnableSetting);
        chooseInputMethod = mView.findViewById(R.id.layout_ChooseInput);
        mTextViewEnableSettings = mView.findViewById(R.id.enable_settings_textView);
        mImageViewPicker = mView.findViewById(R.id.imageview_on_keyboard);
        mEditTextKeyBoardCheck = mView.findViewById(R.id.edittext_keyborad_check);


        enableSetting.setOnClickListener(this);
        chooseInputMethod.setOnClickListener(this);
        mImageViewPicker.setOnClickListener(this);
        mLayoutGallery.setOnClickListener(this);
        mLayoutGIFS.setOnClickListener(this);
        // When the check field loses focus, the soft keyboard is hidden using that field's window
        // token.
        mEditTextKeyBoardCheck.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if(!hasFocus){
                    InputMethodManager inputMethodManager =
                            (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(
                            view.getWindowToken(), 0);
                }
            }
        });


        loadImage();
        setTextSetting();
    }


    /**
     * Whatever Flash_Utility returns is passed to Glide; the keyboard placeholder is shown while
     * loading and if the load fails.
     */
    public void loadImage() {

        Glide.with(getActivity())
                .load(Flash_Utility.getKeyBoardScreenImage(getActivity()))
                .apply(new RequestOptions()
                        .placeholder(R.drawable.placeholder_keyboard)
                        .error(R.drawable.placeholder_keyboard))
                .into(mImageViewPicker);
    }

    public void setTextSetting() {
        // Any exception from the enabled check is swallowed, and the label keeps its previous
        // text.
        try {
            if (isInputEnabled()) {
                mTextViewEnableSettings.setText(R.string.disable_in_seetings);
            } else {
                mTextViewEnableSettings.setText(R.string.enable_in_settings);
            }
        } catch (Exception e) {
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        setTextSetting();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Hides the soft keyboard for the focused view when the fragment pauses; nothing happens
        // if no view has focus.
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

    }

    @Override
    public void onClick(View view) {

        // Each branch ends with return, so a click triggers at most one action; unrecognized ids
        // do nothing.
        if (view.getId() == R.id.layout_EnableSetting) {
            startActivityForResult(new Intent(Settings.ACTION_INPUT_METHOD_SETTINGS), 0);
            return;
        }

        if (view.getId() == R.id.layout_ChooseInput) {
            // The picker is only offered once the keyboard is enabled; otherwise dialog type 1
            // leads to the settings screen.
            if (isInputEnabled()) {
                InputMethodManager imeManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imeManager.showInputMethodPicker();
            } else {
                showAlertDialog(getActivity(), getString(R.string.please_enable_keyboard_first), 1);
            }
            return;
        }

        if (view.getId() == R.id.layout_gallery) {
            if (isInputEnabled()) {
                // Picking content passes two checks: the keyboard must be enabled (otherwise type
                // 1 points to settings) and it must be the current input method (otherwise type 0
                // opens the picker).
                if (isCurrentActiveInput()) {
                    // A document the app may keep reading: the keyboard shows it long after this
                    // screen is gone.
                    Intent intent = new Intent();
                    intent.setType("image/*");
                    intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
                    startActivityForResult(Intent.createChooser(intent, getString(R.string.select_picture)), PICK_IMAGE);
                } else {
                    showAlertDialog(getActivity(), getString(R.string.please_choose_iput_method), 0);
                }
            } else {
                showAlertDialog(getActivity(), getString(R.string.please_enable_keyboard_first), 1);
            }
            return;
        }

        if (view.getId() == R.id.layout_gifs) {
            if (isInputEnabled()) {
                if (isCurrentActiveInput()) {
                    Intent intent = new Intent(getActivity(), GifListActivity.class);
                    // Passes flash type 3 as an extra; on RESULT_OK, onActivityResult reloads the
                    // preview.
                    intent.putExtra("flashType", 3);
                    startActivityForResult(intent, PICK_GIF);
                } else {
                    showAlertDialog(getActivity(), getString(R.string.please_choose_iput_method), 0);
                }
            } else {
                showAlertDialog(getActivity(), getString(R.string.please_enable_keyboard_first), 1);
            }
            return;
        }
    }

    public boolean isInputEnabled() {
        InputMethodManager imeManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        List<InputMethodInfo> enabledImes = imeManager.getEnabledInputMethodList();
        boolean enabled = false;
        // The size is read once before the loop, and the loop never breaks, so every id is logged.
        // The result is true if any id contains the package name; for example,
        // "pkg/.KeyboardService" matches package "pkg".
        for (int i = 0, size = enabledImes.size(); i < size; ++i) {
            final InputMethodInfo imi = enabledImes.get(i);
            Log.d("INPUT ID", String.valueOf(imi.getId()));
            if (imi.getId().contains(getActivity().getPackageName())) {
                enabled = true;
            }
        }

        return enabled;
    }

    public boolean isCurrentActiveInput() {

        // The setting holds a flattened component name in the form "package/class";
        // unflattenFromString splits it so that only the package part is compared.
        String current_input = Settings.Secure.getString(getActivity().getContentResolver(),
                Settings.Secure.DEFAULT_INPUT_METHOD);

        ComponentName cn =
                ComponentName.unflattenFromString(current_input);

        if (cn.getPackageName().equals(getActivity().getPackageName())) {
            return true;
        }
        return false;
    }

    // type 1 opens the input method settings, any other type opens the input method picker
    public void showAlertDialog(Context mContext, String message, final int type) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage(message);
        // The settings screen is started for a result, so returning from it runs onActivityResult,
        // which refreshes the enable label.
        builder.setPositiveButton(R.string.go_to_seetings, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (type == 1) {
                    startActivityForResult(new Intent(Settings.ACTION_INPUT_METHOD_SETTINGS), 0);
                } else {

                    InputMethodManager imeManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imeManager.showInputMethodPicker();

                }


            }
        });

        // Cancel only closes the dialog.
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });


        final AlertDialog dialog = builder.create();
        // The dialog's buttons exist only once it is shown, so the negative button's color is set
        // from the show listener rather than before show.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface arg0) {
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.GRAY);
            }
        });
        dialog.show();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // This runs for every request code, including 0 from the settings screen, so the label
        // follows changes made there.
        setTextSetting();

        // The read grant on the picked URI is kept, the URI is stored as a string and the preview
        // is reloaded. A null result or a null URI leaves the saved image unchanged.
        if (requestCode == PICK_IMAGE && data != null) {
            try {
                Uri selectedImageUri = data.getData();
                if (selectedImageUri != null) {
                    // Taking a persistable grant keeps read access across restarts. It throws if
                    // the picker offered no persistable grant, and the catch then skips saving the
                    // URI and reloading the preview.
                    getActivity().getContentResolver().takePersistableUriPermission(selectedImageUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    Flash_Utility.setKeyBoardScreenImage(getActivity(), "" + selectedImageUri);
                    loadImage();
                }
            } catch (Exception e) {

            }
        }


        // The returned intent is not read here; on RESULT_OK the preview is reloaded through
        // loadImage, and any other result is only logged.
        if (requestCode == PICK_GIF) {
            if (resultCode == Activity.RESULT_OK) {
                Log.e("PICK_GIF", "RESULT_OK : " + resultCode);
                loadImage();
            } else {
                Log.e("PICK_GIF", "RESULT_FALSE : " + resultCode);
            }
        }
    }
}
