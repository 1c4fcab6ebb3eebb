/*
 * Shows the people who liked the current user as swipeable cards, each with an avatar, a nickname
 * and age line, and a chat button. Each bind reads its item through the holder's current adapter
 * position. If the cached VIP flag is false, the avatar is blurred and the chat button is hidden.
 * The card root reports a horizontal drag to the drag listener so that outside code can start a
 * swipe. The adapter holds the caller's list by reference, and `deleteItem` and
 * `removeItemByUserHxUserName` change that list without notifying, so the caller must send the
 * matching notify call.
 */
package adult.women.hookup.view.adapter;

import adult.women.hookup.R;
import adult.women.hookup.app.AppUser;
import adult.women.hookup.net.response.LikeMeResp;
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

public class LikeMeAdapter extends RecyclerView.Adapter<LikeMeAdapter.ViewHolder> {

    /**
     * Optional receiver of swipe starts; the touch handler checks it for null before each use.
     */
    public DiscoverAdapter.OnStartDragListener mDragStartListener;
    private final List<LikeMeResp.LikeMe> allData;
    private final int mRoundCorner;
    public ItemChildClickListener mItemChildClickListener;
    private OnVipGuideListener mVipGuideListener;
    /**
     * Set when the VIP guide fires and never cleared here, so `startGuide` runs at most once for
     * each adapter instance.
     */
    private boolean isShowVipGuide = false;
    /**
     * Cached VIP state that drives blurring and the chat button. The constructor reads it from the
     * latest user detail, and `refreshByUserStatusChanged` reads it from `AppUser.isVip()`.
     */
    private boolean isVip;

    public LikeMeAdapter(List<LikeMeResp.LikeMe> allData) {
        this.allData = allData;
        // 14dp is converted to pixels once and used both to clip the `CornerImageView` and for
        // Glide's `RoundedCorners`, so the two radii match.
        mRoundCorner = SizeUtils.dp2px(14f);
        isVip = AppUser.getInstance().latestUserDetail().isVip();
    }

    public void setOnDragStartListener(DiscoverAdapter.OnStartDragListener dragListener) {
        this.mDragStartListener = dragListener;
    }

