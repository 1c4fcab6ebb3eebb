/*
 * Wraps general settings from a JSON response: a praise flag, a feedback-mail config and a
 * contact-mail config, with each nested object mapped by Gson through its serialized names. The
 * only logic is in the getters. getIsPraise turns the int into a boolean, and the contact config's
 * title and subtitle getters fall back to app string resources when the server sends nothing.
 */
package adult.women.hookup.net.response;

import adult.women.hookup.R;

import android.text.TextUtils;

import com.blankj.utilcode.util.Utils;
import com.google.gson.annotations.SerializedName;

public class CommonInfoResp {

    @SerializedName("is_app_store_comment")
    private int isPraise;

    /**
     * Only the value 1 counts as true; 0, 2 or a missing key all give false.
     */
    public boolean getIsPraise() {
        return isPraise == 1;
    }

    public void setIsPraise(int isPraise) {
        this.isPraise = isPraise;
    }

    /**
     * Null when email_us_config is absent from the response.
     */
    @SerializedName("email_us_config")
    private FeedbackEmailConfig feedbackEmailConfig;

    public FeedbackEmailConfig getFeedbackEmailConfig() {
        return feedbackEmailConfig;
    }

    public void setFeedbackEmailConfig(FeedbackEmailConfig feedbackEmailConfig) {
        this.feedbackEmailConfig = feedbackEmailConfig;
    }

    /**
     * Null when contact_us_email is absent, so callers of getEmailConfig must check for null
     * before reading the address or titles.
     */
    @SerializedName("contact_us_email")
    private EmailConfig emailConfig;

    public static class FeedbackEmailConfig {

        @SerializedName("email_us")
        private String mailUs;
        @SerializedName("email_us_additional_content")
        private String mailUsAdditionalContent;

        public String getMailUs() {
            return mailUs;
        }

        public void setMailUs(String mailUs) {
            this.mailUs = mailUs;
        }

        public String getMailUsAdditionalContent() {
            return mailUsAdditionalContent;
        }

        public void setMailUsAdditionalContent(String mailUsAdditionalContent) {
            this.mailUsAdditionalContent = mailUsAdditionalContent;
        }

        public FeedbackEmailConfig(String mailUs, String mailUsAdditionalContent) {
            this.mailUs = mailUs;
            this.mailUsAdditionalContent = mailUsAdditionalContent;
        }

        public FeedbackEmailConfig() {
        }
    }

    public static class EmailConfig {

        /**
         * Has no annotation, so Gson reads it from the JSON key email, the field's own name.
         */
        private String email;
        @SerializedName("email_content")
        private String content;

        @SerializedName("email_us_title")
        private String emailUsTitle;

        @SerializedName("email_us_sub_title")
        private String emailUsSubTitle;

        /**
         * The JSON key email_title fills this field, which is exposed as subject.
         */
        @SerializedName("email_title")
        private String subject;

        public String getSubject() {
            return subject;
        }

        public void setSubject(String subject) {
            this.subject = subject;
        }

        public EmailConfig(String email, String content, String emailUsTitle, String emailUsSubTitle, String subject) {
            this.email = email;
            this.content = content;
            this.emailUsTitle = emailUsTitle;
            this.emailUsSubTitle = emailUsSubTitle;
            this.subject = subject;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        /**
         * Returns the mail_us_get_free_vip_title resource when the value is null or empty. The
         * resource is resolved through the application context on each call, so it follows the
         * locale in effect at call time, not at parse time.
         */
        public String getEmailUsTitle() {
            return TextUtils.isEmpty(emailUsTitle) ? Utils.getApp().getString(R.string.mail_us_get_free_vip_title) : emailUsTitle;
        }

        public void setEmailUsTitle(String emailUsTitle) {
            this.emailUsTitle = emailUsTitle;
        }

        public String getEmailUsSubTitle() {
            // Applies the same fallback as the title, using mail_us_and_get_free_vip for a null or
            // empty subtitle.
            return TextUtils.isEmpty(emailUsSubTitle) ? Utils.getApp().getString(R.string.mail_us_and_get_free_vip) : emailUsSubTitle;
        }

        public void setEmailUsSubTitle(String emailUsSubTitle) {
            this.emailUsSubTitle = emailUsSubTitle;
        }
    }

    /**
     * The only constructor takes an EmailConfig, so the praise flag starts at 0 and the feedback
     * config at null. Gson, finding no no-arg constructor, creates instances without calling it.
     */
    public CommonInfoResp(EmailConfig emailConfig) {
        this.emailConfig = emailConfig;
    }

    public EmailConfig getEmailConfig() {
        return emailConfig;
    }

    public void setEmailConfig(EmailConfig emailConfig) {
        this.emailConfig = emailConfig;
    }
}
