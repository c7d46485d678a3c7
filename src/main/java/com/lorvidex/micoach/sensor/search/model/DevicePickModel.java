package com.lorvidex.micoach.sensor.search.model;

/**
 * A device type offered on the add device screen: the id the search screen is started with, its
 * name, description and banner image, and where to buy it.
 */
public class DevicePickModel {

    private final int searchId;
    private final int nameResId;
    private final int detailResId;
    private final int bannerResId;
    private final String shopUrl;

    public DevicePickModel(int searchId, int nameResId, int detailResId, int bannerResId, String shopUrl) {
        this.searchId = searchId;
        this.nameResId = nameResId;
        this.detailResId = detailResId;
        this.bannerResId = bannerResId;
        this.shopUrl = shopUrl;
    }

    public int getSearchId() {
        return searchId;
    }

    public int getNameResId() {
        return nameResId;
    }

    public int getDetailResId() {
        return detailResId;
    }

    public int getBannerResId() {
        return bannerResId;
    }

    public String getShopUrl() {
        return shopUrl;
    }
}
