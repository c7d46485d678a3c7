/*
 * Memory LRU cache of decoded bitmaps, sized by an estimate of 4 bytes per pixel. Bitmaps evicted
 * by trimming are kept under weak references with their headers, so a later miss on the same key
 * can return the same bitmap if the garbage collector has not reclaimed it. cacheSize counts both
 * the strong entries and the weak entries that are still live.
 */
package si.garratia.inuit.android.io;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import si.garratia.inuit.android.util.Descriptor;
import si.garratia.inuit.android.util.DescriptorBuilder;

public class ImageMemoryCache extends LruCache<String, Descriptor<Bitmap>> implements Cache<String, Descriptor<Bitmap>>
{
	private static final boolean ENABLED = true;
	
	private static final String TAG = "ImageMemoryCache";
	
	private Map<String, Descriptor<WeakReference<Bitmap>>> weakEntries = new HashMap<String, Descriptor<WeakReference<Bitmap>>>();
	
	public ImageMemoryCache(int maxSize)
	{
		super(maxSize);
	}
	
	@Override
	protected int sizeOf(String key, Descriptor<Bitmap> value)
	{
		return bitmapBytes(value.getValue());
	}

	/**
	 * For example, a 100×50 bitmap counts as 20000 bytes whatever its pixel format; a null bitmap
	 * counts as 0.
	 */
	private int bitmapBytes(Bitmap bitmap)
	{
		return bitmap != null ? bitmap.getWidth() * bitmap.getHeight() * 4 : 0;
	}
	
	@Override
	protected synchronized void entryRemoved(boolean evicted, String key,
			Descriptor<Bitmap> oldValue, Descriptor<Bitmap> newValue)
	{
		if (ENABLED)
		{
			// Only trimming evictions keep a weak copy; an evicted entry with a null bitmap clears
			// any earlier weak copy for that key.
			if (evicted)
			{
				Bitmap bitmap = oldValue.getValue();
				if (bitmap != null)
				{
					DescriptorBuilder<WeakReference<Bitmap>> weakBuilder = new DescriptorBuilder<WeakReference<Bitmap>>();
					weakBuilder.addHeaders(oldValue);
					weakBuilder.setValue(new WeakReference<Bitmap>(bitmap));
					weakEntries.put(key, weakBuilder.build());
				}
				else
				{
					weakEntries.remove(key);
				}
			}
		}
	}

	@Override
	public synchronized int cacheSize()
	{
		// Walking the weak entries also prunes those whose bitmap has been collected.
		int collectedSize = 0;
		for (Iterator<Map.Entry<String, Descriptor<WeakReference<Bitmap>>>> iterator = weakEntries.entrySet().iterator(); iterator.hasNext(); )
		{
			WeakReference<Bitmap> ref = iterator.next().getValue().getValue();
			Bitmap b = ref.get();
			if (b == null)
			{
				iterator.remove();
			}
			else
			{
				collectedSize += bitmapBytes(b);
			}
		}
		
		return size() + collectedSize;
	}
	
	private synchronized void removeCollected()
	{
		for (Iterator<Map.Entry<String, Descriptor<WeakReference<Bitmap>>>> iterator = weakEntries.entrySet().iterator(); iterator.hasNext(); )
		{
			Map.Entry<String, Descriptor<WeakReference<Bitmap>>> e = iterator.next();
			WeakReference<Bitmap> ref = e.getValue().getValue();
			if (ref.get() == null)
			{
				Log.d(TAG, "Image " + e.getKey() + " was garbage collected");
				
				iterator.remove();
			}
		}
	}
	
	@Override
	protected synchronized Descriptor<Bitmap> create(String key)
	{
		// LruCache calls create on a miss. The weak entry is removed whether or not its bitmap
		// survived, and a live bitmap is rebuilt with its original headers and stored again as a
		// normal strong entry.
		if (ENABLED)
		{
			removeCollected();
			Descriptor<WeakReference<Bitmap>> ref = weakEntries.remove(key);
			
			Bitmap bitmap = ref == null ? null : ref.getValue().get();
			if (bitmap != null)
			{
				Log.d(TAG, "Resurrected image for " + key);
				DescriptorBuilder<Bitmap> builder = new DescriptorBuilder<Bitmap>(bitmap);
				builder.addHeaders(ref);
				return builder.build();
			}
		}
		return super.create(key);
	}

}
