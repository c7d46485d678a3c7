/*
 * Keeps one entry per sensor address with an integer running average of its RSSI readings. Both
 * update overloads look up the entry by address and either fold a new reading into its average or
 * append a new entry; one overload takes a scan event, the other a miCoach sensor with a raw RSSI.
 * getBestRssiSensor scans the list for the highest average, and resetList empties it between
 * search phases.
 */
package com.lorvidex.micoach.sensor.search.batelli;

import com.lorvidex.sensors.api.Sensor;
import com.lorvidex.sensors.api.btle.ScanEvent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Class that holds the found sensors with their average rssi
 * 
 * 
 */
public class SensorWithRssiAdapter
{
	private List<SensorWithRssi> sensorWithRssiList;

	public SensorWithRssiAdapter()
	{
		sensorWithRssiList = new ArrayList<SensorWithRssiAdapter.SensorWithRssi>();
	}

	public void update(Sensor sensor, ScanEvent scanEvent)
	{
		SensorWithRssi swr = searchForSensor(sensor.getAddress());
		int rssi = scanEvent.getRssi();

		if (swr != null)
		{
			swr.updateAvgRssi(rssi);
		}
		else
		{
			sensorWithRssiList.add(new SensorWithRssi(sensor, scanEvent));
		}
	}

	public void update(com.lorvidex.micoach.sensors.sensor.Sensor sensor, int rssi)
	{
		SensorWithRssi swr = searchForSensor(sensor.getAddress());

		if (swr != null)
		{
			swr.updateAvgRssi(rssi);
		}
		else
		{
			// Entries created here have no scan event and no api sensor, so getScanEvent and
			// getSensor return null for them.
			sensorWithRssiList.add(new SensorWithRssi(sensor, rssi));
		}
	}

	public int size()
	{
		return sensorWithRssiList.size();
	}

	public void resetList()
	{
		sensorWithRssiList.clear();
	}

	/**
	 * Returns null for an empty list. Ties keep the earlier entry because the comparison is
	 * strictly greater; with averages -70 and -58 the -58 entry wins, as RSSI is higher when
	 * closer to zero.
	 */
	public SensorWithRssi getBestRssiSensor()
	{
		SensorWithRssi bestSensorWithRssi = null;
		for (SensorWithRssi swr : sensorWithRssiList)
		{
			if (bestSensorWithRssi == null)
			{
				bestSensorWithRssi = swr;
			}
			else
			{
				if (swr.avgRssi > bestSensorWithRssi.getAvgRssi())
				{
					bestSensorWithRssi = swr;
				}
			}
		}

		return bestSensorWithRssi;
	}

	private SensorWithRssi searchForSensor(String address)
	{
		SensorWithRssi found = null;

		Iterator<SensorWithRssi> iterator = sensorWithRssiList.iterator();
		// Stops at the first match; addresses stay unique because update only appends when no
		// match exists.
		while (iterator.hasNext() && found == null)
		{
			SensorWithRssi swr = iterator.next();
			if (swr.address.equals(address))
			{
				found = swr;
			}
		}

		return found;
	}

	public class SensorWithRssi
	{
		private Sensor sensor;
		private com.lorvidex.micoach.sensors.sensor.Sensor miCoachSensor;
		private String address;
		private int avgRssi;
		private int readingCounter;
		private ScanEvent scanEvent;

		public SensorWithRssi(Sensor sensor, ScanEvent scanEvent)
		{
			this.sensor = sensor;
			this.address = sensor.getAddress();
			this.scanEvent = scanEvent;
			this.avgRssi = scanEvent.getRssi();
			this.readingCounter = 1;
		}

		public SensorWithRssi(com.lorvidex.micoach.sensors.sensor.Sensor miCoachSensor, int rssi)
		{
			this.miCoachSensor = miCoachSensor;
			this.address = miCoachSensor.getAddress();
			this.avgRssi = rssi;
			this.readingCounter = 1;
		}

		public Sensor getSensor()
		{
			return sensor;
		}

		public com.lorvidex.micoach.sensors.sensor.Sensor getMiCoachSensor()
		{
			return miCoachSensor;
		}

		public int getAvgRssi()
		{
			return avgRssi;
		}

		/**
		 * Rebuilds the sum from the average and count, then divides with integer truncation toward
		 * zero. Example: average -65 over 2 readings plus -60 gives sum -190, count 3, new average
		 * -63, not -63.33.
		 */
		public void updateAvgRssi(int newRssi)
		{
			int sum = (avgRssi * readingCounter) + newRssi;
			readingCounter++;
			avgRssi = sum / readingCounter;
		}

		public ScanEvent getScanEvent()
		{
			return scanEvent;
		}

		public SensorWithRssi setScanEvent(ScanEvent scanEvent)
		{
			this.scanEvent = scanEvent;
			return this;
		}
	}
}
