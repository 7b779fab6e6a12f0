// Stand-in for the Branch deep-linking SDK (not served here): the error a session init can report (only when a run or test sets one through Branch.setInitError).
package io.branch.referral;

public final class BranchError {
    private final String message;
    private final int errorCode;

    public BranchError(String message, int errorCode) {
        this.message = message;
        this.errorCode = errorCode;
    }

    public String getMessage() {
        return message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public String toString() {
        return message;
    }
}
