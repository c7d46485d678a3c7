/*
 * Builds a consent-version master data request. The constructor sets the masterDataType attribute
 * to "consentversion". Each setter appends a name/value criteria parameter to the inherited list,
 * and MasterDataRequestModel.asJson serializes that list under criteria.parameter. Setters append
 * rather than replace, so calling one twice sends two entries with the same name.
 */
package com.lorvidex.scv.common.model.request;

import android.support.annotation.IntDef;

import com.lorvidex.scv.common.model.CriteriaParameterModel;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class MasterDataConsentRequestModel extends MasterDataRequestModel {

    public static final String CONSENT_TYPE = "consentType";
    public static final String LANGUAGE = "language";
    public static final String ISO_A2_CODE = "isoA2Code";
    public static final String LEGAL_ENTITY_CODE = "legalEntityCode";

    public static final int ACCEPT_MAIL_FLAG = 0;
    public static final int ACCEPT_SMS_FLAG = 1;
    public static final int ACCEPT_BBM_FLAG = 2;
    public static final int ACCEPT_DIRECT_MAIL_FLAG = 3;

    public MasterDataConsentRequestModel() {
        super();
        mAttributes.put(MASTER_TYPE_DATA, DataType.CONSENTVERSION.toString()
                .toLowerCase());
    }

    /**
     * Maps the flag to its wire code, so ACCEPT_SMS_FLAG (1) adds consentType "ASF" and
     * ACCEPT_MAIL_FLAG (0) adds "AMF". An int outside 0–3 matches no branch and adds nothing.
     */
    public void setConsentType(@ConsentTypeValue int consentType) {
        if(consentType == ACCEPT_SMS_FLAG) {
            mCriteriaParameters.add(new CriteriaParameterModel(CONSENT_TYPE, "ASF"));
        }else if(consentType == ACCEPT_MAIL_FLAG) {
            mCriteriaParameters.add(new CriteriaParameterModel(CONSENT_TYPE, "AMF"));
        }else if(consentType == ACCEPT_BBM_FLAG) {
            mCriteriaParameters.add(new CriteriaParameterModel(CONSENT_TYPE, "ABF"));
        }else if(consentType == ACCEPT_DIRECT_MAIL_FLAG) {
            mCriteriaParameters.add(new CriteriaParameterModel(CONSENT_TYPE, "ADF"));
        }
    }

    public void setLanguage(String language) {
        mCriteriaParameters.add(new CriteriaParameterModel(LANGUAGE, language));
    }

    public void setLegalEntity(String legalEntity) {
        mCriteriaParameters.add(new CriteriaParameterModel(LEGAL_ENTITY_CODE, legalEntity));
    }

    public void setIsoA2Code(String isoA2Code) {
        mCriteriaParameters.add(new CriteriaParameterModel(ISO_A2_CODE, isoA2Code));
    }

   /**
    * Kept at source level only, so it restricts setConsentType arguments to the four flag
    * constants during lint checks and has no effect at runtime.
    */
   @Retention(RetentionPolicy.SOURCE)
    @IntDef({ACCEPT_MAIL_FLAG, ACCEPT_SMS_FLAG, ACCEPT_BBM_FLAG, ACCEPT_DIRECT_MAIL_FLAG})
    public @interface ConsentTypeValue {
    }
}
