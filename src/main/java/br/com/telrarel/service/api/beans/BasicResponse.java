package br.com.telrarel.service.api.beans;

// Common response fields: success flag, error message and return code.
public class BasicResponse {

    private boolean success;
    public String errorMessage;
    private int returnCode;

    public boolean isSuccess() {
        return success;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public int getReturnCode() {
        return returnCode;
    }
}
