/*
 * Keeps a table of movement info entries, saves it as a versioned binary file and finds entries by
 * movement id with a recursive binary search. initialize installs the empty list when the base
 * class calls it, and the constructor asks the base class to create the data store file, logging a
 * RecordStoreException instead of throwing it. Reading replaces the list with entries in file
 * order, so lookups are correct only while that order and any later appends keep ids ascending.
 */
package com.lorvidex.micoach.client.store.legacy;

import com.lorvidex.micoach.client.store.domain.workout.sf.SfMovementInfoEntry;
import com.lorvidex.micoach.client.store.domain.workout.sf.SfMovementInfoTable;
import com.lorvidex.micoach.client.store.service.FilePathProvider;
import com.lorvidex.micoach.client.store.util.StoreUtil;
import com.lorvidex.micoach.reporting.ReportUtil;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import javax.microedition.rms.RecordStoreException;

@Singleton
@Deprecated
public class SfMovementInfoTableStore extends BaseStore {

	public static final String kDefaultIndexTableStoreName = "mi_movement_info_.dat";
	private final SfMovementInfoTable entity = new SfMovementInfoTable();

	public SfMovementInfoTableStore(FilePathProvider client, String storeName, boolean cleanNew) {
		super(client, storeName, cleanNew);

		try {
			createDataStoreFile();
		} catch (RecordStoreException e) {
			ReportUtil.logHandledException(e);
		}
	}

	@Inject
	public SfMovementInfoTableStore(FilePathProvider filePathProvider) {
		this(filePathProvider, kDefaultIndexTableStoreName, false);
	}

	/*
	 * (non-Javadoc)
	 * @see com.lorvidex.micoach.client.store.legacy.BaseStore#initialize()
	 */
	@Override
	protected void initialize() {
		entity.setMoveInfoTable(new ArrayList<SfMovementInfoEntry>());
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

		SfMovementInfoEntry infoEntry = null;
		// Layout is int version 1, int count, then each entry; the order written here is the order
		// later binary-searched after a reload.
		stream.writeInt(entity.getMoveInfoTable().size());

		for (int i = 0; i < entity.getMoveInfoTable().size(); i++) {
			infoEntry = entity.getMoveInfoTable().get(i);
			infoEntry.serialize(stream);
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
		// Replaces the list; the version is read only to skip it, and a count of zero or less
		// leaves the list empty.
		entity.setMoveInfoTable(new ArrayList<SfMovementInfoEntry>());

		int numItems = stream.readInt();
		for (int i = 0; i < numItems; i++) {
			SfMovementInfoEntry nextEntry = new SfMovementInfoEntry();
			nextEntry.unserialize(stream);
			entity.getMoveInfoTable().add(nextEntry);
		}

	}

	/**
	 * Adds at the end without reordering, so callers must append in ascending id order for
	 * findMovementInfoEntryByID to keep working.
	 */
	public void appendMovementInfoEntryToTable(SfMovementInfoEntry entry) {
		entity.getMoveInfoTable().add(entry);
	}

	public SfMovementInfoEntry findMovementInfoEntryByID(long ID) {
		// An empty table passes endIdx -1, which searchTable treats as not found and answers with
		// null.
		return searchTable(ID, 0, entity.getMoveInfoTable().size() - 1);
	}

	public void removeURLTableFile() {
		// Deletes by building the path from the miCoach folder path and the store name and handing
		// it to StoreUtil, not through removeStoreFile.
		StoreUtil.removeFile(getFilePathProvider().getMiCoachFolderPath() + getStoreName());
	}

	// Binary search over the table, which is expected to be sorted by movement id
	private SfMovementInfoEntry searchTable(long id, int startIdx, int endIdx) {
		SfMovementInfoEntry retEntry = null;
		if (endIdx < startIdx) {
			retEntry = null;
		} else {
			// Example: ids 3, 7, 9 searching for 9 give mid 1 (7 is below 9), then range 2..2, mid
			// 2, a match; adding half the span to startIdx keeps the sum from overflowing int.
			int midIdx = startIdx + ((endIdx - startIdx) / 2);
			SfMovementInfoEntry entry = entity.getMoveInfoTable().get(midIdx);
			if (entry.getMovementId() > id) {
				retEntry = searchTable(id, startIdx, midIdx - 1);
			} else if (entry.getMovementId() < id) {
				retEntry = searchTable(id, midIdx + 1, endIdx);
			} else {
				retEntry = entry;
			}
		}

		return retEntry;
	}

	public SfMovementInfoTable getEntity() {
		return entity;
	}

}
