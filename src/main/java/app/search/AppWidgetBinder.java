/*
 * Binds an app widget for a pending drop and places its view in two steps queued on a Handler.
 * addWidget posts a runnable that allocates a widget id and asks AppWidgetBridge to bind it with
 * size options; only if binding succeeds does that runnable post a second one, which creates the
 * host view, hides it and adds it to the drag layer at the workspace's estimated size. appWidgetId
 * and itemInfo.hostView carry state between these steps and release, which cancels queued steps
 * and deletes any id or view still held.
 */
package app.search;

import android.appwidget.AppWidgetHostView;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.zenreren.launcher.DragLayer;
import com.zenreren.launcher.Launcher;
import com.zenreren.launcher.LauncherAppWidgetProviderInfo;

public class AppWidgetBinder
  implements BindController.BindListener
{
  /**
   * Taken from hostView's tag; the second step writes the created widget view into it and sets it
   * back as the tag.
   */
  final PendingAddWidgetInfo itemInfo;
  final View hostView;
  /**
   * -1 means no allocated id is waiting for a view; it is set on allocation and reset once
   * createView has taken the id, so release only deletes ids that never got a view.
   */
  int appWidgetId = -1;
  Launcher launcher;
  Handler handler;
  Runnable addWidgetRunnable = null;
  private Runnable allocateWidgetRunnable = null;
  
  public AppWidgetBinder(Launcher launcher, View hostView)
  {
	this.launcher = launcher;
	this.handler = new Handler();
    this.hostView = hostView;
    this.itemInfo = ((PendingAddWidgetInfo)hostView.getTag());
  }
  
  @Override
	public void onEvent(BindEvent event, Object data, int reqCode) 
	{
	}
  
  @Override
  public void release()
  {
	// Removing both runnables drops any step that is queued but has not run yet.
	launcher.getBindController().removeBindListener(this);
	handler.removeCallbacks(this.allocateWidgetRunnable);
	handler.removeCallbacks(this.addWidgetRunnable);
	
    if (this.appWidgetId != -1)
    {
      this.launcher.getAppWidgetHost().deleteAppWidgetId(this.appWidgetId);
      this.appWidgetId = -1;
    }
    // Once a view exists its id belongs to that view, so the view is taken off the drag layer and
    // its id freed through getAppWidgetId.
    if (this.itemInfo.hostView != null)
    {
      this.launcher.getDragLayer().removeView(this.itemInfo.hostView);
      this.launcher.getAppWidgetHost().deleteAppWidgetId(this.itemInfo.hostView.getAppWidgetId());
      this.itemInfo.hostView = null;
    }
  }
  
  /**
   * Returns false without queuing anything for custom widgets, and for providers with a configure
   * activity, where the size options are only stored on itemInfo; true means binding has been
   * queued.
   */
  public boolean addWidget()
  {
    final LauncherAppWidgetProviderInfo providerInfo = this.itemInfo.providerInfo;
    if (providerInfo.isCustomWidget) {
      return false;
    }
    final Bundle options = getWidgetOptions(launcher, itemInfo);
    if (providerInfo.configure != null)
    {
      this.itemInfo.options = options;
      return false;
    }
    this.allocateWidgetRunnable = new Runnable()
    {
      @Override
      public void run() 
      {
    	AppWidgetBinder.this.appWidgetId = AppWidgetBinder.this.launcher.getAppWidgetHost().allocateAppWidgetId();
        // If binding fails, no second step is posted and the allocated id stays in appWidgetId
        // until release deletes it.
        if (AppWidgetBridge.getInstance(AppWidgetBinder.this.launcher).bindWidgetId(AppWidgetBinder.this.appWidgetId, providerInfo, options)) {
          AppWidgetBinder.this.handler.post(AppWidgetBinder.this.addWidgetRunnable);
        }
      } 
    };
    this.addWidgetRunnable = new Runnable()
    {
      @Override
      public void run()
      {
        // Stops here if release has already reset the id before this step ran.
        if (AppWidgetBinder.this.appWidgetId == -1) {
          return;
        }
        AppWidgetHostView hostView = AppWidgetBinder.this.launcher.getAppWidgetHost().createView(AppWidgetBinder.this.launcher, AppWidgetBinder.this.appWidgetId, providerInfo);
        AppWidgetBinder.this.itemInfo.hostView = hostView;
        AppWidgetBinder.this.appWidgetId = -1;
        
        // INVISIBLE keeps the view in layout at its size while nothing is drawn.
        hostView.setVisibility(View.INVISIBLE);
        // Example: an estimate of {300, 200} gives layout params 300 wide and 200 high, placed at
        // 0,0 in the drag layer.
        int[] span = AppWidgetBinder.this.launcher.getWorkspace().estimateItemSize(AppWidgetBinder.this.itemInfo, false);
        DragLayer.LayoutParams lp = new DragLayer.LayoutParams(span[0], span[1]);
        lp.x = 0;
        lp.y = 0;
        lp.customPosition = true;
        hostView.setLayoutParams(lp);
        AppWidgetBinder.this.launcher.getDragLayer().addView(hostView);
        AppWidgetBinder.this.hostView.setTag(AppWidgetBinder.this.itemInfo);
      }
    };
    this.handler.post(this.allocateWidgetRunnable);
    return true;
  }
  
  /**
   * Returns null below API 17; otherwise the min and max sizes in dp, taken from the rect's
   * left/top (min) and right/bottom (max) less the default padding.
   */
  public static Bundle getWidgetOptions(Launcher launcher, PendingAddWidgetInfo info)
  {
    Bundle options = null;
    Rect widgetRect = new Rect();
    if (Build.VERSION.SDK_INT >= 17)
    {
      WidgetSizeHelper.getWidgetSizeRanges(launcher, info.spanX, info.spanY, widgetRect);
      

      Rect padding = AppWidgetHostView.getDefaultPaddingForWidget(launcher, info.provider, null);
      
      float density = launcher.getResources().getDisplayMetrics().density;
      // Padding is converted from pixels to dp and truncated: 16 px of left plus right padding at
      // density 2.0 gives 8 dp, so a range minimum of 160 becomes appWidgetMinWidth 152.
      int xPaddingDips = (int)((padding.left + padding.right) / density);
      int yPaddingDips = (int)((padding.top + padding.bottom) / density);
      options = new Bundle();
      options.putInt("appWidgetMinWidth", widgetRect.left - xPaddingDips);
      options.putInt("appWidgetMinHeight", widgetRect.top - yPaddingDips);
      options.putInt("appWidgetMaxWidth", widgetRect.right - xPaddingDips);
      options.putInt("appWidgetMaxHeight", widgetRect.bottom - yPaddingDips);
    }
    return options;
  }
  

}
