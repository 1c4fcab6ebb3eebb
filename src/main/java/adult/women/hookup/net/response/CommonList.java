package adult.women.hookup.net.response;

/**
 * One server setting: a key of CommonConfigKey and its value as text.
 */
public class CommonList {
    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
