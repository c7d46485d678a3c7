/*
 * Stores a phone's type and number in the attribute map. Types are normalised to a capitalised
 * form, e.g. "Phone1", both when read from JSON and when set. getPhoneType compares in that same
 * form, so letter case in the input does not matter.
 */
package com.lorvidex.sso_lib.models;

import com.lorvidex.common.interfaces.JSONNable;
import com.lorvidex.common.model.Model;
import com.lorvidex.sso_lib.utils.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneModel extends Model implements JSONNable {

    /**
     * NONE is the fallback for a missing, empty or unrecognised type.
     */
    public enum PhoneType {
        PHONE1, PHONE2, NONE
    }

    private final static String PHONE_TYPE = "phoneType";
    private final static String PHONE_NUMBER = "phoneNumber";

    public PhoneModel() {
        super();
    }

    @Override
    public void fromJson(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            // The type is normalised on read, e.g. "PHONE1" or "phone1" becomes "Phone1".
            mAttributes.put(PHONE_TYPE, capitalize(Util.getStringAttribute(jsonObject, PHONE_TYPE)));
            mAttributes.put(PHONE_NUMBER, Util.getStringAttribute(jsonObject, PHONE_NUMBER));
        } catch (JSONException e) {
            // On a parse failure, empty strings are stored, and getPhoneType reads them as NONE.
            mAttributes.put(PHONE_TYPE, "");
            mAttributes.put(PHONE_NUMBER, "");
        }
    }

    public PhoneType getPhoneType() {
        String type = mAttributes.get(PHONE_TYPE);
        // This guard is needed because capitalize reads the first character.
        if (type == null || type.isEmpty()) {
            return PhoneType.NONE;
        }
        // Both sides are capitalised, so "phone2" becomes "Phone2" and matches PHONE2.
        if (capitalize(type).equals(capitalize(PhoneType.PHONE1.name()))) {
            return PhoneType.PHONE1;
        } else if (capitalize(type).equals(capitalize(PhoneType.PHONE2.name()))) {
            return PhoneType.PHONE2;
        } else {
            return PhoneType.NONE;
        }
    }

    public void setType(PhoneType phoneType) {
	// NONE is stored as "None", which matches neither branch and reads back as NONE.
	mAttributes.put(PHONE_TYPE, capitalize(phoneType.name()));
    }

    public void setPhoneNumber(String number) {
	mAttributes.put(PHONE_NUMBER, number);
    }

    public String getPhoneNumber() {
	return mAttributes.get(PHONE_NUMBER);
    }

    private String capitalize(String line) {
	// line must be non-null and non-empty; for example "PHONE1" gives 'P' plus "hone1".
	return Character.toUpperCase(line.charAt(0)) + line.substring(1).toLowerCase();
    }

}
