package adult.women.hookup.net;

public class Url {

    /**
     * Base of every API path and web page, ending with a slash. The system property
     * hookup.baseUrl overrides the release address.
     */
    public static String baseUrl = System.getProperty("hookup.baseUrl", "https://api.backend.example/");

    /**
     * The base URL with the WebSocket scheme (http becomes ws, https becomes wss); callers append
     * the user id.
     */
    public static String longConnectionUrl() {
        return baseUrl.replaceFirst("^http", "ws");
    }
}
