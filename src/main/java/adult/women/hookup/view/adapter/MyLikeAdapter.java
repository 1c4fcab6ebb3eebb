/*
 * Shows liked-user cards in a RecyclerView, each either revealed or masked according to the item's
 * show flag. Binding attaches a touch listener that hands a horizontal drag of more than 10 px to
 * the drag-start listener, so an outside swipe helper can take over the card. It also attaches
 * click listeners that pass the tapped view and its current adapter position to the child-click
 * listener. The list given to the constructor is held by reference and edited in place by the
 * delete and remove methods. refreshByUserStatusChanged unmasks every item once the current user
 * is VIP, and a one-time guide callback fires the first time position 11 is bound.
 */
package adult.women.hookup.view.adapter;

import adult.women.hookup.R;
import adult.women.hookup.app.AppUser;
import adult.women.hookup.net.response.MyLikeResp;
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

public class MyLikeAdapter extends RecyclerView.Adapter<MyLikeAdapter.ViewHolder> {

    /**
     * Public, so it can be set directly or through setItemChildClickListener; while null, photo
     * and chat taps do nothing.
     */
    public ItemChildClickListener mItemChildClickListener;
    /**
     * Typed by DiscoverAdapter's drag interface, not NearbyAdapter's; while null, drags never
     * start a swipe.
     */
    public DiscoverAdapter.OnStartDragListener mDragStartListener;
    /**
     * 10dp converted to pixels once, then used for both image views' own corners and for the Glide
     * rounding, so the three stay matched.
     */
    private final int mRoundCorner;
    private final List<MyLikeResp.MyLike> allData;

    private OnVipGuideListener mVipGuideListener;
    /**
     * Set on first trigger and never reset, so the guide callback fires at most once per adapter
     * instance.
     */
    private boolean isShowVipGuide = false;

    /**
     * The list is stored, not copied, so outside edits to it change what is shown, but the caller
     * must still notify the adapter.
     */
    public MyLikeAdapter(List<MyLikeResp.MyLike> allData) {
        this.allData = allData;
        mRoundCorner = SizeUtils.dp2px(10.0F);
    }

    public void setOnDragStartListener(DiscoverAdapter.OnStartDragListener dragListener) {
        mDragStartListener = dragListener;
    }

    public void setVipGuideListener(OnVipGuideListener vipGuideListener) {
        mVipGuideListener = vipGuideListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_my_like, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        // Each bind installs a new listener, replacing the one left on a recycled view, so downX
        // and downY always belong to the current bind.
        viewHolder.mRootCl.setOnTouchListener(new View.OnTouchListener() {

            private int downX;
            private int downY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                // Only MOVE and DOWN are handled; any other action falls through and is still
                // consumed by the return below.
                switch (action) {
                    case MotionEvent.ACTION_MOVE:
                        float moveX = event.getX();
                        float disX = moveX - downX;
                        // Example: down at x=100 and a move to x=111 gives disX=11, which starts
                        // the swipe; a move to x=109 does not. The check runs on every qualifying
                        // move, so it can fire more than once per drag.
                        if (Math.abs(disX) > 10 && mDragStartListener != null) {
                            mDragStartListener.onStartSwipe(viewHolder);
                        }
                        break;
                    case MotionEvent.ACTION_DOWN:
                        downX = (int) event.getX();
                        downY = (int) event.getY();
                        // keep the touch-down Y as the root view's tag
                        viewHolder.mRootCl.setTag(downY);
                        break;
                }
                // Returning true consumes the gesture, which is what keeps later MOVE events
                // coming to this listener after DOWN.
                return true;
            }
        });

        viewHolder.mPhotoCiv.setRoundCorner(mRoundCorner);
        viewHolder.mMaskCiv.setRoundCorner(mRoundCorner);
        // Reads the item at the holder's current binding position rather than the position
        // argument.
        MyLikeResp.MyLike data = allData.get(viewHolder.getBindingAdapterPosition());
        // The avatar URL gets a resize query asking for a filled 375x450 image, then Glide
        // center-crops it and rounds it with the same corner radius.
        Glide.with(viewHolder.itemView.getContext())
                .load(data.getUser().getAvatarUrl() + "?x-oss-process=image/resize,m_fill,h_450,w_375")
                .placeholder(R.drawable.ic_profile_def)
                .error(R.drawable.ic_profile_def)
                .transform(
                        new CenterCrop(),
                        new RoundedCorners(mRoundCorner)
                )
                .into(viewHolder.mPhotoCiv);
        // isShow 1 reveals nickname, status tag and chat button and hides the mask image; any
        // other value does the opposite.
        if (data.getIsShow() == 1) {
            viewHolder.mMaskFl.setVisibility(View.VISIBLE);
            viewHolder.mNicknameTV.setVisibility(View.VISIBLE);
            viewHolder.mMaskCiv.setVisibility(View.GONE);
            viewHolder.mStatusIv.setVisibility(View.VISIBLE);
            viewHolder.mGoChatIv.setVisibility(View.VISIBLE);
        } else {
            viewHolder.mMaskFl.setVisibility(View.GONE);
            viewHolder.mNicknameTV.setVisibility(View.GONE);
            viewHolder.mMaskCiv.setVisibility(View.VISIBLE);
            viewHolder.mStatusIv.setVisibility(View.GONE);
            viewHolder.mGoChatIv.setVisibility(View.GONE);
        }
        // isLike 2 shows the super-like tag; resource 0 clears the image, so a recycled view keeps
        // no old tag.
        viewHolder.mStatusIv.setImageResource(data.getIsLike() == 2 ? R.drawable.icon_small_super_like_tag : 0);
        Context context = viewHolder.mNicknameTV.getContext();
        // Nickname and age are put into a string resource and parsed as HTML, so the resource can
        // carry markup.
        viewHolder.mNicknameTV.setText(Html.fromHtml(context.getString(R.string.small_card_nickname_age, data.getUser().getNickname(), data.getUser().getAge())));
        // Position 11 is the twelfth card; both the flag and a non-null listener are required, so
        // binding it before a listener is set uses no trigger.
        if (viewHolder.getBindingAdapterPosition() == 11 && !isShowVipGuide && mVipGuideListener != null) {
            isShowVipGuide = true;
            mVipGuideListener.startGuide();
        }

