package adult.women.hookup.net.response;

/**
 * success is true when the text holds no forbidden word.
 */
public class KeywordCheckResult {
    private boolean success;

    public boolean isSuccess() {
        return success;
    }
}
