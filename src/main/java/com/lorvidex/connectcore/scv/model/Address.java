package com.lorvidex.connectcore.scv.model;

import com.google.gson.annotations.SerializedName;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * The address of a user
 */

@SuppressWarnings( "javadoc" )
public class Address
{
    /**
     * ADD is the only action value defined here.
     */
    public static final String ADD           = "A";
    /**
     * These are the values for addressType.
     */
    public static final String ADDRESS_HOME  = "HOME";
    public static final String ADDRESS_OTHER = "OTHER";

    /**
     * This is a source-only marker for action strings. Nothing checks it at runtime or in the
     * JSON.
     */
    @Retention( RetentionPolicy.SOURCE )
    public @interface Action
    {
    }

    /**
     * This is a source-only marker for ADDRESS_HOME or ADDRESS_OTHER, also unchecked at runtime.
     */
    @Retention( RetentionPolicy.SOURCE )
    public @interface AddressType
    {
    }

    // Gets serialized
    @SerializedName( "action" )
    public String action;

    /**
     * Fields left unset stay null, and the default Gson used by ScvApiFactory omits them from the
     * JSON.
     */
    @SerializedName( "addressType" )
    public String addressType;

    @SerializedName( "firstName" )
    public String firstName;

    @SerializedName( "middleName" )
    public String middleName;

    @SerializedName( "lastName" )
    public String lastName;

    @SerializedName( "addressLine1" )
    public String addressLine1;

    @SerializedName( "addressLine2" )
    public String addressLine2;

    @SerializedName( "addressLine3" )
    public String addressLine3;

    @SerializedName( "addressLine4" )
    public String addressLine4;

    @SerializedName( "houseNumber" )
    public String houseNumber;

    @SerializedName( "aptNumber" )
    public String aptNumber;

    /**
     * The City, State and Country keys start with a capital letter. Gson matches names
     * case-sensitively, so keep them exactly as written.
     */
    @SerializedName( "City" )
    public String city;

    @SerializedName( "State" )
    public String state;

    @SerializedName( "zipCode" )
    public String zipCode;

    @SerializedName( "Country" )
    public String country;

    @SerializedName( "phoneList" )
    public String phoneList;

    @SerializedName( "packstationPin" )
    public String packstationPin;

    @SerializedName( "packstationName" )
    public String packstationName;

    @SerializedName( "poBox" )
    public String poBox;

    @SerializedName( "organisationName" )
    public String organisationName;

    @SerializedName( "citySubDivision" )
    public String citySubDivision;

    @SerializedName( "citySubDivision2" )
    public String citySubDivision2;

    /**
     * 
     * The constructor
     * 
     * @param aAction
     *        ADD, please see {@link Action}
     */
    public Address(@Action String aAction) 
    {
        // Only action is set here; every other field starts null.
        action = aAction;
    }

    /**
     * 
     * Set action
     * 
     * @param aAction
     *        {@link Address#ADD}
     * @return Address
     */
    public Address setAction(@Action String aAction)
    {
        // Setters return this so calls can chain, as in new
        // Address(ADD).setAddressType(ADDRESS_HOME).setCity(...).
        action = aAction;
        return this;
    }

    /**
     * 
     * Set addressType
     * 
     * @param aAddressType
     *        {@link Address#ADDRESS_HOME}, {@link Address#ADDRESS_OTHER}
     * @return Address
     */
    public Address setAddressType(@AddressType String aAddressType)
    {
        addressType = aAddressType;
        return this;
    }

    /**
     * 
     * Set firstName
     * 
     * @param aName
     *        the value
     * @return Address
     */
    public Address setFirstName(String aName)
    {
        firstName = aName;
        return this;
    }

    /**
     * 
     * Set middleName
     * 
     * @param aName
     *        the value
     * @return Address
     */
    public Address setMiddleName(String aName)
    {
        middleName = aName;
        return this;
    }

    /**
     * 
     * Set lastName
     * 
     * @param aName
     *        the value
     * @return Address
     */
    public Address setLastName(String aName)
    {
        lastName = aName;
        return this;
    }

    /**
     * 
     * Set addressLine1
     * 
     * @param aName
     *        the value
     * @return Address
     */
    public Address setAddressLine1(String aName)
    {
        addressLine1 = aName;
        return this;
    }

    /**
     * 
     * Set addressLine2
     * 
     * @param aName
     *        the value
     * @return Address
     */
    public Address setAddressLine2(String aName)
    {
        addressLine2 = aName;
        return this;
    }

    /**
     * 
     * Set addressLine3
     * 
     * @param aName
     *        the value
     * @return Address
     */
    public Address setAddressLine3(String aName)
    {
        addressLine3 = aName;
        return this;
    }

    /**
     * 
     * Set addressLine4
     * 
     * @param aName
     *        the value
     * @return Address
     */
    public Address setAddressLine4(String aName)
    {
        addressLine4 = aName;
        return this;
    }

    /**
     * 
     * Set houseNumber
     * 
     * @param aName
     *        the value
     * @return Address
     */
    public Address setHouseNumber(String aName)
    {
        houseNumber = aName;
        return this;
    }

    /**
     * 
     * Set City
     * 
     * @param aName
     *        the value
     * @return Address
     */
    public Address setCity(String aName)
    {
        city = aName;
        return this;
    }

    /**
     * 
     * Set State
     * 
     * @param aName
     *        the value
     * @return Address
     */
    public Address setState(String aName)
    {
        state = aName;
        return this;
    }

    /**
     * 
     * Set zipCode
     * 
     * @param aName
     *        the value
     * @return Address
     */
    public Address setZipCode(String aName)
    {
        zipCode = aName;
        return this;
    }

    /**
     * 
     * Set Country
     * 
     * @param aName
     *        the value
     * @return Address
     */
    public Address setCountry(String aName)
    {
        country = aName;
        return this;
    }

    /**
     * 
     * Set phoneList
     * 
     * @param aName
     *        the value
     * @return Address
     */
    public Address setPhoneList(String aName)
    {
        phoneList = aName;
        return this;
    }

    /**
     * 
     * Set packstationPin
     * 
     * @param aName
     *        the value
     * @return Address
     */
    public Address setPackstationPin(String aName)
    {
        packstationPin = aName;
        return this;
    }

    /**
     * 
     * Set packstationName
     * 
     * @param aName
     *        the value
     * @return Address
     */
    public Address setPackstationName(String aName)
    {
        packstationName = aName;
        return this;
    }

    /**
     * 
     * Set poBox
     * 
     * @param aName
     *        the value
     * @return Address
     */
    public Address setPoBox(String aName)
    {
        poBox = aName;
        return this;
    }

    /**
     * 
     * Set organisationName
     * 
     * @param aName
     *        the value
     * @return Address
     */
    public Address setOrganisationName(String aName)
    {
        organisationName = aName;
        return this;
    }

    /**
     * 
     * Set citySubDivision
     * 
     * @param aName
     *        the value
     * @return Address
     */
    public Address setCitySubDivision(String aName)
    {
        citySubDivision = aName;
        return this;
    }

    /**
     * 
     * Set citySubDivision2
     * 
     * @param aName
     *        the value
     * @return Address
     */
    public Address setCitySubDivision2(String aName)
    {
        citySubDivision2 = aName;
        return this;
    }

    /**
     * 
     * Set aptNumber
     * 
     * @param aNumber
     *        the value
     * @return Address
     */
    public Address setAptNumber(String aNumber)
    {
        aptNumber = aNumber;
        return this;
    }
}
