/*
 * Holds one error as a type code, an error code, a message and a critical flag, all given in the
 * constructor and each replaceable later through its setter.
 */
package pl.brilafen.GSMTerminals.Utils;

public class GSMError {

    private int errorType;
    private int errorCode;
    private String errorMessage;
    private boolean critical;

    public GSMError(int errorType, int errorCode, String errorMessage, boolean critical) {
        this.errorType = errorType;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.critical = critical;
    }

    public int getErrorType() {
        return errorType;
    }

    public void setErrorType(int errorType) {
        this.errorType = errorType;
    }

    public boolean isCritical() {
        return critical;
    }

    public void setCritical(boolean critical) {
        this.critical = critical;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
