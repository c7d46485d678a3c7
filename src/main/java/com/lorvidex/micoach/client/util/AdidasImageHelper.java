/*
 * Static wrappers that pass image loads to the image library's ImageHelper and ImageService,
 * adding a transparent placeholder, optional size limits and caching. The shorter loadImage
 * overloads delegate to the full one, passing -1 sizes (no limit) and the default placeholder.
 */
package com.lorvidex.micoach.client.util;

import android.content.Context;
import android.net.Uri;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.lorvidex.micoach.R;

import si.garratia.inuit.android.io.ImageHelper;
import si.garratia.inuit.android.io.ImageRequest;
import si.garratia.inuit.android.io.ImageRequestListener;
import si.garratia.inuit.android.io.ImageService;

public class AdidasImageHelper
{
	/**
	 * Characters that Uri.encode leaves unescaped besides letters and digits. Keeping '%' stops an
	 * already escaped URL from being escaped twice, while a space still becomes %20.
	 */
	protected static final String ALLOWED_URI_CHARS = "@#&=*+-_.,:!?()/~'%";
	
	private static final int LOADING_RESOURCE_ID = R.color.transparent;

	public static void loadImage( ImageView imageView, String url )
	{
		loadImage( imageView, url, -1, -1, false, LOADING_RESOURCE_ID );
	}
	
	public static void loadImage( ImageView imageView, String url, int maxWidth, int maxHeight, boolean forceMemoryCache )
	{
		loadImage( imageView, url, maxWidth, maxHeight, forceMemoryCache, LOADING_RESOURCE_ID );
	}

	public static void loadImage( ImageView imageView, String url, int maxWidth, int maxHeight, boolean forceMemoryCache, int loadingResourceId )
	{
		// A null url shows the placeholder and cancels any request the service holds for this
		// view, so no image is loaded into it.
		if ( url == null )
		{
			imageView.setImageResource( loadingResourceId );
			
			ImageService imageService = ImageService.get( imageView.getContext() );
			ImageRequest request = imageService.getRequestForOwner( imageView );
			
			if ( request != null )
			{
				request.cancel();
			}		
		}
		else
		{
			ImageRequest request = ImageHelper.onImageView( imageView, Uri.encode( url, ALLOWED_URI_CHARS ) );
			
			// Only positive ids are used; 0 or a negative id falls back to the transparent
			// default.
			request.setLoadingResourceId( loadingResourceId > 0 ? loadingResourceId : LOADING_RESOURCE_ID );
			
			// -1 means no limit. If either side is set, both values go to setMaxSize, so one side
			// may stay -1.
			if ( maxWidth > -1 || maxHeight > -1 )
			{
				request.setMaxSize( maxWidth, maxHeight );
			}
			
			if ( forceMemoryCache )
			{
				request.setForceCaching( true );
			}
			
			request.load();
		}
	}
	
	public static void loadImageBitmap( Context context, Object owner, String url, int maxWidth, int maxHeight, boolean forceMemoryCache, ImageRequestListener imageRequestListener )
	{
		ImageService imageService = ImageService.get( context );
		// The url goes in as given, without the Uri.encode step that loadImage applies.
		ImageRequest request = imageService.createRequest( owner, url );
		
		request.setLoadingResourceId( LOADING_RESOURCE_ID );
		request.addImageLoadListener( imageRequestListener );
		
		if ( maxWidth > -1 || maxHeight > -1 )
		{
			request.setMaxSize( maxWidth, maxHeight );
		}
		
		request.setForceCaching( forceMemoryCache );
		
		request.load();
	}
	
	public static void suspendLoadingImagesOnScrolling( AbsListView listView )
	{
		ImageHelper.suspendImageLoadingOnScroll( listView );
	}	
}
