/*
 * Holds the id arrays that BindingFactory passes to ScopedProvider. ids holds eleven values from
 * ComponentIds.idFor, and noIds is an empty array.
 */
package com.facebook.di;

public final class BindingIds {
    public static final int[] noIds = new int[0];

    public static final int[] ids = new int[]{
            ComponentIds.idFor(8),
            ComponentIds.idFor(55),
            ComponentIds.idFor(79),
            ComponentIds.idFor(59),
            ComponentIds.idFor(134),
            ComponentIds.idFor(84),
            ComponentIds.idFor(99),
            ComponentIds.idFor(2),
            ComponentIds.idFor(149),
            ComponentIds.idFor(101),
            ComponentIds.idFor(25),
    };

    public static final int[] unusedIds = new int[0];

    public static final int[] emptyIds = new int[0];

}
