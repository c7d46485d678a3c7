package com.lorvidex.micoach.sensor.search.model;

import com.lorvidex.micoach.sensors.SensorServiceFilter;
import com.lorvidex.micoach.sensors.sensor.ProvidedService;

import java.util.Set;

/**
 * The class holding data for device search screen.
 * 
 */
public class DeviceSearchModel
{
    /** Hrm device type. */
    public static final int DEVICE_TYPE_HRM = 0x01;

    /** Fitsmart type. */
    public static final int DEVICE_TYPE_FITSMART = 0x02;

    /** Speed cell sensor type. */
    public static final int DEVICE_TYPE_SPEED_CELL = 0x03;

    /** Name for key pair extra. */
    public static final String EXTRA_DEVICE_TYPE = "extraDeviceType";

    private int bannerResId;

    private int deviceTypeDetail;

    /**
     * The constructor takes the title before the detail, which is not the field order. Both are
     * ints, so swapping them compiles.
     */
    private int deviceTypeTitle;

    /**
     * The constructor never sets this, so it stays 0 (no type constant) until setDeviceTypeId is
     * called. SensorFilter treats 0 through its default branch.
     */
    private int deviceTypeId;

    /**
     * Stored as given, without a copy. The factory passes the shared static sets from
     * SensorServiceFilter, so changing the set returned by getFilter changes it for every model.
     */
    private Set<SensorServiceFilter> filter;

    private ProvidedService mainService;

    /**
     * Constructor.
     * @param bannerResId
     *            banner drawable resource id
     * @param deviceTypeTitle
     *            a device type string resource id
     * @param deviceTypeDetail
     *            a device type detail resource id
     * @param filter
     *            the applied filter
     * @param mainService
     *            the main service
     */
    public DeviceSearchModel(int bannerResId, int deviceTypeTitle, int deviceTypeDetail,
            Set<SensorServiceFilter> filter, ProvidedService mainService)
    {
        this.bannerResId = bannerResId;
        this.deviceTypeTitle = deviceTypeTitle;
        this.deviceTypeDetail = deviceTypeDetail;
        this.filter = filter;
        this.mainService = mainService;
    }

    /** @return the bannerResId */
    public int getBannerResId()
    {
        return bannerResId;
    }

    /** @return the deviceTypeTitle */
    public int getDeviceTypeTitle()
    {
        return deviceTypeTitle;
    }

    /** @return the deviceTypeDetail */
    public int getDeviceTypeDetail()
    {
        return deviceTypeDetail;
    }

    /** @return the filter */
    public Set<SensorServiceFilter> getFilter()
    {
        return filter;
    }

    /** @param deviceType
     *            the deviceType to set */
    public void setDeviceTypeId(int deviceType)
    {
        this.deviceTypeId = deviceType;
    }

    /** @return the deviceType */
    public int getDeviceTypeId()
    {
        return deviceTypeId;
    }

    /** @return the mainService */
    public ProvidedService getMainService()
    {
        return mainService;
    }
}
