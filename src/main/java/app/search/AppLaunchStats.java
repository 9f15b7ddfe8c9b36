/*
 * Records item launches in two stores. saveLaunchStats keeps a click counter per (package,
 * container) row in the favorites content provider. recordLaunch updates the launched item's usage
 * count and decaying usage factor, saves them through the app item listener, and posts a task to
 * the handler that may place the app in the top-apps group (id -200). That task goes through
 * updateTopAppsCategory. It caps the group at six entries, swaps out the weakest entry when the
 * new app scores higher, sorts the group by title and refreshes the apps container. The usage
 * formula relies on LauncherModel.totalClickCount, which is shared and static.
 */
package app.search;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.zenreren.launcher.Launcher;
import com.zenreren.launcher.LauncherModel;
import com.zenreren.launcher.R;
import com.zenreren.launcher.allapps.AllAppsRecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;

public class AppLaunchStats {
    
	private final String topAppsCategoryName;
	private final String logTag = "Stats";
	
	final private Launcher launcher;
	final private Handler handler;
	private int recommendedCount = 0;
	private int bannerCount = 0;
	
    public AppLaunchStats(Launcher l) {
        launcher = l;
        // A no-argument Handler binds to the looper of the thread that builds this object, so the
        // posted top-apps update runs on that thread.
        handler = new Handler();
        topAppsCategoryName = launcher.getResources().getString(R.string.title_top_apps); 
    }
	
