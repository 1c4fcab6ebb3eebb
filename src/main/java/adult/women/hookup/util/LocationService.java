/*
 * Declares location operations, namely IP or GPS lookup, reverse geocoding, server sync and a
 * cached result, with results delivered through Callback.
 */
package adult.women.hookup.util;

import adult.women.hookup.bean.LocationInfo;
import adult.women.hookup.bean.ReverseGeocodeResult;

public interface LocationService {

    boolean isSynced();

    void startLocationByIPAddress(Callback callback);

    void startLocationByGPS(Callback callback);

    void reverseGeocode(double lng, double lat, Callback callback);

    void syncLocationToServer(LocationInfo locationInfo);

    LocationInfo getCachedLocation();

    void locationAndSyncToServer();


    /**
     * Every method has an empty default, so implementers override only the results they need.
     */
    interface Callback {

        default void onIPAddressLocationSuccess(LocationInfo locationInfo) {
        }

        default void onGPSLocationSuccess(double lng, double lat) {
        }

        default void onReverseGeocodeSuccess(ReverseGeocodeResult regeo) {

        }

        default void onLocationSyncSuccess(LocationInfo locationInfo) {
        }


    }


}
