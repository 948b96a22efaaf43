/* Stand-in for LINE's SDK (see auth.LineLoginApi): the answer of an API call. */
package com.linecorp.linesdk;

public class LineApiResponse<R> {
    private final R responseData;
    private final String errorMessage;

    private LineApiResponse(R responseData, String errorMessage) {
        this.responseData = responseData;
        this.errorMessage = errorMessage;
    }

    public static <T> LineApiResponse<T> createAsSuccess(T responseData) {
        return new LineApiResponse<>(responseData, null);
    }

    public static <T> LineApiResponse<T> createAsError(String errorMessage) {
        return new LineApiResponse<>(null, errorMessage);
    }

    public boolean isSuccess() {
        return errorMessage == null;
    }

    /**
     * Throws when the call failed, as there is no data to give.
     */
    public R getResponseData() {
        if (!isSuccess()) {
            throw new IllegalStateException(errorMessage);
        }
        return responseData;
    }
}
