/*
 * Static helpers for collections: grouping elements into lists kept in a map, sorting in place,
 * clearing a target and refilling it (optionally through a predicate), filtering into new lists,
 * sets or maps, and unboxing collections into primitive arrays. Most public methods first pass
 * their arguments to ensureNotNull, which throws IllegalArgumentException naming the argument. The
 * filter overloads create an empty result and hand it to the predicate form of clearAndAddAll, and
 * any delegates to findFirst. The map and cast overloads that take an Iterable return a lazy
 * MappingIterable. Its MappingIterator applies a Mapper to each source element only when next is
 * called.
 */
package com.obrilio.util;

import com.FensaLio.WebServices.TravelWebService.VectorInt32;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.NoSuchElementException;
import java.util.Set;

/**
 * Contains utility functions for collections.
 */
public final class CollectionUtils {
    /**
     * The constructor is private, so the class holds only static members and is never
     * instantiated.
     */
    private CollectionUtils() {
    }

    /**
     * Appends element to the list stored under key and creates that list first when it is absent.
     * For example, putting "a" and then "b" under key 1 in an empty map gives {1=[a, b]}. A null
     * element, map or key throws IllegalArgumentException before the map changes.
     */
    public static <K, E> void putElementIntoGroup(Map<K, List<E>> map, K key, E element) {
        ensureNotNull(element, "element");
        createGroupIfNeeded(map, key);
        map.get(key).add(element);
    }

    /**
     * A key already mapped to a list keeps that list. A key mapped to null counts as absent,
     * because get returns null, and it receives a new empty ArrayList.
     */
    public static <K, E> void createGroupIfNeeded(Map<K, List<E>> map, K key) {
        ensureNotNull(map, "map");
        ensureNotNull(key, "key");
        List<E> group = map.get(key);
        if (group == null) {
            map.put(key, new ArrayList<E>());
        }
    }

    /**
     * Sorts the given list in place by natural order and returns that same list rather than a
     * copy, so the result can be chained.
     */
    public static <T extends Comparable<? super T>> List<T> sort(List<T> list) {
        ensureNotNull(list, "list");
        Collections.sort(list);
        return list;
    }

    /**
     * Sorts in place with the comparator. Collections.sort is stable, so elements the comparator
     * ties keep their relative order.
     */
    public static <T> List<T> sort(List<T> list, Comparator<? super T> comparator) {
        ensureNotNull(list, "list");
        ensureNotNull(comparator, "comparator");
        Collections.sort(list, comparator);
        return list;
    }

    /**
     * Clear the target collection and add all the elements from the collection to add.
     *
     * @param targetCollection
     * @param elementsToAdd
     * @param <T>
     */
    public static <T> void clearAndAddAll(Collection<T> targetCollection, Collection<T> elementsToAdd) {
        // If both arguments are the same collection, clear also empties the source, and the
        // collection ends up empty.
        ensureNotNull(targetCollection, "targetCollection");
        ensureNotNull(elementsToAdd, "elementsToAdd");
        targetCollection.clear();
        targetCollection.addAll(elementsToAdd);
    }

    /**
     * After the call the target map holds exactly the source's mappings. If both arguments are the
     * same map, it ends up empty.
     */
    public static <K, V> void clearAndAddAll(Map<K, V> targetCollection, Map<K, V> elementsToAdd) {
        ensureNotNull(targetCollection, "targetMap");
        ensureNotNull(elementsToAdd, "elementsToAdd");
        targetCollection.clear();
        targetCollection.putAll(elementsToAdd);
    }

    /**
     * Keeps only the elements for which predicate.apply returns true, in the source's iteration
     * order. The target is cleared before any element is tested, so a predicate that throws leaves
     * the target partly filled.
     */
    public static <T> void clearAndAddAll(Collection<T> targetCollection, Collection<T> elementsToAdd, Predicate<T> predicate) {
        ensureNotNull(targetCollection, "targetCollection");
        ensureNotNull(elementsToAdd, "elementsToAdd");
        ensureNotNull(predicate, "predicate");

        targetCollection.clear();
        for (T element : elementsToAdd) {
            if (predicate.apply(element)) {
                targetCollection.add(element);
            }
        }
    }

