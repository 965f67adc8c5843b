package com.syvemex.venterweaver;

/**
 * Called by Weaver when a build fails, with the error text (tool output or stack trace).
 */
public interface ErrorListener {
    /**
     * Receives the whole failure text of one build as one string.
     */
    void run(String error);
}
