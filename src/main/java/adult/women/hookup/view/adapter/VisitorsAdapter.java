/*
 * Shows the users who visited the current user as swipeable photo cards. Each bind installs a
 * touch listener that asks the drag-start listener to begin a swipe once the finger moves
 * sideways. It loads the visitor's photo clear for VIP users and blurred otherwise, and wires the
 * chat and photo views to the item click listener. VIP status is read at construction and again in
 * refreshByUserStatusChanged. The list passed in is kept and changed in place by addData,
 * deleteItem and removeItemByUserHxUserName, and getData returns that same list.
 */
package adult.women.hookup.view.adapter;

import adult.women.hookup.R;
import adult.women.hookup.app.AppUser;
import adult.women.hookup.net.response.VisitorsMeResp;
import adult.women.hookup.view.weiget.CornerImageView;
import adult.women.hookup.view.weiget.ItemChildClickListener;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;

public class VisitorsAdapter extends RecyclerView.Adapter<VisitorsAdapter.ViewHolder> {
    private final List<VisitorsMeResp.VisitorMe> allData;

    private boolean isVip;
    private final int mRoundCorner;
    private OnVipGuideListener mVipGuideListener;
    /**
     * This flag is set once the guide has started, so the guide starts at most once per adapter.
     */
    private boolean isShowVipGuide = false;

    public DiscoverAdapter.OnStartDragListener mDragStartListener;
    public ItemChildClickListener mItemChildClickListener;

    public VisitorsAdapter(List<VisitorsMeResp.VisitorMe> allData) {
        this.allData = allData;
        mRoundCorner = SizeUtils.dp2px(10);
        isVip = AppUser.getInstance().latestUserDetail().isVip();
    }

    public void setOnDragStartListener(DiscoverAdapter.OnStartDragListener listener) {
        this.mDragStartListener = listener;
    }


