/*
 * Binds friend profiles into cards showing name, gender icon, age, relationship label, location,
 * photo, and verify and VIP badges. The location text is built from the optional city and country
 * objects, and the location view is hidden when neither gives any text.
 */
package adult.women.hookup.view.adapter;

import adult.women.hookup.R;
import adult.women.hookup.db.entity.City;
import adult.women.hookup.db.entity.Country;
import adult.women.hookup.net.response.FriendBaseInfo;

import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public class FriendCardAdapter extends BaseQuickAdapter<FriendBaseInfo, BaseViewHolder> {
    public FriendCardAdapter(@Nullable List<FriendBaseInfo> data) {
        super(R.layout.item_friend_card, data);
    }

    @Override
    protected void convert(BaseViewHolder viewHolder, FriendBaseInfo info) {
        viewHolder.setText(R.id.mNickname, info.getNickname());
        // Gender 1 gets the male icon; every other value, including 0, gets the female icon.
        viewHolder.setImageResource(R.id.mGenderIv, info.getGender() == 1 ? R.drawable.ic_detail_gender_male : R.drawable.ic_detail_gender_female);
        int age = info.getAge();
        viewHolder.setText(R.id.AgeTv, age + "");
        viewHolder.setText(R.id.mRelationshipTv, info.getRelationshipStr());
        // The relationship label is made invisible, keeping its space, when the raw relationship
        // value is 0.
        viewHolder.setVisible(R.id.mRelationshipTv, info.getOriginRelationship() != 0);

        City city = info.getCityObj();
        // A city contributes "Name, " with a trailing separator that the country's ISO code
        // completes, giving "Name, XX". With no city, the full country name is used; with neither,
        // the text stays empty.
        String cityName = city == null ? "" : city.getName() + ", ";
        Country country = info.getCountryObj();
        if (country != null) {
            // Full country name when there is no city, otherwise the ISO code after the city
            cityName = cityName + (StringUtils.isEmpty(cityName) ? country.getName() : country.getIso());
        }

        if (!cityName.isEmpty()) {
            viewHolder.setText(R.id.mLocationTv, cityName);
            viewHolder.setVisible(R.id.mLocationTv, true);
        } else {
            viewHolder.setVisible(R.id.mLocationTv, false);
        }
        ImageView avatarIv = viewHolder.getView(R.id.mPhotoIv);
        // This card requests a larger 450x540 crop than the list cards.
        Glide.with(getContext())
                .load(info.getAvatar() + "?x-oss-process=image/resize,m_fill,h_540,w_450")
                .placeholder(R.drawable.ic_profile_def)
                .error(R.drawable.ic_profile_def)
                .into(avatarIv);
        // The verify badge shows only when getIsVerify() returns 2; any other value removes it
        // from the layout.
        viewHolder.setGone(R.id.mVerifyIv, info.getIsVerify() == 2 ? false : true);

        viewHolder.setVisible(R.id.mVipIv, info.isVip());
    }
}
