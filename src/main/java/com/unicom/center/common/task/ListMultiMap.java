/*
 * Maps each key to an ArrayList of values, created on the first put for that key, and keeps size
 * as the total number of values across all lists. Every add and remove adjusts size together with
 * the lists, so count and isEmpty reflect values rather than keys. Removing values leaves a key's
 * list in place even once it is empty, so containsKey can still be true.
 */
package com.unicom.center.common.task;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 一个key有多个值的map
 * 一般用做key-key multi value
 */
public class ListMultiMap<K, V> {

    private HashMap<K, List<V>> map;
    /**
     * Total values over all keys, duplicates included.
     */
    private int size;

    public ListMultiMap() {
        map = new HashMap<>();
        size = 0;
    }

    public void clear() {
        map.clear();
        size = 0;
    }

    //是否包含key
    public boolean containsKey(K key) {
        //判断源map是否包含key
        return map.containsKey(key);
    }

    //是否包含key value对
    public boolean containsEntry(K key, V value) {
        //判断源map是否包含key
        if (!containsKey(key))
            return false;

        //同key的值是否包含value
        List<V> values = getValues(key);
        return values == null || values.isEmpty() ? false : values.contains(value);
    }

    //增加元素
    public void put(K key, V value) {
        //包含key，则添加到源map同key的值列表中
        if (map.containsKey(key)) {
            // Duplicates are kept, so putting the same pair twice stores it twice and adds 2 to
            // size.
            map.get(key).add(value);
        } else {
            //否则添加到源map中作为新键值对
            List<V> values = new ArrayList<>();
            values.add(value);
            map.put(key, values);
        }

        ++size;
    }

    //是否为空
    public boolean isEmpty() {
        return size <= 0;
    }

    //源map是否包含某个值对象,只要一个key的value包含此值就返回true
    public boolean containsValue(V value) {
        for (Map.Entry<K, List<V>> entry : map.entrySet()) {
            List<V> values = entry.getValue();
            if (values != null && values.contains(value)) {
                return true;
            }
        }
        return false;
    }

    //返回元素的数量
    public int count() {
        return size;
    }

    //移除一个元素，并返回此元素
    public V removeEntry(K key, V value) {
        //获取key对应的值
        List<V> values = map.get(key);

        //如果不空且删除值成功，源map元素size--
        if (values != null && !values.isEmpty() && values.remove(value)) {
            --size;

        } else {//否则返回null
            value = null;
        }

        return value;
    }

    //返回源map中指定key对应的值
    public List<V> getValues(K key) {
        // Returns the live list, so changes made through it bypass size.
        return map.get(key);
    }

    //删除指定的key
    public List<V> removeKey(K key) {
        //获取key对应的值
        List<V> values = map.remove(key);

        //如果值不空，源map元素数量自减
        if (values != null && !values.isEmpty())
            size -= values.size();

        return values;
    }

    //移除一个值元素
    public V removeValue(V value) {
        //遍历一次找到这个元素
        boolean remove = false;
        for (Map.Entry<K, List<V>> entry : map.entrySet()) {
            //有此元素者，则删除
            List<V> values = entry.getValue();
            // Removes at most one occurrence per key but from every key holding it: if keys a and
            // b both hold v, size drops by 2.
            if (values != null && values.contains(value)) {
                values.remove(value);
                --size;

                remove = true;
            }
        }

        return remove ? value : null;
    }

    @Override
    public String toString() {
        return map.toString();
    }
}
