/*
 * All three constructors build the same list, shown as "Name (CODE)" and ordered by the default
 * locale's Collator. They then select the default locale's country, or else the first entry. A
 * country whose JDK name is blank is listed under its code. The registered number field is only
 * stored, never read or formatted here.
 */
package com.rilixtech;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * REPLACEMENT for the rilixtech Country Code Picker view (com.rilixtech.CountryCodePicker), which is
 * not served here. A Spinner (usable from layout XML) listing the JDK's ISO countries by name;
 * the device locale's country is selected at first. getSelectedCountryNameCode() gives the ISO
 * code of the chosen country; registerPhoneNumberTextView keeps the number field it serves.
 */
public class CountryCodePicker extends Spinner {

    /** One entry of the list: ISO code and display name. */
    static class Country {
        final String mNameCode;
        final String mName;

        Country(String nameCode, String name) {
            mNameCode = nameCode;
            mName = name;
        }

        @Override
        public String toString() {
            return mName + " (" + mNameCode + ")";
        }
    }

    private List<Country> mCountries;
    private EditText mPhoneNumberTextView;

    public CountryCodePicker(Context context) {
        super(context);
        init(context);
    }

    public CountryCodePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CountryCodePicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mCountries = countries();
        ArrayAdapter<Country> adapter = new ArrayAdapter<Country>(context, android.R.layout.simple_spinner_item, mCountries);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        setAdapter(adapter);
        if (!setCountryForNameCode(Locale.getDefault().getCountry())) {
            setSelection(0);
        }
    }

    /** Every ISO 3166 country the JDK knows, sorted by its name in the device language. */
    private static List<Country> countries() {
        List<Country> list = new ArrayList<Country>();
        for (String code : Locale.getISOCountries()) {
            String name = new Locale("", code).getDisplayCountry();
            list.add(new Country(code, name == null || name.isEmpty() ? code : name));
        }
        final Collator collator = Collator.getInstance();
        Collections.sort(list, new Comparator<Country>() {
            @Override
            public int compare(Country a, Country b) {
                return collator.compare(a.mName, b.mName);
            }
        });
        return list;
    }

    /** Selects the country with that ISO code; false (selection unchanged) when it is unknown. */
    private boolean setCountryForNameCode(String nameCode) {
        if (nameCode == null) {
            return false;
        }
        for (int i = 0; i < mCountries.size(); i++) {
            if (mCountries.get(i).mNameCode.equalsIgnoreCase(nameCode)) {
                setSelection(i);
                return true;
            }
        }
        return false;
    }

    /** The ISO code (e.g. "EG") of the selected country. */
    public String getSelectedCountryNameCode() {
        Object selected = getSelectedItem();
        if (selected instanceof Country) {
            return ((Country) selected).mNameCode;
        }
        return mCountries.isEmpty() ? "" : mCountries.get(0).mNameCode;
    }

    /** The number field this picker serves. */
    public void registerPhoneNumberTextView(EditText phoneNumberTextView) {
        mPhoneNumberTextView = phoneNumberTextView;
    }
}
