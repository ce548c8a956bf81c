/*
 * Implements a Set on top of a SimpleArrayMap: the elements are the map's keys, and every value is
 * one shared marker, so membership, lookup and removal all go through the map. Elements occupy
 * positions 0 to size()-1. elementAt, removeAt and ArraySetIterator use those positions to walk
 * the set and edit it. Bulk operations use indexed loops for random-access lists and iterators for
 * other collections. Equality needs the same size and every element of this set contained in the
 * other. The hash is the sum of the element hashes.
 */
package com.facebook.common.collect;

import android.support.v4.util.SimpleArrayMap;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.RandomAccess;
import java.util.Set;

public class ArraySet implements Set {
    /**
     * The value stored under every element. add relies on put returning null only for a new key,
     * so this value must never be null.
     */
    private static final Integer PRESENT = Integer.valueOf(0);
    /**
     * toArray() returns this for every empty set instead of allocating a new zero-length array.
     */
    private static final Object[] EMPTY_ARRAY = new Object[0];
    private final SimpleArrayMap map = new SimpleArrayMap();

    /**
     * Returns the element's position in the backing map, or a negative value when it is absent.
     * remove depends on the negative case.
     */
    public int indexOf(Object object) {
        return this.map.indexOfKey(object);
    }

    public void ensureCapacity(int capacity) {
        this.map.ensureCapacity(capacity);
    }

    @Override
    public boolean add(Object object) {
        // put returns the previous value, which is null only when the element was not already a
        // key. So this reports whether the set grew. Re-adding an existing element just stores
        // PRESENT over itself.
        return this.map.put(object, PRESENT) == null;
    }

    @Override
    public boolean addAll(Collection collection) {
        // Pre-sizes for the worst case, where every incoming element is new, so the arrays are not
        // grown over and over. Duplicates only leave spare capacity.
        int oldSize = size();
        ensureCapacity(collection.size() + oldSize);
        boolean changed = false;
        // Another ArraySet is merged map-to-map. putAll reports nothing per element, so a change
        // is detected by comparing the size before and after.
        if (collection instanceof ArraySet) {
            this.map.putAll(((ArraySet) collection).map);
            if (size() != oldSize) {
                changed = true;
            }
            return changed;
        } else if (collection instanceof List && collection instanceof RandomAccess) {
            // Lists with fast get(i) are walked by index, so no iterator is created. The |= keeps
            // the loop going and records that at least one add changed the set.
            List list = (List) collection;
            int count = list.size();
            for (int i = 0; i < count; i++) {
                changed |= add(list.get(i));
            }
            return changed;
        } else {
            // Any other collection is walked with its iterator, using the same |= accumulation.
            Iterator i$ = collection.iterator();
            while (i$.hasNext()) {
                changed |= add(i$.next());
            }
            return changed;
        }
    }

    /**
     * Reads the element before removing it, because removeAt shifts later elements down one
     * position. Afterwards the index would name the next element.
     */
    public Object removeAt(int index) {
        Object remove = this.map.keyAt(index);
        this.map.removeAt(index);
        return remove;
    }

    /**
     * Positions run from 0 to size()-1 and can shift when elements are added or removed. An index
     * only holds until the next mutation.
     */
    public Object elementAt(int index) {
        return this.map.keyAt(index);
    }

    @Override
    public void clear() {
        this.map.clear();
    }

    @Override
    public boolean contains(Object object) {
        return this.map.containsKey(object);
    }

