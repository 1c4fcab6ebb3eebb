/*
 * Presenter contract for updating location, sorting a country list and returning a country id. The
 * view adds nothing to BaseView.
 */
package adult.women.hookup.presenter.contact;

import adult.women.hookup.db.entity.Country;
import adult.women.hookup.presenter.view.BaseView;

import java.util.List;

public interface FilterContact {
    interface Presenter {
        void updateLocation();

        List<Country> sortCountryList(List<Country> countryList);

        long getCountryId();
    }

    interface View extends BaseView {
    }
}
