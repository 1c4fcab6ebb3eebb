/*
 * Lists nearby users as cards whose detail depends on whether the current user, not the listed
 * one, is VIP. VIP users see a sharp photo, VIP and verified badges, a location line and a chat
 * button; other users see a blurred photo with all of those hidden. A touch listener hands a
 * horizontal drag of more than 10 px to the OnStartDragListener, and taps on the photo or chat
 * button go to the child-click listener with the current adapter position. The list is held by
 * reference, getData swaps a null list for an empty one, and the removal methods change it in
 * place.
 */
package adult.women.hookup.view.adapter;

import adult.women.hookup.R;
import adult.women.hookup.app.AppUser;
import adult.women.hookup.db.entity.City;
import adult.women.hookup.db.entity.Country;
import adult.women.hookup.net.response.FriendBaseInfo;
import adult.women.hookup.view.weiget.CornerImageView;
import adult.women.hookup.view.weiget.ItemChildClickListener;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;

public class NearbyAdapter extends RecyclerView.Adapter<NearbyAdapter.ViewHolder> {

    /**
     * The default ArrayList is replaced by whatever the constructor gets, even null, which is why
     * getItemCount and getData check for null.
     */
    private List<FriendBaseInfo> allData = new ArrayList<>();
    public OnStartDragListener mDragStartListener;
    public ItemChildClickListener mItemChildClickListener;
    /**
     * 8dp converted to pixels once and applied to every photo view's corners.
     */
    private final int corner;

    public NearbyAdapter(List<FriendBaseInfo> allData) {
        this.allData = allData;
        corner = SizeUtils.dp2px(8);
    }

    public void setOnDragStartListener(OnStartDragListener dragListener) {
        mDragStartListener = dragListener;
    }

    public void setItemChildClickListener(ItemChildClickListener itemChildClickListener) {
        this.mItemChildClickListener = itemChildClickListener;
    }

