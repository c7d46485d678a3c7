/*
 * Holds a table of media URL entries in memory, saves it as a versioned binary file and answers
 * lookups by URL id or by position. Construction stores the file path provider, installs an empty
 * table and asks the base class to create the data store file, logging a RecordStoreException
 * instead of rethrowing it. Reading replaces the table with entries rebuilt from the stream, each
 * given the base class's file path provider. isEntryExists checks the disk for an entry's media
 * file and does not consult the table.
 */
package com.lorvidex.micoach.client.store.legacy;

import com.lorvidex.micoach.client.service.util.FilePathUtils;
import com.lorvidex.micoach.client.store.domain.workout.sf.SfMediaUrlEntry;
import com.lorvidex.micoach.client.store.domain.workout.sf.SfMediaUrlIndexTable;
import com.lorvidex.micoach.client.store.service.FilePathProvider;
import com.lorvidex.micoach.reporting.ReportUtil;
import com.google.inject.Inject;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import javax.microedition.rms.RecordStoreException;

@Deprecated
public class SfMediaUrlIndexTableStore extends BaseStore {

	public static final String kDefaultIndexTableStoreName = "mi_url_index.dat";
	/**
	 * Read only by isEntryExists to find the media folder; readFromStream takes its provider from
	 * getFilePathProvider in the base class instead.
	 */
	private FilePathProvider filePathProvider;
	private final SfMediaUrlIndexTable entity = new SfMediaUrlIndexTable();

	public SfMediaUrlIndexTableStore(FilePathProvider client, String storeName, boolean cleanNew) {
		super(client, storeName, cleanNew);
		this.filePathProvider = client;
		// Installed before createDataStoreFile, so append, size and search calls see a non-null
		// table whatever that call does.
		entity.setUrlTable(new ArrayList<SfMediaUrlEntry>());
		try {
			createDataStoreFile();
		} catch (RecordStoreException e) {
			ReportUtil.logHandledException(e);
		}
	}

	@Inject
	public SfMediaUrlIndexTableStore(FilePathProvider filePathProvider) {
		this(filePathProvider, kDefaultIndexTableStoreName, false);
		// This field is also assigned by the delegated constructor, before its file creation runs.
		this.filePathProvider = filePathProvider;
	}

	public void removeURLTableFile() {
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

		SfMediaUrlEntry urlEntry = null;
		// Layout is int version 1, int count, then each entry in list order; an empty table writes
		// just 1 and 0.
		stream.writeInt(entity.getUrlTable().size());
		for (int i = 0; i < entity.getUrlTable().size(); i++) {
			urlEntry = entity.getUrlTable().get(i);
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
		// Replaces the table, so repeated loads do not accumulate entries; the version is read
		// only to step past it, and a count of zero or less leaves the table empty.
		entity.setUrlTable(new ArrayList<SfMediaUrlEntry>());

		int numItems = stream.readInt();
		for (int i = 0; i < numItems; i++) {
			SfMediaUrlEntry nextEntry = new SfMediaUrlEntry(getFilePathProvider());
			nextEntry.unserialize(stream);
			entity.getUrlTable().add(nextEntry);
		}

	}

	public void appendURLEntryToTable(SfMediaUrlEntry entry) {
		entity.getUrlTable().add(entry);
	}

	public SfMediaUrlEntry findURLEntryByID(int ID) {
		return searchTable(ID);
	}

	public SfMediaUrlEntry findURLEntryByIndex(int idx) {
		SfMediaUrlEntry retEntry = null;
		// An index at or past the end returns null; for example, with three entries idx 3 gives
		// null while idx 2 returns the last one.
		if (entity.getUrlTable() != null && entity.getUrlTable().size() > idx) {
			retEntry = entity.getUrlTable().get(idx);
		}

		return retEntry;
	}

	public int tableSize() {
		int retVal = 0;

		if (entity.getUrlTable() != null) {
			retVal = entity.getUrlTable().size();
		}

		return retVal;
	}

	private SfMediaUrlEntry searchTable(int ID) {
		SfMediaUrlEntry retEntry = null;
		SfMediaUrlEntry entry = null;
		Iterator<SfMediaUrlEntry> iterator = entity.getUrlTable().iterator();
		// The loop stops as soon as retEntry is set, so the first entry with a matching id wins;
		// null comes back when none matches.
		while (retEntry == null && iterator.hasNext()) {
			entry = iterator.next();
			if (entry.getURLID() == ID) {
				retEntry = entry;
			}
		}
		return retEntry;
	}

	public boolean isEntryExists(SfMediaUrlEntry entry) {
		// Builds the absolute path by plain concatenation of the media folder path and the entry's
		// relative path, then converts it with FilePathUtils before checking that the file exists.
		String absPath = filePathProvider.getMediaFolderPath() + entry.getPathToMediaFile();
		File f = new File(FilePathUtils.convertToRealPath(absPath));
		return f.exists();
	}

	public SfMediaUrlIndexTable getEntity() {
		return entity;
	}
}
