package adult.women.hookup.net.response;

import java.util.regex.Pattern;

/**
 * A suggested chat opener. level says where it is offered ("chat", "matched"...). The partner's
 * nickname stands in content as {name}.
 */
public class RecommendChatResp {
    private static final String NAME = "{name}";

    private String content;
    private String level;
    /**
     * content cut at each {name}; filled by formatContent and kept with the cached list.
     */
    private String[] parts;

    public void formatContent() {
        parts = content.split(Pattern.quote(NAME), -1);
    }

    public String getContent(String userName) {
        return String.join(userName, parts);
    }

    /**
     * The same text with the nickname in the app's pink.
     */
    public String getHtmlContent(String userName) {
        return String.join("<font color='#FF55B2'>" + userName + "</font>", parts);
    }

    public String getLevel() {
        return level;
    }
}
