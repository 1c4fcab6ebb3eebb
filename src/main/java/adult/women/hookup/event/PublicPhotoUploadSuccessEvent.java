/*
 * Event reporting a finished public photo upload with an integer newPhotoSize that the setter can
 * overwrite after construction.
 */
package adult.women.hookup.event;

/**
 * 公共图片上传成功通知
 */
public class PublicPhotoUploadSuccessEvent {

    private int newPhotoSize;

    public PublicPhotoUploadSuccessEvent(int newPhotoSize) {
        this.newPhotoSize = newPhotoSize;
    }

    public int getNewPhotoSize() {
        return newPhotoSize;
    }

    public void setNewPhotoSize(int newPhotoSize) {
        this.newPhotoSize = newPhotoSize;
    }
}
