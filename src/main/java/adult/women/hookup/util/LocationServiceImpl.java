/*
 * Finds the device's position and reports it to a server, keeping the server's answer in Hawk
 * storage. locationAndSyncToServer drives the flow: startLocationByGPS supplies coordinates from a
 * recent last-known fix or a live update, reverseGeocode maps them to country, state and city rows
 * of the local database on an IO thread, and syncLocationToServer posts the result. A null geocode
 * result or a geocoder failure falls back to startLocationByIPAddress, and so does a 10-second
 * wait with no GPS callback. State shared across calls is the stored location info and the sync
 * flag, plus GPSLocationCallbackResult flags that stop a callback from firing twice.
 */
package adult.women.hookup.util;

import adult.women.hookup.app.App;
import adult.women.hookup.bean.LocationInfo;
import adult.women.hookup.bean.ReverseGeocodeResult;
import adult.women.hookup.db.DB;
import adult.women.hookup.db.entity.City;
import adult.women.hookup.db.entity.Country;
import adult.women.hookup.db.entity.State;
import adult.women.hookup.net.listener.RequestListener;
import adult.women.hookup.net.request.IpAddressLocationReq;

import android.Manifest;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.Utils;
import com.orhanobut.hawk.Hawk;

import java.util.List;
import java.util.Locale;

import rxhttp.wrapper.param.RxHttp;

/**
 * 位置服务
 */
public class LocationServiceImpl implements LocationService {

    /**
     * 当前位置允许最大的间隔时间
     */
    public static final int OLD_LOCATION_MAXIMUM_AVAILABLE_TIME = 1000 * 60 * 120;

    /**
     * Reassigned on every startLocationByGPS call and read by the listeners to unregister
     * themselves.
     */
    private LocationManager mLocationManager;

