/*
 * Holds one narration voice entry as an ORMLite table row and converts it to and from two
 * hand-written formats: a binary stream for LegacySerializable and an Android Parcel. The two
 * formats carry different fields. The stream writes id, name, update time, language code and file
 * URL, while the parcel writes display order in place of update time. Equality and hashing rest on
 * the id alone, so two entries with the same id match however their other fields differ.
 */
package com.lorvidex.micoach.client.store.domain.narration;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorvidex.micoach.client.store.domain.LegacySerializable;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Date;

@DatabaseTable(tableName = NarrationDescription.TABLE_NAME)
public class NarrationDescription implements LegacySerializable, Parcelable {
	/**
	 * The constant representing andy murray narration description.
	 */
	public static final int ANDY_MURRAY_NARRATION_DESCRIPTION_ID = 1016;

	/**
	 * The name of the table.
	 */
	public static final String TABLE_NAME = "NarrationDescription";

	/**
	 * Id field name.
	 */
	public static final String ID_FIELD = "id";

	/**
	 * Update time field name.
	 */
	public static final String UPDATE_TIME_FIELD = "updateTime";

	/**
	 * Name field name.
	 */
	public static final String NAME_FIELD = "name";

	/**
	 * Display order field name.
	 */
	public static final String DISPLAY_ORDER_FIELD = "displayOrder";

	/**
	 * File url field name.
	 */
	public static final String FILE_URL = "fileUrl";
	
	/**
	 * Language code field name.
	 */
	public static final String LANGUAGE_CODE_FIELD = "languageCode";

	/**
	 * Id.
	 */
	@DatabaseField(id = true, canBeNull = false, allowGeneratedIdInsert = false, columnName = NarrationDescription.ID_FIELD)
	private int narrationId;

	/**
	 * Name.
	 */
	@DatabaseField(canBeNull = false, columnName = NarrationDescription.NAME_FIELD)
	private String name;

	/**
	 * Display order.
	 */
	@DatabaseField(canBeNull = false, columnName = NarrationDescription.DISPLAY_ORDER_FIELD)
	private int displayOrder;

	/**
	 * Update time.
	 */
	@DatabaseField(canBeNull = false, dataType = DataType.DATE_LONG, columnName = NarrationDescription.UPDATE_TIME_FIELD)
	private Date updateTime;

	/**
	 * Language code.
	 */
	@DatabaseField(canBeNull = false, columnName = NarrationDescription.LANGUAGE_CODE_FIELD)
	private String languageCode;

	/**
	 * The only column allowed to be null. serialize writes a null value as an empty string, so it
	 * comes back from unserialize as an empty string, not null.
	 */
	@DatabaseField(canBeNull = true, columnName = NarrationDescription.FILE_URL)
	private String fileUrl;

	/**
	 * ORMLite builds rows through this no-argument constructor and then fills the annotated
	 * fields.
	 */
	public NarrationDescription() {
	}
	
	/**
	 * @return narrationId
	 */
	public int getNarrationId() {
		return narrationId;
	}

	/**
	 * @return name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @return updateTime
	 */
	public Date getUpdateTime() {
		return updateTime;
	}

	/**
	 * @return languageCode
	 */
	public String getLanguageCode() {
		return languageCode;
	}

	/**
	 *@return fileUrl
	 */
	public String getFileUrl() {
		return fileUrl;
	}
	
	/**
	 * @param narrationId
	 *            the narrationId to set
	 */
	public void setNarrationId(int narrationId) {
		this.narrationId = narrationId;
	}

	/**
	 * @param name
	 *            the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @param updateTime
	 *            the updateTime to set
	 */
	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}

	/**
	 * @param languageCode
	 *            the languageCode to set.
	 */
	public void setLanguageCode(String languageCode) {
		this.languageCode = languageCode;
	}

	/**
	 * @param fileUrl
	 *            the fileUrl to set.
	 */
	public void setFileUrl(String fileUrl) {
		this.fileUrl = fileUrl;
	}

	/**
	 * @return displayOrder
	 */
	public int getDisplayOrder() {
		return displayOrder;
	}

	/**
	 * @param displayOrder
	 *            the displayOrder to set.
	 */
	public void setDisplayOrder(int displayOrder) {
		this.displayOrder = displayOrder;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.lorvidex.micoach.client.store.domain.LegacySerializable#serialize(java.io
	 * .DataOutputStream)
	 */
	@Override
	public void serialize(DataOutputStream stream) throws IOException {
		// Field order here is the wire format and must match unserialize exactly. displayOrder is
		// not written, and name, languageCode and updateTime must be non-null, since writeUTF and
		// getTime are called on them directly.
		stream.writeInt(narrationId);
		stream.writeUTF(name);
		stream.writeLong(updateTime.getTime());
		stream.writeUTF(languageCode);
		stream.writeUTF(fileUrl == null ? "" : fileUrl);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.lorvidex.micoach.client.store.domain.LegacySerializable#unserialize(java
	 * .io.DataInputStream)
	 */
	@Override
	public void unserialize(DataInputStream stream) throws IOException {
		// Reads in the same order serialize writes; displayOrder keeps whatever value it held
		// before the call.
		narrationId = stream.readInt();
		name = stream.readUTF();
		updateTime = new Date(stream.readLong());
		languageCode = stream.readUTF();
		
		fileUrl = stream.readUTF();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}

		// Comparing exact classes means an instance never equals an instance of a subclass, even
		// with the same id.
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}

		NarrationDescription somthig = (NarrationDescription) obj;

		return narrationId == somthig.narrationId;
	}

	@Override
	public int hashCode() {
		// Returns the id itself, matching equals, which compares only the id; for example, id 1016
		// hashes to 1016.
		return narrationId;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Order must match the Parcel constructor below; updateTime is not written.
		dest.writeInt(narrationId);
		dest.writeString(name);
		dest.writeInt(displayOrder);
		dest.writeString(languageCode);
		dest.writeString(fileUrl);
	}

	/**
	 * Android looks up this static field to rebuild instances from a parcel and to create typed
	 * arrays of them.
	 */
	public static final Creator<NarrationDescription> CREATOR
			= new Creator<NarrationDescription>() {
		@Override
		public NarrationDescription createFromParcel(Parcel parcel) {
			return new NarrationDescription(parcel);
		}

		@Override
		public NarrationDescription[] newArray(int i) {
			return new NarrationDescription[i];
		}
	};

	/**
	 * Reads fields in the order writeToParcel writes them; updateTime stays null on objects made
	 * here.
	 */
	protected NarrationDescription(Parcel parcel) {
		narrationId = parcel.readInt();
		name = parcel.readString();
		displayOrder = parcel.readInt();
		languageCode = parcel.readString();
		fileUrl = parcel.readString();
	}
}
