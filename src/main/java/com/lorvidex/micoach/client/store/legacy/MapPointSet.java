/*
 * Collects map points in the order they arrive, either from bare coordinates or from GPS readings
 * tagged with a zone id and an optional lap marker, and saves or loads them as a small binary
 * file. The file holds an int version (1), an int point count, then a latitude and a longitude
 * double for each point; zone ids and markers are not written.
 */
package com.lorvidex.micoach.client.store.legacy;

import com.lorvidex.micoach.client.store.domain.data.GpsReading;
import com.lorvidex.micoach.client.store.domain.workout.cardio.map.MapMarker;
import com.lorvidex.micoach.client.store.domain.workout.cardio.map.MapPoint;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class MapPointSet {

    private List<MapPoint> readingsQueue = null;

    public MapPointSet() {
    	readingsQueue = new ArrayList<MapPoint>();
    }


    public void clear() {
    	readingsQueue.clear();
    }

    public void read (double lat, double lon) {

    	MapPoint mp = new MapPoint(lat, lon);
    	readingsQueue.add(mp);
	}

	public void read(GpsReading reading, int zoneId, boolean isLapMarker, int lapCounter) {
		double lat = reading.getLatitude(); 
		double lon = reading.getLongitude();
	
		MapPoint mp = new MapPoint(lat, lon);
		mp.setZoneId(zoneId);
		if(isLapMarker)
		{
			// The marker label is the lap counter as text, so lap 3 gives "3".
			mp.setMarker(new MapMarker(MapMarker.MarkerType.LAP, String.valueOf(lapCounter)));
		}
    	readingsQueue.add(mp);
	}

    /**
     * Returns the set of points which have been collected so far.
     */
    public List<MapPoint> getPointSet() {
	// The live list is returned, so changes made by callers affect this set.
	return readingsQueue;
    }

	public void readFromFile(String path) {
		try (FileInputStream fin = new FileInputStream( path )) {
			DataInputStream dis = new DataInputStream(fin);
			int fileVersion = dis.readInt();
			// Points are appended to any already held; a file with another version loads nothing,
			// and errors are printed rather than thrown.
			if(fileVersion == 1){
				int numPoints = dis.readInt();
				for (int i=0; i < numPoints; i++) {
					double lat = dis.readDouble();
					double lon = dis.readDouble();
					read(lat, lon);
				}				
			}
			dis.close(); 
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}
	
	public void saveToFile(String path) {
		try {
			int fileVersion = 1;
			int numPoints = readingsQueue.size();
			try (FileOutputStream fout = new FileOutputStream( path )) {
			DataOutputStream dout = new DataOutputStream(fout);
			dout.writeInt(fileVersion);
			dout.writeInt(numPoints);
			for (MapPoint mp : readingsQueue) {
				dout.writeDouble(mp.latitude);
				dout.writeDouble(mp.longitude);
			}
			dout.flush();
			dout.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}
	
	public void setContents(List<MapPoint> contents) {
		// The given list is used directly, not copied.
		readingsQueue = contents;
	}
}
