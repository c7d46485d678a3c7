/*
 * Models one postal address as string attributes plus a separate list of PhoneModel entries, and
 * converts both to and from JSON. The setters write into the inherited attribute map and the
 * getters read from it. checkMandatoryFields decides which fields must be present based on the
 * stored action. asJson nests the phones under phoneList.phone, and fromJson reads them back from
 * that same nesting through fillPhones.
 */
package com.lorvidex.sso_lib.models;

import com.lorvidex.common.interfaces.JSONNable;
import com.lorvidex.common.model.Model;
import com.lorvidex.scv.common.exception.MandatoryFieldException;
import com.lorvidex.sso_lib.utils.Util;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressModel extends Model implements JSONNable {

    /**
     * Stored by name, so Action.U is kept as "U", and checkMandatoryFields compares against those
     * names.
     */
    public enum Action {
        A, U, D
    }

    private final static String ACTION = "action";
    private final static String ADDRESS_TYPE = "addressType";
    private final static String ADDRESS_ID = "addressId";
    private final static String FIRST_NAME = "firstName";
    private final static String MIDDLE_NAME = "middleName";
    private final static String LAST_NAME = "lastName";
    private final static String ADDRESS_LINE_1 = "addressLine1";
    private final static String ADDRESS_LINE_2 = "addressLine2";
    private final static String HOUSE_NUMBER = "houseNumber";
    private final static String CITY = "city";
    private final static String STATE = "state";
    private final static String ZIP_CODE = "zipCode";
    private final static String COUNTRY = "country";
    private final static String PHONE_LIST = "phoneList";
    private final static String PHONE = "phone";
    private final static String PACKSTATION_PIN = "packstationPin";
    private final static String PACKSTATION_NAME = "packstationName";
    private final static String PO_BOX = "poBox";
    private final static String ORGANISATION_NAME = "organisationName";
    private final static String CITY_SUBDIVISION = "citySubDivision";

    /**
     * Fixed key list that fromJson walks in order; a key is copied from JSON only if it is listed
     * here, and the phoneList entry also triggers fillPhones.
     */
    private String[] mAttributesNames = {ACTION, ADDRESS_TYPE, ADDRESS_ID, FIRST_NAME, MIDDLE_NAME, LAST_NAME, ADDRESS_LINE_1, ADDRESS_LINE_2,
									     HOUSE_NUMBER, CITY, STATE, ZIP_CODE, COUNTRY, PHONE_LIST, PHONE,
									     PACKSTATION_PIN, PACKSTATION_NAME, PO_BOX, ORGANISATION_NAME, CITY_SUBDIVISION};

    /**
     * NONE means no type is stored: setAddressType removes the key for it, and getAddressType
     * returns it for a missing or unknown value.
     */
    public static enum AddressType {
        NONE, HOME, BILLING, SHIPPING, OTHERS
    }
    ;

    /**
     * Kept outside the string attribute map and written by asJson as a nested array, so phones are
     * handled separately from the plain fields.
     */
    private ArrayList<PhoneModel> mPhoneList;

    public AddressModel() {
	super();
	// Starts empty so fillPhones can append to it.
	mPhoneList = new ArrayList<PhoneModel>();
    }

    public String getAction() {
	return mAttributes.get(ACTION);
    }

    /**
     * Use AddressModel.Action.A (add), AddressModel.Action.U (update)
     * or AddressModel.Action.D (delete)
     * 
     * @param action
     */
    public void setAction(Action action) {
	// action must be non-null; its enum name is stored, e.g. Action.D becomes "D".
	mAttributes.put(ACTION, action.toString());
    }

    public AddressType getAddressType() {

	String value = mAttributes.get(ADDRESS_TYPE);
	// Matching is exact and case-sensitive: "BILLING" gives BILLING, while "billing" or a missing
	// key falls through to NONE.
	if (value != null) {
	    if (value.equals("HOME")) {
		return AddressType.HOME;
	    } else if (value.equals("BILLING")) {
		return AddressType.BILLING;
	    } else if (value.equals("SHIPPING")) {
		return AddressType.SHIPPING;
	    } else if (value.equals("OTHERS")) {
		return AddressType.OTHERS;
	    }
	}
	return AddressType.NONE;
    }

    /**
     * Use AddressType.HOME, AddressType.BILLING, AddressType.SHIPPING,
     * AddressType.OTHERS. This field is mandatory on adding address
     * 
     * @param addressType
     */
    public void setAddressType(AddressType addressType) {
	// Removing the key instead of storing "NONE" means no "NONE" string ever sits in the map;
	// addressType must be non-null.
	if (addressType != AddressType.NONE) {
	    mAttributes.put(ADDRESS_TYPE, addressType.toString());
	} else {
	    mAttributes.remove(ADDRESS_TYPE);
	}
    }

    public String getAddressId() {
	return mAttributes.get(ADDRESS_ID);
    }

    /**
     * This field is mandatory when updating or deleting Address
     * 
     * @param addressId
     */
    public void setAddressId(String addressId) {
	mAttributes.put(ADDRESS_ID, addressId);
    }

    public String getFirstName() {
	return mAttributes.get(FIRST_NAME);
    }

    public void setFirstName(String firstName) {
	mAttributes.put(FIRST_NAME, firstName);
    }

    public String getMiddleName() {
	return mAttributes.get(MIDDLE_NAME);
    }

    public void setMiddleName(String middleName) {
	mAttributes.put(MIDDLE_NAME, middleName);
    }

    public String getLastName() {
	return mAttributes.get(LAST_NAME);
    }

    public void setLastName(String lastName) {
	mAttributes.put(LAST_NAME, lastName);
    }

    public String getAddressLine1() {
	return mAttributes.get(ADDRESS_LINE_1);
    }

    public void setAddressLine1(String addressLine1) {
	mAttributes.put(ADDRESS_LINE_1, addressLine1);
    }

    public String getAddressLine2() {
	return mAttributes.get(ADDRESS_LINE_2);
    }

    public void setAddressLine2(String addressLine2) {
	mAttributes.put(ADDRESS_LINE_2, addressLine2);
    }

    public String getHouseNumber() {
	return mAttributes.get(HOUSE_NUMBER);
    }

    public void setHouseNumber(String houseNumber) {
	mAttributes.put(HOUSE_NUMBER, houseNumber);
    }

    public String getCity() {
	return mAttributes.get(CITY);
    }

    public void setCity(String city) {
	mAttributes.put(CITY, city);
    }

    public String getState() {
	return mAttributes.get(STATE);
    }

    public void setState(String state) {
	mAttributes.put(STATE, state);
    }

    public String getZipCode() {
	return mAttributes.get(ZIP_CODE);
    }

    public void setZipCode(String zipCode) {
	mAttributes.put(ZIP_CODE, zipCode);
    }

    public String getCountry() {
	return mAttributes.get(COUNTRY);
    }

    public void setCountry(String country) {
	mAttributes.put(COUNTRY, country);
    }

    public ArrayList<PhoneModel> getPhoneList() {
	return mPhoneList;
    }

    public void setPhoneList(ArrayList<PhoneModel> phoneList) {
	// Keeps the caller's list reference; null is accepted because asJson and fillPhones both test
	// for it.
	mPhoneList = phoneList;
    }

    public String getPackstationPin() {
	return mAttributes.get(PACKSTATION_PIN);
    }

    public void setPackstationPin(String packstationPin) {
	mAttributes.put(PACKSTATION_PIN, packstationPin);
    }

    public String getPackstationName() {
	return mAttributes.get(PACKSTATION_NAME);
    }

    public void setPackstationName(String packstationName) {
	mAttributes.put(PACKSTATION_NAME, packstationName);
    }

    public String getPOBox() {
	return mAttributes.get(PO_BOX);
    }

    public void setPOBox(String poBox) {
	mAttributes.put(PO_BOX, poBox);
    }

    public String getOrganizationName() {
	return mAttributes.get(ORGANISATION_NAME);
    }

    public void setOrganizationName(String organizationName) {
	mAttributes.put(ORGANISATION_NAME, organizationName);
    }

    public String getCitySubdivision() {
	return mAttributes.get(CITY_SUBDIVISION);
    }

    public void setCitySubdivision(String citySubdivision) {
	mAttributes.put(CITY_SUBDIVISION, citySubdivision);
    }

    public void checkMandatoryFields() throws MandatoryFieldException {
	// Action is checked first because the equals calls below dereference it.
	if (getAction() == null) {
	    throw new MandatoryFieldException("Action");
	}

	// U and D need an id, and A needs a type; an action outside A/U/D passes once it is non-null.
	if (getAction().equals(Action.U.toString()) || getAction().equals(Action.D.toString())) {
	    if (getAddressId() == null) {
		throw new MandatoryFieldException("Address Id");
	    }
	}

	if (getAction().equals(Action.A.toString())) {
	    // An unknown or absent stored type reads as NONE, so it fails this check as well.
	    if (getAddressType() == null || getAddressType() == AddressType.NONE) {
		throw new MandatoryFieldException("Address Type");
	    }
	}
    }

    @Override
    public JSONObject asJson() throws JSONException {
	// Starts from the base class's JSON for the attribute map, then adds the phones on top.
	JSONObject json = super.asJson();
	// A null or empty list adds no phoneList key; two phones give
	// {"phoneList":{"phone":[{...},{...}]}}.
	if (mPhoneList != null && mPhoneList.size() > 0) {
	    JSONArray phoneList = new JSONArray();
	    for (PhoneModel phone : mPhoneList) {
		phoneList.put(phone.asJson());
	    }
	    JSONObject wrapped = new JSONObject();
	    wrapped.put(PHONE, phoneList);
	    json.put(PHONE_LIST, wrapped);
	}
	return json;
    }

    @Override
    public void fromJson(String json) {
	// Any exception ends the loop silently: attributes copied so far stay, and the rest keep their
	// earlier values.
	try {
	    JSONObject jsonObject = new JSONObject(json);
	    for (String attributeName : mAttributesNames) {
		// The phones are parsed into mPhoneList before the phoneList string value is also stored
		// like the other keys.
		if (attributeName.equals(PHONE_LIST)) {
		    fillPhones(jsonObject);
		}
		String value = Util.getStringAttribute(jsonObject, attributeName);
		mAttributes.put(attributeName, value);
	    }
	} catch (Exception e) {
	}
    }

    private void fillPhones(JSONObject jsonObject) {
	// The PHONE_LIST then PHONE path mirrors the nesting asJson writes, and each element is built
	// as a PhoneModel.
	ArrayList<JSONNable> phones = fillArray(jsonObject, PhoneModel.class, PHONE_LIST, PHONE);
	// Recreated because setPhoneList may have stored null.
	if (mPhoneList == null) {
	    mPhoneList = new ArrayList<PhoneModel>();
	}
	// Appends without clearing, so calling fromJson twice on one instance accumulates phones.
	for (JSONNable phone : phones) {
	    mPhoneList.add((PhoneModel) phone);
	}
    }
}
