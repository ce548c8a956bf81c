/*
 * Walks an ArraySet by position. index holds the last returned element, starting at -1. remove
 * steps index back so that next returns the element that shifted into the freed slot. The removed
 * flag rejects a second remove until next is called again.
 */
package com.facebook.common.collect;

import java.util.Iterator;
import java.util.NoSuchElementException;

final class ArraySetIterator implements Iterator {
    final ArraySet set;
    private int index;
    private boolean removed;

    public ArraySetIterator(ArraySet array) {
        this.set = array;
        this.index = -1;
    }

    @Override
    public boolean hasNext() {
        return this.index + 1 < this.set.size();
    }

    @Override
    public Object next() {
        if (hasNext()) {
            this.removed = false;
            this.index++;
            return this.set.elementAt(this.index);
        }
        throw new NoSuchElementException();
    }

    @Override
    public void remove() {
        if (this.removed) {
            throw new IllegalStateException();
        }
        this.set.removeAt(this.index);
        this.removed = true;
        this.index--;
    }
}
