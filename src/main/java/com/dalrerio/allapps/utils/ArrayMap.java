package com.dalrerio.allapps.utils;

import java.util.HashMap;

/**
 * The map type of the category results (android.util.ArrayMap is final).
 */
public class ArrayMap<K, V> extends HashMap<K, V> {
}
