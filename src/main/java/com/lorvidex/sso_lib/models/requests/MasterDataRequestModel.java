/*
 * Base request model for master data queries. The data type, stored as its lowercased enum name,
 * and the source live in the inherited attribute map. Country criteria are kept in a list and
 * added to the JSON only when present.
 */
package com.lorvidex.sso_lib.models.requests;

import com.lorvidex.common.model.Model;
import com.lorvidex.scv.common.model.MasterDataCountryCriteria;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

class MasterDataRequestModel extends Model {
	public enum DataType
	{
		NEWSLETTERS, COUNTRY
	}
	
	protected static final String MASTER_TYPE_DATA = "masterDataType";
	protected static final String SOURCE = "source";
	protected static final String CRITERIA = "criteria";	
	protected static final String PARAMETER = "parameter";
	
	/**
	 * Starts empty; setCriteriaParameters may replace it with null or an empty list, and in both
	 * cases asJson omits criteria.
	 */
	ArrayList<MasterDataCountryCriteria> mCriteriaParameters = new ArrayList<MasterDataCountryCriteria>();
	
	public String getMasterDataType()
	{
		return mAttributes.get(MASTER_TYPE_DATA);
	}
	
	public String getSource()
	{
		return mAttributes.get(SOURCE);
	}
	
	public void setMasterDataType(DataType dataType)
	{
		mAttributes.put(MASTER_TYPE_DATA, dataType.toString().toLowerCase());
	}
	
	public void setSource(String source)
	{
		mAttributes.put(SOURCE, source);
	}
	
	public void setCriteriaParameters(ArrayList<MasterDataCountryCriteria> criteriaParameters)
	{
		mCriteriaParameters = criteriaParameters;
	}
	
	@Override
	public JSONObject asJson() throws JSONException {
		JSONObject json = super.asJson();
		
		if(mCriteriaParameters != null && mCriteriaParameters.size()>0)
		{
			JSONObject criteria = new JSONObject();
			for(int i=0;i<mCriteriaParameters.size();i++)
			{
				// JSONObject.accumulate stores the first criterion as a single object and turns
				// the key into an array from the second one on. One criterion gives
				// {"parameter":{...}}, and two give {"parameter":[{...},{...}]}.
				criteria.accumulate(PARAMETER, mCriteriaParameters.get(i).asJson());
			}
			json.put(CRITERIA, criteria);
		}
		
		return json;
	}

}
