/*
 * Feeds a RecyclerView of swipeable profile cards from a list of FriendBaseInfo held in allData.
 * Each bind attaches a touch listener that reports a horizontal drag to OnStartDragListener, fills
 * in name, badges, photo and location, and sends taps on the chat icon and the photo to
 * ItemChildClickListener with the holder's current position. getData creates the list lazily for
 * callers to fill. deleteItem and removeItemByUserHxUserName remove entries and post removal
 * notifications, while resetSwipedItem rebinds a card so its like and nope overlays go back to
 * transparent. Binding position 23 calls OnRequestPermission at most once per adapter instance.
 */
package adult.women.hookup.view.adapter;

import adult.women.hookup.R;
import adult.women.hookup.db.entity.City;
import adult.women.hookup.db.entity.Country;
import adult.women.hookup.net.response.FriendBaseInfo;
import adult.women.hookup.view.weiget.CornerImageView;
import adult.women.hookup.view.weiget.ItemChildClickListener;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class DiscoverAdapter extends RecyclerView.Adapter<DiscoverAdapter.ViewHolder> {
    /**
     * Backing list, null until getData first runs, so getItemCount reports 0 before then.
     */
    private List<FriendBaseInfo> allData;
    public ItemChildClickListener mItemChildClickListener;
    private OnRequestPermission listener;
    /**
     * Set before the permission callback runs, so scrolling back to the same position does not
     * fire it again.
     */
    private boolean isShowPermission = false;
    public OnStartDragListener mDragStartListener;
    /**
     * 8dp converted to pixels once per adapter and applied to every card photo.
     */
    private final int corner = SizeUtils.dp2px(8);

    public void setOnDragStartListener(OnStartDragListener dragListener) {
        mDragStartListener = dragListener;
    }

    public void setItemChildClickListener(ItemChildClickListener listener) {
        mItemChildClickListener = listener;
    }

    public DiscoverAdapter() {
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_friend, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        // A horizontal move of more than 10px starts a swipe on this card
        holder.mRootCl.setOnTouchListener(new View.OnTouchListener() {
            // Start point of the current gesture; each bind creates a new listener, so every card
            // keeps its own values.
            private int downX, downY;

            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = (int) event.getX();
                        downY = (int) event.getY();
                        // Overwritten on every ACTION_DOWN, so the tag always holds the start Y of
                        // the latest gesture as an Integer.
                        holder.mRootCl.setTag(downY);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Only horizontal distance counts. A down at x=100 followed by a move to
                        // x=111 (11px) starts a swipe, but a move to x=110 does not, and vertical
                        // movement alone never does. Each further MOVE past the threshold calls
                        // the listener again.
                        if (Math.abs(event.getX() - downX) > 10) {
                            if (mDragStartListener != null)
                                mDragStartListener.onStartSwipe(holder);
                        }
                        break;
                    default:
                        break;
                }
                // Returning true consumes every event, so later MOVE events keep arriving here and
                // the root view's own touch handling never runs.
                return true;
            }
        });

        FriendBaseInfo item = allData.get(position);
        // Shown as "name, 25" style text, with the age appended after a comma.
        holder.mNicknameTv.setText(item.getNickname() + ", " + item.getAge());
        // INVISIBLE rather than GONE keeps the badge's space, so the layout does not shift from
        // card to card.
        holder.mVipIv.setVisibility(item.isVip() ? View.VISIBLE : View.INVISIBLE);
        holder.mVerifiedIv.setVisibility(item.isVerified() ? View.VISIBLE : View.INVISIBLE);
        holder.mPhotoIv.setRoundCorner(corner);

        // The avatar URL gets a resize query that asks for a 375x450 fill crop. The default
        // profile drawable shows while the image loads and when loading fails.
        Glide.with(holder.mPhotoIv)
                .load(item.getAvatar() + "?x-oss-process=image/resize,m_fill,h_450,w_375")
                .placeholder(R.drawable.ic_profile_def)
                .error(R.drawable.ic_profile_def)
                .into(holder.mPhotoIv);
        City city = item.getCityObj();
        Country country = item.getCountryObj();
        // With a city the text reads "City, ISO"; without one, only the country's full name is
        // shown. The country is read in both branches.
        String cityStr = city == null ? country.getName() : city.getName() + ", " + country.getIso();
        holder.mLocationTv.setText(cityStr);

        // The flag is set before the callback, so even a bind triggered from inside
        // requestPermission cannot fire it twice.
        if (position == 23 && !isShowPermission && listener != null) {
            isShowPermission = true;
            listener.requestPermission();
        }
        holder.mGoChatIv.setOnClickListener(v -> {
            if (mItemChildClickListener == null) {
                return;
            }
            // The position is read at click time rather than bind time, so it reflects removals
            // made since binding; it is -1 (NO_POSITION) while the card is being removed.
            mItemChildClickListener.onClick(v, holder.getBindingAdapterPosition());
        });
        holder.mPhotoIv.setOnClickListener(v -> {
            if (mItemChildClickListener == null) {
                return;
            }
            mItemChildClickListener.onClick(v, holder.getBindingAdapterPosition());
        });
        // A recycled holder may still show overlay alpha from an earlier swipe. resetSwipedItem
        // depends on this reset to clear a returned card.
        holder.mNopeIv.setAlpha(0f);
        holder.mLikeIv.setAlpha(0f);
    }

    @Override
    public int getItemCount() {
        if (allData == null) {
            return 0;
        } else {
            return allData.size();
        }
    }

    /**
     * Returns null for a missing or empty list and for an index past the end, e.g. position 5 when
     * there are 5 items.
     */
    @Nullable
    public FriendBaseInfo getItem(int position) {
        if (allData == null || allData.isEmpty() || position > allData.size() - 1) {
            return null;
        }
        return allData.get(position);
    }

    public void setListener(OnRequestPermission listener) {
        this.listener = listener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final CornerImageView mPhotoIv;
        private final ImageView mVipIv;
        private final ImageView mMaskIv;
        private final TextView mNicknameTv;
        private final ImageView mVerifiedIv;
        private final TextView mLocationTv;
        private final ImageView mGoChatIv;
        private final ConstraintLayout mRootCl;
        private final ImageView mNopeIv, mLikeIv;

        public ViewHolder(View itemView) {
            super(itemView);
            mPhotoIv = itemView.findViewById(R.id.mPhotoIv);
            mVipIv = itemView.findViewById(R.id.mVipIv);
            mMaskIv = itemView.findViewById(R.id.mMaskIv);
            mNicknameTv = itemView.findViewById(R.id.mNicknameTv);
            mVerifiedIv = itemView.findViewById(R.id.mVerifiedIv);
            mLocationTv = itemView.findViewById(R.id.mLocationTv);
            mGoChatIv = itemView.findViewById(R.id.mGoChatIv);
            mRootCl = itemView.findViewById(R.id.mRootCl);
            mNopeIv = itemView.findViewById(R.id.mNopeIv);
            mLikeIv = itemView.findViewById(R.id.mLikeIv);
        }
    }

    public interface OnRequestPermission {
        void requestPermission();
    }

    /**
     * Returns the live backing list rather than a copy. Callers that change it must notify the
     * adapter themselves.
     */
    public List<FriendBaseInfo> getData() {
        if (allData == null) {
            allData = new ArrayList<>();
        }

        return allData;
    }

    /**
     * The position must be valid and the list must already exist. Removing first and then
     * notifying with the same index keeps the view in step with the data.
     */
    public void deleteItem(int position) {
        allData.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Rebinding restores a card that was swiped but not removed, including its zeroed overlays.
     */
    public void resetSwipedItem(int position) {
        notifyItemChanged(position);
    }

    /**
     * Finds the first friend whose HX user name matches, removes it with an animation and returns
     * its id. Returns -1 when the name is empty or nothing matches. Later duplicates stay in the
     * list.
     */
    public int removeItemByUserHxUserName(String hxUserName) {
        if (TextUtils.isEmpty(hxUserName)) {
            return -1;
        }
        int id = -1;

        List<FriendBaseInfo> friends = getData();
        if (friends == null || friends.isEmpty()) {
            return id;
        }
        int index = -1;

        for (int i = 0; i < friends.size(); i++) {
            FriendBaseInfo f = friends.get(i);
            // The entry's name is the receiver of equals, so every entry checked before a match
            // needs a non-null HX user name.
            if (f.getHxUserName().equals(hxUserName)) {
                index = i;
                id = f.getId();

                break;
            }
        }

        if (index == -1) {
            return id;
        }

        friends.remove(index);
        // Uses the index found before the removal, which is still the row's adapter position at
        // this point.
        notifyItemRemoved(index);

        return id;
    }

    public interface OnStartDragListener {
        void onStartSwipe(@Nullable RecyclerView.ViewHolder viewHolder);
    }
}
