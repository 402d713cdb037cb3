package com.dalrerio.bitloader.base;

import java.util.HashMap;

/**
 * A map keyed by hash, used through java.util.Map.
 */
public class ArrayMap<K, V> extends HashMap<K, V> {
}
