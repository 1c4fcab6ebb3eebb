package adult.women.hookup.net.response;

/**
 * Decides whether subscription goods (true) or in-app goods (false) are offered.
 */
public class SubscriptionStatus {
    private boolean showSubscription;

    public boolean showSubscription() {
        return showSubscription;
    }
}
