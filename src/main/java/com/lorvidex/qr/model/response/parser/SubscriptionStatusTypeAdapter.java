/*
 * Turns the string conditionCode value of a subscription reply into a SubscriptionStatus by
 * comparing it against five known code constants. Each constant maps to one enum value, any other
 * string maps to UNKNOWN, and a JSON null maps to null. The adapter is attached to a field by
 * annotation, so Gson calls read each time that field appears.
 */
package com.lorvidex.qr.model.response.parser;

import com.lorvidex.qr.model.response.SubscriptionStatus;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Type adapter that converts the 'conditionCode' field to a SubscriptionStatus
 */

public class SubscriptionStatusTypeAdapter extends TypeAdapter<SubscriptionStatus>{

    private static final String CONDITION_CODE_OK = "CCD_CRT_SUB_0001";
    private static final String CONDITION_CODE_NEW_NEWSLETTER = "CCD_CRT_SUB_0002";
    private static final String CONDITION_CODE_SAME_NEWSLETTER = "CCD_CRT_SUB_0003";
    private static final String CONDITION_CODE_NO_NEWSLETTER = "CCD_CRT_SUB_0004";
    private static final String CONDITION_CODE_MOBILE_EXISTS = "CCD_CRT_SUB_0016";

    @Override
    public void write(JsonWriter out, SubscriptionStatus value) throws IOException {

    }

    @Override
    public SubscriptionStatus read(JsonReader in) throws IOException {
        SubscriptionStatus result;
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            result = null;
        } else {
            // nextString also accepts a JSON number and returns its text, so a numeric code falls
            // through to UNKNOWN instead of throwing.
            String conditionCode = in.nextString();
           if (CONDITION_CODE_SAME_NEWSLETTER.equals(conditionCode)){
               result = SubscriptionStatus.SAME_NEWSLETTER;
           } else if (CONDITION_CODE_NO_NEWSLETTER.equals(conditionCode)){
               result = SubscriptionStatus.NO_NEWSLETTER;
           } else if (CONDITION_CODE_NEW_NEWSLETTER.equals(conditionCode)){
               result = SubscriptionStatus.NEW_NEWSLETTER;
           } else if( CONDITION_CODE_OK.equals(conditionCode)){
               result = SubscriptionStatus.OK;
           }
           else if (CONDITION_CODE_MOBILE_EXISTS.equals((conditionCode))){
               result = SubscriptionStatus.MOBILE_EXISTS;
           }
           else {
               // For example CCD_CRT_SUB_0005 matches none of the constants and becomes UNKNOWN,
               // the same value the model holds when the key is absent.
               result = SubscriptionStatus.UNKNOWN;
           }
        }
        return result;
    }
}
