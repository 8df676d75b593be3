/*
 * Translator screen. initGlobal binds the views, loads the language codes and makes the button
 * call translate. translate reads the trimmed text and the codes at the two spinners' positions,
 * then starts GetTranslation. GetTranslation disables the button, fetches JSON from the content
 * server off the main thread, then re-enables the button and shows the "translation" value or a
 * failure message. mLanguageCodes is what ties spinner positions to server codes.
 */
package com.ma.flashsdk.translate;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.ma.flashsdk.R;
import com.ma.flashsdk.Utilities.JSONParser;
import com.ma.flashsdk.objects.Flash_Constants;

import org.json.JSONObject;

import java.net.URLEncoder;

/**
 * Translator screen: a text, a "from" and a "to" language; the content server translates the text
 * and the answer's "translation" is shown below the button.
 */
public class FlashTranslatorFragment extends Fragment {

    private static final String TAG = "FlashTranslatorFragment";
    private View mView;
    private EditText mEditTextText;
    private Spinner mSpinnerFrom, mSpinnerTo;
    private Button mButtonTranslate;
    private TextView mTextViewTranslation;
    // Language codes of the server, in the order of the spinners' names.
    private String[] mLanguageCodes;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_flash_translator, container, false);
        initGlobal();
        return mView;
    }

    public void initGlobal() {
        mEditTextText = mView.findViewById(R.id.edittext_translator_text);
        mSpinnerFrom = mView.findViewById(R.id.spinner_translator_from);
        mSpinnerTo = mView.findViewById(R.id.spinner_translator_to);
        mButtonTranslate = mView.findViewById(R.id.button_translate);
        mTextViewTranslation = mView.findViewById(R.id.textview_translation);
        // Indexed by spinner position, so this array must list the codes in the same order as the
        // spinners' entries and have at least as many.
        mLanguageCodes = getResources().getStringArray(R.array.translator_language_codes);

        mButtonTranslate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                translate();
            }
        });
    }

    /**************************************************************************************
     ************************************ translate ****************************************
     **************************************************************************************/
    /**
     * Blank text is rejected with a toast and sends no request; otherwise the translation is
     * fetched in the background.
     */
    private void translate() {
        try {
            String text = mEditTextText.getText().toString().trim();
            if (text.length() == 0) {
                Toast.makeText(getActivity(), R.string.translator_enter_text, Toast.LENGTH_SHORT).show();
                return;
            }
            // Arguments go in the order doInBackground reads them: params[0] is the from code,
            // params[1] the to code, params[2] the text.
            new GetTranslation().execute(mLanguageCodes[mSpinnerFrom.getSelectedItemPosition()],
                    mLanguageCodes[mSpinnerTo.getSelectedItemPosition()], text);
        } catch (Exception e) {
            Log.e(TAG, "translate Exception: " + e.toString());
        }
    }

    /**
     * params: from code, to code, text. Returns the server's answer, or null when the request
     * fails.
     */
    public class GetTranslation extends AsyncTask<String, Integer, JSONObject> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Stays disabled until onPostExecute, so one button starts at most one request at a
            // time.
            mButtonTranslate.setEnabled(false);
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            try {
                // Each value is URL-encoded, so from "en", to "fr" and text "hi there" give
                // translate?from=en&to=fr&text=hi+there after the base URL.
                String url = Flash_Constants.FLASH_BASE_URL + "translate?from=" + URLEncoder.encode(params[0], "UTF-8")
                        + "&to=" + URLEncoder.encode(params[1], "UTF-8")
                        + "&text=" + URLEncoder.encode(params[2], "UTF-8");
                return new JSONParser().getJSONObjectFromUrl(url);
            } catch (Exception e) {
                Log.e(TAG, "GetTranslation Exception: " + e.toString());
            }
            // Reached only when building the URL or the fetch threw; onPostExecute shows the
            // failure text for null.
            return null;
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            try {
                // Re-enabled before the answer is checked, so the button comes back whatever the
                // answer was.
                mButtonTranslate.setEnabled(true);
                // An answer without "translation" (e.g. {"error":..}) counts as a failure.
                if (result != null && result.has("translation") && !result.isNull("translation")) {
                    mTextViewTranslation.setText(result.getString("translation"));
                } else {
                    mTextViewTranslation.setText(R.string.translator_failed);
                }
            } catch (Exception e) {
                Log.e(TAG, "onPostExecute Exception: " + e.toString());
            }
        }
    }
}
