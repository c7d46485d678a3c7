/*
 * Builds map markers for workout routes: it converts route points to map-service coordinates,
 * picks an icon and anchor for each marker type, and for lap markers paints a circle in the zone
 * colour with the lap title on it. createRouteMarkerOptions ties the other methods together. It
 * takes the position from mapPointToLatLng and the anchor from getMarkerIconAnchor. For the icon
 * it uses either a bitmap from createLapMarkerBitmap or a drawable from getMarkerIcon. The class
 * also computes a bearing between two coordinates, and every method is static with no shared
 * state.
 */
package com.lorvidex.micoach.client.ui.maps;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.support.annotation.DimenRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.store.domain.workout.cardio.MiCoachZoneType;
import com.lorvidex.micoach.client.store.domain.workout.cardio.map.MapMarker;
import com.lorvidex.micoach.client.store.domain.workout.cardio.map.MapMarker.MarkerType;
import com.lorvidex.micoach.client.store.domain.workout.cardio.map.MapPoint;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.client.ui.maps.custom.implementations.CustomBitmapDescriptorFactory;
import com.lorvidex.micoach.client.ui.maps.custom.implementations.CustomLatLng;
import com.lorvidex.micoach.client.ui.maps.custom.implementations.CustomMarkerOptions;
import com.lorvidex.micoach.client.ui.settings.MapServiceType;
import com.lorvidex.micoach.ui.fonts.FontsProvider;
import com.lorvidex.micoach.utils.MiCoachZoneColorMapper;

public class MapUtils {
	
	/**
	 * createRouteMarkerOptions uses only DEFAULT_MARKER_Z_INDEX, and a marker with a higher
	 * z-index draws above one with a lower value.
	 */
	public static final int DEFAULT_MARKER_Z_INDEX = 1;
	public static final int POSITION_MARKER_Z_INDEX = 10;
	public static final int POSITION_END_MARKER_Z_INDEX = 20;
	
	/**
	 * Get bearing in degrees calculated from the given coordinates
	 *
	 * @param latitude1
	 * @param longitude1
	 * @param latitude2
	 * @param longitude2
	 * @return calculated bearing in degrees in range <0, 360>
	 */
	public static float getBearingFromCoordinates(double latitude1, double longitude1, double latitude2, double longitude2) 
	{
		// Math.sin and Math.cos take radians, so the coordinates in degrees are converted first.
		latitude1 = Math.toRadians(latitude1);
		latitude2 = Math.toRadians(latitude2);
		double longitudeDiff = Math.toRadians(longitude2 - longitude1);
	    // y and x are the east and north parts of the direction from the first point to the
	    // second, and atan2(y, x) turns them into an angle in degrees from -180 to 180.
	    double y = Math.sin(longitudeDiff) * Math.cos(latitude2);
	    double x = Math.cos(latitude1) * Math.sin(latitude2) - Math.sin(latitude1)
	             * Math.cos(latitude2) * Math.cos(longitudeDiff);

	    // The value returned is 180 minus the atan2 angle, so it falls in [0, 360). For a target
	    // due north, y = 0 and x > 0, so atan2 gives 0 and the method returns 180. For a target
	    // due east on the equator, atan2 gives 90 and the method returns 90.
	    return (360f - ((float)Math.toDegrees(Math.atan2(y, x)) % 360)) - 180;
	}
	
	public static int getColorFromZoneId(Context context, int zoneId) {
		MiCoachZoneType zoneType = MiCoachZoneType.fromValue(zoneId);
		int colorResId;
		// NONE gets a fixed translucent black, and every other zone type takes its colour resource
		// from MiCoachZoneColorMapper.
		switch (zoneType) {
        case NONE:
            colorResId = R.color.black_90transparent;
            break;
        default:
        	colorResId = MiCoachZoneColorMapper.getColorResIdForMiCoachZoneType(zoneType);
        }
		
        return UIHelper.getColor(context, colorResId);
	}
	
