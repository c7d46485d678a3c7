/*
 * Keeps an in-memory list of equipment entries and saves it as a versioned binary file through the
 * base store's write and read hooks. The constructor installs an empty list, then asks the base
 * class to create the data store file, logging any RecordStoreException instead of throwing it.
 * Writing and reading share one layout, and lookups scan the list by image URL.
 */
package com.lorvidex.micoach.client.store.legacy;

import com.lorvidex.micoach.client.store.domain.accessory.SfEquipmentEntry;
import com.lorvidex.micoach.client.store.domain.workout.sf.SfEquipmentInfoTable;
import com.lorvidex.micoach.client.store.service.FilePathProvider;
import com.lorvidex.micoach.reporting.ReportUtil;
import com.google.inject.Inject;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import javax.microedition.rms.RecordStoreException;

@Deprecated
public class SfEquipmentInfoTableStore extends BaseStore {

	public static final String kDefaultIndexTableStoreName = "mi_equip_info.dat";
	private final SfEquipmentInfoTable entity = new SfEquipmentInfoTable();

	public SfEquipmentInfoTableStore(FilePathProvider client, String storeName, boolean cleanNew) {
		super(client, storeName, cleanNew);

		// This class does not override initialize, so setting the list here, before
		// createDataStoreFile, means the table is already non-null during and after that call.
		entity.setEquipTable(new ArrayList<SfEquipmentEntry>());

		try {
			createDataStoreFile();
		} catch (RecordStoreException e) {
			ReportUtil.logHandledException(e);
		}
	}

	@Inject
	public SfEquipmentInfoTableStore(FilePathProvider filePathProvider) {
		this(filePathProvider, kDefaultIndexTableStoreName, false);
	}

	public SfEquipmentInfoTable getEntity() {
		return entity;
	}

	public void removeEquipmentTableFile() {
		removeStoreFile();
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * com.lorvidex.micoach.client.store.legacy.BaseStore#writeToStream(java.io.DataOutputStream
	 * )
	 */
	@Override
	protected void writeToStream(DataOutputStream stream) throws IOException {
		// Save file format version
		stream.writeInt(1);

		SfEquipmentEntry urlEntry = null;
		// Layout is int version 1, int count, then each entry's own serialized form in list order;
		// an empty table writes just 1 and 0.
		stream.writeInt(entity.getEquipTable().size());

		for (int i = 0; i < entity.getEquipTable().size(); i++) {
			urlEntry = entity.getEquipTable().get(i);
			urlEntry.serialize(stream);
		}

	}

	/*
	 * (non-Javadoc)
	 * @see
	 * com.lorvidex.micoach.client.store.legacy.BaseStore#readFromStream(java.io.DataInputStream
	 * )
	 */
	@Override
	protected void readFromStream(DataInputStream stream) throws IOException {
		// Read file format version
		int version = stream.readInt();
		// The read replaces the table instead of appending, so loading twice does not duplicate
		// entries; the version is read only to step past it, and a count of zero or less leaves
		// the table empty.
		entity.setEquipTable(new ArrayList<SfEquipmentEntry>());

		int numItems = stream.readInt();
		for (int i = 0; i < numItems; i++) {
			SfEquipmentEntry nextEntry = new SfEquipmentEntry();
			nextEntry.unserialize(stream);
			entity.getEquipTable().add(nextEntry);
		}

	}

	public void appendEquipmentEntryToTable(SfEquipmentEntry entry) {
		entity.getEquipTable().add(entry);
	}

	public SfEquipmentEntry findEquipmentEntryByUrl(String url) {
		return searchTable(url);
	}

	private SfEquipmentEntry searchTable(String url) {
		SfEquipmentEntry retEntry = null;
		SfEquipmentEntry entry = null;
		Iterator<SfEquipmentEntry> iterator = entity.getEquipTable().iterator();
		while (iterator.hasNext()) {
			entry = iterator.next();
			// Returns the first entry whose image URL equals the argument, or null when none does;
			// a null url matches nothing, since equals never returns true for null.
			if (entry.getImageUrl().equals(url)) {
				retEntry = entry;
				break;
			}
		}
		return retEntry;
	}
}
