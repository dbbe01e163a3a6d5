/*
 * Splits the semicolon-separated payment answer into resultStatus, result and memo, each read from
 * its "key={value}" part by getValue; a field whose part is missing, or every field on null or
 * empty input, stays null.
 */
package com.rentabex.belmeza.activities.grzx.alipay;

import android.text.TextUtils;

/**
 * The answer PayTask.pay gives, e.g. "resultStatus={9000};result={...};memo={...}", split into
 * its three parts.
 */
public class PayResult {
    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        String[] parts = rawResult.split(";");
        for (String part : parts) {
            // Tested before result, since "resultStatus=..." also starts with "result" and would
            // otherwise land in the wrong field.
            if (part.startsWith("resultStatus")) {
                resultStatus = getValue(part, "resultStatus");
            } else if (part.startsWith("result")) {
                result = getValue(part, "result");
            } else if (part.startsWith("memo")) {
                memo = getValue(part, "memo");
            }
        }
    }

    /** "key={value}" gives value. */
    private String getValue(String content, String key) {
        String prefix = key + "={";
        // For "resultStatus={9000}": the prefix length is 14 and the last "}" is at 18, so
        // substring(14, 18) is "9000".
        int end = content.lastIndexOf("}");
        if (!content.startsWith(prefix) || end < prefix.length()) {
            return "";
        }
        return content.substring(prefix.length(), end);
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }
}
