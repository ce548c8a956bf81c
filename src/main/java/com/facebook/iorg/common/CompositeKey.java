package com.facebook.iorg.common;

public abstract class CompositeKey {

    /**
     * Return the first part of the key.
     * @return string
     */
    protected abstract String getFirstPart();

    /**
     * Return the second part of the key.
     * @return string
     */
    protected abstract String getSecondPart();

    /**
     * Return a composite of first/second parts.
     * @return string
     */
    public String getKey() {
        // Parts are joined with a pipe, for example "a" and "b" give "a|b"; a part containing a
        // pipe makes the key ambiguous.
        return getFirstPart() + "|" + getSecondPart();
    }

}
