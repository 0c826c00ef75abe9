/*
 * Shows a horizontal bar of four equally wide, clickable image buttons (backward, forward,
 * refresh, exits), each identified by a string tag. The public constructors delegate to private
 * ones that build the buttons, then stop the timing measurement that StartTimeStats began. Callers
 * find a button by tag with getItem and give every button one shared listener with
 * setOnItemClickListener, which covers only the children present at the time of the call. When
 * DexBridge reports the "com.mobvista" SDK as disabled, the bar gets no buttons and measures 0 by
 * 0, and getItem returns a new detached View instead of looking anything up.
 */
package com.mobvista.msdk.base.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mobvista.msdk.base.utils.ScreenUtils;
import com.safedk.android.SafeDK;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

public class ToolBar extends LinearLayout  
{  
    /**
     * The StartTimeStats argument is never read; it only makes this signature distinct from the
     * public one-argument constructor, which delegates here.
     */
    private ToolBar(Context context, StartTimeStats startTimeStats)
    {  
        super(context);  
        Logger.d("Mobvista|SafeDK: Execution> Lcom/mobvista/msdk/base/webview/ToolBar;-><init>(Landroid/content/Context;)V");
        // When this check fails, the constructor returns before initButtons, so the bar stays
        // empty and setOnItemClickListener has no children to reach.
        if (!DexBridge.startMeasureIfSDKEnabled("com.mobvista|Lcom/mobvista/msdk/base/webview/ToolBar;-><init>(Landroid/content/Context;)V"))
        	return;
        initButtons();  
    }  
    
    private ToolBar(Context context, AttributeSet attrs, StartTimeStats startTimeStats)
    {  
        super(context, attrs);  
        Logger.d("Mobvista|SafeDK: Execution> Lcom/mobvista/msdk/base/webview/ToolBar;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;)V");
        if (!DexBridge.startMeasureIfSDKEnabled("com.mobvista|Lcom/mobvista/msdk/base/webview/ToolBar;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;)V"))
        	return;
        initButtons();  
    } 
    
	/**
	 * The measurement started in the private constructor is stopped here, after the buttons have
	 * been built.
	 */
	public ToolBar(Context context)
	{
		this(context, StartTimeStats.getInstance());
        Logger.d("Mobvista|SafeDK: Execution> Lcom/mobvista/msdk/base/webview/ToolBar;-><init>(Landroid/content/Context;)V");
        StartTimeStats.getInstance().stopMeasure("Lcom/mobvista/msdk/base/webview/ToolBar;-><init>(Landroid/content/Context;)V");
	}

	public ToolBar(Context context, AttributeSet attrs)
	{
		this(context, attrs, StartTimeStats.getInstance());
        Logger.d("Mobvista|SafeDK: Execution> Lcom/mobvista/msdk/base/webview/ToolBar;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;)V");
        StartTimeStats.getInstance().stopMeasure("Lcom/mobvista/msdk/base/webview/ToolBar;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;)V");
	}  
  
    /**
     * Adds the buttons in a fixed order, so child indexes 0 to 3 are backward, forward, refresh
     * and exits; the tags set here are the keys getItem searches for.
     */
    private void initButtons()  
    {  
        Logger.d("Mobvista|SafeDK: Execution> Lcom/mobvista/msdk/base/webview/ToolBar;->a()V");
        if (!DexBridge.isSDKEnabled("com.mobvista"))
        	return;
    	StartTimeStats.getInstance().startMeasure("com.mobvista", "Lcom/mobvista/msdk/base/webview/ToolBar;->a()V");
        
        // Items are laid out left to right; the weights in createItemView split the width only
        // along this horizontal axis.
        setOrientation(HORIZONTAL);  
          
        int padding = ScreenUtils.dpToPx(getContext(), 10.0F);  
        setPadding(0, padding, 0, padding);  

        // The cast holds because this method has already returned when the SDK is disabled, and
        // that is the only case in which createItemView returns a plain View.
        ImageView item = (ImageView) createItemView();
        item.setTag("backward");  
        // The drawable is looked up by name in the package that SdkController reports at runtime,
        // so that package must contain a resource with this name.
        item.setImageDrawable(getResources().getDrawable(getResources().getIdentifier("mobvista_cm_backward", "drawable", com.mobvista.msdk.base.controller.SdkController.getInstance().getPackageName())));
        if(item != null)
        	this.addView(item);
        
        item = (ImageView) createItemView();
        item.setTag("forward");  
        item.setImageDrawable(getResources().getDrawable(getResources().getIdentifier("mobvista_cm_forward", "drawable", com.mobvista.msdk.base.controller.SdkController.getInstance().getPackageName())));
        if(item != null)
        	this.addView(item);
        
        item = (ImageView) createItemView();
        item.setTag("refresh");  
        item.setImageDrawable(getResources().getDrawable(getResources().getIdentifier("mobvista_cm_refresh", "drawable", com.mobvista.msdk.base.controller.SdkController.getInstance().getPackageName())));
        if(item != null)
        	this.addView(item);
        
        item = (ImageView) createItemView();
        item.setTag("exits");  
        item.setImageDrawable(getResources().getDrawable(getResources().getIdentifier("mobvista_cm_exits", "drawable", com.mobvista.msdk.base.controller.SdkController.getInstance().getPackageName())));
        if(item != null)
        	this.addView(item);
    	StartTimeStats.getInstance().stopMeasure("Lcom/mobvista/msdk/base/webview/ToolBar;->a()V");
    }  
  
