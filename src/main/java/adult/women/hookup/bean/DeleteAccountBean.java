/*
 * Groups one photo slot for a screen: the ImageView showing the photo, a second ImageView used as
 * the add control, and the photo's file path. It has no logic; the no-arg constructor leaves all
 * three fields null until the setters run.
 */
package adult.women.hookup.bean;

import android.widget.ImageView;

public class DeleteAccountBean {
    private ImageView photoIv;
    private ImageView addIv;
    private String photoPath;

    public ImageView getPhotoIv() {
        return photoIv;
    }

    public void setPhotoIv(ImageView photoIv) {
        this.photoIv = photoIv;
    }

    public ImageView getAddIv() {
        return addIv;
    }

    public void setAddIv(ImageView addIv) {
        this.addIv = addIv;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    public DeleteAccountBean() {

    }

    public DeleteAccountBean(ImageView photoIv, ImageView addIv, String photoPath) {
        this.photoIv = photoIv;
        this.addIv = addIv;
        this.photoPath = photoPath;
    }
}