	/**
	 * The caller must pass a point with a marker, or this throws. Only START, END and LAP markers
	 * are supported, because getMarkerIcon throws for any other non-lap type.
	 */
	public static CustomMarkerOptions createRouteMarkerOptions(Context context, MapPoint mapPoint, MapServiceType mapServiceType) throws UnsupportedOperationException {
		if (!mapPoint.hasMarker()){
			throw new UnsupportedOperationException("Map point does not contain a marker");
		}
		
		MapMarker marker = mapPoint.getMarker();
		CustomMarkerOptions markerOptions = CustomMarkerOptions.newInstance(mapServiceType)
				.position(mapPointToLatLng(mapPoint, mapServiceType))
				.zIndex(DEFAULT_MARKER_Z_INDEX).anchor(getMarkerIconAnchor(marker.getType()));
		
		// Lap markers have no drawable. Their icon is drawn at runtime in the colour of the
		// point's zone, with the marker title as the label.
		if (marker.getType() == MapMarker.MarkerType.LAP) {
			markerOptions.icon(CustomBitmapDescriptorFactory.fromBitmap(mapServiceType, createLapMarkerBitmap(context, marker.getTitle(), R.dimen.workout_summary_route_lap_size, mapPoint.getZoneId())));
		} else {
			markerOptions.icon(CustomBitmapDescriptorFactory.fromResource(mapServiceType, getMarkerIcon(marker.getType())));
		}
		
		return markerOptions;
	}
	
	/**
	 * Returns a square ARGB_8888 bitmap, sizeDimenRes pixels on a side, with a filled anti-aliased
	 * circle that fills it. When text is non-null, the text is drawn in bold white on top,
	 * centred.
	 */
	public static Bitmap createLapMarkerBitmap(Context context, @Nullable String text, @DimenRes int sizeDimenRes, int zoneId) {
		Resources resources = context.getResources();
        int markerSize = resources.getDimensionPixelSize(sizeDimenRes);
        int textSize = resources.getDimensionPixelSize(R.dimen.workout_summary_route_lap_text_text);
        
        Paint circlePaint = new Paint();
        circlePaint.setAntiAlias(true);
        circlePaint.setColor(getColorFromZoneId(context, zoneId));
        circlePaint.setStyle(Style.FILL);
        
        Paint textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTypeface(FontsProvider.adiHaus(Typeface.BOLD));
        textPaint.setTextAlign(Align.CENTER);
        textPaint.setTextSize(textSize);
        textPaint.setColor(Color.WHITE);
        
        Bitmap bmp = Bitmap.createBitmap(markerSize, markerSize, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);

        // The circle's radius is half the bitmap width, so for a 40 px bitmap it is centred at
        // (20, 20) with radius 20 and touches all four edges.
        float radius = canvas.getWidth() / 2f;
        canvas.drawCircle(radius, radius, radius, circlePaint);
        
        if (text != null) {
        	Rect textBounds = new Rect();
        	textPaint.getTextBounds(text, 0, text.length(), textBounds);
        	float offset = 1f;
            // The baseline sits half the text height below the centre, so the glyphs are centred
            // vertically. The x position is one pixel left of the centre.
            canvas.drawText(text, radius - offset, radius + (textBounds.height() / 2f), textPaint);
        }
        
        return bmp;
	}
	
	public static @DrawableRes int getMarkerIcon(MarkerType type) {
		int ret;
		switch (type) {
		case START:
			ret = R.drawable.icon_pin_start;
			break;
		case END:
			ret = R.drawable.icon_pin_finish;
			break;
		default:
			throw new UnsupportedOperationException("Marker icon for chosen type not supported");
		}
		return ret;
	}
	
	/**
	 * Anchors are fractions of the icon's width and height. START at (0.6, 1) is on the bottom
	 * edge, a little right of centre, and END at (0.3, 1) is on the bottom edge, left of centre.
	 * LAP at (0.5, 0.5) is the centre of the circle, and any other type keeps (0, 0).
	 */
	public static float[] getMarkerIconAnchor(MarkerType type) {
		float[] ret = new float[2];
		switch (type) {
		case START:
			ret[0] = 0.6f;
			ret[1] = 1f;
			break;
		case END:
			ret[0] = 0.3f;
			ret[1] = 1f;
			break;
		case LAP:
			ret[0] = 0.5f;
			ret[1] = 0.5f;
			break;
		default:
			break;
		}
		
		return ret;
	}
	
	public static CustomLatLng mapPointToLatLng(MapPoint mapPoint, MapServiceType mapServiceType) {
		return CustomLatLng.newInstance(mapServiceType, mapPoint.getLatitude(), mapPoint.getLongitude());
	}
}
