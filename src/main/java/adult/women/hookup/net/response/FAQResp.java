package adult.women.hookup.net.response;

public class FAQResp {
    private int id;
    private String question;
    private String answer;
    /**
     * Whether the answer is shown; kept on the item by the FAQ screen.
     */
    private boolean expand;

    public int getId() {
        return id;
    }

    public String getQuestion() {
        return question;
    }

    public String getAnswer() {
        return answer;
    }

    public boolean isExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }
}
