/*
 * Event reporting a user detail update with a boolean isChangeInterested flag, read through
 * isChangeInterested and written through setChangeInterested.
 */
package adult.women.hookup.event;

public class UserDetailUpdateSuccessEvent {

    private boolean isChangeInterested;

    public UserDetailUpdateSuccessEvent(boolean isChangeInterested) {
        this.isChangeInterested = isChangeInterested;
    }

    public boolean isChangeInterested() {
        return isChangeInterested;
    }

    public void setChangeInterested(boolean changeInterested) {
        isChangeInterested = changeInterested;
    }
}