        // The position is read when the tap happens, so it reflects moves since binding; it is
        // RecyclerView.NO_POSITION (-1) if the item is gone before layout.
        viewHolder.mGoChatIv.setOnClickListener(v -> {
            if (mItemChildClickListener == null) return;
            mItemChildClickListener.onClick(v, viewHolder.getBindingAdapterPosition());
        });
        viewHolder.mPhotoCiv.setOnClickListener(v -> {
            if (mItemChildClickListener == null) return;
            mItemChildClickListener.onClick(v, viewHolder.getBindingAdapterPosition());
        });
        // Resets the nope and like overlays, which a swipe may have faded in, so a rebound or
        // recycled card starts clean.
        viewHolder.mNopeIv.setAlpha(0);
        viewHolder.mLikeIv.setAlpha(0);
    }

    @Override
    public int getItemCount() {
        return allData.size();
    }

    public void setItemChildClickListener(ItemChildClickListener itemChildClickListener) {
        this.mItemChildClickListener = itemChildClickListener;
    }

    /**
     * Does nothing unless the current user is VIP; otherwise it marks every item revealed and
     * rebinds the whole list.
     */
    public void refreshByUserStatusChanged() {
        if (AppUser.getInstance().isVip()) {
            for (MyLikeResp.MyLike data : getData()) {
                data.setIsShow(1);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Only removes from the list and throws for an out-of-range index; the caller has to notify
     * the adapter.
     */
    public void deleteItem(int position) {
        allData.remove(position);
    }

    /**
     * Rebinding the row runs onBindViewHolder, which resets the overlays, restoring a card whose
     * swipe was cancelled.
     */
    public void resetSwipedItem(int position) {
        notifyItemChanged(position);
    }

    public List<MyLikeResp.MyLike> getData() {
        return allData;
    }

    /**
     * Matches by sysUserId and rebinds only the first match; with no match nothing happens.
     */
    public void resetSwipedItemByILiked(MyLikeResp.MyLike myLike) {
        for (int i = 0; i < getData().size(); i++) {
            int otherUerId = getData().get(i).getSysUserId();
            if (otherUerId == myLike.getSysUserId()) {
                notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * Returns the removed user's id, or -1 when the name is empty, the list is empty or no user
     * matches. Only the first match is removed, and the adapter is not notified here.
     */
    public int removeItemByUserHxUserName(String rejectHxUser) {
        int rejectUserId = -1;
        int rejectPosition = -1;
        if (TextUtils.isEmpty(rejectHxUser)) {
            return rejectUserId;
        }

        List<MyLikeResp.MyLike> data = getData();
        if (data == null || data.isEmpty()) {
            return rejectUserId;
        }

        for (int i = 0; i < data.size(); i++) {
            MyLikeResp.MyLike.User userObj = data.get(i).getUser();
            if (userObj.getHxUserName().equals(rejectHxUser)) {
                rejectPosition = i;
                rejectUserId = userObj.getId();
                break;
            }
        }
        if (rejectPosition != -1) {
            data.remove(rejectPosition);
        }
        return rejectUserId;
    }

    /**
     * Called from onBindViewHolder the first time position 11 is bound while the guide has not yet
     * been shown.
     */
    public interface OnVipGuideListener {
        void startGuide();
    }

    /**
     * Looks each child view up once per holder, so binding does no findViewById calls.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        private final ConstraintLayout mRootCl;
        private final CornerImageView mPhotoCiv;
        private final CornerImageView mMaskCiv;//vip/公开
        private final ImageView mNopeIv;
        private final ImageView mLikeIv;
        private final FrameLayout mMaskFl;
        private final TextView mNicknameTV;
        private final ImageView mGoChatIv;
        private final ImageView mStatusIv;
        public ViewHolder(View itemView) {
            super(itemView);
            mRootCl = itemView.findViewById(R.id.mRootCl);
            mPhotoCiv = itemView.findViewById(R.id.mPhotoCiv);
            mMaskCiv = itemView.findViewById(R.id.mMaskCiv);
            mNopeIv = itemView.findViewById(R.id.mNopeIv);
            mLikeIv = itemView.findViewById(R.id.mLikeIv);
            mMaskFl = itemView.findViewById(R.id.mMaskFl);
            mNicknameTV = itemView.findViewById(R.id.mNicknameTV);
            mGoChatIv = itemView.findViewById(R.id.mGoChatIv);
            mStatusIv = itemView.findViewById(R.id.mStatusIv);
        }
    }
}
