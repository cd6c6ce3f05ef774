package com.torvevia.clientaction.shared;

/**
 * Wraps an int for pass-by-reference semantics.
 */
public class IntHolder {
    // The wrapped value
    private int m_wrapped;

    /**
     * Argument-less constructor.
     */
    public IntHolder() { }

    /**
     * Constructor takes the value to be wrapped.
     *
     * @param wrapped   The value to be wrapped
     */
    public IntHolder(int wrapped) {
        this.m_wrapped = wrapped;
    }

   /**
    * Access method for the wrapped value.
    */
    public int get() {
        return this.m_wrapped;
    }

    /**
     * Set method for the wrapped value.
     */
    public void set(int wrapped) {
        this.m_wrapped = wrapped;
    }
}
