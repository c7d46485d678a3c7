package com.lorvidex.micoach.client.ui.maps.custom.implementations;

import com.lorvidex.micoach.client.ui.maps.custom.MapsBaseable;
import com.lorvidex.micoach.client.ui.settings.MapServiceType;
import com.lorvidex.micoach.exceptions.NotImplementedException;
import com.baidu.mapapi.map.MapStatus;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

/**
 * Map-neutral camera state. Each subtype wraps one provider's native camera object, and the
 * getters read from that object.
 */
public abstract class CustomCameraPosition implements MapsBaseable {

    /**
     * Factory method to create correct {@link CustomCameraPosition} subtype according to the map type.
     * 
     * @param mapServiceType the type of the target map.
     * @param base the base {@link CameraPosition} from non custom API.
     * @return the appropriate custom camera position.
     */
    public static CustomCameraPosition getInstance(MapServiceType mapServiceType, Object base) {
        // Every path either assigns result or throws, so this method never returns null.
        CustomCameraPosition result = null;
        
        // A null mapServiceType throws NullPointerException here, because Java throws that when
        // switching on a null enum. A type with no case throws NotImplementedException.
        switch (mapServiceType) {
        case Google:
            // For Google, base must be a Google CameraPosition. For Baidu, it must be a Baidu
            // MapStatus. An object of any other class fails with ClassCastException.
            result = new GoogleCameraPosition((CameraPosition) base);
            break;
        case Baidu:
            result = new BaiduCameraPosition((MapStatus) base);
            break;
        default:
            throw new NotImplementedException("Map service missing implementation");
        }
        
        return result;
    }

    /**
     * Get the zoom level to use with this camera position.
     * 
     * @return the zoom level
     */
    public abstract float getZoom();

    /**
     * Get the viewing angle (degrees) to use with this camera position.
     * 
     * @return the viewing angle
     */
    public abstract float getTilt();

    /**
     * Get the bearing to use as the compass position (degrees North) with this camera position.
     * 
     * @return the compass position
     */
    public abstract float getBearing();

    /**
     * Get the location at the centre of the camera target.
     * 
     * @return the location at the centre of the map
     */
    public abstract CustomLatLng getTarget();

    /**
     * Builder for a {@link CustomCameraPosition}.
     */
    public static class Builder {

        private MapServiceType mapServiceType;

        /**
         * This has no default. build() calls target.getBaseObject(), so target must be set before
         * build or it throws NullPointerException.
         */
        private CustomLatLng target;

        /**
         * Unset tilt, zoom and bearing stay 0.0f. A builder given only a target therefore yields
         * tilt 0, bearing 0 and zoom 0.
         */
        private float tilt = 0.0f;

        private float zoom = 0.0f;

        private float bearing = 0.0f;

        /**
         * Builder constructor that sets the map service type for the camera position.
         * 
         * @param mapServiceType the type of map service to use.
         */
        public Builder(MapServiceType mapServiceType) {
            this.mapServiceType = mapServiceType;
        }

        /**
         * Sets the target location of the camera.
         * 
         * @param target the target location
         * @return the CameraPosition builder
         */
        public Builder target(CustomLatLng target) {
            this.target = target;
            return this;
        }

        /**
         * Sets the tilt of the camera.
         * 
         * @param tilt the tilt of the camera, in degrees, for an aerial view
         * @return the CameraPosition builder
         */
        public Builder tilt(float tilt) {
            this.tilt = tilt;
            return this;
        }

        /**
         * Sets the zoom of the camera.
         * 
         * @param zoom the desired zoom level for the camera
         * @return the CameraPosition builder
         */
        public Builder zoom(float zoom) {
            this.zoom = zoom;
            return this;
        }

        /**
         * Sets the bearing of the camera. The bearing is the angle, in degrees, north of the map that is "up" in the
         * view.
         * 
         * @param bearing the angle in degrees, between 0 and 360, north of the map that is "up" in the view
         * @return the CameraPosition builder
         */
        public Builder bearing(float bearing) {
            this.bearing = bearing;
            return this;
        }

        /**
         * Builds a CameraPosition using the parameters provided.
         * 
         * @return the instantiated CameraPosition
         */
        public CustomCameraPosition build() {
            CustomCameraPosition result = null;
            
            // The native object is built here and then wrapped through getInstance, so both
            // creation paths give the same subtype.
            switch (mapServiceType) {
            case Google:
                // The target must have been created for the same map service type, because its
                // base object is cast to that provider's LatLng class.
                result = CustomCameraPosition.getInstance(
                            mapServiceType,
                            new CameraPosition.Builder()
                                              .target((LatLng) target.getBaseObject())
                                              .tilt(tilt)
                                              .zoom(zoom)
                                              .bearing(bearing)
                                              .build());
                break;
            case Baidu:
                // Baidu uses different names: tilt goes to overlook and bearing goes to rotate.
                result = CustomCameraPosition.getInstance(
                        mapServiceType,
                        new MapStatus.Builder()
                                     .target((com.baidu.mapapi.model.LatLng) target.getBaseObject())
                                     .overlook(tilt)
                                     .zoom(zoom)
                                     .rotate(bearing)
                                     .build());
                break;
            default:
                throw new NotImplementedException("Map service missing implementation");
            }
            
            return result;
        }
    }
}
