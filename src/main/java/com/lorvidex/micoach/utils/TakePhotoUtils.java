package com.lorvidex.micoach.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;

import com.lorvidex.micoach.OurApplication;
import com.lorvidex.micoach.R;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class TakePhotoUtils {

	/**
	 * One fixed file name means only one pending photo exists at a time.
	 */
	private static final String TAKE_PHOTO_FILE = "oi432u334";
	private static String AUTHORITY;

	/**
	 * Returns directory in application files directory used to store taken image
	 *
	 * @return - directory which is used for storing of taken image
	 */
	private static File getTakePhotoDir()
	{
		return new File(getAppContext().getFilesDir(), "file_provider_images");
	}

	/**
	 * Creates file which will be used as output for take photo intent
	 *
	 * @return - file which will be passed to take photo intent as output
	 */
	@Nullable
	private static File createTakePhotoFile()
	{
		File dir = getTakePhotoDir();
		File file = getTakePhotoFile();

		dir.mkdirs();
		// Deletes the previous photo first so createNewFile can succeed.
		deleteFile();

		boolean createResult = false;
		try
		{
			createResult = file.createNewFile();
		}
		catch (IOException ignore)
		{
		}

		// Returns null when the file could not be created, including on IOException.
		return createResult ? file : null;
	}

	/**
	 * Below KitKat API need to explicitly grant permissions for URI
	 * Used to permit also camera app initiated from take photo intent to write photo to defined URI
	 *
	 * @param context - context
	 * @param intent - intent for which permissions are granted
	 * @param uri - URI which is passed to intent
	 */
	private static void grantUriPermissions(Context context, Intent intent, Uri uri)
	{
		PackageManager pm = context.getPackageManager();
		List<ResolveInfo> resInfoList = pm.queryIntentActivities(intent,
				PackageManager.MATCH_DEFAULT_ONLY);

		// Every activity able to handle the intent gets read and write access, because the chosen
		// camera app is not known ahead of time.
		for (ResolveInfo resolveInfo : resInfoList)
		{
			String packageName = resolveInfo.activityInfo.packageName;
			context.grantUriPermission(packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION
					| Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		}
	}

	/**
	 * Gets content provider authority from resources
	 */
	private static String getAuth()
	{
		// The authority is read from resources once and then reused.
		if (AUTHORITY == null)
		{
			AUTHORITY = getAppContext().getString(R.string.file_provider_authority);
		}

		return AUTHORITY;
	}

	private static Context getAppContext()
	{
		return OurApplication.getInstance();
	}

	/**
	 * @return File which is used by take photo intent as output
	 */
	public static File getTakePhotoFile()
	{
		return new File(getTakePhotoDir(), TAKE_PHOTO_FILE);
	}

	public static String getTakePhotoFilePath()
	{
		return getTakePhotoFile().getPath();
	}
	/**
	 * Creates file in file system and Uri for this file which is passed to take photo intent
	 *
	 * @param context - context
	 * @return Uri to output file for take photo intent
	 */
	@Nullable
	public static Uri getUri(Context context)
	{
		File takePhotoFile = createTakePhotoFile();

		// FileProvider needs the authority to match the declared provider and the file to lie in a
		// directory it shares.
		return takePhotoFile != null ? FileProvider.getUriForFile(context, getAuth(), takePhotoFile) : null;
	}

	/**
	 * Creates intent which will be used for taking photo
	 *
	 * @param context - context
	 * @return intent for taking photo or null if cannot resolve intent
	 */
	@Nullable
	public static Intent createTakePhotoIntent(Context context)
	{
		Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// Ensure that there's a camera activity to handle the intent
		if (takePictureIntent.resolveActivity(context.getPackageManager()) != null)
		{
			Uri uri = getUri(context);
			if (uri != null)
			{
				takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
				// From API 19 on, no explicit URI grant is made here.
				if (Build.VERSION.SDK_INT < 19)
					grantUriPermissions(context, takePictureIntent, uri);

				return takePictureIntent;
			}
		}

		return null;
	}

	public static boolean deleteFile()
	{
		File file = getTakePhotoFile();

		// A missing file counts as deleted and returns true.
		return !file.exists() || file.delete();
	}
}
