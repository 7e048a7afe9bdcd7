package MelraRel;

/**
 * Holds the token of the next page a response points to: a page number, or in cursor mode the
 * cursor the service gave.
 */
public class CursorPager {
    private boolean cursorMode;
    private String nextPage;

    public void setCursorMode(boolean cursorMode) {
        this.cursorMode = cursorMode;
    }

    public boolean isCursorMode() {
        return cursorMode;
    }

    public void setNextPage(String token) {
        nextPage = token;
    }

    /** The next page's token, null when there is none; it is cleared for the next response. */
    public String takeNextPage() {
        String token = nextPage;
        nextPage = null;
        return token;
    }
}