	public void saveLaunchStats(ItemInfo info){
		
		// Items of type 3 are skipped and get no row.
		if(info.itemType == 3){
			return;
		}
		
        ContentResolver cr = launcher.getContentResolver();
        
        // find item & num
        int clickNum = 1;
        String packageName = "";
        // The row key defaults to the item's own itemId, not its container. Shortcuts can override
        // it below: a group id wins over -301 because it is assigned later.
        long container = info.itemId;
        int tempRecommendedCount = recommendedCount;
        int tempBannerCount = bannerCount;
        
        
        // resolve container and package
        if(info instanceof AppShortcutInfo){
        	
            if(info.container == -301L){
            	container = info.container;
            }
        	
	        if(((AppShortcutInfo) info).groupId != -1){
	        	
	        	container = ((AppShortcutInfo) info).groupId;
	            // The map is keyed by int, hence the cast. tempRecommendedCount rises once for
	            // each app in that group's list whose groupId matches; for example,
	            // recommendedCount 0 with three matching apps stores 3.
	            if(launcher.getAppsContainer().getGroupIdRecyclerViewMap().get((int)container) != null) {
	            	for(AppInfo ai : ((AllAppsRecyclerView) launcher.getAppsContainer().getGroupIdRecyclerViewMap().get((int)container)).getApps().getItems()){
	            		if(((AppIconInfo) ai).groupId == container){
		            		++tempRecommendedCount;
		            	}
	            	}
	            }
	        }
	        
        	// A shortcut without a component returns here, so nothing is written.
        	if(((AppShortcutInfo) info).getIntent().getComponent() != null){
        		packageName = ((AppShortcutInfo) info).getIntent().getComponent().getPackageName();
        	}else{
				return;
			}
			
		}else if(info instanceof OtherItemInfo){
			// Items that are not shortcuts get a synthetic key: the otherId as a string, or
			// "user_folder " plus the folder title. Any other type keeps the empty key.
			packageName = "" + ((OtherItemInfo)info).otherId;
		}else if(info instanceof FolderInfo){
			packageName = "user_folder " + ((FolderInfo)info).title;
		}
        
        // item count
        Cursor c = cr.query(
        		LauncherContract.FavoritesTable.CONTENT_URI, 
                null,
                "package = ? AND container = ?",
                new String[] {  packageName ,String.valueOf(container)},
                null
        );

        // A null cursor means no insert and no update for this launch.
        if(c != null) {
            int clickNumIndex = c.getColumnIndex("click");
            
			ContentValues values = new ContentValues();
			values.put(
					"recommended_count", 
					tempRecommendedCount
			);
			values.put(
					"banner_count", 
					tempBannerCount
			);
			
			
			// With no matching row, a new row starts at click 1.
			if (c.getCount() == 0) {
				// insert
				values.put("package", packageName);
				values.put("container", container);
				values.put("click", 1);
				cr.insert(LauncherContract.FavoritesTable.CONTENT_URI, values);
			} else {
				// update
				while (c.moveToNext()) {
					// Reads the click value of the last matching row and adds one, so a stored 4
					// becomes 5. The update then writes that value to every matching row.
					clickNum = c.getInt(clickNumIndex);
				}
				++clickNum;
				
				values.put("click", clickNum);
				cr.update(
						LauncherContract.FavoritesTable.CONTENT_URI, values,
						"package = ? AND container = ? ", new String[] { packageName ,String.valueOf(container)}
				);
			}
            c.close();
        }
	}
	
	
	public void recordLaunch(View v, Intent intent, AppShortcutInfo shortcut){
		
		// The view's tag must be an ItemInfo. When it is not an AppInfo, the shortcut argument
		// supplies filter, title and icon, so it must be non-null.
		final ItemInfo item = (ItemInfo) v.getTag();
		if(item.container == -301L){
			Log.d(logTag, "return recordLaunch " + "CUSTOM_CONTENT_SCREEN_ID");
			return;
		}
		
		// While the shared total is zero, launches are not counted at all.
		if(LauncherModel.totalClickCount == 0){
	    	Log.d(logTag, "return recordLaunch " + "TOTAL_CLICK_COUNT" + LauncherModel.totalClickCount);
			return;
		}
		
		if (item.itemType != 3 && intent.getComponent() != null) {
			
			AppInfo ai = null;
	    	if(item instanceof AppInfo){
	    		ai = (AppInfo)item;
	    	}
	    	
			// update frequently count
			final AppItemListener alm = LauncherApp.getInstance().getItemListener();
			
			// The count and factor are reloaded from the listener when the factor is zero or the
			// count is exactly 4. Otherwise the values cached on the item are used.
			if(item.usageFactor == 0.0 || item.usageCount == 4){
		        AppItemListener.UsageResult result = new AppItemListener.UsageResult();
		        alm.queryUsage(intent.getComponent(), ai != null ? ai.filter : shortcut.filter, result, false);
		        
		        item.usageCount = result.count;
		        item.usageFactor = result.factor;
			}
        	++item.usageCount;
        	++LauncherModel.totalClickCount;

        	// The new factor is the old absolute factor times 0.9 plus the count times 0.1 divided
        	// by the incremented total. For example, old 0.5, count 9→10 and total 99→100 give
        	// 0.45 + 0.01 = 0.46.
        	item.usageFactor = Math.abs(item.usageFactor) * 0.9 +
        			item.usageCount * 0.1  / (LauncherModel.totalClickCount);
	    	
	    	Log.d(logTag, "return TOTAL_CLICK_COUNT usageFactor:" + item.usageFactor);
	    	
	    	alm.recordUsage(item, intent);
			
	    	// This copy exists to build the icon key. The handler task uses the key to find the
	    	// container's own AppInfo for this app.
	    	AppInfo tempAppInfo = new AppInfo();
	    	
	    	if(ai != null){
	    		tempAppInfo.title = ai.title;
	            tempAppInfo.intent = ai.getIntent();
	            tempAppInfo.icon = ai.icon;
	            tempAppInfo.itemType = ai.itemType;
	            tempAppInfo.componentName = ai.componentName;
		        tempAppInfo.filter = ai.filter;	
	    	}else{
	    		tempAppInfo.title = shortcut.title;
	            tempAppInfo.intent = shortcut.getIntent();
	            tempAppInfo.icon = shortcut.resolveIcon(alm);
	            tempAppInfo.itemType = shortcut.itemType;
	            tempAppInfo.componentName = shortcut.getIntent().getComponent();
		        tempAppInfo.filter = shortcut.filter;
	    	}
	    	
	    	tempAppInfo.usageCount = item.usageCount;
	    	tempAppInfo.usageFactor = item.usageFactor;
	    	
	    	
	    	final AppInfo original = ai;
	    	final AppIconKey key = tempAppInfo.getIconKey();
	    	
	    	final Runnable runnable = new Runnable() {
	            public void run() {
	            	AppInfo ai = launcher.getAppsContainer().getAppInfo(key);
    		    	
	            	if(ai != null){
	            		
	    		        // For a shortcut launch, the container's AppInfo is a separate object, so
	    		        // it is bumped here too. Its formula divides by the total minus one, for
	    		        // example 99 when the total is 100. For an AppInfo launch, the item
	    		        // already carries the update.
	    		        if(original == null){
	    			        ai.usageCount++;
	    			        ai.usageFactor = Math.abs(ai.usageFactor) * 0.9 +
	    			        		ai.usageCount * 0.1  / (LauncherModel.totalClickCount - 1);
	    		        }
	    		        
	    		        updateTopAppsCategory(ai);
	    		        
	    	    	}else{
	    	    		Log.d(logTag, "AppInfo null");
	    	    	}
		        }
			};
			
            // The task runs later on the handler's thread and reads totalClickCount at that time.
            handler.post(runnable);
		} else {
	    	// Reached for type-3 items or for intents without a component.
	    	Log.d(logTag, "return recordLaunch " + "TOTAL_CLICK_COUNT" + LauncherModel.totalClickCount);
		}
	}
    
