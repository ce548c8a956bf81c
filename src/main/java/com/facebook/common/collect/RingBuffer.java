/*
 * Holds up to a fixed number of objects in first-in, first-out order in a circular array. head
 * marks the oldest element, tail the next free slot, and count how many elements are held. Every
 * method synchronizes on the buffer, so these three values always change together. Appending to a
 * full buffer drops the oldest element, and polling an empty one throws.
 */
package com.facebook.common.collect;

public class RingBuffer {
    private final Object[] buffer;
    private int count = 0;
    private int head = 0;
    private int tail = 0;

    public RingBuffer(int capacity) {
        this.buffer = new Object[capacity];
    }

    public synchronized Object poll() {
        Object o;
        if (this.count <= 0) {
            throw new IllegalStateException("Underflow");
        }
        o = this.buffer[this.head];
        // Clears the slot so the buffer stops keeping the polled object reachable.
        this.buffer[this.head] = null;
        this.head = (this.head + 1) % this.buffer.length;
        this.count--;
        return o;
    }

    public synchronized Object get(int index) {
        if (this.count <= index) {
            throw new IndexOutOfBoundsException();
        }
        // index counts from the oldest element. Example: with capacity 4, head 3 and index 2, the
        // slot read is (3+2)%4 = 1.
        return this.buffer[(this.head + index) % this.buffer.length];
    }

    // When full, the oldest element is dropped to make room.
    public synchronized void append(Object obj) {
        // A zero-capacity buffer ignores appends, which also keeps the modulo below from dividing
        // by zero.
        if (this.buffer.length != 0) {
            if (isFull() && !isEmpty()) {
                poll();
            }
            if (this.count >= this.buffer.length) {
                throw new IllegalStateException("Overflow");
            }
            this.buffer[this.tail] = obj;
            this.tail = (this.tail + 1) % this.buffer.length;
            this.count++;
        }
    }

    public synchronized boolean isEmpty() {
        return this.count == 0;
    }

    public synchronized boolean isFull() {
        return this.count == this.buffer.length;
    }

    public synchronized int size() {
        return this.count;
    }

    public synchronized void clear() {
        this.count = 0;
        this.head = 0;
        this.tail = 0;
        for (int i = 0; i < this.buffer.length; i++) {
            this.buffer[i] = null;
        }
    }
}
