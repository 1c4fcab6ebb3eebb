/*
 * Immutable holder of the dialog's title, body text, two button labels and a VIP day count, all
 * fixed at construction.
 */
package adult.women.hookup.bean;

/**
 * Texts of the praise (rate us) dialog, read from the common-list entry "praise_status_json".
 */
public class PraiseDialogConfig {
    private final String title;
    private final String content;
    private final int vipDateCount;
    private final String copyButtonContent;
    private final String sureButtonContent;

    /**
     * Arguments come in the order title, content, day count, copy-button text, confirm-button
     * text; swapping the two trailing strings would swap the button labels.
     */
    public PraiseDialogConfig(String title, String content, int vipDateCount, String copyButtonContent, String sureButtonContent) {
        this.title = title;
        this.content = content;
        this.vipDateCount = vipDateCount;
        this.copyButtonContent = copyButtonContent;
        this.sureButtonContent = sureButtonContent;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCopyButtonContent() {
        return copyButtonContent;
    }

    public String getSureButtonContent() {
        return sureButtonContent;
    }
}