    public void setVipGuideListener(OnVipGuideListener listener) {
        mVipGuideListener = listener;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        /*设置滑动监听*/
        holder.mRootCl.setOnTouchListener(new View.OnTouchListener() {
            private int downX;
            private int downY;

            // Returns true for every event, so the card consumes all its touches. DOWN records the
            // start point, and each MOVE more than 10 px away horizontally calls `onStartSwipe`
            // again. Example: a press at x=100 and a move to x=111 gives 11 > 10, so a swipe
            // starts; a move to x=110 does not.
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        downX = (int) event.getX();
                        downY = (int) event.getY();
                        // Stores the press Y on the root view's tag as an `Integer`, so any code
                        // holding the view can read where the touch began.
                        holder.mRootCl.setTag(downY);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (Math.abs(event.getX() - downX) > 10 && mDragStartListener != null) {
                            mDragStartListener.onStartSwipe(holder);
                        }
                        break;
                }
                return true;
            }
        });
        holder.mPhotoCiv.setRoundCorner(mRoundCorner);
        // Uses the holder's binding position rather than the `position` argument.
        LikeMeResp.LikeMe data = allData.get(holder.getBindingAdapterPosition());
        // The VIP branch loads a sharp crop with rounded corners and shows the chat button. The
        // other branch blurs before cropping and rounding, and makes the button `INVISIBLE`, which
        // keeps its layout space.
        if (isVip) {
            Glide.with(holder.itemView.getContext())
                    .load(data.getUser().getAvatarUrl() + "?x-oss-process=image/resize,m_fill,h_450,w_375")
                    .placeholder(R.drawable.ic_profile_def)
                    .error(R.drawable.ic_profile_def)
                    .transform(new CenterCrop(), new RoundedCorners(mRoundCorner))
                    .into(holder.mPhotoCiv);
            holder.mGoChatIv.setVisibility(View.VISIBLE);
        } else {
            Glide.with(holder.itemView.getContext())
                    .load(data.getUser().getAvatarUrl() + "?x-oss-process=image/resize,m_fill,h_450,w_375")
                    .placeholder(R.drawable.ic_profile_def)
                    .error(R.drawable.ic_profile_def)
                    .transform(new BlurTransformation(4, 10),
                            new CenterCrop(),
                            new RoundedCorners(mRoundCorner))
                    .into(holder.mPhotoCiv);
            holder.mGoChatIv.setVisibility(View.INVISIBLE);
        }
        Context context = holder.mNicknameTV.getContext();
        holder.mNicknameTV.setText(Html.fromHtml(context.getString(R.string.small_card_nickname_age, data.getUser().getNickname(), data.getUser().getAge())));
        // Fires only when the 13th row (index 12) binds, the guide has not yet run, and a listener
        // is set.
        if (holder.getBindingAdapterPosition() == 12 && !isShowVipGuide && mVipGuideListener != null) {
            isShowVipGuide = true;
            mVipGuideListener.startGuide();
        }
        //点击事件
        holder.mGoChatIv.setOnClickListener(view -> {
            if (mItemChildClickListener == null) {
                return;
            }
            mItemChildClickListener.onClick(view, holder.getBindingAdapterPosition());
        });

        holder.mPhotoCiv.setOnClickListener(view -> {
            if (mItemChildClickListener == null) {
                return;
            }
            mItemChildClickListener.onClick(view, holder.getBindingAdapterPosition());
        });
        /*掩盖背景图显示*/
        holder.mNopeIv.setAlpha(0f);
        holder.mLikeIv.setAlpha(0f);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_likes, parent, false);
        return new LikeMeAdapter.ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return allData.size();
    }

    /**
     * Re-reads VIP status and rebinds every row, so blur and chat-button visibility follow the new
     * state.
     */
    public void refreshByUserStatusChanged() {
        isVip = AppUser.getInstance().isVip();
        notifyItemRangeChanged(0, allData.size());
    }

    public List<LikeMeResp.LikeMe> getData() {
        return allData;
    }

    /**
     * Rebinding the row also resets the overlay alpha to 0.
     */
    public void resetSwipedItem(int position) {
        notifyItemChanged(position);
    }

    /**
     * Removes the item from the shared list only. The caller must notify the adapter, or the
     * RecyclerView and the data will disagree.
     */
    public void deleteItem(int position) {
        allData.remove(position);
    }

    /**
     * Returns -1 for an empty name, a null or empty list, or no match. Otherwise it removes the
     * first user whose name matches and returns that user's id, without notifying. Example: for
     * [A("a", id 7), B("b", id 9)], the name "b" gives target 1, removes B and returns 9.
     */
    public int removeItemByUserHxUserName(String hxUsername) {
        if (TextUtils.isEmpty(hxUsername)) {
            return -1;
        }
        List<LikeMeResp.LikeMe> data = getData();
        if (data == null || data.isEmpty()) {
            return -1;
        }
        int target = -1;
        // Starts equal to -1, so a search that finds nothing returns -1.
        int userId = target;
        for (int i = 0, len = data.size(); i < len; i++) {
            LikeMeResp.LikeMe.User user = data.get(i).getUser();
            if (user.getHxUserName().equals(hxUsername)) {
                target = i;
                userId = user.getId();
                break;
            }
        }
        if (target == -1) {
            return userId;
        }
        data.remove(target);
        return userId;
    }

    public void setItemChildClickListener(ItemChildClickListener itemChildClickListener) {
        this.mItemChildClickListener = itemChildClickListener;
    }

    public boolean currentVipStatus() {
        return isVip;
    }

    /**
     * Finds the card's child views once, when the holder is created, so later binds reuse them.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ConstraintLayout mRootCl;
        public CornerImageView mPhotoCiv;
        public ImageView mNopeIv, mLikeIv;
        public FrameLayout mMaskFl;
        public ImageView mGoChatIv;
        public TextView mNicknameTV;

        public ViewHolder(View view) {
            super(view);
            mRootCl = view.findViewById(R.id.mRootCl);
            mPhotoCiv = view.findViewById(R.id.mPhotoCiv);
            mNopeIv = view.findViewById(R.id.mNopeIv);
            mLikeIv = view.findViewById(R.id.mLikeIv);
            mMaskFl = view.findViewById(R.id.mMaskFl);
            mGoChatIv = view.findViewById(R.id.mGoChatIv);
            mNicknameTV = view.findViewById(R.id.mNicknameTV);
        }
    }

    /**
     * Called at most once, when the 13th card is bound.
     */
    public interface OnVipGuideListener {
        void startGuide();
    }
}