    private void updateTopAppsCategory(AppInfo ai){
    	
    	// Locking on this object serializes top-apps updates from several tasks.
    	synchronized(this){
	    	
	    	Map<Integer, ArrayList<AppInfo>> groupIdAppInfoListMap = launcher.getAppsContainer().getGroupIdAppInfoListMap();
	    	int topAppsCategoryId = -200;
			
	    	// The group is only updated when the map already has key -200. A null list under that
	    	// key is replaced by a new one.
	    	if(groupIdAppInfoListMap.containsKey(topAppsCategoryId)){
	    		
	    		ArrayList<AppInfo> topAppsList = groupIdAppInfoListMap.get(topAppsCategoryId);
	    		if(topAppsList == null){
	    			topAppsList = new ArrayList<AppInfo>();
	    			groupIdAppInfoListMap.put(topAppsCategoryId, topAppsList);
	    		}
	    		
	    		synchronized(topAppsList){
	    			
	    			ArrayList<AppInfo> tempTopAppsList = new ArrayList<AppInfo>();
	    			
	    			// With fewer than six entries, ai is appended only when every entry has a
	    			// component that differs from ai's. A duplicate or any null returns unchanged.
	    			// An empty list always accepts ai.
	    			if(topAppsList.size() < Integer.parseInt("6")){
	    				for(AppInfo ti : topAppsList){
	    					if(null != ti && null != ai && null != ti.componentName && null != ai.componentName
	    							&& !ti.componentName.equals(ai.componentName)){
	    					
	    					}else{
	    						return;
	    					}
	    				}
	    			}else{
	    				// When the list is full, the 999 sentinel finds the entry with the
	    				// smallest factor that is still below ai's. For factors 0.2, 0.05, 0.3 and
	    				// ai at 0.1, only 0.05 qualifies and is removed.
	    				AppInfo minAi = new AppInfo();
	    				float minUsageFactor = 999f;
	    				minAi.usageFactor = minUsageFactor;
	    				
	    				for(AppInfo ti : topAppsList){
	    					if(null == ti || null == ai || null == ti.componentName || null == ai.componentName
									|| ti.componentName.equals(ai.componentName)){
	    						return;
	    					}else{
	    						if(ti.usageFactor < ai.usageFactor && ti.usageFactor < minAi.usageFactor){
		    						minAi = ti;
		    					}
	    					}
	    				}
	    				
	    				// If the sentinel is still in place, no entry scored lower than ai, and
	    				// the list stays as it was.
	    				if(minAi.usageFactor != minUsageFactor){
	    					topAppsList.remove(minAi);
	    				}else{
	    					return;
	    				}
	    			}
	    			
	    			topAppsList.add(ai);
	                
					 // The group is ordered by title, ignoring case, not by usage factor.
					 Collections.sort(
					       topAppsList,
					       new Comparator() {
					           @Override
					           public int compare(Object a, Object b) {
					        	   return compareTitles((AppInfo) a, (AppInfo) b);
					           }
					           public int compareTitles(AppInfo a, AppInfo b) {
					        	   return a.title.toString().compareToIgnoreCase(b.title.toString());
					           }
					       }
					);
	    			
	    			launcher.getAppsContainer().refresh();
	    		}
	    	}else{
	        	Log.d(logTag, "Top Apps Category Not found!!!");
	    	}
    	}
    }
}
