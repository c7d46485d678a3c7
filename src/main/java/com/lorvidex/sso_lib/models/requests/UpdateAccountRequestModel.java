/*
 * Builds an account update request on top of AccountRequestModel. Simple strings go into the
 * inherited attribute map, while height, weight, addresses, consumer attributes, newsletter
 * topics, subscriptions and loyalty sit in fields that only asJson writes out. checkFormat
 * rewrites the stored date of birth into yyyy-MM-dd form, so it must run before asJson for that
 * form to be sent. asJson starts from the parent's JSON and appends each list wrapped in an object
 * keyed by its singular name, skipping null or empty lists. Subscriptions are the exception and
 * are always written.
 */
package com.lorvidex.sso_lib.models.requests;

import com.lorvidex.scv.common.exception.MandatoryFieldException;
import com.lorvidex.scv.common.exception.WrongDateFormatException;
import com.lorvidex.scv.common.exception.WrongEmailFormatException;
import com.lorvidex.scv.common.model.ConsentModel;
import com.lorvidex.sso_lib.models.AddressModel;
import com.lorvidex.sso_lib.models.ConsumerAttributeModel;
import com.lorvidex.sso_lib.models.LoyaltyModel;
import com.lorvidex.sso_lib.utils.Util;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * This model represents all necessary fields on update account request model.
 * 
 */
public class UpdateAccountRequestModel extends AccountRequestModel{
	
	/**
	 * Stored by toString, so checkMandatoryFields compares the stored string against these names.
	 */
	public enum ActionType
    {
		NEWPASSWORD, UPDATEPROFILE
    }
	
	private static final String MOBILE_NUMBER = "mobileNumber";
	private static final String HEIGHT = "height";
	private static final String WEIGHT = "weight";
	private static final String USERNAME = "userName";
	private static final String LANDLINE_NUMBER = "landLineNumber";
	private static final String FACEBOOK_ID = "facebookId";
	private static final String BBMPIN = "BBMPin";
	private static final String ACTION_TYPE = "actionType";
	private static final String NEW_PASSWORD = "newPassword";
	private static final String OLD_PASSWORD = "oldPassword";
	/**
	 * Pattern passed to Util.getValidDate when checkFormat normalises the date of birth.
	 */
	private static final String DATE_FORMAT = "yyyy-MM-dd";
	private static final String SUBSCRIPTIONS = "subscriptions";
	private static final String NEWSLETTER_TOPICS = "newsletterTopics";
	private static final String ADDRESSES = "addresses";
	private static final String ADDRESS = "address";
	private static final String CONSUMER_ATTRIBUTES = "consumerAttributes";
	private static final String CONSUMER_ATTRIBUTE = "consumerAttribute";
	private static final String LOYALTY = "loyalty";
	
	/**
	 * Boxed so that asJson can tell an unset value, which is null and omitted from the JSON, from
	 * zero.
	 */
	private Integer height;
	private Integer weight;
	private ArrayList<ConsumerAttributeModel> consumerAttributes;
	private ArrayList<AddressModel> addresses;
	private ArrayList<String> newsletterTopics;
	private ArrayList<String> subscriptions;
	private LoyaltyModel loyalty;
	private static final String COMMUNICATION_LANGUAGE = "communicationLanguage";
	private static final String NEWSLETTER_LANGUAGE = "newsletterLanguage";
	private static final String NEWSLETTER_DOMAIN = "newsletterDomain";
	private static final String NEWSLETTER_TYPE_ID = "newsletterTypeId";
	private static final String PROFILE_DESCRIPTION = "profileDescription";
		
	public String getActionType()
	{
		return mAttributes.get(ACTION_TYPE);
	}
	
	public void setActionType(ActionType actionType)
	{
		mAttributes.put(ACTION_TYPE, actionType.toString());
	}
	
	public String getOldPassword()
	{
		return mAttributes.get(OLD_PASSWORD);
	}
	
	public void setOldPassword(String oldPassword)
	{
		mAttributes.put(OLD_PASSWORD, oldPassword);
	}
	
	public String getNewPassword()
	{
		return mAttributes.get(NEW_PASSWORD);
	}
	
	public void setNewPassword(String newPassword)
	{
		mAttributes.put(NEW_PASSWORD, newPassword);
	}
	
	@Override
	public int getHeight()
	{
		// Requires setHeight to have been called, because the field stays null until then and is
		// unboxed directly.
		return height.intValue();
	}
	
	@Override
	public void setHeight(int height)
	{
		this.height = Integer.valueOf(height);
	}
	
	@Override
	public int getWeight()
	{
		// Same precondition as getHeight: setWeight must run first.
		return weight.intValue();
	}
	
	@Override
	public void setWeight(int weight)
	{
		this.weight = Integer.valueOf(weight);
	}
	
	public String getUserName()
	{
		return mAttributes.get(USERNAME);
	}
	