    @Override
    public void startLocationByGPS(Callback callback) {
        // Blankj's isGranted with several permissions is true only when all are granted. Without
        // both, the method returns and the callback is never called, so a caller needs its own
        // timeout, as locationAndSyncToServer has.
        boolean isOpen = PermissionUtils.isGranted(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        if (!isOpen) {
            return;
        }
        mLocationManager = (LocationManager) App.getInstance().getSystemService(Context.LOCATION_SERVICE);
        Location gpsLocation = null, networkLocation = null;
        // Only providers the manager lists are queried, so either cached fix may stay null.
        if (mLocationManager.getAllProviders().contains(LocationManager.GPS_PROVIDER)) {
            gpsLocation = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        }
        if (mLocationManager.getAllProviders().contains(LocationManager.NETWORK_PROVIDER)) {
            networkLocation = mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        /**
         * 是否有回调的标记
         */
        GPSLocationCallbackResult callbackResult = new GPSLocationCallbackResult();
        // A cached fix counts only if it is at most 1000 * 60 * 120 = 7,200,000 ms (two hours)
        // old: a fix from one hour ago passes, one from three hours ago does not. GPS is preferred
        // over network when both are fresh.
        if (gpsLocation != null && gpsLocation.getTime() >= System.currentTimeMillis() - OLD_LOCATION_MAXIMUM_AVAILABLE_TIME) {
            callbackResult.isCallback = true;
            callback.onGPSLocationSuccess(gpsLocation.getLongitude(), gpsLocation.getLatitude());
        } else if (networkLocation != null && networkLocation.getTime() >= System.currentTimeMillis() - OLD_LOCATION_MAXIMUM_AVAILABLE_TIME) {
            callbackResult.isCallback = true;
            callback.onGPSLocationSuccess(networkLocation.getLongitude(), networkLocation.getLatitude());
        }
        // Index 0 holds the network listener and index 1 the GPS listener. The array lets each
        // anonymous listener reach the other, which plain local variables could not do before both
        // exist.
        LocationListener[] listeners = new LocationListener[2];
        if (mLocationManager.getAllProviders().contains(LocationManager.NETWORK_PROVIDER)) {
            // Updates are requested at most every 500 ms or 0.1 m. They are registered even after
            // a cached fix was reported, and the shared flag then suppresses the second report.
            mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 500, 0.1f, listeners[0] = new LocationListener() {
                @Override
                public void onLocationChanged(@NonNull Location location) {
                    if (location == null) {
                        return;
                    }
                    if (mLocationManager != null) {
                        // Each listener unregisters itself and the other provider's listener on
                        // its first update.
                        mLocationManager.removeUpdates(this);
                        if (listeners[1] != null) {
                            mLocationManager.removeUpdates(listeners[1]);
                        }
                    }
                    // The check comes after the removal so that both listeners are still
                    // unregistered when the cached fix or the other provider has already answered.
                    if (callbackResult.isCallback) {
                        return;
                    }
                    callbackResult.isCallback = true;
                    callback.onGPSLocationSuccess(location.getLongitude(), location.getLatitude());
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onProviderDisabled(String provider) {
                }
            });
        }
        if (mLocationManager.getAllProviders().contains(LocationManager.GPS_PROVIDER)) {
            mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 500, 0.1f, listeners[1] = new LocationListener() {
                @Override
                public void onLocationChanged(@NonNull Location location) {
                    if (location == null) {
                        return;
                    }
                    if (mLocationManager != null) {
                        // Mirrors the network listener: drop both registrations, then report only
                        // if nothing has been reported yet.
                        mLocationManager.removeUpdates(this);
                        if (listeners[0] != null) {
                            mLocationManager.removeUpdates(listeners[0]);
                        }
                    }
                    if (callbackResult.isCallback) {
                        return;
                    }
                    callbackResult.isCallback = true;
                    callback.onGPSLocationSuccess(location.getLongitude(), location.getLatitude());
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onProviderDisabled(String provider) {
                }
            });
        }
    }

    /**
     * Posts an IpAddressLocationReq built without coordinates, sent encrypted as the form field
     * "code". A null response is ignored without calling back, and callback may be null. The sync
     * flag is not set here, so isSynced stays false and the next locationAndSyncToServer call
     * tries again.
     */
    @Override
    public void startLocationByIPAddress(Callback callback) {
        IpAddressLocationReq req = new IpAddressLocationReq();
        RxHttp
                .postForm("api/common/handlerLocation")
                .add("code", req.encrypt())
                .asResponse(LocationInfo.class)
                .subscribe(new RequestListener<LocationInfo>() {
                    @Override
                    public void success(LocationInfo result) {
                        if (result == null) {
                            return;
                        }
                        Hawk.put("KEY_LOCATION_INFO", result);
                        if (callback != null) {
                            callback.onIPAddressLocationSuccess(result);
                        }
                    }
                });
    }

    /**
     * Uses the same endpoint as startLocationByIPAddress but sends the given location. Only a
     * non-null response stores the info and sets the sync flag, which makes later
     * locationAndSyncToServer calls return at once.
     */
    @Override
    public void syncLocationToServer(LocationInfo location) {
        IpAddressLocationReq req = new IpAddressLocationReq(location);
        RxHttp
                .postForm("api/common/handlerLocation")
                .add("code", req.encrypt())
                .asResponse(LocationInfo.class)
                .subscribe(new RequestListener<LocationInfo>() {
                    @Override
                    public void success(LocationInfo result) {
                        if (result == null) {
                            return;
                        }
                        Hawk.put("KEY_LOCATION_INFO", result);
                        Hawk.put("KEY_IS_SYNC_LOCATION_INFO", true);
                    }
                });

    }

    @Override
    public void reverseGeocode(double lng, double lat, Callback callback) {
        // Geocoding and the database lookups block, so they run on Blankj's IO pool. A null return
        // reaches the callback as null, while an exception thrown here goes to onFail instead.
        ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<ReverseGeocodeResult>() {
            @Override
            public ReverseGeocodeResult doInBackground() throws Throwable {
                if (!Geocoder.isPresent()) {
                    L.d("Reverse geocoding implementation does not exist");
                    return null;
                }
                Geocoder geocoder = new Geocoder(Utils.getApp(), Locale.ENGLISH);
                // Geocoder takes latitude first, the reverse of this method's (lng, lat)
                // parameters. Only one address is requested.
                List<Address> addressList = geocoder.getFromLocation(lat, lng, 1);
                if (addressList == null || addressList.isEmpty()) {
                    return null;
                }
                ReverseGeocodeResult result = new ReverseGeocodeResult();
                Address address = addressList.get(0);
                // The country is matched by ISO code, the state by admin-area name, and the city
                // by locality, with sub-admin area as a fallback.
                String cName = address.getCountryCode();
                String sName = address.getAdminArea();
                String ctName = address.getLocality();
                String caName = address.getSubAdminArea();

                // Each level is resolved on its own. A level that is empty in the address or
                // absent from the database gets id 0L and empty strings, so an unknown state does
                // not block a known city.
                if (!TextUtils.isEmpty(cName)) {
                    Country entity = DB.getInstance().getAppDB().countryDao().getCountryByISO(cName);
                    if (entity != null) {
                        result.setCountryId(entity.getId());
                        result.setCountryName(entity.getName());
                        result.setCountryIso(entity.getIso());
                    } else {
                        result.setCountryId(0L);
                        result.setCountryName("");
                        result.setCountryIso("");
                    }
                } else {
                    result.setCountryId(0L);
                    result.setCountryName("");
                    result.setCountryIso("");
                }

                if (!TextUtils.isEmpty(sName)) {
                    State entity = DB.getInstance().getAppDB().stateDao().getStateByName(sName);
                    if (entity != null) {
                        result.setStateId(entity.getId());
                        result.setStateName(entity.getName());
                    } else {
                        result.setStateId(0L);
                        result.setStateName("");
                    }
                } else {
                    result.setStateId(0L);
                    result.setStateName("");
                }

                // Example: locality "X" with no matching row and sub-admin area "Y" that matches
                // gives Y's id and name. Only when both miss does the city fall back to 0L.
                if (!TextUtils.isEmpty(ctName)) {
                    City entity = DB.getInstance().getAppDB().cityDao().getCityByName(ctName);
                    if (entity != null) {
                        result.setCityId(entity.getId());
                        result.setCityName(entity.getName());
                    } else {
                        if (!TextUtils.isEmpty(caName)) {
                            City rightEntity2 = DB.getInstance().getAppDB().cityDao().getCityByName(caName);
                            if (rightEntity2 != null) {
                                result.setCityId(rightEntity2.getId());
                                result.setCityName(rightEntity2.getName());
                            } else {
                                result.setCityId(0L);
                                result.setCityName("");
                            }
                        } else {
                            result.setCityId(0L);
                            result.setCityName("");
                        }
                    }
                } else if (!TextUtils.isEmpty(caName)) {
                    City entity = DB.getInstance().getAppDB().cityDao().getCityByName(caName);
                    if (entity != null) {
                        result.setCityId(entity.getId());
                        result.setCityName(entity.getName());
                    } else {
                        result.setCityId(0L);
                        result.setCityName("");
                    }
                } else {
                    result.setCityId(0L);
                    result.setCityName("");
                }
                return result;
            }

            @Override
            public void onSuccess(ReverseGeocodeResult result) {
                // This may pass null (no geocoder, or no address found), so callers must check for
                // it.
                callback.onReverseGeocodeSuccess(result);
            }

            @Override
            public void onFail(Throwable t) {
                // On an exception the callback is never called; the IP lookup only refreshes the
                // stored info and does not set the sync flag.
                startLocationByIPAddress(null);
            }
        });
    }

    @Override
    public void locationAndSyncToServer() {
        // Once a server sync has succeeded, the device is not located again.
        if (isSynced()) {
            return;
        }
        // This flag is shared by the GPS callback and the 10-second timer, and whichever reaches
        // it first wins. If a fix arrives at 3 s, the timer later finds the flag set and does
        // nothing; with no permission there is no callback, and the IP lookup runs at 10,000 ms.
        GPSLocationCallbackResult result = new GPSLocationCallbackResult();
        startLocationByGPS(new Callback() {
            @Override
            public void onGPSLocationSuccess(double lng, double lat) {
                // It also blocks a second GPS report, for example a fresh cached fix followed by a
                // live update.
                if (result.isCallback) {
                    return;
                }
                result.isCallback = true;
                LocationInfo info = new LocationInfo();
                info.setLng(lng);
                info.setLat(lat);
                reverseGeocode(lng, lat, new Callback() {
                    @Override
                    public void onReverseGeocodeSuccess(ReverseGeocodeResult result) {
                        // Only a geocoded location is sent to the server. The IP path taken
                        // otherwise leaves isSynced false.
                        if (result != null) {
                            info.setReverseGeocodeResult(result);
                            syncLocationToServer(info);
                        } else {
                            startLocationByIPAddress(null);
                        }
                    }
                });
            }
        });
        // The timer runs on the UI thread. Its action is skipped when GPS already answered, even
        // if geocoding later failed.
        ThreadUtils.runOnUiThreadDelayed(() -> {
            if (result.isCallback) {
                return;
            }
            result.isCallback = true;
            startLocationByIPAddress(null);
        }, 10000L);
    }

    @Override
    public LocationInfo getCachedLocation() {
        // With nothing stored, a new empty LocationInfo is returned on each call; it is not saved.
        return Hawk.get("KEY_LOCATION_INFO", new LocationInfo());
    }

    @Override
    public boolean isSynced() {
        // False until syncLocationToServer receives a non-null response.
        return Hawk.get("KEY_IS_SYNC_LOCATION_INFO", false);
    }

    /**
     * 定位是否成功的回调标记
     */
    static class GPSLocationCallbackResult {
        /**
         * A mutable holder is needed because anonymous classes and lambdas can read but not
         * reassign captured locals, and this flag must be flipped from inside them.
         */
        boolean isCallback;
    }
}
