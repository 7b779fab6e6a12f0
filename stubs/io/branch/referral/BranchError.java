// Stand-in for the Branch deep-linking SDK (not served here): the error a session init can report (this stand-in's sessions report none).
package io.branch.referral;

public final class BranchError {
    private final String message;

    public BranchError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
