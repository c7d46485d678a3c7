package com.lorvidex.scv.common.model.request;

import com.lorvidex.common.model.Model;
import com.lorvidex.scv.common.model.CriteriaParameterModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base model class for the requests sent to retrieve master data.
 */
public abstract class MasterDataRequestModel extends Model {

    protected static final String MASTER_TYPE_DATA = "masterDataType";
    protected static final String SOURCE = "source";
    protected static final String CRITERIA = "criteria";
    protected static final String PARAMETER = "parameter";

    /**
     * Subclass setters append here, and asJson writes the entries in list order.
     */
    protected ArrayList<CriteriaParameterModel> mCriteriaParameters = new
            ArrayList<>();

    /**
     * Enum containing all master data calls that are available.
     *
     * Throughout the classes, variables of type {@code DataType} will be found. Their valid
     * values are the ones contained in this enum.
     */
    public enum DataType {
        COUNTRY, CONSENTVERSION
    }

    /**
     * Getter for the 'masterDataType' param in the request.
     *
     * @return A String that contains the type of master data call selected in this request.
     */
    public String getMasterDataType() {
        return mAttributes.get(MASTER_TYPE_DATA);
    }

    /**
     * Getter for the 'source' param in the request.
     *
     * @return A String that contains the source parameter previously selected using setSource
     */
    public String getSource() {
        return mAttributes.get(SOURCE);
    }

    /**
     * Updates the 'masterDataType' param in the request.
     *
     * @param masterDataType Type of DataType (see {@link DataType}
     */
    public void setMasterDataType(DataType masterDataType) {
        // masterDataType must be non-null. For example, CONSENTVERSION becomes "consentversion".
        mAttributes.put(MASTER_TYPE_DATA, masterDataType.toString().toLowerCase());
    }

    /**
     * Update the source parameter of the request.
     *
     * @param source Parameter for the 'source' param.
     */
    public void setSource(String source) {
        mAttributes.put(SOURCE, source);
    }

    /**
     * Keeps the given list itself, so later changes by the caller show up in asJson. A null list
     * is accepted and just leaves out the criteria block.
     */
    public void setCriteriaParameters(ArrayList<CriteriaParameterModel> criteriaParameters) {
        mCriteriaParameters = criteriaParameters;
    }

    /**
     * Returns the live list, not a copy.
     */
    public ArrayList<CriteriaParameterModel> getCriteriaParameters() {
        return mCriteriaParameters;
    }

    @Override
    public JSONObject asJson() throws JSONException {
        JSONObject model = super.asJson();

        // A null or empty list leaves out the "criteria" key entirely rather than sending an empty
        // array.
        if (mCriteriaParameters != null && mCriteriaParameters.size() > 0) {
            JSONObject criteria = new JSONObject();
            JSONArray list = new JSONArray();
            int count = mCriteriaParameters.size();
            for (int i = 0; i < count; i++)
                list.put(mCriteriaParameters.get(i).asJson());
            criteria.put(PARAMETER, list);
            // Resulting shape is {"criteria": {"parameter": [each parameter's asJson]}}, placed
            // beside the attributes from super.asJson().
            model.put(CRITERIA, criteria);
        }

        return model;
    }

}
