/*
 * Holds the list of rejected photos, each giving only its image URL.
 */
package adult.women.hookup.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Data of error -11: the photos that failed review.
 */
public class PhotoCheckFailed {
    private List<Rows> rows;

    /**
     * False both when rows is absent from the data and when it is empty.
     */
    public boolean haveData() {
        return rows != null && !rows.isEmpty();
    }

    public List<Rows> getRows() {
        return rows;
    }

    public static class Rows {
        /**
         * Maps the JSON key avatar_url onto the camel-case field.
         */
        @SerializedName("avatar_url")
        private String avatarUrl;

        public String getAvatarUrl() {
            return avatarUrl;
        }
    }
}