    @Override
    public boolean containsAll(Collection collection) {
        // Collections that are not random-access lists are checked through an iterator;
        // random-access lists use the indexed loop below. Both return false at the first missing
        // element, and an empty collection gives true.
        if (!(collection instanceof List) || !(collection instanceof RandomAccess)) {
            Iterator i$ = collection.iterator();
            while (i$.hasNext()) {
                if (!contains(i$.next())) {
                    return false;
                }
            }
            return true;
        }
        List list = (List) collection;
        int count = list.size();
        for (int i = 0; i < count; i++) {
            if (!contains(list.get(i))) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean equals(Object other) {
        // Identity is the fast path. Then a non-Set or a set of different size cannot be equal.
        // With equal sizes, finding each of this set's elements in the other is enough.
        if (other == this) {
            return true;
        }
        if (!(other instanceof Set)) {
            return false;
        }
        Set set = (Set) other;
        if (size() != set.size()) {
            return false;
        }
        // Some Set implementations throw from contains for a null or wrongly typed element. That
        // case is treated as not equal instead of being passed on.
        try {
            int size = size();
            for (int i = 0; i < size; i++) {
                if (!set.contains(elementAt(i))) {
                    return false;
                }
            }
            return true;
        } catch (NullPointerException e) {
            return false;
        } catch (ClassCastException e2) {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Sums the element hashes, with null counting as 0, so two sets holding the same elements
        // give the same value in any order. An int overflow just wraps, which keeps the result
        // consistent.
        int sum = 0;
        int size = size();
        for (int i = 0; i < size; i++) {
            Object obj = elementAt(i);
            if (obj != null) {
                sum += obj.hashCode();
            }
        }
        return sum;
    }

    @Override
    public boolean isEmpty() {
        return this.map.isEmpty();
    }

    @Override
    public Iterator iterator() {
        // Each call returns a new position-based iterator that reads this set's live map.
        return new ArraySetIterator(this);
    }

    @Override
    public boolean remove(Object object) {
        // Finds the index once and removes by position, so there is no second search. A negative
        // index means the element is absent.
        int index = indexOf(object);
        if (index < 0) {
            return false;
        }
        removeAt(index);
        return true;
    }

    @Override
    public boolean removeAll(Collection collection) {
        boolean changed = false;
        // Each element of the argument is removed if present. A duplicate in the argument just
        // returns false the second time.
        if (!(collection instanceof List) || !(collection instanceof RandomAccess)) {
            Iterator i$ = collection.iterator();
            while (i$.hasNext()) {
                changed |= remove(i$.next());
            }
            return changed;
        }
        List list = (List) collection;
        int count = list.size();
        for (int i = 0; i < count; i++) {
            changed |= remove(list.get(i));
        }
        return changed;
    }

    @Override
    public boolean retainAll(Collection collection) {
        boolean changed = false;
        // Walks from the last index down, so removing the element at i only shifts elements
        // already visited. Example: for [a, b, c] retaining only a, c is removed at 2, then b at
        // 1, and a at 0 is kept.
        int i = size() - 1;
        while (i >= 0) {
            if (!collection.contains(elementAt(i))) {
                removeAt(i);
                changed = true;
            }
            i--;
        }
        return changed;
    }

    @Override
    public int size() {
        return this.map.size();
    }

    @Override
    public Object[] toArray() {
        int count = this.map.size();
        if (count == 0) {
            return EMPTY_ARRAY;
        }
        Object[] array = new Object[count];
        for (int i = 0; i < count; i++) {
            array[i] = this.map.keyAt(i);
        }
        return array;
    }

    @Override
    public Object[] toArray(Object[] array) {
        Object[] objArr;
        int resultSize = size();
        // An array that is too small is replaced by a new one with the same component type and
        // exactly size() slots. Otherwise the caller's array is filled in place.
        if (array.length < resultSize) {
            objArr = (Object[]) Array.newInstance(array.getClass().getComponentType(), resultSize);
        } else {
            objArr = array;
        }
        for (int i = 0; i < resultSize; i++) {
            objArr[i] = elementAt(i);
        }
        // When the caller's array is longer, only the slot right after the last element is set to
        // null, as Collection.toArray specifies, so the caller can find the end.
        if (objArr.length <= resultSize) {
            return objArr;
        }
        objArr[resultSize] = null;
        return objArr;
    }

    @Override
    public String toString() {
        if (isEmpty()) {
            return "{}";
        }
        int count = size();
        // The initial capacity guesses about 14 characters per element to limit buffer regrowth.
        StringBuilder buffer = new StringBuilder(count * 14);
        buffer.append('{');
        for (int i = 0; i < count; i++) {
            if (i > 0) {
                buffer.append(", ");
            }
            Object curr = elementAt(i);
            // An element that is this set itself prints as a placeholder, which avoids endless
            // recursion through toString.
            if (curr != this) {
                buffer.append(curr);
            } else {
                buffer.append("(this Set)");
            }
        }
        buffer.append('}');
        return buffer.toString();
    }
}
