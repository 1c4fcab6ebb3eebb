/*
 * Binds one feedback photo slot: the rounded-corner image view that shows the picture, the
 * picture's path and the close icon. It only stores references. Its single constructor means all
 * three are supplied when the slot is created, though setters can swap each one later.
 */
package adult.women.hookup.bean;

import adult.women.hookup.view.weiget.CornerImageView;

import android.widget.ImageView;

public class FeedbackPhoto {
    private CornerImageView photoImageView;
    private String photoPath;
    private ImageView closeIv;

    public CornerImageView getPhotoImageView() {
        return photoImageView;
    }

    public void setPhotoImageView(CornerImageView photoImageView) {
        this.photoImageView = photoImageView;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    public ImageView getCloseIv() {
        return closeIv;
    }

    public void setCloseIv(ImageView closeIv) {
        this.closeIv = closeIv;
    }

    public FeedbackPhoto(CornerImageView photoImageView, String photoPath, ImageView closeIv) {
        this.photoImageView = photoImageView;
        this.photoPath = photoPath;
        this.closeIv = closeIv;
    }
}