    /**
     * Every item has FILL_PARENT width and weight 1, so LinearLayout gives the items equal shares
     * of the width; a 400 px wide bar gives four items 100 px each.
     */
    private View createItemView()  
    {  
        Logger.d("Mobvista|SafeDK: Execution> Lcom/mobvista/msdk/base/webview/ToolBar;->b()Landroid/view/View;");
        if (!DexBridge.isSDKEnabled("com.mobvista"))
        	return new View(SafeDK.getInstance().getApplicationContext());
    	StartTimeStats.getInstance().startMeasure("com.mobvista", "Lcom/mobvista/msdk/base/webview/ToolBar;->b()Landroid/view/View;");
        
    	ImageView item = new ImageView(getContext());  
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(  
                LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);  
        layoutParams.weight = 1.0f;  
        item.setLayoutParams(layoutParams);  
        item.setClickable(true);  
    	StartTimeStats.getInstance().stopMeasure("Lcom/mobvista/msdk/base/webview/ToolBar;->b()Landroid/view/View;");
        return item;  
    }  
  
    /**
     * Returns the view whose tag equals the argument, or null when none matches; "exit" finds
     * nothing, because the tag is "exits".
     */
    public View getItem(String tag)  
    {  
        Logger.d("Mobvista|SafeDK: Execution> Lcom/mobvista/msdk/base/webview/ToolBar;->getItem(Ljava/lang/String;)Landroid/view/View;");
        // When the SDK is disabled, the caller gets a fresh View that is not part of the bar,
        // never null.
        if (!DexBridge.isSDKEnabled("com.mobvista"))
        	return new View(SafeDK.getInstance().getApplicationContext());
    	StartTimeStats.getInstance().startMeasure("com.mobvista", "Lcom/mobvista/msdk/base/webview/ToolBar;->getItem(Ljava/lang/String;)Landroid/view/View;");
        
    	View view = findViewWithTag(tag); 
    	StartTimeStats.getInstance().stopMeasure("Lcom/mobvista/msdk/base/webview/ToolBar;->getItem(Ljava/lang/String;)Landroid/view/View;");
        return view;
    }  
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Reporting 0 by 0 makes the bar take no space in its parent while the SDK is disabled.
        if (!DexBridge.isSDKEnabled("com.mobvista"))
        {
        	setMeasuredDimension(0, 0);
        	return;
        }
        
    	super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
  
    /**
     * One listener serves every button, so it tells them apart by the clicked view's tag; buttons
     * added after this call do not get it.
     */
    public void setOnItemClickListener(OnClickListener listener)  
    {  
        Logger.d("Mobvista|SafeDK: Execution> Lcom/mobvista/msdk/base/webview/ToolBar;->setOnItemClickListener(Landroid/view/View$OnClickListener;)V");
        if (!DexBridge.isSDKEnabled("com.mobvista"))
        	return;
    	StartTimeStats.getInstance().startMeasure("com.mobvista", "Lcom/mobvista/msdk/base/webview/ToolBar;->setOnItemClickListener(Landroid/view/View$OnClickListener;)V");
             
        int childrenCount = getChildCount();  
        for (int i = 0; i < childrenCount; i++)  
        {  
            View item = getChildAt(i);  
            item.setOnClickListener(listener);  
        }  
    	StartTimeStats.getInstance().stopMeasure("Lcom/mobvista/msdk/base/webview/ToolBar;->setOnItemClickListener(Landroid/view/View$OnClickListener;)V");
    }  
}