	public void setUserName(String username)
	{
		mAttributes.put(USERNAME, username);
	}
	
	@Override
	public String getMobileNumber()
	{
		return mAttributes.get(MOBILE_NUMBER);
	}
	
	@Override
	public void setMobileNumber(String mobileNumber)
	{
		mAttributes.put(MOBILE_NUMBER, mobileNumber);
	}
	
	public String getLandlineNumber()
	{
		return mAttributes.get(LANDLINE_NUMBER);
	}
	
	public void setLandlineNumber(String landlineNumber)
	{
		mAttributes.put(LANDLINE_NUMBER, landlineNumber);
	}
	
	public String getFacebookId()
	{
		return mAttributes.get(FACEBOOK_ID);
	}
	
	public void setFacebookId(String facebookId)
	{
		mAttributes.put(FACEBOOK_ID, facebookId);
	}
	
	public String getBBMPin()
	{
		return mAttributes.get(BBMPIN);
	}
	
	public void setBBMPin(String bBMPin)
	{
		mAttributes.put(BBMPIN, bBMPin);
	}
	
	public String getProfileDescription()
	{
		return mAttributes.get(PROFILE_DESCRIPTION);
	}
	
	public void setProfileDescription(String profileDescription)
	{
		mAttributes.put(PROFILE_DESCRIPTION, profileDescription);
	}
	
	public ArrayList<ConsumerAttributeModel> getConsumerAttributes()
	{
		return consumerAttributes;
	}
	
	public void setConsumerAttributes(ArrayList<ConsumerAttributeModel> consumerAttributes)
	{
		this.consumerAttributes = consumerAttributes;
	}
	
	public ArrayList<AddressModel> getAddresses()
	{
		return addresses;
	}
	
	public void setAddresses(ArrayList<AddressModel> addresses)
	{
		this.addresses = addresses;
	}
	
	public String getNewsletterDomain()
	{
		return mAttributes.get(NEWSLETTER_DOMAIN);
	}
	
	public void setNewsletterDomain(String newsletterDomain)
	{
		mAttributes.put(NEWSLETTER_DOMAIN, newsletterDomain);
	}
	
	public String getNewsletterLanguage()
	{
		return mAttributes.get(NEWSLETTER_LANGUAGE);
	}
	
	public void setNewsletterLanguage(String newsletterLanguage)
	{
		mAttributes.put(NEWSLETTER_LANGUAGE, newsletterLanguage);
	}
	
	public ArrayList<String> getNewsletterTopics()
	{
		return newsletterTopics;
	}
	
	public void setNewsletterTopics(ArrayList<String> newsletterTopics)
	{
		this.newsletterTopics = newsletterTopics;
	}
	
	public ArrayList<String> getSubscriptions()
	{
		return this.subscriptions;
	}
	
	public void setSubscriptions(ArrayList<String> subscriptions)
	{
		this.subscriptions = subscriptions;
	}

	public String getCommunicationLanguage()
	{
		return mAttributes.get(COMMUNICATION_LANGUAGE);
	}
	
	public void setCommunicationLanguage(String communicationLanguage)
	{
		mAttributes.put(COMMUNICATION_LANGUAGE, communicationLanguage);
	}
	
	public LoyaltyModel getLoyalty()
	{
		return loyalty;
	}
	
	public void setLoyalty(LoyaltyModel loyalty)
	{
		this.loyalty = loyalty;
	}
	
	/**
	 * Validation runs in a fixed order and stops at the first failure, so the exception names only
	 * the earliest missing field. The order is action type, then password rules, then country of
	 * site, then newsletter settings, then each address.
	 */
	public void checkMandatoryFields() throws MandatoryFieldException
	{
		// The null test must come first, since the equals calls that follow dereference the action
		// type.
		if(getActionType() == null)
			throw new MandatoryFieldException("Action Type");
		
		if(getActionType().equals(ActionType.UPDATEPROFILE.toString()))
		{
			// For a profile update the new password is optional, but supplying one makes the old
			// password mandatory; an old password on its own passes.
			if(getNewPassword()!=null && getOldPassword()==null)
			{
				throw new MandatoryFieldException("Old Password");
			}
		}
		
		if(getActionType().equals(ActionType.NEWPASSWORD.toString()))
		{
			// A new password made only of whitespace is rejected: "  " trims to "" and throws.
			if(getNewPassword()== null || getNewPassword().trim().equals(""))
			{
				throw new MandatoryFieldException("New Password");
			}
		}
		
		if(getCountryOfSite() == null)
		{
			throw new MandatoryFieldException("Country of Site");
		}
		
		// A non-null topic list, even an empty one, requires both newsletter domain and language.
		if(getNewsletterTopics()!= null)
		{
			if(getNewsletterDomain()==null)
			{
				throw new MandatoryFieldException("Newsletter Domain");
			}
			
			if(getNewsletterLanguage()==null)
			{
				throw new MandatoryFieldException("Newsletter Language");
			}
		}
		
		if(getAddresses()!= null)
		{
			// Each address validates itself; the first AddressModel failure propagates, and the
			// remaining addresses are not checked.
			for(AddressModel ad: getAddresses())
			{
				ad.checkMandatoryFields();
			}
		}
	}
	