    @Override
    public NearbyAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_friend, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Same gesture rule as MyLikeAdapter: a new listener per bind, and a move more than 10 px
        // from the down x starts the swipe, for example 50 to 61.
        holder.mRootCl.setOnTouchListener(new View.OnTouchListener() {


            private int downX;
            private int downY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_MOVE:
                        float moveX = event.getX();
                        float disX = moveX - downX;
                        if (Math.abs(disX) > 10 && mDragStartListener != null) {
                            mDragStartListener.onStartSwipe(holder);
                        }
                        break;
                    case MotionEvent.ACTION_DOWN:
                        downX = (int) event.getX();
                        downY = (int) event.getY();
                        // keep the touch-down Y as the root view's tag
                        holder.mRootCl.setTag(downY);
                        break;
                }
                return true;
            }
        });
        FriendBaseInfo data = allData.get(position);
        // Shown as nickname, comma, space, age, with no HTML and no truncation.
        holder.mNicknameTv.setText(data.getNickname() + ", " + data.getAge());
        holder.mVipIv.setVisibility(data.isVip() ? View.VISIBLE : View.INVISIBLE);
        holder.mVerifiedIv.setVisibility(data.isVerified() ? View.VISIBLE : View.INVISIBLE);
        holder.mPhotoIv.setRoundCorner(corner);
        City cityObj = data.getCityObj();
        Country countryObj = data.getCountryObj();
        String location;
        // Without a city the country's full name is shown; with one it is the city name plus the
        // country ISO code. The country object is used in both cases.
        if (cityObj == null) {
            location = countryObj.getName();
        } else {
            location = cityObj.getName() + ", " + countryObj.getIso();
        }
        holder.mLocationTv.setText(location);
        // Checks the logged-in user's VIP status, so every card changes together when that status
        // changes and the list is rebound.
        if(AppUser.getInstance().isVip()){
            Glide.with(holder.mPhotoIv)
                    .load(data.getAvatar() + "?x-oss-process=image/resize,m_fill,h_450,w_375")
                    .placeholder(R.drawable.ic_profile_def)
                    .error(R.drawable.ic_profile_def)
                    .into(holder.mPhotoIv);
            holder.mVipIv.setVisibility(data.isVip() ? View.VISIBLE : View.GONE);
            holder.mVerifiedIv.setVisibility(data.isVerified() ? View.VISIBLE : View.GONE);
            // The location line is hidden when the built text is empty.
            holder.mLocationTv.setVisibility(location.length() > 0 ? View.VISIBLE : View.GONE);
            holder.mGoChatIv.setVisibility(View.VISIBLE);
        }else{
            // Blur then center-crop via the wasabeef BlurTransformation (radius 4, sampling 10);
            // no rounded-corner transform is added here.
            Glide.with(holder.mPhotoIv)
                    .load(data.getAvatar() + "?x-oss-process=image/resize,m_fill,h_450,w_375")
                    .placeholder(R.drawable.ic_profile_def)
                    .error(R.drawable.ic_profile_def)
                    .transform(
                            new BlurTransformation(4, 10),
                            new CenterCrop()
                    )
                    .into(holder.mPhotoIv);
            holder.mVipIv.setVisibility(View.GONE);
            holder.mVerifiedIv.setVisibility(View.GONE);
            holder.mLocationTv.setVisibility(View.GONE);
            holder.mGoChatIv.setVisibility(View.GONE);
        }

        // Position is read when the tap happens, so it stays right after items above are removed.
        holder.mGoChatIv.setOnClickListener(v -> {
            if (mItemChildClickListener == null) return;
            mItemChildClickListener.onClick(v, holder.getBindingAdapterPosition());
        });
        holder.mPhotoIv.setOnClickListener(v -> {
            if (mItemChildClickListener == null) return;
            mItemChildClickListener.onClick(v, holder.getBindingAdapterPosition());
        });
        // Clears nope/like overlays a swipe may have faded in before the holder was recycled.
        holder.mNopeIv.setAlpha(0);
        holder.mLikeIv.setAlpha(0);
    }


    @Override
    public int getItemCount() {
        // Null-safe, since the constructor may have stored null.
        return allData == null ? 0 : allData.size();
    }

    /**
     * Returns null when the list is null or empty or the position is past the last index.
     */
    public FriendBaseInfo getItem(int position) {
        if (allData == null || allData.isEmpty() || position > allData.size() - 1) {
            return null;
        }
        return allData.get(position);
    }

    /**
     * Replaces a null list with a new empty one, so callers always get a list to work on.
     */
    public List<FriendBaseInfo> getData() {
        if (allData == null) {
            allData = new ArrayList<>();
        }
        return allData;
    }

    /**
     * Removes from the list only; the caller must notify the adapter.
     */
    public void deleteItem(int position) {
        allData.remove(position);
    }

    public void resetSwipedItem(int position) {
        notifyItemChanged(position);
    }

    /**
     * Returns the removed user's id, or -1 for an empty name, an empty list or no match; only the
     * first matching user is removed and nothing is notified here.
     */
    public int removeItemByUserHxUserName(String rejectHxUser) {
        int rejectUserId = -1;
        int rejectPosition = -1;
        if (TextUtils.isEmpty(rejectHxUser)) {
            return rejectUserId;
        }

        List<FriendBaseInfo> data = getData();
        if (data == null || data.isEmpty()) {
            return rejectUserId;
        }

        for (int i = 0; i < data.size(); i++) {
            FriendBaseInfo info = data.get(i);
            if (info.getHxUserName().equals(rejectHxUser)) {
                rejectPosition = i;
                rejectUserId = info.getId();
                break;
            }
        }
        if (rejectPosition != -1) {
            data.remove(rejectPosition);
        }
        return rejectUserId;
    }

    public interface OnRequestPermission {
        void requestPermission();
    }

    /**
     * Receives the holder whose card should start swiping; called from the touch listener set in
     * onBindViewHolder.
     */
    public interface OnStartDragListener {
        void onStartSwipe(RecyclerView.ViewHolder viewHolder);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private CornerImageView mPhotoIv;
        private ImageView mVipIv;
        private ImageView mMaskIv;
        private TextView mNicknameTv;
        private ImageView mVerifiedIv;
        private TextView mLocationTv;
        private ImageView mGoChatIv;
        private ConstraintLayout mRootCl;
        private ImageView mNopeIv;

        private ImageView mLikeIv;

        public ViewHolder(View v) {
            super(v);
            mPhotoIv = v.findViewById(R.id.mPhotoIv);
            mVipIv = v.findViewById(R.id.mVipIv);
            mMaskIv = v.findViewById(R.id.mMaskIv);
            mNicknameTv = v.findViewById(R.id.mNicknameTv);
            mVerifiedIv = v.findViewById(R.id.mVerifiedIv);
            mLocationTv = v.findViewById(R.id.mLocationTv);
            mGoChatIv = v.findViewById(R.id.mGoChatIv);
            mRootCl = v.findViewById(R.id.mRootCl);
            mNopeIv = v.findViewById(R.id.mNopeIv);
            mLikeIv = v.findViewById(R.id.mLikeIv);
        }
    }
}
