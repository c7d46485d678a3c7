package com.lorvidex.micoach.client.store.domain.accessory;

import com.lorvidex.micoach.client.store.domain.LegacySerializable;
import com.lorvidex.micoach.persistency.IdentifiableEntity;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The SF Equipment Info Entity Represent the table SfEquipmentEntry inside the
 * database.
 */
@DatabaseTable(tableName = SfEquipmentEntry.TABLE_NAME)
public class SfEquipmentEntry implements LegacySerializable, IdentifiableEntity<Integer> {

	/**
	 * Written as the first int of the binary form. unserialize reads it but does not check it.
	 */
	private static final int SF_EQUIPMENT_INFO_FORMAT_VERSION_V1 = 1;

	public static final String TABLE_NAME = "SfEquipmentEntry";
	public static final String COLUMN_ID = "id";
	public static final String COLUMN_EQUIPMENT_ID = "equipmentId";
	public static final String COLUMN_THUMBNAIL_URL_ID = "thumbnailUrlId";
	public static final String COLUMN_NAME = "name";
	public static final String COLUMN_DESCRIPTION = "description";
	public static final String COLUMN_IMAGE_URL = "imageUrl";
	/**
	 * The workoutId field is a primitive long, so it is 0 until set, even though the column allows
	 * null.
	 */
	public static final String COLUMN_WORKOUT_ID = "workoutId";

	/**
	 * The id
	 */
	@DatabaseField(columnName = COLUMN_ID, canBeNull = false, generatedId = true)
	private int id;

	/**
	 * The SF equipment entry ID
	 */
	@DatabaseField(columnName = COLUMN_EQUIPMENT_ID, canBeNull = false)
	private int equipmentId = 0;

	/**
	 * The SF image ID
	 */
	@DatabaseField(columnName = COLUMN_THUMBNAIL_URL_ID, canBeNull = false)
	private int thumbnailUrlId = 0;

	/**
	 * The equipment entry name
	 */
	@DatabaseField(columnName = COLUMN_NAME, canBeNull = false, defaultValue = "")
	private String name = "";

	/**
	 * The equipment entry description
	 */
	@DatabaseField(columnName = COLUMN_DESCRIPTION, canBeNull = false, defaultValue = "")
	private String description = "";

	/**
	 * The equipment image URL
	 */
	@DatabaseField(columnName = COLUMN_IMAGE_URL, canBeNull = true, defaultValue = "")
	private String imageUrl = "";

	/**
	 * The parent workout Id
	 */
	@DatabaseField(columnName = COLUMN_WORKOUT_ID, canBeNull = true)
	private long workoutId;

	/**
	 * ORMLite needs a no-argument constructor to build rows it reads.
	 */
	public SfEquipmentEntry() {
	}

	/**
	 * @return the name of the Equipment
	 */
	public String getName() {
		return name;
	}

	/**
	 * @return the description of the Equipment
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * @param name
	 *            is the name of the equipment
	 */
	public void setName(String name) {

		this.name = name;

	}

	/**
	 * @param desc
	 *            to be set
	 */
	public void setDescription(String desc) {

		this.description = desc;

	}

	@Override
	public void serialize(DataOutputStream dos) throws IOException {
		// The binary form holds only the version, name and description. The id, equipmentId,
		// thumbnailUrlId, imageUrl and workoutId are not written, so a round trip leaves them at
		// their defaults. writeUTF throws if the name or description is null.
		dos.writeInt(SF_EQUIPMENT_INFO_FORMAT_VERSION_V1);
		dos.writeUTF(this.name);
		dos.writeUTF(this.description);
	}

	@Override
	public void unserialize(DataInputStream dis) throws IOException {
		// Any version value is accepted and the stream is parsed with the V1 layout.
		dis.readInt();
		// We currently assume version 1 of the file format
		this.name = dis.readUTF();
		this.description = dis.readUTF();
	}

	@Override
	public Integer getId() {

		// Stays 0 until ORMLite assigns the generated id on create.
		return id;
	}

	public String getImageUrl() {

		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {

		this.imageUrl = imageUrl;

	}

	public void setWorkoutId(long workoutId) {
		this.workoutId = workoutId;

	}

	public Long getWorkoutId() {

		// Boxed from a primitive, so this is never null and is 0 when unset.
		return workoutId;
	}

}