	/**
	 * This method checks the format for date and email fields.
	 * @throws WrongDateFormatException thrown in case of invalid date format.
	 * @throws WrongEmailFormatException thrown in case of invalid email format.
	 */
	public void checkFormat() throws WrongDateFormatException, WrongEmailFormatException
	{
		// Null emails are skipped and only present values are validated. The primary email is
		// checked first, so a bad primary hides a bad alternate.
		if(getEmail()!= null)
		{
			if(!Util.isEmailValid(getEmail()))
			{
				throw new WrongEmailFormatException(getEmail());
			}
		}
		
		if(getAlternateEmail()!= null)
		{
			if(!Util.isEmailValid(getAlternateEmail()))
			{
				throw new WrongEmailFormatException(getAlternateEmail());
			}
		}
		
		if(getDateOfBirth()!= null)
		{
			// An empty string from Util.getValidDate counts as a failed parse. Otherwise its
			// result replaces the stored date of birth, so later serialisation carries the
			// formatted value.
			String date  = Util.getValidDate(DATE_FORMAT, getDateOfBirth());
			if(date.equals(""))
				throw new WrongDateFormatException(getDateOfBirth());
			
			mAttributes.put("dateOfBirth", date);
		}
	}
	
	@Override
	public JSONObject asJson() throws JSONException
	{
		// Starts from the parent's JSON and adds the field-held values on top; the puts below
		// overwrite any key already present in it.
		JSONObject json = super.asJson();
		
		if(height!=null)
			json.put(HEIGHT, height);
		
		if(weight != null)
			json.put(WEIGHT, weight);
		
		// Consents are wrapped twice, giving {"consents":{"consent":[...]}}; a null or empty list
		// leaves the key out entirely.
		if(consents != null && consents.size()>0)
		{
			JSONArray array = new JSONArray();
			for(ConsentModel consent: consents)
			{
				JSONObject obj  = consent.asJson();
				array.put(obj);
			}
			JSONObject obj = new JSONObject();
			obj.put("consent", array);
			json.put("consents", obj);
		}
		
		// Same wrapping pattern: {"consumerAttributes":{"consumerAttribute":[...]}}.
		if(consumerAttributes!= null && consumerAttributes.size()>0)
		{
			JSONArray array = new JSONArray();
			for(ConsumerAttributeModel consumerAtt: consumerAttributes)
			{
				JSONObject obj  = consumerAtt.asJson();
				array.put(obj);
			}
			JSONObject obj = new JSONObject();
			obj.put(CONSUMER_ATTRIBUTE, array);
			json.put(CONSUMER_ATTRIBUTES, obj);
		}
		
		// Addresses follow the same pattern as {"addresses":{"address":[...]}}, with each
		// AddressModel serialising itself.
		if(addresses!= null && addresses.size()>0)
		{
			JSONArray array = new JSONArray();
			for(AddressModel  address: addresses)
			{
				array.put(address.asJson());
			}
			JSONObject obj = new JSONObject();
			obj.put(ADDRESS, array);
			json.put(ADDRESSES, obj);
		}
		
		// Topics are written as a bare array, without the wrapping object used for the lists
		// above.
		if(newsletterTopics!= null && newsletterTopics.size()>0)
		{
			JSONArray array = new JSONArray();
			for(String topic: newsletterTopics)
			{
				array.put(topic);
			}

			json.put(NEWSLETTER_TOPICS, array);
		}
		
		// The subscriptions key is always emitted. A null list gives {"subscriptions":{}}, an
		// empty list gives {"subscriptions":{"newsletterTypeId":[]}}, and ["7","9"] gives
		// {"subscriptions":{"newsletterTypeId":["7","9"]}}.
		JSONObject subscriptionsJson = new JSONObject();
		if(subscriptions != null)
		{
			JSONArray subscriptionsArray = new JSONArray();
			if(subscriptions.size()>0)
			{
				for(String subscription : subscriptions)
				{
					subscriptionsArray.put(subscription);
				}
			}
			
			subscriptionsJson.put(NEWSLETTER_TYPE_ID, subscriptionsArray);
		}
		
		json.put(SUBSCRIPTIONS, subscriptionsJson);
		
		// Loyalty is added only when set, as the nested object produced by LoyaltyModel.asJson.
		if(loyalty!= null)
		{
			json.put(LOYALTY, loyalty.asJson());
		}
		
		return json;
	}
}
