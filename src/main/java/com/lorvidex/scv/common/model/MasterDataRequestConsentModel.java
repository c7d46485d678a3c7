/*
 * Request-side consent model that declares no members of its own beyond CriteriaParameterModel.
 */
package com.lorvidex.scv.common.model;

public class MasterDataRequestConsentModel extends CriteriaParameterModel
{
	
	
}