    public void setVipGuideListener(OnVipGuideListener listener) {
        mVipGuideListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_visitors, parent, false);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.mRootCl.setOnTouchListener(new View.OnTouchListener() {
            // The touch start coordinates belong to this listener, and a new listener replaces it
            // on every bind.
            private int downX, downY;

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = (int) motionEvent.getX();
                        downY = (int) motionEvent.getY();

                        holder.mRootCl.setTag(downY);
                        // Returning true on ACTION_DOWN is what makes this view receive the later
                        // MOVE events.
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        int moveX = (int) Math.abs(motionEvent.getX() - downX);
                        // For example, a touch down at x 100 that moves to x 112 gives moveX 12,
                        // which calls onStartSwipe; the call repeats on each further move past 10.
                        if (moveX > 10) {//horizontal move beyond 10 pixels starts the swipe
                            if (mDragStartListener != null) {
                                mDragStartListener.onStartSwipe(holder);
                            }
                            break;
                        }
                        break;
                }
                return true;//consume every touch event
            }
        });

        holder.mPhotoCiv.setRoundCorner(mRoundCorner);
        // The item is looked up by the holder's current binding position, not by the position
        // argument.
        VisitorsMeResp.VisitorMe visitorMe = allData.get(holder.getBindingAdapterPosition());
        int isLike = visitorMe.getIsLike();
        if (isVip) {
            Glide.with(holder.itemView.getContext())
                    .load(visitorMe.getUser().getAvatarUrl() + "?x-oss-process=image/resize,m_fill,h_450,w_375")
                    .placeholder(R.drawable.ic_profile_def)
                    .error(R.drawable.ic_profile_def)
                    .transform(new CenterCrop(), new RoundedCorners(mRoundCorner))
                    .into(holder.mPhotoCiv);
            holder.mGoChatIv.setVisibility(View.VISIBLE);
        } else {
            Glide.with(holder.itemView.getContext())
                    .load(visitorMe.getUser().getAvatarUrl() + "?x-oss-process=image/resize,m_fill,h_450,w_375")
                    .placeholder(R.drawable.ic_profile_def)
                    .error(R.drawable.ic_profile_def)
                    .transform(new BlurTransformation(4, 10), new CenterCrop(), new RoundedCorners(mRoundCorner))
                    .into(holder.mPhotoCiv);
            holder.mGoChatIv.setVisibility(View.INVISIBLE);
        }

        Context context = holder.mNicknameTV.getContext();
        holder.mNicknameTV.setText(Html.fromHtml(context.getString(R.string.small_card_nickname_age,
                visitorMe.getUser().getNickname(),
                visitorMe.getUser().getAge())));

        // The guide starts when the row at position 12, the thirteenth row, binds. The flag is set
        // only when a listener exists, so with no listener the guide may still start later, once
        // one is set.
        if (holder.getBindingAdapterPosition() == 12 && !isShowVipGuide) {
            if (mVipGuideListener != null) {
                isShowVipGuide = true;
                mVipGuideListener.startGuide();
            }
        }

        if (isLike != 0) {
            // isLike 1 picks the liked icon and any other non-zero value picks the super-like
            // icon; for 0 the old image stays, but the view is hidden below.
            holder.mStatusIv.setImageResource(isLike == 1 ? R.drawable.icon_i_liked
                    : R.drawable.icon_small_super_like_tag);
        }
        // The status icon is visible only for VIP users and a non-zero isLike.
        holder.mStatusIv.setVisibility(isVip ? visitorMe.getIsLike() != 0 ?
                View.VISIBLE : View.GONE : View.GONE);

        holder.mGoChatIv.setOnClickListener(v -> {
            if (mItemChildClickListener == null) return;
            // Both click handlers pass the clicked view and the current binding position, so the
            // listener can tell chat clicks from photo clicks by the view.
            mItemChildClickListener.onClick(v, holder.getBindingAdapterPosition());
        });

        holder.mPhotoCiv.setOnClickListener(v -> {
            if (mItemChildClickListener == null) return;
            mItemChildClickListener.onClick(v, holder.getBindingAdapterPosition());
        });

        // Both overlays start fully transparent on each bind, so a rebound or recycled card shows
        // no leftover overlay.
        holder.mNopeIv.setAlpha(0f);
        holder.mLikeIv.setAlpha(0f);
    }

    @Override
    public int getItemCount() {
        return allData.size();
    }

    public void refreshByUserStatusChanged() {
        // VIP status now comes from AppUser.isVip(). Rows are rebound only when the user is VIP,
        // so a change to non-VIP shows only on later binds.
        this.isVip = AppUser.getInstance().isVip();
        if (isVip) {
            notifyDataSetChanged();
        }
    }

    public void deleteItem(int position) {
        // Only the list changes here; no notify call is made.
        allData.remove(position);
    }

    public void resetSwipedItem(int rearrangingIndex) {
        // Rebinding the row restores the card's bound state, including the transparent overlays.
        notifyItemChanged(rearrangingIndex);
    }

    public interface OnVipGuideListener {
        void startGuide();
    }

    public List<VisitorsMeResp.VisitorMe> getData() {
        return allData;
    }

    public void addData(List<VisitorsMeResp.VisitorMe> llList) {
        if (llList == null || llList.isEmpty()) {
            return;
        }

        int beforeSize = getItemCount();
        allData.addAll(llList);
        // For example, 20 existing items plus a 5-item list notifies 5 insertions starting at
        // position 20.
        notifyItemRangeInserted(beforeSize, llList.size());
    }

    public void resetSwipedItemByILiked(VisitorsMeResp.VisitorMe visitorMe) {
        for (int i = 0; i < getData().size(); i++) {
            VisitorsMeResp.VisitorMe findMe = getData().get(i);
            // Only the first entry with the same sysUserId is rebound.
            if (findMe.getSysUserId() == visitorMe.getSysUserId()) {
                resetSwipedItem(i);
                break;
            }
        }
    }

    /**
     * Returns the removed visitor's user id, or -1 when the name is empty, the list is empty or no
     * entry matches. Only the first match is removed, and no notify call is made.
     */
    public int removeItemByUserHxUserName(String toChatUsername) {
        if (TextUtils.isEmpty(toChatUsername)) {
            return -1;
        }

        int deleteIndex = -1;
        int deleteId = -1;
        List<VisitorsMeResp.VisitorMe> allData = getData();
        if (allData == null || allData.isEmpty()) {
            return deleteId;
        }

        for (int i = 0; i < allData.size(); i++) {
            VisitorsMeResp.VisitorMe visitorMe = allData.get(i);
            VisitorsMeResp.VisitorMe.User user = visitorMe.getUser();
            String hxUserName = user.getHxUserName();
            if (hxUserName.equals(toChatUsername)) {
                deleteIndex = i;
                deleteId = user.getId();
                break;
            }
        }

        if (deleteIndex == -1) {
            return deleteId;
        }

        allData.remove(deleteIndex);
        return deleteId;
    }

    /**
     * Caches the card's views once per inflated row, so later binds do not repeat findViewById.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        private final ConstraintLayout mRootCl;

        private final CornerImageView mPhotoCiv;

        private final ImageView mNopeIv;
        private final ImageView mLikeIv;

        private final FrameLayout mMaskFl;
        private final TextView mNicknameTV;
        private final ImageView mGoChatIv;
        private final ImageView mStatusIv;

        public ViewHolder(View v) {
            super(v);
            mRootCl = v.findViewById(R.id.mRootCl);

            mPhotoCiv = v.findViewById(R.id.mPhotoCiv);

            mNopeIv = v.findViewById(R.id.mNopeIv);
            mLikeIv = v.findViewById(R.id.mLikeIv);

            mMaskFl = v.findViewById(R.id.mMaskFl);
            mNicknameTV = v.findViewById(R.id.mNicknameTV);

            mGoChatIv = v.findViewById(R.id.mGoChatIv);
            mStatusIv = v.findViewById(R.id.mStatusIv);
        }
    }

    public void setItemChildClickListener(ItemChildClickListener itemChildClickListener) {
        mItemChildClickListener = itemChildClickListener;
    }
}
