/*
 * Looks up details for a phone number typed with a country code picker, lists them in two aligned
 * text columns and pins an estimated place on an embedded map. A submit click runs callAPI, whose
 * Retrofit response fills the columns and picks a place string into strLocation. The device
 * Geocoder then runs in a background task, and if it leaves lat at "0" the remote request in
 * callApiForLatLng is tried instead; either way setMap draws the marker. lat, lng and strLocation
 * are fields shared by these callbacks, and the text "0" in lat marks that no coordinates are
 * known yet.
 */
package com.ma.flashsdk.celllocation;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.ma.flashsdk.R;
import com.ma.flashsdk.celllocation.objects.Api;
import com.ma.flashsdk.celllocation.objects.Constants;
import com.ma.flashsdk.celllocation.objects.CountryModel;
import com.ma.flashsdk.celllocation.objects.MobileInfo;
import com.ma.flashsdk.celllocation.objects.Shared;
import com.rilixtech.CountryCodePicker;

import java.io.IOException;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FlashCellLocationFragment extends Fragment implements OnMapReadyCallback {

    Button submit;
    AppCompatEditText edtPhoneNumber;
    CountryCodePicker ccp;
    EditText edtNumber;
    Spinner spnCountry;
    Context context;
    ProgressDialog progressDialog;
    TextView keys, values;
    RelativeLayout rltDetail, rlt_map;
    Shared shared;
    /**
     * Parsed from Constants.countryJson to fill spnCountry; the submit path takes its country from
     * ccp, not from this spinner.
     */
    List<CountryModel> countries;
    private GoogleMap mMap;
    /**
     * Coordinates are kept as text and later parsed with Double.parseDouble in setMap, so they
     * must stay numeric strings; "0" in lat is the value the map click and onPostExecute test for.
     */
    String lat = "0";
    String lng = "0";
    /**
     * Place text given to both geocoders; callAPI assigns it before any geocoding starts.
     */
    String strLocation;
    /**
     * Written only by getContactName and read right after it in callAPI.
     */
    String contactName = null;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.cl_fragment_cell_location, container, false);

        context = getActivity();
        shared = new Shared(context);
        spnCountry = view.findViewById(R.id.spincountry);
        edtNumber = view.findViewById(R.id.et1);
        submit = view.findViewById(R.id.submit);
        keys = view.findViewById(R.id.keys);
        values = view.findViewById(R.id.values);
        rltDetail = view.findViewById(R.id.mainviewlay);
        rlt_map = view.findViewById(R.id.rlt_map);


        // Both panels stay hidden until a lookup for a valid number reaches onPostExecute.
        rlt_map.setVisibility(View.GONE);
        rltDetail.setVisibility(View.GONE);
        ccp = view.findViewById(R.id.ccp);
        edtPhoneNumber = view.findViewById(R.id.phone_number_edt);
        // Binds the phone field to the picker; the submit handler reads the field's text together
        // with the picker's country name code.
        ccp.registerPhoneNumberTextView(edtPhoneNumber);

        Gson g = new Gson();
        // The anonymous TypeToken subclass keeps the generic type List<CountryModel> at runtime,
        // so Gson builds CountryModel items rather than generic maps.
        countries = g.fromJson(Constants.countryJson,
                new TypeToken<List<CountryModel>>() {
                }.getType());

        // ArrayAdapter shows each CountryModel in the spinner through its toString.
        ArrayAdapter<CountryModel> adapter = new ArrayAdapter<CountryModel>(context, android.R.layout.simple_spinner_item, countries);
        spnCountry.setAdapter(adapter);

        MapView mMapView = view.findViewById(R.id.map);
        // A MapView inside a fragment needs its host's lifecycle calls forwarded; here onCreate
        // and onResume are called once while the view is built.
        mMapView.onCreate(savedInstanceState);
        mMapView.onResume();

        try {
            // Initialization is needed before map factories such as CameraUpdateFactory are used;
            // a failure is only printed and setup continues.
            MapsInitializer.initialize(getActivity().getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // onMapReady runs later with the map; until then mMap is null and setMap does nothing.
        mMapView.getMapAsync(this);


        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Input made only of spaces counts as empty, and the trimmed text is what gets
                // sent.
                if (edtPhoneNumber.getText().toString().trim().length() <= 0) {
                    Toast.makeText(context, R.string.please_enter_phone_number, Toast.LENGTH_SHORT).show();
                } else {
                    callAPI(edtPhoneNumber.getText().toString().trim(), ccp.getSelectedCountryNameCode());
                }
            }
        });
        view.findViewById(R.id.mapClick).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // lat still "0" means no coordinates were found, for example when the device
                // geocoder failed and the remote one returned no results, so the click retries
                // remote geocoding instead of opening MapsActivity.
                if (!lat.contentEquals("0")) {
                    startActivity(new Intent(context, MapsActivity.class).putExtra("lat", lat).putExtra("lng", lng).putExtra("mobile", edtPhoneNumber.getText().toString().trim()));
                } else callApiForLatLng();
            }
        });

        return view;
    }

    private void callApiForLatLng() {
        // A new non-cancelable dialog replaces the previous reference, and the user waits until
        // one of the callbacks dismisses it.
        progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.please_wait));
        progressDialog.show();

        // Retrofit's enqueue runs the request off the main thread and delivers onResponse and
        // onFailure on the main thread on Android, so the toasts and map updates below can touch
        // views.
        Api.getClientGeocoder().getLatLong(Constants.auth_key_geocoder, strLocation).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                try {
                    // An error status (e.g. quota exceeded) has no body: "null" is no JSON object,
                    // so it ends in the failure toast below.
                    final JSONObject jsonRootObject = new JSONObject(String.valueOf(response.body()));
                    Log.e("Response --> ", new Gson().toJson(jsonRootObject));

                    // A response without a "results" array throws JSONException and ends in the
                    // failure toast.
                    JSONArray jsonArray = jsonRootObject.getJSONArray("results");

                    // Only the first result is used; an empty array leaves lat and lng as they
                    // were, so with "0" and "0" setMap still pins 0,0.
                    if (jsonArray.length() > 0) {
                        JSONObject jsonObject = jsonArray.getJSONObject(0);
                        JSONObject jsonObjectGeometry = jsonObject.getJSONObject("geometry");
                        lat = jsonObjectGeometry.getString("lat");
                        lng = jsonObjectGeometry.getString("lng");
                    }

                    setMap();
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(context, R.string.problem_while_getting_location, Toast.LENGTH_SHORT).show();
                }

                // Runs after both the success path and a parse failure, so the dialog is closed in
                // either case.
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Only the call is logged, not the throwable.
                Log.e("CallApiError: ", call.toString());
                Toast.makeText(context, R.string.problem_while_getting_location, Toast.LENGTH_SHORT).show();
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
            }
        });
    }

    void callAPI(String phoneNumber, String selectedCountryNameCode) {
        // Marks the coordinates as unknown for the new number; lat alone is the field later tested
        // against "0".
        lat = "0";
        rltDetail.setVisibility(View.GONE);
        rlt_map.setVisibility(View.GONE);
        progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.please_wait));
        progressDialog.show();

        // Arguments go in the order auth key, number, country name code, response format.
        Api.getClientInfo().getMobileInfo(Constants.auth_key, phoneNumber, selectedCountryNameCode, Constants.response_format).enqueue(new Callback<MobileInfo>() {

            @Override
            public void onResponse(Call<MobileInfo> call, Response<MobileInfo> response) {
                MobileInfo mobileInfo = response.body();
                Log.e("Response --> ", new Gson().toJson(mobileInfo));

                // An error status (no body) or an invalid number ends the lookup with only the
                // dialog dismissed. The detail and map panels stay hidden from the reset above.
                if (mobileInfo == null || !mobileInfo.isValid()) {
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();
                    return;
                }

                StringBuilder key = new StringBuilder();
                StringBuilder value = new StringBuilder();

                // Looks up a contact name before the rows are built. contactName is reset on each call,
                // so a previous match is never reused.
                getContactName();
                if (contactName != null) {
                    key.append(getString(R.string.name) + "\n");
                    value.append(":  " + contactName + "\n");
                }

                // Each field is added only when it is neither null nor the literal text "null",
                // and every key line is paired with one value line so the two TextViews line up;
                // with only carrier and line type present, each column gets two lines.
                if (mobileInfo.getLocal_format() != null && !mobileInfo.getLocal_format().contentEquals("null")) {
                    key.append(getString(R.string.local_format) + "\n");
                    value.append(":  " + mobileInfo.getLocal_format() + "\n");
                }

                if (mobileInfo.getCountry_code() != null && !mobileInfo.getCountry_code().contentEquals("null")) {
                    key.append(getString(R.string.country_code) + "\n");
                    value.append(":  " + mobileInfo.getCountry_code() + "\n");
                }

                if (mobileInfo.getCountry_name() != null && !mobileInfo.getCountry_name().contentEquals("null")) {
                    key.append(getString(R.string.country_name) + "\n");
                    value.append(":  " + mobileInfo.getCountry_name() + "\n");
                }

                // An empty location is skipped as well, because it leads to the city fallback
                // below instead.
                if (mobileInfo.getLocation() != null && !mobileInfo.getLocation().contentEquals("null") && !mobileInfo.getLocation().contentEquals("")) {
                    key.append(getString(R.string.location) + "\n");
                    value.append(":  " + mobileInfo.getLocation() + "\n");
                }

                if (mobileInfo.getLine_type() != null && !mobileInfo.getLine_type().contentEquals("null")) {
                    key.append(getString(R.string.line_type) + "\n");
                    value.append(":  " + mobileInfo.getLine_type() + "\n");
                }

                if (mobileInfo.getCarrier() != null && !mobileInfo.getCarrier().contentEquals("null")) {
                    key.append(getString(R.string.carrier) + "\n");
                    value.append(":  " + mobileInfo.getCarrier() + "\n");
                }


                // The columns are filled now, but their panel stays hidden until onPostExecute.
                keys.setText(key.toString());
                values.setText(value.toString());

                // An empty location is replaced by a randomly chosen city from the "cities" JSON
                // stored in Shared, keyed by country name. A missing key or unreadable JSON falls
                // back to the country name, so strLocation is not left empty on this path. A null
                // location counts as empty.
                if (TextUtils.isEmpty(mobileInfo.getLocation())) {
                    try {
                        JSONObject jsonObjectCities = new JSONObject(shared.getString("cities", ""));
                        JSONArray jsonArrayCity = jsonObjectCities.getJSONArray(mobileInfo.getCountry_name());
                        // nextInt(length) picks an index from 0 to length minus 1; with 4 cities
                        // stored, any of indexes 0 to 3.
                        strLocation = jsonArrayCity.getString(new Random().nextInt(jsonArrayCity.length()));

                    } catch (JSONException e) {
                        e.printStackTrace();
                        strLocation = TextUtils.isEmpty(mobileInfo.getLocation()) ? mobileInfo.getCountry_name() : mobileInfo.getLocation();
                    }
                } else {
                    strLocation = mobileInfo.getLocation();
                }

                // The device Geocoder waits on the network, so it runs off the main thread and the
                // rest follows on the main thread. It changes lat/lng only when a match has
                // coordinates.
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... params) {
                        // checkIsLatLng writes the lat and lng fields from the background thread;
                        // onPostExecute reads them on the main thread after doInBackground
                        // returns.
                        checkIsLatLng(strLocation);
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void result) {
                        if (progressDialog.isShowing())
                            progressDialog.dismiss();
                        // If the device geocoder found no match with coordinates, lat is still "0"
                        // and the remote geocoder is tried; otherwise the map is drawn at once.
                        if (lat.contentEquals("0")) {
                            callApiForLatLng();
                        } else
                            setMap();
                        // The panels appear before a remote geocoding reply arrives; that reply
                        // later moves the map through setMap.
                        rltDetail.setVisibility(View.VISIBLE);
                        rlt_map.setVisibility(View.VISIBLE);
                    }
                }.execute();

            }

            @Override
            public void onFailure(Call<MobileInfo> call, Throwable t) {
                Log.e("CallApiError: ", call.toString());
                // Keeps both panels hidden after a network failure, as callAPI left them before
                // the request.
                rltDetail.setVisibility(View.GONE);
                rlt_map.setVisibility(View.GONE);
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
            }
        });
    }

    void checkIsLatLng(String strLocation) {
        // With no Geocoder backend on the device, lat and lng stay unchanged and the caller falls
        // back to the remote request.
        if (Geocoder.isPresent()) {

            try {

                Geocoder coder = new Geocoder(context);
                List<Address> addresses;
                // Asks for up to 5 matches; the loop overwrites lat and lng for each match that
                // has both values, so the last one wins, for example the third of three such
                // matches.
                addresses = coder.getFromLocationName(strLocation, 5);
                for (Address a : addresses) {
                    if (a.hasLatitude() && a.hasLongitude()) {
                        // String concatenation turns each double into text such as "48.85", which
                        // setMap can parse back.
                        lat = a.getLatitude() + "";
                        lng = a.getLongitude() + "";
                    }
                }


            } catch (IOException e) {
            }
        }
    }

    /**
     * Looks up a display name in the device contacts for the number typed in edtPhoneNumber. Any exception,
     * such as one raised when contact access is denied, leaves contactName null.
     */
    public void getContactName() {
        try {
            // Cleared first so that a name found for an earlier number cannot survive a lookup
            // that finds none.
            contactName = null;
            Uri uri;
            String number = edtPhoneNumber.getText().toString().trim();
            // Uri.encode keeps characters such as '+' and spaces in the number intact inside the
            // PhoneLookup filter path.
            uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                    Uri.encode(number));

            Cursor cursor = context.getContentResolver().query(uri,
                    new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME},
                    null, null, null);
            // Only the first matching contact's display name is used.
            if (cursor.moveToFirst()) {
                contactName = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
            }
            cursor.close();
        } catch (Exception e) {
            contactName = null;
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Draws the current coordinates as soon as the map exists; before any lookup they are
        // "0","0", so the marker starts at 0,0.
        mMap = googleMap;
        setMap();
    }

    void setMap() {
        if (mMap != null) {
            // Double.parseDouble("0") gives 0.0, so unknown coordinates place the marker at
            // latitude 0, longitude 0.
            LatLng position = new LatLng(Double.parseDouble(lat), Double.parseDouble(lng));
            mMap.addMarker(new MarkerOptions().position(position));
            // The zoom is fixed at 5 whether the match was a city or a whole country.
            CameraPosition cameraPosition = new CameraPosition.Builder().
                    target(position).
                    zoom(5).
                    build();

            // Animates the camera to the new position instead of jumping there.
            mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        }

    }
}
