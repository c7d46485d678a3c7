/*
 * Deletes app media, narration and cache files through FileConnection URLs taken from the injected
 * FilePathProvider. A full phone wipe also clears the user info store at the end. Directory
 * cleanup recurses into subfolders, skipping any whose name contains "databases". File errors are
 * logged, reported or printed rather than thrown, so callers get no failure signal.
 */
package com.lorvidex.micoach.persistency.data;

import com.lorvidex.micoach.client.store.domain.user.MediaStorageLocation;
import com.lorvidex.micoach.client.store.legacy.UserInfoStore;
import com.lorvidex.micoach.client.store.service.DeleteService;
import com.lorvidex.micoach.client.store.service.FilePathProvider;
import com.lorvidex.micoach.reporting.ReportUtil;
import com.google.inject.Inject;
import com.google.inject.Provider;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LegacyDeleteService implements DeleteService {

	private static Logger LOGGER = LoggerFactory.getLogger(LegacyDeleteService.class);

	@Inject
	private FilePathProvider filePathProvider;

	@Inject
	private Provider<UserInfoStore> userInfoStoreProvider;

	@Override
	public void removeMediaAtLocation(MediaStorageLocation location) {

		String path;
		String narrPath;
		// Any location other than INTERNAL or EXTERNAL, null included, returns without deleting
		// anything.
		if (location == MediaStorageLocation.INTERNAL) {
			path = filePathProvider.getPhoneMemMediaPath();
			narrPath = filePathProvider.getPhoneNarrFolderPath();
		} else if (location == MediaStorageLocation.EXTERNAL) {
			path = filePathProvider.getSDCardMediaPath();
			narrPath = filePathProvider.getSDCardNarrFolderPath();
		} else {
			return;
		}

		removeAllAppFiles(path);
		// The narration folder path is joined straight to the file name, so it must already end
		// with a separator.
		removeFile(narrPath + "narration_file.dat");
	}

	@Override
	public void clearPhoneData() {

		removeAllAppFiles(filePathProvider.getMediaFolderPath());
		removeAllAppFiles(filePathProvider.getNarrationFolderPath());
		removeAllAppFiles(filePathProvider.getMiCoachFolderPath());

		// Folders are deleted only after their files were removed above. A failure here is
		// reported, yet the user store below is still cleared.
		try {
			removeNeededFolders();
		} catch (Exception e) {
			ReportUtil.logHandledException(e);
		}

		userInfoStoreProvider.get().clearStore();
	}

	protected void removeAllAppFiles(String directoryURL) {
		FileConnection fc = null;
		// Any error ends the walk of this directory, so entries after the failing one stay in
		// place; the error is only logged.
		try {
			fc = (FileConnection) Connector.open(directoryURL);
			Enumeration<String> list = fc.list();
			while (list.hasMoreElements()) {
				String nextElem = list.nextElement();
				// FileConnection.list marks directories with a trailing slash. Directories are
				// emptied recursively but not deleted themselves.
				if (nextElem.endsWith("/")) {
					// descend into sub folders, but leave the databases folder untouched
					if (!nextElem.contains("databases")) {
						removeAllAppFiles(fc.getURL() + nextElem);
					}
				} else {
					FileConnection fileConn = (FileConnection) Connector.open(fc.getURL() + nextElem);
					try {
						fileConn.delete();
					} finally {
						fileConn.close();
					}
				}
			}
		} catch (Throwable e) {
			LOGGER.error("Error while removing files in " + directoryURL, e);
		} finally {
			if (fc != null) {
				try {
					fc.close();
				} catch (Throwable e) {
					ReportUtil.logHandledException(e);
				}
			}
		}
	}

	private void removeNeededFolders() {
		removeFile(filePathProvider.getWorkoutsFolderPath());
		removeFile(filePathProvider.getImageCacheFolderPath());
		removeFile(filePathProvider.getTempSoundsFolderPath());
		removeFile(filePathProvider.getMediaFolderPath());
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.lorvidex.micoach.client.store.service.DeleteService#removeFile(java.lang.
	 * String)
	 */
	@Override
	public void removeFile(String filePath) {
		FileConnection fc = null;
		try {
			// Failures such as a missing path or a non-empty folder are printed and swallowed, so
			// callers cannot tell whether the delete happened.
			fc = (FileConnection) Connector.open(filePath);
			if (fc != null) {
				fc.delete();
				fc.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fc != null) {
				try {
					fc.close();
				} catch (IOException e) {
					e.printStackTrace();
				}

			}
		}
	}

	@Override
	public void flushTempNarrationFiles() {
		// The first seven characters of the folder URL are dropped and the rest is used as a
		// java.io.File path. Only direct children are deleted, and each delete result is ignored.
		String path = filePathProvider.getTempSoundsFolderPath().substring(7);
        File tSounds = new File(path);
        if (tSounds.exists()) {
            File[] files = tSounds.listFiles();
            if (files != null) {
                for (File f : files) {
                    f.delete();
                }
            }
        }
	}

}
