/*
 * A horizontal strip of shareable images, built from a RecyclerView and a
 * SharingRecyclerViewAdapter inside a FrameLayout. The strip starts with camera and gallery
 * controls: two items on small screens, one combined item otherwise. Images are inserted right
 * after those controls. Camera shots and gallery picks go through the hosting
 * ImprovedSharingActivity in stages: capture or pick, copy into app storage, crop, then add or
 * replace the image at the start position and select it. The galleryAdded and takePhotoAdded flags
 * record which of these images exist, so initTakePhotoAndGalleryImage can add them again from
 * their files.
 */
package com.lorvidex.micoach.client.ui.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.ui.share.crop_image.CropImageActivity;
import com.lorvidex.micoach.ui.recyclerview.items.BaseRecyclerViewItem;
import com.lorvidex.micoach.utils.TakePhotoUtils;
import com.j256.ormlite.logger.Logger;
import com.j256.ormlite.logger.LoggerFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SharingImageSelectorView extends FrameLayout implements SharingSelectorItem.SharingSelectorItemListener,
		SharingGalleryCameraItem.OnSharingGalleryCameraClick {

	public interface SharingSelectionChangedListener {

		void selectionChanged();
	}

	private SharingRecyclerViewAdapter adapter;
	/**
	 * Request codes 1 and 2 start the camera and the gallery; 11 and 22 start the matching crop
	 * steps. onActivityResult tells the stages apart by these codes.
	 */
	private static final int REQUEST_TAKE_PHOTO = 1;
	private static final int REQUEST_CROP_TAKE_PHOTO = 11;
	private static final int REQUEST_GALLERY = 2;
	private static final int REQUEST_CROP_GALLERY = 22;
	/**
	 * Base names of the two fixed files in app storage. Each new shot or pick overwrites the
	 * previous file of the same kind.
	 */
	private static final String TAKE_PHOTO_IMAGE_PATH = "miCoach_sharing_take_photo";
	private static final String GALLERY_IMAGE_PATH = "miCoach_sharing_gallery_photo";
	private static final String JPG_EXT = ".jpg";
	private boolean galleryAdded;
	private boolean takePhotoAdded;
	private static Logger LOGGER = LoggerFactory.getLogger(SharingImageSelectorView.class);
	private boolean isSmallScreen;

	/**
	 * Items call back through this to refresh only themselves in the adapter.
	 */
	private final InvalidateItemListener invalidateItemListener = new InvalidateItemListener() {
		@Override
		public void invalidateItem(final BaseRecyclerViewItem item) {
			adapter.notifyItemChanged(item);
		}
	};

	public SharingImageSelectorView(final Context context) {
		this(context, null);
	}

	public SharingImageSelectorView(final Context context, final AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SharingImageSelectorView(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		// Read before addFooterAndHeader, which chooses the header items from this flag.
		this.isSmallScreen = getResources().getBoolean(R.bool.is_small_screen);
		final RecyclerView recycler = new RecyclerView(context);
		final FrameLayout.LayoutParams params =
				new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT);
		recycler.setLayoutParams(params);
		recycler.setHasFixedSize(true);
		recycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
		adapter = new SharingRecyclerViewAdapter();
		recycler.setAdapter(adapter);
		addFooterAndHeader();
		this.addView(recycler);
	}

	/**
	 * Both images use addOrReplace at the same start position, and the gallery image is handled
	 * first. Nothing happens for a flag that is false.
	 */
	public void initTakePhotoAndGalleryImage() {
		if (galleryAdded) {
			addGalleryPhoto();
		}
		if (takePhotoAdded) {
			addTakePhoto();
		}
	}

	/**
	 * Small screens get separate camera and gallery selector items that report to this view;
	 * larger screens get one combined item. getStartPosition must match the number of items added
	 * here, 2 or 1.
	 */
	private void addFooterAndHeader() {
		if (isSmallScreen) {
			adapter.add(new SharingSelectorItem(R.drawable.icon_camera, getContext(), false, invalidateItemListener)
					.setSharingSelectorItemListener(this).setType(SharingSelectorItem.SharingSelectorItemType.TakePhoto));
			adapter.add(new SharingSelectorItem(R.drawable.icon_gallery, getContext(), false, invalidateItemListener)
					.setSharingSelectorItemListener(this).setType(SharingSelectorItem.SharingSelectorItemType.Gallery));
		} else {
			adapter.add(new SharingGalleryCameraItem(this));
		}
	}

	/**
	 * Drawable items go at the end of the list and report selection to the adapter, not to this
	 * view.
	 */
	public void addItem(@DrawableRes int image, boolean selected) {
		SharingSelectorItem item =
				new SharingSelectorItem(image, getContext(), selected, invalidateItemListener)
						.setSharingSelectorItemListener(adapter);
		adapter.add(item);
	}

	public void notifyDataSetChanged() {
		adapter.notifyDataSetChanged();
	}

	/**
	 * Path items are inserted at the start position, just after the header items, so the newest
	 * one appears first.
	 */
	public void addItem(String path) {
		adapter.add(getStartPosition(),
				new SharingSelectorItem(path, getContext(), invalidateItemListener, true)
						.setSharingSelectorItemListener(adapter));
	}

	@Override
	public void click(final int position) {
	}

	public void setSelectionChangeListener(final SharingSelectionChangedListener selectionChangeListener) {
		adapter.setSelectionChangeListener(selectionChangeListener);
	}

	@Override
	public void takePhoto() {
		// Works only when the view's context is an ImprovedSharingActivity; in any other context
		// the tap does nothing. If no intent is returned, no activity is started.
		if (getContext() instanceof ImprovedSharingActivity) {
			final ImprovedSharingActivity activity = (ImprovedSharingActivity) getContext();
			final Intent takePictureIntent = TakePhotoUtils.createTakePhotoIntent(activity);
			if (takePictureIntent != null) {
				activity.startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO);
			}
		}
	}

	@Override
	public void gallery() {
		if (getContext() instanceof ImprovedSharingActivity) {
			final Intent intent = new Intent();
			intent.setType("image/*");
			intent.setAction(Intent.ACTION_GET_CONTENT);
			final ImprovedSharingActivity activity = (ImprovedSharingActivity) getContext();
			activity.startActivityForResult(Intent.createChooser(intent, null), REQUEST_GALLERY);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results that are not RESULT_OK are ignored. The cast assumes the host is the same
		// ImprovedSharingActivity that takePhoto and gallery used to start these requests.
		if (resultCode == Activity.RESULT_OK) {
			final ImprovedSharingActivity activity = (ImprovedSharingActivity) getContext();
			if (requestCode == REQUEST_TAKE_PHOTO) {
				// Crops the camera output into the fixed take-photo file in app storage. The
				// result comes back as REQUEST_CROP_TAKE_PHOTO.
				activity.startActivityForResult(
						CropImageActivity
								.createIntent(activity, TakePhotoUtils.getTakePhotoFilePath(),
										getPhotoAppPath(TAKE_PHOTO_IMAGE_PATH), true),
						REQUEST_CROP_TAKE_PHOTO);
			} else if (requestCode == REQUEST_CROP_TAKE_PHOTO) {
				addTakePhoto();
			} else if (requestCode == REQUEST_GALLERY) {
				// The picked content is first copied into app storage because the crop intent
				// takes file paths. If the copy fails, nothing is cropped or added.
				boolean imageSaved = false;
				try {
					InputStream f = getContext().getContentResolver().openInputStream(data.getData());
					boolean written = writeToFile(f, getPhotoAppPath(GALLERY_IMAGE_PATH));
					// The catch blocks below cover opening and closing the stream; writeToFile
					// handles errors from the copy itself.
					if (f != null) {
						f.close();
					}
					imageSaved = written;
				} catch (FileNotFoundException e) {
					LOGGER.error(e.getMessage(), e);
				} catch (IOException e) {
					LOGGER.error(e.getMessage(), e);
				}

				if (imageSaved) {
					// The gallery copy is cropped in place: the source file and the target file
					// are the same.
					activity.startActivityForResult(
							CropImageActivity
									.createIntent(activity, getPhotoAppPath(GALLERY_IMAGE_PATH),
											getPhotoAppPath(GALLERY_IMAGE_PATH)),
							REQUEST_CROP_GALLERY);
				}
			} else if (requestCode == REQUEST_CROP_GALLERY) {
				addGalleryPhoto();
			}

		}
	}

	/**
	 * Adds or replaces the camera image at the start position, selects it through the adapter, and
	 * sets the flag so initTakePhotoAndGalleryImage can restore it later.
	 */
	private void addTakePhoto() {
		adapter.addOrReplace(getStartPosition(),
				new SharingSelectorItem(getPhotoAppPath(TAKE_PHOTO_IMAGE_PATH), getContext(), invalidateItemListener)
						.setSharingSelectorItemListener(adapter));
		adapter.click(getStartPosition());
		takePhotoAdded = true;
	}

	/**
	 * Works like addTakePhoto, but for the gallery file and its flag.
	 */
	private void addGalleryPhoto() {
		adapter.addOrReplace(getStartPosition(),
				new SharingSelectorItem(getPhotoAppPath(GALLERY_IMAGE_PATH), getContext(), invalidateItemListener)
						.setSharingSelectorItemListener(adapter));
		adapter.click(getStartPosition());
		galleryAdded = true;
	}

	private int getStartPosition() {
		// Index of the first image after the header items: 2 on small screens, where there are
		// separate camera and gallery items, and 1 otherwise, where there is one combined item.
		return isSmallScreen ? 2 : 1;
	}

	/**
	 * Copies in 1 KB chunks; errors are logged and the target file is removed, not passed to the caller.
	 *
	 * @return whether the whole copy was written
	 */
	private boolean writeToFile(InputStream inputStream, String path) {
		OutputStream out = null;
		try {
			out = new FileOutputStream(new File(path));
			byte buf[] = new byte[1024];
			int len;
			// read returns -1 at the end of the stream, which ends the loop.
			while ((len = inputStream.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
			out.close();
			return true;
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			if (out != null) {
				try {
					out.close();
				} catch (IOException closeError) {
					LOGGER.error(closeError.getMessage(), closeError);
				}
			}
			// A partly written file is deleted before failure is reported.
			new File(path).delete();
			return false;
		}
	}

	@NonNull
	private String getPhotoPath(String fileName) {
		File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		return storageDir.getAbsolutePath() + File.separator + fileName + JPG_EXT;
	}

	@NonNull
	private String getPhotoAppPath(String fileName) {
		// Files go to app-private internal storage as name plus .jpg, for example
		// files/miCoach_sharing_gallery_photo.jpg.
		File storageDir = getContext().getFilesDir();
		return storageDir.getAbsolutePath() + File.separator + fileName + JPG_EXT;
	}

	/**
	 * Empties the adapter and puts the header items back so getStartPosition stays valid. The
	 * added flags are left unchanged.
	 */
	public void clear() {
		adapter.clear();
		addFooterAndHeader();
	}

	public SharingImageRecyclerItem getSelectedItem() {
		return adapter.getSelectedItem();
	}

	@Override
	public void onCameraClick() {
		takePhoto();
	}

	@Override
	public void onGalleryClick() {
		gallery();
	}

	public boolean isGalleryAdded() {
		return galleryAdded;
	}

	/**
	 * These setters return this so calls can be chained. They change only the flags, which
	 * initTakePhotoAndGalleryImage later acts on.
	 */
	public SharingImageSelectorView setGalleryAdded(boolean galleryAdded) {
		this.galleryAdded = galleryAdded;
		return this;
	}

	public boolean isTakePhotoAdded() {
		return takePhotoAdded;
	}

	public SharingImageSelectorView setTakePhotoAdded(boolean takePhotoAdded) {
		this.takePhotoAdded = takePhotoAdded;
		return this;
	}
}
