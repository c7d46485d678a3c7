/*
 * Typed getters and setters over the inherited attribute map for a consent entry's version, type
 * and three consent levels. Each accessor reads or writes the key named by its constant. Renaming
 * a constant therefore changes which key is stored and read.
 */
package com.lorvidex.scv.common.model;

import com.lorvidex.common.model.Model;

public class ConsentResponseModel extends Model {

    public static final String VERSION = "Version";
    public static final String CONSENTTYPE ="ConsentType";
    public static final String CONSENTLEVEL1 = "ConsentLevel1";
    public static final String CONSENTLEVEL2 = "ConsentLevel2";
    public static final String CONSENTLEVEL3 = "ConsentLevel3";

    public String getVersion() {
        return mAttributes.get(VERSION);
    }
    @Override
    public void setVersion(String version) {
        mAttributes.put(VERSION, version);
    }

    public String getConsentType() {
        return mAttributes.get(CONSENTTYPE);
    }
    public void setConsentType(String consentType) {
        mAttributes.put(CONSENTTYPE, consentType);
    }

    public String getConsentLevel1() {
        return mAttributes.get(CONSENTLEVEL1);
    }
    public void setConsentLevel1(String consentLevel1) {
        mAttributes.put(CONSENTLEVEL1, consentLevel1);
    }
    public String getConsentLevel2() {
        return mAttributes.get(CONSENTLEVEL2);
    }
    public String getConsentLevel3(){ return  mAttributes.get(CONSENTLEVEL3);}

    public void setConsentLevel2(String consentlevel2) {
        mAttributes.put(CONSENTLEVEL2, consentlevel2);
    }
    public void setConsentLevel3(String consentLevel3) {
        mAttributes.put(CONSENTLEVEL3, consentLevel3);
    }

    /**
     * Makes the version the text shown wherever this model is turned into a string.
     */
    @Override
    public String toString() {
        return getVersion();
    }
}
