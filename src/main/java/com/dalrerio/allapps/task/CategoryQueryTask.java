/*
 * Background task that resolves categories for a list of packages in up to two stages. It reads
 * the disk cache first, then the bundled CategoryTable. Each stage merges its hits into mData and
 * publishes them as progress. diffset then shrinks mQuerys to the packages still unresolved, so a
 * later stage only looks up what remains. The task returns early once nothing is left after the
 * disk stage.
 */
package com.dalrerio.allapps.task;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.alterel.func.curlfloat.PackageManagerWrapper;
import com.dalrerio.allapps.cache.DiskCache;
import com.dalrerio.allapps.utils.ArrayMap;
import com.dalrerio.swipe.widget.AppCategory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CategoryQueryTask extends AsyncTaskEx<Void,Map<String,AppCategory>,Void> {
    private static boolean DEBUG = true;
    Context mContext = null;
    Map<String,AppCategory> mData = new ArrayMap<>();
    List<PackageInfo> mQuerys = new ArrayList<>();
    private boolean  isFromDb = true;
    private boolean isFromNet = true;
    private boolean isFromCache = true;
    private long mRemoteQueryTimeout = 5 * 1000;
    private static int QUERY_GROUP_SIZE =50; 
    
    public CategoryQueryTask(Context context){
        mContext = context;
    }
    
    /**
     * A package is added only when the table has a non-empty category, with the table weight used
     * as its position. The table is cleared afterwards, so the next lookup reloads it from the
     * asset.
     */
    public Map<String, AppCategory> _getCategoryFromCache1(List<String> packages){
    	Map<String,AppCategory> map = new ArrayMap<>();
    	CategoryTable.WtPair wtPair;
    	AppCategory ac;
    	for(String x : packages){

    		wtPair = CategoryTable.getInstance().getWtPair(x);
    		if(wtPair != null && !TextUtils.isEmpty(wtPair.category)){
    			ac = AppCategory.createAsUnknown(x).category(wtPair.category).position(wtPair.weight);
    			map.put(x, ac);
    		}
    	}
    	CategoryTable.getInstance().recyle();
    	return map;
    }
    
    /**
     * Passing null selects all user packages from PackageManagerWrapper.
     */
    public CategoryQueryTask setQueryPackageInfos(List<PackageInfo> targets){
    	if(targets == null)
    		mQuerys = PackageManagerWrapper.getInstance().getUserPkgInfoList();
    	else
    		mQuerys = targets;
    	return this;
    }
    
    /**
     * With a null or empty map the input list itself is returned, not a copy. Otherwise a new list
     * is built. For example, input a, b, c with map keys {b} gives a, c.
     */
    public List<PackageInfo> diffset( Map<String, AppCategory> m , List<PackageInfo> input){
    	List<PackageInfo> result;
    	if(m == null || m.isEmpty())
    		result = input;
    	else{
    		result = new ArrayList<>();
    		for(PackageInfo p : input){
    			if(!m.containsKey(p.packageName))
    				result.add(p);
    		}
    	}
    	return result;
    }

  
    /**
     * Hook run after the disk results are merged and before they are published.
     */
    protected void queryDbFinish(){
    	
    }
	@Override
	protected Void doInBackground(Void... params) {
		if(mQuerys == null || mQuerys.isEmpty())
			 mQuerys = PackageManagerWrapper.getInstance().getUserPkgInfoList();
		Map<String,AppCategory> c;
        if(isFromDb){
            c = DiskCache.getInstance().queryAppCategory(mQuerys);
            mData.putAll(c);
            queryDbFinish();
            publishProgress(c);
           // Drops packages the disk cache already resolved, so the table stage sees only the
           // rest.
           mQuerys = diffset(mData, mQuerys);
           if(mQuerys.isEmpty()){
               return null;
           }
        }
        
        if(isFromCache){
        	c = getCategoryFromCache1(mQuerys);
        	mData.putAll(c);
        	publishProgress(c);
        	mQuerys = diffset(mData, mQuerys);
        	if(mQuerys.isEmpty()){
        		// mData goes to the disk cache only when both stages together resolved every
        		// queried package.
        		DiskCache.getInstance().insertAppCategory(mData);
         	}
        }
        return null;
	}
    
    public Map<String,AppCategory> getCategoryFromCache1(List<PackageInfo> xs){
    	ArrayList<String> list = new ArrayList<String>(xs.size());
    	for (PackageInfo x : xs)
    		list.add(x.packageName);

        return  _getCategoryFromCache1(list);
    }

    /**
     * Returns the live accumulating map, not a copy.
     */
    public Map<String,AppCategory> getAll(){return mData;}

	@Override
	protected void onProgressUpdate(Map<String, AppCategory>... values) {
	}

	@Override
	protected void onPostExecute(Void result) {
	}
}
