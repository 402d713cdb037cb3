/*
 * Builds the per-package request records used when asking for app categories. Each record holds a
 * package name, its version code as text and its install source. The snapshot methods gather
 * records for installed packages other than this app, either in fixed-size batches or as one
 * user-app list. getSync picks only the packages whose stored category is missing or unknown.
 */
package com.dalrerio.allapps.task;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.alterel.curlfloat.Commons;
import com.alterel.curlfloat.util.system.PackageUtils;
import com.alterel.func.curlfloat.PackageManagerWrapper;
import com.dalrerio.swipe.SwipeApplication;
import com.dalrerio.swipe.widget.AppCategory;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AppCategoryParam implements Serializable {
    private static final long serialVersionUID = 5245248698194953929L;
    String pkg_name = "";
    String version_code = "";
    String src = "";
    int type = 4;
    
    private static byte[] KEY = {0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0};
    private static byte[] IV = {0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0};
    /**
     * Stores the version code as a decimal string; type keeps its default.
     */
    public static AppCategoryParam create(String pkg, int code,String src){
        AppCategoryParam x = new AppCategoryParam();
        x.pkg_name = pkg;
        x.version_code = String.valueOf(code);
        x.src = src;
        return x;
    }
    
    /**
     * Splits the eligible packages into batches of groupsize, appending the trailing partial
     * batch. For example, 120 packages with groupsize 50 give batches of 50, 50 and 20. A null
     * list yields an empty result. The install source is empty when there is no PackageManager.
     */
    public static List<List<AppCategoryParam>> snapshot(Context context,List<PackageInfo> xs,int groupsize){
    	List<List<AppCategoryParam>> result = new ArrayList<>(0);
    	List<AppCategoryParam> group;
    	PackageInfo x;
    	if(xs != null){
    		PackageManager pm = context.getPackageManager();
    		group = new ArrayList<>();
    		for(int i = 0 ; i < xs.size(); ++i){
    			x = xs.get(i);
    			if (!context.getPackageName().equals(x.packageName)) {
    				group.add(create(x.packageName, x.versionCode,pm != null? PackageUtils.getInstallSource(pm,x.packageName,"") :""));
    				if(group.size() == groupsize){
    					result.add(group);
    					group = new ArrayList<>();
    				}
    			}
    		}
    		
    		// Without this the final partial batch would be dropped.
    		if(!group.isEmpty())
    			result.add(group);
    	}
    	return result;
    }

    /**
     * Unlike the grouped variant, this keeps only user apps and returns one flat list.
     */
    public static List<AppCategoryParam> snapshot(){
        List<PackageInfo> xs = PackageManagerWrapper.getInstance().getPkgInfoList();
        List<AppCategoryParam> result = new ArrayList<AppCategoryParam>(xs != null ? xs.size() : 0);
        if(xs != null){
            Context context = SwipeApplication.getAppContext();
            PackageManager pm = context.getPackageManager();
            for (PackageInfo x : xs){
                if (!context.getPackageName().equals(x.packageName) && Commons.isUserApp(x.applicationInfo)) {
                    result.add(create(x.packageName, x.versionCode,pm != null ? PackageUtils.getInstallSource(pm,x.packageName,"") : ""));
                }
            }
        }
        return result;
    }
    
    /**
     * Requires non-null installed and local, because local.get is called directly. A package is
     * included when it has no entry in local or its entry reports isUnknown.
     */
    public static ArrayList<AppCategoryParam> getSync( List<PackageInfo> installed ,  Map<String ,AppCategory> local){
    	Context context = SwipeApplication.getAppContext().getApplicationContext();
    	ArrayList<AppCategoryParam> params = new ArrayList<AppCategoryParam>();
    	local = local == null ?  null : local;
    	AppCategory c ; 
    	PackageManager pm = SwipeApplication.getAppContext().getPackageManager();
    	for (PackageInfo x : installed){
    		if (!x.packageName.equals( context.getPackageName())) {

    			c =  local.get(x.packageName);
    			if(c == null || c.isUnknown()){
    				params.add(create(x.packageName, x.versionCode, PackageUtils.getInstallSource(pm,x.packageName,"")));
    			}
    		}
    	}
    	return params;
    }
}
