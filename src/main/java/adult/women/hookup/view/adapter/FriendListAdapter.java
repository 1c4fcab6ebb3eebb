/*
 * Builds the same card content as DiscoverAdapter through BaseQuickAdapter, without swipe or click
 * wiring: name and age, VIP and verified badges, rounded photo and location. The permission
 * callback fires once, when the item at position 23 is bound.
 */
package adult.women.hookup.view.adapter;

import adult.women.hookup.R;
import adult.women.hookup.db.entity.City;
import adult.women.hookup.db.entity.Country;
import adult.women.hookup.net.response.FriendBaseInfo;
import adult.women.hookup.view.weiget.CornerImageView;

import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public class FriendListAdapter extends BaseQuickAdapter<FriendBaseInfo, BaseViewHolder> {
    private OnRequestPermission listener;
    private boolean isShowPermission = false;
    private final int corner = SizeUtils.dp2px(8);

    public FriendListAdapter(List<FriendBaseInfo> data) {
        super(R.layout.item_friend, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, FriendBaseInfo item) {
        holder.setText(R.id.mNicknameTv, item.getNickname() + ", " + item.getAge());
        // setVisible switches between VISIBLE and INVISIBLE, so hidden badges keep their space.
        holder.setVisible(R.id.mVipIv, item.isVip());
        holder.setVisible(R.id.mVerifiedIv, item.isVerified());
        CornerImageView avatarIv = holder.getView(R.id.mPhotoIv);
        avatarIv.setRoundCorner(corner);

        Glide.with(getContext())
                .load(item.getAvatar() + "?x-oss-process=image/resize,m_fill,h_450,w_375")
                .placeholder(R.drawable.ic_profile_def)
                .error(R.drawable.ic_profile_def)
                .into(avatarIv);
        City city = item.getCityObj();
        Country country = item.getCountryObj();
        // A city gives "City, ISO"; without one, the country's full name is shown.
        String cityStr = city == null ? country.getName() : city.getName() + ", " + country.getIso();
        holder.setText(R.id.mLocationTv, cityStr);

        // convert gets no index, so the position is found by searching the data list for this
        // item. An item that is not found yields -1.
        int position = getItemPosition(item);
        // The flag is set before the call, so later binds of position 23 do not repeat the
        // request.
        if (position == 23 && !isShowPermission && listener != null) {
            isShowPermission = true;
            listener.requestPermission();
        }
    }

    public void setListener(OnRequestPermission listener) {
        this.listener = listener;
    }

    public interface OnRequestPermission {
        void requestPermission();
    }
}
