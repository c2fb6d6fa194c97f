package com.dordelia.dordelia.util;

/**
 * Alipay's answer to a payment, "resultStatus={9000};memo={...};result={...}", read into its
 * parts. resultStatus 9000 means paid, 8000 the result is still being confirmed, 6001 the user
 * cancelled; anything else failed.
 */
public class PayResult {

    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(String rawResult) {
        if (rawResult == null) {
            return;
        }
        for (String part : rawResult.split(";")) {
            if (part.startsWith("resultStatus")) {
                resultStatus = valueOf(part, "resultStatus");
            } else if (part.startsWith("result")) {
                result = valueOf(part, "result");
            } else if (part.startsWith("memo")) {
                memo = valueOf(part, "memo");
            }
        }
    }

    /**
     * The text between "key={" and the last "}".
     */
    private static String valueOf(String part, String key) {
        String prefix = key + "={";
        return part.substring(prefix.length(), part.lastIndexOf("}"));
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    /**
     * Alipay's message to the user, e.g. why the payment failed.
     */
    public String getMemo() {
        return memo;
    }
}
