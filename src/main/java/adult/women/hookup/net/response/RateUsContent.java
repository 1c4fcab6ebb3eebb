/*
 * Holds one string read from the JSON key praiseContent, null when absent.
 */
package adult.women.hookup.net.response;

public class RateUsContent {
    private String praiseContent;

    public String getPraiseContent() {
        return praiseContent;
    }
}
