/*
 * Presets the master data type to "newsletters", the lowercased NEWSLETTERS name, at construction.
 */
package com.lorvidex.sso_lib.models.requests;

public class MasterDataNewsletterRequestModel extends MasterDataRequestModel {
	
	public MasterDataNewsletterRequestModel()
	{
		mAttributes.put(MASTER_TYPE_DATA, DataType.NEWSLETTERS.toString().toLowerCase());

	}
}
