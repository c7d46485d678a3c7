package si.garratia.inuit.android.io;

import java.io.File;

public class FileUtil
{
	private FileUtil() {}

	/**
	 * Deletes the file, or the directory with everything in it.
	 *
	 * @return true if the file no longer exists
	 */
	public static boolean purge(File file)
	{
		if (file.isDirectory())
		{
			File[] children = file.listFiles();
			if (children != null)
			{
				for (File child : children)
				{
					purge(child);
				}
			}
		}
		return file.delete() || !file.exists();
	}
}