    /**
     * The predicate sees whole entries, so it can test keys, values or both. Accepted entries are
     * copied with put, so the target map's own key equality decides collisions.
     */
    public static <K, V> void clearAndAddAll(Map<K, V> targetMap, Map<K, V> elementsToAdd, Predicate<Entry<K, V>> predicate) {
        ensureNotNull(targetMap, "targetMap");
        ensureNotNull(elementsToAdd, "elementsToAdd");
        ensureNotNull(predicate, "predicate");

        targetMap.clear();

        Set<Entry<K, V>> entrySet = elementsToAdd.entrySet();
        for (Entry<K, V> entry : entrySet) {
            if (predicate.apply(entry)) {
                targetMap.put(entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * Adds all elements from the source collection to the target collection.
     *
     * @param targetCollection
     * @param sourceCollection
     * @param <T>
     */
    public static <T> void addAll(Collection<T> targetCollection, Iterable<T> sourceCollection) {
        // Unlike Collection.addAll, this accepts any Iterable as the source and adds one element
        // at a time in iteration order.
        ensureNotNull(targetCollection, "targetCollection");
        ensureNotNull(sourceCollection, "sourceCollection");

        for (T element : sourceCollection) {
            targetCollection.add(element);
        }
    }

    /**
     * Copies the collection into a new ArrayList before sorting, so the argument stays unchanged.
     * For example, the set {3, 1, 2} yields [1, 2, 3].
     */
    public static <T extends Comparable<? super T>> List<T> toSortedList(Collection<T> collection) {
        ensureNotNull(collection, "collection");
        List<T> list = new ArrayList<T>(collection);
        return sort(list);
    }

    /**
     * Copies the collection and sorts the copy with the comparator, so the argument stays
     * unchanged.
     */
    public static <T> List<T> toSortedList(Collection<T> collection, Comparator<? super T> comparator) {
        ensureNotNull(collection, "collection");
        ensureNotNull(comparator, "comparator");
        List<T> list = new ArrayList<T>(collection);
        return sort(list, comparator);
    }

    /**
     * The list is presized to collection.size() and holds the converter's string for each element,
     * in iteration order.
     */
    public static <T> List<String> toStringList(Collection<T> collection, ToStringConverter<T> toStringConverter) {
        ensureNotNull(collection, "collection");
        ensureNotNull(toStringConverter, "converter");
        List<String> list = new ArrayList<String>(collection.size());
        for (T element : collection) {
            list.add(toStringConverter.convertToString(element));
        }
        return list;
    }

    /**
     * Calls toString on each element, so a null element throws NullPointerException.
     */
    public static <T> List<String> toStringList(Collection<T> collection) {
        ensureNotNull(collection, "collection");
        List<String> list = new ArrayList<String>(collection.size());
        for (T element : collection) {
            list.add(element.toString());
        }
        return list;
    }

    /**
     * Builds the string list and then copies it into a String array of exactly the same length.
     */
    public static <T> String[] toStringArray(Collection<T> collection, ToStringConverter<T> toStringConverter) {
        List<String> list = toStringList(collection, toStringConverter);
        return list.toArray(new String[list.size()]);
    }

    public static <T> String[] toStringArray(Collection<T> collection) {
        List<String> list = toStringList(collection);
        return list.toArray(new String[list.size()]);
    }

    /**
     * The array is created by reflection, and its component type is the runtime class of the first
     * element the iterator returns. An empty collection returns a zero-length Object array
     * instead.
     */
    public static <T> T[] toArray(Collection<T> collection) {
        ensureNotNull(collection, "collection");

        if (collection.isEmpty()) {
            return (T[]) new Object[0];
        }
        @SuppressWarnings("unchecked")
        T[] array = (T[]) Array.newInstance(collection.iterator().next().getClass(), collection.size());
        return collection.toArray(array);
    }

    /**
     * The array is sized from collection.size() and filled in iterator order with the intValue of
     * each Number.
     */
    public static int[] toIntArray(VectorInt32 collection) {
        ensureNotNull(collection, "collection");
        int[] array = new int[collection.size()];

        int i = 0;
        Iterator<Number> iterator = collection.iterator();
        while (iterator.hasNext()) {
            int value = iterator.next().intValue();

            array[i] = value;
            i++;
        }
        return array;
    }

    /**
     * Adds each Integer to a new VectorInt32, in iteration order.
     */
    public static VectorInt32 toVectorInt32(Collection<Integer> collection) {
        ensureNotNull(collection, "collection");
        VectorInt32 vectorInt32 = new VectorInt32();
        for (Integer value : collection) {
            vectorInt32.add(value);
        }
        return vectorInt32;
    }

    /**
     * Unboxes each Byte into an array sized from size(), so a null element throws
     * NullPointerException. The primitive-array methods that follow use the same pattern for their
     * own types.
     */
    public static byte[] toByteArray(Collection<Byte> collection) {
        ensureNotNull(collection, "collection");
        byte[] array = new byte[collection.size()];

        int i = 0;
        Iterator<Byte> iterator = collection.iterator();
        while (iterator.hasNext()) {
            byte value = iterator.next();

            array[i] = value;
            i++;
        }
        return array;
    }

    public static short[] toShortArray(Collection<Short> collection) {
        ensureNotNull(collection, "collection");
        short[] array = new short[collection.size()];

        int i = 0;
        Iterator<Short> iterator = collection.iterator();
        while (iterator.hasNext()) {
            short value = iterator.next();

            array[i] = value;
            i++;
        }
        return array;
    }

    /**
     * This overloads the VectorInt32 form, and the compiler picks between them by the argument's
     * static type.
     */
    public static int[] toIntArray(Collection<Integer> collection) {
        ensureNotNull(collection, "collection");
        int[] array = new int[collection.size()];

        int i = 0;
        Iterator<Integer> iterator = collection.iterator();
        while (iterator.hasNext()) {
            int value = iterator.next();

            array[i] = value;
            i++;
        }
        return array;
    }

    public static long[] toLongArray(Collection<Long> collection) {
        ensureNotNull(collection, "collection");
        long[] array = new long[collection.size()];

        int i = 0;
        Iterator<Long> iterator = collection.iterator();
        while (iterator.hasNext()) {
            long value = iterator.next();

            array[i] = value;
            i++;
        }
        return array;
    }

    public static float[] toFloatArray(Collection<Float> collection) {
        ensureNotNull(collection, "collection");
        float[] array = new float[collection.size()];

        int i = 0;
        Iterator<Float> iterator = collection.iterator();
        while (iterator.hasNext()) {
            float value = iterator.next();

            array[i] = value;
            i++;
        }
        return array;
    }

    public static double[] toDoubleArray(Collection<Double> collection) {
        ensureNotNull(collection, "collection");
        double[] array = new double[collection.size()];

        int i = 0;
        Iterator<Double> iterator = collection.iterator();
        while (iterator.hasNext()) {
            double value = iterator.next();

            array[i] = value;
            i++;
        }
        return array;
    }

    public static boolean[] toBooleanArray(Collection<Boolean> collection) {
        ensureNotNull(collection, "collection");
        boolean[] array = new boolean[collection.size()];

        int i = 0;
        Iterator<Boolean> iterator = collection.iterator();
        while (iterator.hasNext()) {
            boolean value = iterator.next();

            array[i] = value;
            i++;
        }
        return array;
    }

    public static char[] toCharArray(Collection<Character> collection) {
        ensureNotNull(collection, "collection");
        char[] array = new char[collection.size()];

        int i = 0;
        Iterator<Character> iterator = collection.iterator();
        while (iterator.hasNext()) {
            char value = iterator.next();

            array[i] = value;
            i++;
        }
        return array;
    }

    /**
     * Sorts each group list in place by natural order, leaving keys and list references unchanged.
     * A null group makes sort throw IllegalArgumentException.
     */
    public static <K, V extends Comparable<V>> void sortElementsInGroups(Map<K, List<V>> map) {
        ensureNotNull(map, "map");

        Set<K> keys = map.keySet();
        for (K key : keys) {
            List<V> group = map.get(key);
            CollectionUtils.sort(group);
        }
    }

    /**
     * Same as above, but each group is ordered by the comparator.
     */
    public static <K, V> void sortElementsInGroups(Map<K, List<V>> map, Comparator<V> comparator) {
        ensureNotNull(map, "map");
        ensureNotNull(comparator, "comparator");

        Set<K> keys = map.keySet();
        for (K key : keys) {
            List<V> group = map.get(key);
            CollectionUtils.sort(group, comparator);
        }
    }

    /**
     * Add the element to the collection if it is not null.
     *
     * @param collection
     * @param element
     * @param <E>
     * @return true if we added the element.
     */
    public static <E> boolean addIfNotNull(Collection<E> collection, E element) {
        // Returns the result of collection.add, so a set that already contains the element also
        // yields false.
        ensureNotNull(collection, "collection");
        if (element != null) {
            return collection.add(element);
        } else {
            return false;
        }
    }

    /**
     * Return the first element that matches the predicate.
     *
     * @param elements
     * @param predicate
     * @param <E>
     * @return the first element that matches the predicate or <code>null</code> if no matching element is found.
     */
    public static <E> E findFirst(Iterable<E> elements, Predicate<E> predicate) {
        // Stops at the first match. Because null is also the not-found result, a matching null
        // element cannot be told apart from no match.
        ensureNotNull(elements, "elements");
        ensureNotNull(predicate, "predicate");
        for (E element : elements) {
            if (predicate.apply(element)) {
                return element;
            }
        }
        return null;
    }

    /**
     * Returns a new ArrayList in source order and leaves the source list unchanged.
     */
    public static <E> List<E> filter(List<E> elements, Predicate<E> predicate) {
        ensureNotNull(elements, "elements");
        ensureNotNull(predicate, "predicate");

        List<E> filteredElements = new ArrayList<E>();
        clearAndAddAll(filteredElements, elements, predicate);
        return filteredElements;
    }

    /**
     * The result is a new HashSet, so it does not keep the source set's iteration order.
     */
    public static <E> Set<E> filter(Set<E> elements, Predicate<E> predicate) {
        ensureNotNull(elements, "elements");
        ensureNotNull(predicate, "predicate");

        Set<E> filteredElements = new HashSet<E>();
        clearAndAddAll(filteredElements, elements, predicate);
        return filteredElements;
    }

    /**
     * The result is a new HashMap holding the entries the predicate accepts.
     */
    public static <K, V> Map<K, V> filter(Map<K, V> elements, Predicate<Entry<K, V>> predicate) {
        ensureNotNull(elements, "elements");
        ensureNotNull(predicate, "predicate");

        Map<K, V> filteredElements = new HashMap<K, V>();
        clearAndAddAll(filteredElements, elements, predicate);
        return filteredElements;
    }

    /**
     * Despite its name, callerName holds the argument's name, so the message reads like "list ==
     * null".
     */
    private static void ensureNotNull(Object value, String callerName) {
        if (value == null) {
            throw new IllegalArgumentException(callerName + " == null");
        }
    }

    /**
     * Return whether at least one element matches the predicate.
     *
     * @param elements
     * @param predicate
     * @param <E>
     * @return <code>true</code> if at least one element matches the predicate or <code>false</code> if no elements
     * match the predicate.
     */
    public static <E> boolean any(Collection<E> elements, Predicate<E> predicate) {
        // Because findFirst uses null for "not found", this returns false when every matching
        // element is null. Null arguments are rejected inside findFirst.
        E matchingObject = findFirst(elements, predicate);
        return matchingObject != null;
    }

    /**
     * No mapping happens here. Each call to iterator wraps a fresh source iterator, so the result
     * can be traversed again if the source can, and it reflects later changes to the source.
     */
    public static <S, T> Iterable<T> map(Iterable<S> source, Mapper<S, T> mapper) {
        ensureNotNull(source, "source");
        ensureNotNull(mapper, "mapper");
        return new MappingIterable<S, T>(source, mapper);
    }

    /**
     * Each element goes through Class.cast only when next is called, so an element of the wrong
     * type throws ClassCastException during iteration, not here. A null source is rejected by the
     * MappingIterable constructor.
     */
    public static <S, T> Iterable<T> cast(Iterable<S> source, Class<T> targetClass) {
        MappingIterable<S, T> mappingIterable = new MappingIterable<S, T>(source, new CastMapper<S, T>(targetClass));
        return mappingIterable;
    }

    /**
     * Unlike the Iterable overload, this maps eagerly into a new ArrayList with the same size and
     * order as the input.
     */
    public static <T, P> List<P> map(List<T> list, Mapper<T, P> mapper) {
        ensureNotNull(list, "list");
        ensureNotNull(mapper, "mapper");
        List<P> result = new ArrayList<P>();
        for (T element : list) {
            P mappedItem = mapper.map(element);
            result.add(mappedItem);
        }
        return result;
    }

    /**
     * The result follows the set's iteration order, which for a HashSet need not be ascending. An
     * index outside the list throws from get.
     */
    public static <E> List<E> filterByIndices(List<E> elements, Set<Integer> indices) {
        ensureNotNull(elements, "list");
        ensureNotNull(indices, "indices");
        ArrayList<E> result = new ArrayList<E>();
        for (Integer index : indices) {
            result.add(elements.get(index));
        }
        return result;
    }

    /**
     * Copies any Iterable in iteration order. A null argument fails in the for-each with
     * NullPointerException, not IllegalArgumentException.
     */
    public static <E> ArrayList<E> toArrayList(Iterable<? extends E> objects) {
        ArrayList<E> result = new ArrayList<E>();
        for (E object : objects) {
            result.add(object);
        }
        return result;
    }

    /**
     * Like toArray(Collection): the array type comes from the first element's class, with the
     * same limits for an empty, mixed or null-first input.
     */
    public static <E> E[] toArray(Iterable<? extends E> objects) {
        return toArray(CollectionUtils.<E>toArrayList(objects));
    }

    /**
     * Its constructor is private, so instances come only from map and cast in this class.
     */
    public static final class MappingIterable<S, T> implements Iterable<T> {
        private final Iterable<S> source;
        private final Mapper<S, T> mapper;

        private MappingIterable(Iterable<S> source, Mapper<S, T> mapper) {
            if (source == null) {
                throw new IllegalArgumentException("source == null");
            }
            if (mapper == null) {
                throw new IllegalArgumentException("mapper == null");
            }
            this.source = source;
            this.mapper = mapper;
        }

        @Override
        public Iterator<T> iterator() {
            // Creates a new MappingIterator over a new source iterator on each call, so separate
            // traversals never share position.
            return new MappingIterator<S, T>(this.source.iterator(), this.mapper);
        }
    }

    /**
     * A Mapper that narrows each element to targetClass.
     */
    private static final class CastMapper<S, T> implements Mapper<S, T> {
        private final Class<T> targetClass;

        public CastMapper(Class<T> targetClass) {
            if (targetClass == null) {
                throw new IllegalArgumentException("targetClass == null");
            }
            this.targetClass = targetClass;
        }

        @Override
        public T map(S object) {
            // Class.cast passes null through and throws ClassCastException for an object that is
            // not an instance of targetClass.
            return targetClass.cast(object);
        }
    }

    /**
     * Forwards hasNext to the source iterator and maps each element as it is taken.
     */
    public static final class MappingIterator<S, T> implements Iterator<T> {
        private final Iterator<S> sourceIterator;
        private final Mapper<S, T> mapper;

        public MappingIterator(Iterator<S> sourceIterator, Mapper<S, T> mapper) {
            if (sourceIterator == null) {
                throw new IllegalArgumentException("sourceIterator == null");
            }
            if (mapper == null) {
                throw new IllegalArgumentException("mapper == null");
            }
            this.sourceIterator = sourceIterator;
            this.mapper = mapper;
        }

        @Override
        public boolean hasNext() {
            return this.sourceIterator.hasNext();
        }

        @Override
        public T next() {
            // Checks hasNext itself, so running past the end always throws NoSuchElementException,
            // whatever the source iterator would do.
            if (this.sourceIterator.hasNext()) {
                S sourceValue = this.sourceIterator.next();
                return mapper.map(sourceValue);
            } else {
                throw new NoSuchElementException();
            }
        }

        @Override
        public void remove() {
            // Removal is not supported, even when the source iterator supports it.
            throw new UnsupportedOperationException();
        }
    }
}
