/*
 * Entry points that bind image downloads to views through ImageService. onView and onImageView
 * reuse the request already attached to a view when it targets the same URL; otherwise they cancel
 * it and create a new one. refreshImage drops a URL from the memory cache and its file from disk,
 * then invalidates it. The scroll helpers suspend loading while a list scrolls and resume it when
 * the list is idle.
 */
package si.garratia.inuit.android.io;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;

import si.garratia.inuit.android.util.Descriptor;

public class ImageHelper
{
	/**
	 * One shared instance is added to every request that onImageView creates.
	 */
	private static ImageRequestListener DEFAULT_LISTENER = new ImageViewRequestHandler();
	
	public static ImageService getService(Context context)
	{
		return ImageService.get(context);
	}

	public static void refreshImage(Context context, String iconUrl)
	{
		if (iconUrl != null)
		{
			// Built only to derive the memory-cache URL and the file-cache key for this URL.
			ImageRequest request = new ImageRequest(null, null, iconUrl);
			
			ImageServiceManager manager = ImageServiceManager.getInstance(context);
			
			GroupCache<Descriptor<Bitmap>> memCache = manager.getMemoryCache();
			if (memCache != null)
			{
				memCache.remove(request.getCacheUrl());
			}
			
			FileStorage fileStorage = manager.getFileStorage();
			if (fileStorage != null)
			{
				try
				{
					Descriptor<File> file = fileStorage.get(request.getFileCacheKey());
					if (file != null)
					{
						File f = file.getValue();
						if (f != null)
						{
							// Only the file is deleted; the storage entry stays, and any
							// IOException from the lookup is ignored.
							f.delete();
						}
					}
				}
				catch (IOException ex) {}
			}
			
			manager.invalidate(iconUrl);
		}
	}

	public static ImageRequest onView(View view, String url)
	{
		ImageService service = getService(view.getContext());
		
		ImageRequest request = service.getRequestForOwner(view);
		if (request != null)
		{
			// A matching request is returned unchanged, so repeated binding during view recycling
			// does not restart the download.
			if (request.getUrl().equals(url))
			{
				return request;
			}
			else
			{
				request.cancel();
			}
		}
		
		request = service.createRequest(view, url);
		
		// Cancelling such a request leaves its connection open.
		request.setCloseConnectionOnCancel(false);
		
		return request;
	}
	
	public static ImageRequest onImageView(ImageView imageView, String url)
	{
		return onImageView(imageView, url, null, null);
	}
	
	public static <T> ImageRequest onImageView(ImageView imageView, String url, ImageHelperCallback<T> callback, T param)
	{
		Context context = imageView.getContext();
		
		return onImageView(context, imageView, url, callback, param);
	}
	
	public static <T> ImageRequest onImageView(Context context, ImageView imageView, String url, ImageHelperCallback<T> callback, T param)
	{
		ImageService service = ImageService.get(context);
		
		ImageRequest request = service.getRequestForOwner(imageView);
		if (request != null)
		{
			if (request.getUrl().equals(url))
			{
				return request;
			}
			else
			{
				request.cancel();
			}
		}
		
		request = service.createRequest(imageView, url);
		
		// The callback sees the new request before the default listener is attached.
		if (callback != null)
		{
			callback.onImageRequestCreated(request, param);
		}
		
		request.addImageLoadListener(DEFAULT_LISTENER);

		request.setCloseConnectionOnCancel(false);

		return request;
	}

	public static interface ImageHelperCallback<T>
	{
		/**
		 * Called when a new request has been created.
		 */
		void onImageRequestCreated(ImageRequest request, T param);
	}
	
	public static void setActiveGroup(String groupName, Context context)
	{
		ImageService.get(context).setActiveGroup(groupName);
	}
	
	/**
	 * RecyclerView keeps any existing scroll listeners; resume makes sure loading is not left
	 * suspended from an earlier scroll.
	 */
	public static void suspendImageLoadingOnScroll(RecyclerView list)
	{
		Context context = list.getContext();
		ImageService service = ImageService.get(context);
		list.addOnScrollListener(new ImageScrollListener(service));
		service.resume();
	}
	
	public static void suspendImageLoadingOnScroll(AbsListView list)
	{
		Context context = list.getContext();
		ImageService service = ImageService.get(context);
		// An AbsListView holds a single scroll listener, so this replaces any listener already
		// set.
		list.setOnScrollListener(new ServiceScrollListener(service));
		service.resume();
	}
	
	private static class ServiceScrollListener implements AbsListView.OnScrollListener
	{
		/**
		 * Held weakly so the list does not keep the service alive.
		 */
		private WeakReference<ImageService> serviceRef;
		
		public ServiceScrollListener(ImageService service)
		{
			this.serviceRef = new WeakReference<ImageService>(service);
		}
		
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState)
		{
			ImageService service = serviceRef.get();
			if (service != null)
			{
				// Any non-idle state, such as touch scrolling or a fling, suspends loading until
				// the list is idle again.
				if (scrollState != SCROLL_STATE_IDLE)
				{
					service.suspend();
				}
				else
				{
					service.resume();
				}	
			}
			
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
		{
					
		}
			
	}
}
