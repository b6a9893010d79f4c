package com.obrilio.util;

import java.util.List;

/**
 * This class provides the ability to iterate through list, optionally looping around to the start.
 * @param <T>
 */
public class LoopedListIterator<T> {
    private List<T> list;
    private int currentIndex;
    private boolean looped = true;

    public LoopedListIterator(List<T> list) {
        if (list == null) {
            throw new IllegalArgumentException("list == null");
        }

        this.list = list;
    }

    public boolean isLooped() {
        return looped;
    }

    public void setLooped(boolean looped) {
        this.looped = looped;
    }

    public void setCurrentIndex(int index) {
        // An empty list has no valid index, so every call throws.
        if (index < 0 || index > (this.list.size() - 1)) {
            throw new IndexOutOfBoundsException("Invalid index: " + index + ". Must be: 0 <= index <= " + (this.list.size() - 1));
        }

        this.currentIndex = index;
    }

    public boolean hasNext() {
        if (this.looped == true && !this.list.isEmpty()) {
            // At least one item. Always something after that one.
            return true;
        }

        // Without looping, the last index has nothing after it.
        return this.currentIndex < this.list.size() - 1;
    }

    public boolean hasPrevious() {
        if (this.looped == true && !this.list.isEmpty()) {
            // At least one item. Always something before that one.
            return true;
        }

        return this.currentIndex > 0;
    }

    public T next() {
        // When not looped, stepping past either end throws IndexOutOfBoundsException from get and
        // leaves currentIndex out of range.
        ++this.currentIndex;

        if (this.looped && currentIndex >= this.list.size()) {
            // Wrap around
            this.currentIndex = 0;
        }

        return this.list.get(this.currentIndex);
    }

    public T previous() {
        --this.currentIndex;

        if (this.looped && currentIndex < 0) {
            this.currentIndex = this.list.size() - 1;
        }

        return this.list.get(this.currentIndex);
    }
}
