// Stand-in for the Hyphenate chat SDK's com.hyphenate.chat.adapter.EMAUserInfoManager: the low-level user-info query
// that EMUserInfoManager keeps in its field emaObject. It answers from the chat relay's user-info query.
package com.hyphenate.chat.adapter;

import com.hyphenate.exceptions.HyphenateException;

import java.util.List;

public class EMAUserInfoManager {

    /** Where the answer comes from: a JSON object keyed by user id, each holding the asked fields. */
    public interface Source {
        String fetch(List<String> userIds, List<String> fields) throws HyphenateException;
    }

    private final Source source;

    public EMAUserInfoManager(Source source) {
        this.source = source;
    }

    /** Blocks; on failure fills error and returns null. */
    public String fetchUserInfoByAttribute(List<String> userIds, List<String> fields, EMAError error) {
        try {
            return source.fetch(userIds, fields);
        } catch (HyphenateException e) {
            error.setError(e.getErrorCode(), e.getMessage());
            return null;
        }
    }
}
