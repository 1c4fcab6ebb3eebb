/*
 * Wraps a single review-status code. def() builds a new instance with code 0 on each call, so
 * callers can change the one they get without affecting any other.
 */
package adult.women.hookup.bean;

public class MustApiCallStatus {

    private int userReviewStatus;

    public int getUserReviewStatus() {
        return userReviewStatus;
    }

    public void setUserReviewStatus(int userReviewStatus) {
        this.userReviewStatus = userReviewStatus;
    }

    public MustApiCallStatus(int userReviewStatus) {
        this.userReviewStatus = userReviewStatus;
    }

    public static MustApiCallStatus def(){
        return new MustApiCallStatus(0);
    }
}
