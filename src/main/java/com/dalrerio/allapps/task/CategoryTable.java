/*
 * Lookup from package name to category and weight, built from a text asset. A package is keyed by
 * the first 8 bytes of its MD5 digest read as a long. Its weight is the line's position among the
 * loaded entries. The map loads lazily on the first lookup while empty, and recyle empties it to
 * free memory, which triggers a reload on the next lookup. One shared instance and one reused
 * MessageDigest serve all callers.
 */
package com.dalrerio.allapps.task;

import com.dalrerio.swipe.SwipeApplication;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class CategoryTable {
	public class WtPair {
    	public int weight;
    	public String category;
    	
    	public WtPair(int weight, String category){
    		this.weight = weight;
    		this.category = category;
    	}
    }
	
	private static CategoryTable sInstance = null;
	public final int MAP_CAPACITY = 3000;
	public Map<Long, WtPair> cwtMap = new HashMap<Long, WtPair>(MAP_CAPACITY);
	/**
	 * Created on first use and reset before each later digest.
	 */
	MessageDigest md = null;
	
	public static CategoryTable getInstance() {
		if (null == sInstance) {
			synchronized (CategoryTable.class) {
				if (null == sInstance) {
					sInstance = new CategoryTable();
				}
			}
		}
		return sInstance;
	}
	
	public WtPair getWtPair(String packageName){
		WtPair pair = null;
		long key = calcMd5_32(packageName);
		// A key of 0 stands for a failed digest, so no lookup is attempted.
		if(0 == key)
			return null;
		loadCWTMap();
		if(null != cwtMap){
			pair = cwtMap.get(key);
		}
		return pair;
	}
	
	public void loadCWTMap() {
		// An empty map also means an earlier failed load, so a lookup after such a failure tries
		// again.
		if (cwtMap.isEmpty()) {
			LinkedHashMap<Long, String> contentMap = load();
			int weight = 0;
			for (Map.Entry<Long, String> entry : contentMap.entrySet()) {
				// Weights follow the loaded order: the first entry gets 0, the next 1, and so on.
				cwtMap.put(entry.getKey(), new WtPair(weight++, entry.getValue()));
			}
			contentMap.clear();
		}
	}
	
	public void recyle(){
		cwtMap.clear();
	}
	
	/**
	 * Reads the first 8 digest bytes big-endian, since ByteBuffer defaults to that order. The
	 * remaining 8 bytes are ignored. The text is encoded with the platform default charset.
	 */
	public long calcMd5_32(String plainText) {
		if(null == md){
			try { 
				md = MessageDigest.getInstance("MD5"); 
			}catch (NoSuchAlgorithmException e) { 
				e.printStackTrace(); return 0; 
			} 
		}else{
			md.reset();
		}
		byte[] b; 
		try{
			md.update(plainText.getBytes()); 
			b = md.digest(); 
			if(null == b)
				return 0;
		}catch (Exception e){
			return 0;
		}
		ByteBuffer bb = ByteBuffer.wrap(b);
		return bb.getLong();
	}
	
	private LinkedHashMap<Long, java.lang.String> load (){
		LinkedHashMap<Long, java.lang.String> cwMap = new LinkedHashMap<Long, java.lang.String>(MAP_CAPACITY);
		// The table ships with the app: one "hex key<TAB>category" line per package, in weight order.
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(
					SwipeApplication.getAppContext().getAssets().open("category_table.txt"), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				String[] parts = line.split("\t");
				// Lines starting with # and lines without a tab-separated second field are
				// skipped.
				if (line.startsWith("#") || parts.length < 2) {
					continue;
				}
				// longValue keeps only the low 64 bits, so a 16-digit hex key above Long.MAX_VALUE
				// becomes negative, matching the signed value from getLong. A duplicate key
				// replaces the category but keeps its first position, and so its first weight.
				cwMap.put(new BigInteger(parts[0], 16).longValue(), parts[1].trim());
			}
		} catch (Exception e) {
			// Entries read before the error are still returned.
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (Exception e) {
				}
			}
		}
		return cwMap;
	}
}
