/*
 * Backs the country filter. It triggers a location sync when none has happened yet, reorders a
 * country list to pin three countries first, and reads the country id from the cached location.
 */
package adult.women.hookup.presenter;

import adult.women.hookup.db.entity.Country;
import adult.women.hookup.presenter.contact.FilterContact;
import adult.women.hookup.util.LocationService;
import adult.women.hookup.util.LocationServiceImpl;

import java.util.List;

public class FilterPresenter extends BasePresenter<FilterContact.View> implements FilterContact.Presenter {

    private final LocationService mLocationService = new LocationServiceImpl();

    @Override
    public void updateLocation() {
        // Once the location service reports a sync, later calls do nothing.
        if (mLocationService.isSynced()) {
            return;
        }
        mLocationService.locationAndSyncToServer();
    }

    @Override
    public List<Country> sortCountryList(List<Country> countries) {
        Country us = null;
        Country uk = null;
        Country ca = null;
        // Move United States, United Kingdom and Canada to the top when all three are present
        for (Country c : countries) {
            if (c.getName().equals("United States")) {
                us = c;
            }

            if (c.getName().equals("United Kingdom")) {
                uk = c;
            }

            if (c.getName().equals("Canada")) {
                ca = c;
            }
            // The scan stops as soon as all three are found; names must match exactly, including
            // case.
            if (us != null && uk != null && ca != null) {
                break;
            }
        }

        // The list is changed in place and also returned. Adding each at index 0 in the order
        // Canada, United Kingdom, United States leaves them as United States, United Kingdom,
        // Canada; if any one is missing the order is unchanged.
        if (us != null && uk != null && ca != null) {
            countries.remove(us);
            countries.remove(uk);
            countries.remove(ca);
            countries.add(0, ca);
            countries.add(0, uk);
            countries.add(0, us);
        }

        return countries;
    }

    @Override
    public long getCountryId() {
        return mLocationService.getCachedLocation().getCountryId();
    }
}
