/*
 * Holds the views and paths for one public-photo slot: the photo, the add and close buttons, a
 * failure mask with its own close button, and the remote URL, full URL, local file path and
 * temporary upload path. toggleAvatarCheckFailedView moves the slot between a failed-check display
 * and its empty state. The constructor wires the mask close button to the reset branch, so tapping
 * it empties the slot. The constructor touches only mMaskCloseIv, but the reset branch also uses
 * photoView, addView, closeView and mMaskIv, so all of them must be non-null before it runs.
 */
package adult.women.hookup.net.request;

import adult.women.hookup.R;
import adult.women.hookup.view.weiget.CornerImageView;

import android.view.View;
import android.widget.ImageView;

public class PublicPicUpdateReq {

    private String url;

    private String fullUrl;

    private CornerImageView photoView;

    private ImageView addView;

    private ImageView closeView;

    private ImageView mMaskIv;

    private ImageView mMaskCloseIv;

    private String localPath;

    /**
     * Path for the upload copy of the picture; reset clears it together with localPath.
     */
    private String ossTempFilePath;

    /**
     * Written only by toggleAvatarCheckFailedView and read through isCheckFailed().
     */
    private boolean isCheckFailed;

    public ImageView getmMaskIv() {
        return mMaskIv;
    }

    public void setmMaskIv(ImageView mMaskIv) {
        this.mMaskIv = mMaskIv;
    }

    public ImageView getMaskCloseIv() {
        return mMaskCloseIv;
    }

    /**
     * Only the view given to the constructor gets the reset click listener; a view set here has
     * none.
     */
    public void setmMaskCloseIv(ImageView mMaskCloseIv) {
        this.mMaskCloseIv = mMaskCloseIv;
    }

    public PublicPicUpdateReq(String url, CornerImageView photoView, ImageView addView, ImageView closeView, String localPath,
                              ImageView mMaskIv, ImageView mMaskCloseIv) {
        this.url = url;
        this.photoView = photoView;
        this.addView = addView;
        this.closeView = closeView;
        this.localPath = localPath;
        this.mMaskIv = mMaskIv;
        this.mMaskCloseIv = mMaskCloseIv;

        // Closing the mask resets the slot to its empty state
        mMaskCloseIv.setOnClickListener(view -> toggleAvatarCheckFailedView(false));
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFullUrl() {
        return fullUrl;
    }

    public void setFullUrl(String fullUrl) {
        this.fullUrl = fullUrl;
    }

    public CornerImageView getPhotoView() {
        return photoView;
    }

    public void setPhotoView(CornerImageView photoView) {
        this.photoView = photoView;
    }

    public ImageView getAddView() {
        return addView;
    }

    public void setAddView(ImageView addView) {
        this.addView = addView;
    }

    public ImageView getCloseView() {
        return closeView;
    }

    public void setCloseView(ImageView closeView) {
        this.closeView = closeView;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getOssTempFilePath() {
        return ossTempFilePath;
    }

    public void setOssTempFilePath(String ossTempFilePath) {
        this.ossTempFilePath = ossTempFilePath;
    }

    /**
     * When failed, the mask and its close button show and closeView becomes GONE. On reset, the
     * mask views become GONE and closeView becomes INVISIBLE, so it keeps its layout space. The
     * add view shows and the photo is painted with a plain color resource. localPath and
     * ossTempFilePath become null. url and fullUrl are left unchanged in both branches.
     */
    public void toggleAvatarCheckFailedView(boolean isFailed) {
        isCheckFailed = isFailed;
        if (isFailed) {
            mMaskCloseIv.setVisibility(View.VISIBLE);
            mMaskIv.setVisibility(View.VISIBLE);
            closeView.setVisibility(View.GONE);
        } else {
            mMaskCloseIv.setVisibility(View.GONE);
            mMaskIv.setVisibility(View.GONE);
            closeView.setVisibility(View.INVISIBLE);
            addView.setVisibility(View.VISIBLE);
            photoView.setImageResource(R.color.c_ededf1);
            setLocalPath(null);
            isCheckFailed = false;
            setOssTempFilePath(null);
        }
    }

    public boolean isCheckFailed() {
        return isCheckFailed;
    }
}
