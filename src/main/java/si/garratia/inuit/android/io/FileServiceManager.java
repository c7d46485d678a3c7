/*
 * Process-wide holder that supplies FileService instances per Context with one shared
 * FileRequestHandler. The first getInstance call fixes the storage; fs arguments on later calls
 * are ignored.
 */
package si.garratia.inuit.android.io;

import android.content.Context;

public class FileServiceManager extends ServiceCache<FileService, FileRequestHandler> {

    private static FileServiceManager instance;

	public static synchronized FileServiceManager getInstance(FileStorage fs, Context context) {
		if (instance == null) {
			instance = new FileServiceManager(fs, context.getApplicationContext());
		}
		return instance;
	}

	public static void onContextDestroyed(FileStorage fs, Context context) {
		// Creates the manager if none exists yet.
		getInstance(fs, context).contextDestroyed(context);
	}

	private FileServiceManager(FileStorage fs, Context appContext) {
		setRequestHandler(new FileRequestHandler(fs));
	}
}
