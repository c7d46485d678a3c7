package com.lorvidex.common.model;

import com.lorvidex.common.interfaces.JSONNable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base model whose state is string attributes in mAttributes; asJson serialises them directly.
 */
public class Model implements Cloneable{

		protected HashMap<String, String> mAttributes;
		protected static final String NO = "N";
		protected static final String YES = "Y";

		/**
		 * Constructor for the Model class.
		 * mAttributes is initialized in the constructor.
		 */
		public Model() {
			mAttributes  = new HashMap<String, String>();
		}

		/**
		 * Returns this Model as a JSON array; the base implementation returns null.
		 */
		public JSONArray asJsonArray() throws JSONException{
			return null;
		}
		public void setVersion(String version) {
			mAttributes.put("version",version);
		}

		public JSONObject asJson() throws JSONException {
			JSONObject result = new JSONObject();

			for (Map.Entry<String,String> entry  : mAttributes.entrySet()) {
				// Entries with null values are skipped, so their keys never appear in the JSON.
				if( entry.getValue() != null)
					result.put(entry.getKey(), entry.getValue());
			}
			return result;
		}

		/**
		 * Method to fill an array with objects of a certain type.
		 * @param jsonObject src where filling should be made
		 * @param theClass class of object
		 * @param arrayName name of array within json object
		 * @param objectName name of objects to be put on array
		 * @return A filled array with instances of theClass, or an empty array on error
		 */
		public<T> ArrayList<JSONNable> fillArray(
				JSONObject jsonObject,
				Class<T> theClass,
				String arrayName,
				String objectName) {

			ArrayList<JSONNable> list = new ArrayList<JSONNable>();

			try {
				// Expects the array nested one level down, as {arrayName: {objectName: [ ... ]}}.
				JSONObject phoneJsonObject = jsonObject.getJSONObject(arrayName);
				JSONArray phoneArray = phoneJsonObject.getJSONArray(objectName);
				for (int i = 0; i < phoneArray.length(); i++) {
					// theClass needs an accessible no-argument constructor. Instantiation and
					// access failures give an empty list, but a class not implementing JSONNable
					// throws ClassCastException.
					JSONNable newInstance = (JSONNable) theClass.newInstance();
					newInstance.fromJson(phoneArray.get(i).toString());
					list.add(newInstance);
				}

			} catch (InstantiationException e) {
				// Every failure discards elements already parsed, so the result is all or nothing.
				list = new ArrayList<JSONNable>();
			} catch (IllegalAccessException ex) {
				list = new ArrayList<JSONNable>();
			} catch (JSONException exception) {
				list = new ArrayList<JSONNable>();
			}
			return list;
		}

		public ArrayList<String> fillStringArray(
				JSONObject jsonObject,
				String arrayName,
				String objectName) {

			ArrayList<String> list = new ArrayList<String>();

			try {
				// Same nesting as fillArray. Any JSON failure yields an empty list, not a partial
				// one.
				JSONObject phoneJsonObject = jsonObject.getJSONObject(arrayName);
				JSONArray phoneArray = phoneJsonObject.getJSONArray(objectName);
				for (int i = 0; i < phoneArray.length(); i++) {
					list.add(phoneArray.getString(i));
				}
			} catch (JSONException exception) {
				list = new ArrayList<String>();
			}
			return list;
		}

		@Override
		public Object clone() {
			Model obj = null;

			try {
				obj = (Model) super.clone();
				// Copies the map so attribute changes on the clone do not affect this object; the
				// values are immutable strings, so a shallow copy is enough.
				obj.mAttributes = new HashMap<String, String>(this.mAttributes);
			} catch (CloneNotSupportedException e) {
				e.printStackTrace();
			}

			return obj;
		}

}
