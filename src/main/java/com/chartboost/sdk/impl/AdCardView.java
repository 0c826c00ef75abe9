package com.chartboost.sdk.impl;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.safedk.android.SafeDK;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

/**
 * A row-style ad card with an image on the left, title and subtitle in the middle, and a touch
 * target on the right. The lint check is suppressed because the view is only built in code from a
 * Context and a v, with no XML-inflation constructor.
 */
@SuppressLint("ViewConstructor")
public class AdCardView
  extends z
{
  private LinearLayout rowLayout;
  private LinearLayout textColumn;
  private ax imageView;
  private ay touchView;
  private TextView titleView;
  private TextView subtitleView;
  
  public AdCardView(Context paramContext, v paramAdContent)
  {
    // logConstruction() is an argument to this(...), so it runs before the superclass constructor.
    // The stopMeasure below closes the measure opened in startConstructionMeasure.
    this(paramContext, paramAdContent, logConstruction());
    StartTimeStats.getInstance().stopMeasure("Lcom/chartboost/sdk/impl/t;-><init>(Landroid/content/Context;Lcom/chartboost/sdk/impl/v;)V");
  }
  
  private AdCardView(Context paramContext, v paramAdContent, StartTimeStats paramStartTimeStats)
  {
    super(startConstructionMeasure(paramContext), paramAdContent);
  }
  
  // Evaluated before the constructor chain so the call is logged first.
  private static StartTimeStats logConstruction()
  {
    Logger.d("Chartboost|SafeDK: Execution> Lcom/chartboost/sdk/impl/t;-><init>(Landroid/content/Context;Lcom/chartboost/sdk/impl/v;)V");
    return StartTimeStats.getInstance();
  }
  
  // Evaluated before the superclass constructor so logging and measuring start first.
  private static Context startConstructionMeasure(Context paramContext)
  {
    Logger.d("Chartboost|SafeDK: Execution> Lcom/chartboost/sdk/impl/t;-><init>(Landroid/content/Context;Lcom/chartboost/sdk/impl/v;)V");
    DexBridge.startMeasureIfSDKEnabled("com.chartboost|Lcom/chartboost/sdk/impl/t;-><init>(Landroid/content/Context;Lcom/chartboost/sdk/impl/v;)V");
    return paramContext;
  }
  
  // Evaluated before the touch view's superclass constructor so logging and measuring start first.
  private static Context startTouchViewConstructionMeasure(Context paramContext)
  {
    Logger.d("Chartboost|SafeDK: Execution> Lcom/chartboost/sdk/impl/t$1;-><init>(Lcom/chartboost/sdk/impl/t;Landroid/content/Context;)V");
    Logger.d("Chartboost|SafeDK: Execution> Lcom/chartboost/sdk/impl/t$1;-><init>(Lcom/chartboost/sdk/impl/t;Landroid/content/Context;)V");
    DexBridge.startMeasureIfSDKEnabled("com.chartboost|Lcom/chartboost/sdk/impl/t$1;-><init>(Lcom/chartboost/sdk/impl/t;Landroid/content/Context;)V");
    return paramContext;
  }
  
  protected View buildView()
  {
    Context localContext = getContext();
    // This is 6dp converted to pixels and rounded. For example, density 2.0 gives 12 px and
    // density 1.5 gives 9 px.
    int i = Math.round(getContext().getResources().getDisplayMetrics().density * 6.0F);
    this.rowLayout = new LinearLayout(localContext);
    this.rowLayout.setOrientation(0);
    // Gravity 17 is CENTER.
    this.rowLayout.setGravity(17);
    

      this.textColumn = new LinearLayout(localContext);
      this.textColumn.setOrientation(1);
      // Gravity 8388627 is START combined with CENTER_VERTICAL.
      this.textColumn.setGravity(8388627);
      
      this.imageView = new ax(localContext);
      this.imageView.setPadding(i, i, i, i);
      // The image view stays empty when a.J.d() is false.
      if (a.J.d()) { this.imageView.a(a.J);
      }
      // startTouchViewConstructionMeasure runs before ay's constructor. The initializer block then
      // stops that same measure.
      this.touchView = new ay(startTouchViewConstructionMeasure(localContext))
      {
        {
          StartTimeStats.getInstance().stopMeasure("Lcom/chartboost/sdk/impl/t$1;-><init>(Lcom/chartboost/sdk/impl/t;Landroid/content/Context;)V");
        }
        
        protected void handleTouch(MotionEvent paramAnonymousMotionEvent)
        {
          // Passes the touch point together with this view's own width and height.
          AdCardView.this.a.q().b(paramAnonymousMotionEvent.getX(), paramAnonymousMotionEvent.getY(), super.getWidth(), super.getHeight());
        }
        
        @Override
        protected void a(MotionEvent paramAnonymousMotionEvent)
        {
          Logger.d("Chartboost|SafeDK: Execution> Lcom/chartboost/sdk/impl/t$1;->a(Landroid/view/MotionEvent;)V");
          // When the SDK is disabled, the touch is dropped.
          if (!DexBridge.isSDKEnabled("com.chartboost")) { return;
          }
          StartTimeStats localStartTimeStats = StartTimeStats.getInstance();
          localStartTimeStats.startMeasure("com.chartboost", "Lcom/chartboost/sdk/impl/t$1;->a(Landroid/view/MotionEvent;)V");
          handleTouch(paramAnonymousMotionEvent);
          localStartTimeStats.stopMeasure("Lcom/chartboost/sdk/impl/t$1;->a(Landroid/view/MotionEvent;)V");
        }
        
        @Override
        protected void onMeasure(int paramAnonymousInt1, int paramAnonymousInt2)
        {
          // When the SDK is disabled, the view measures 0x0 and takes no space.
          if (!DexBridge.isSDKEnabled("com.chartboost"))
          { setMeasuredDimension(0, 0); return; }
          super.onMeasure(paramAnonymousInt1, paramAnonymousInt2);
        }
      };
      this.touchView.setPadding(i, i, i, i);
      if (a.K.d()) { this.touchView.a(a.K);
      }
      this.titleView = new TextView(getContext());
      this.titleView.setTextColor(-15264491);
      // Style 1 is BOLD.
      this.titleView.setTypeface(null, 1);
      this.titleView.setGravity(8388611);
      // The bottom padding is halved to keep the title close to the subtitle. For example, i = 12
      // gives 6.
      this.titleView.setPadding(i, i, i, i / 2);
      
      this.subtitleView = new TextView(getContext());
      this.subtitleView.setTextColor(-15264491);
      this.subtitleView.setTypeface(null, 1);
      this.subtitleView.setGravity(8388611);
      this.subtitleView.setPadding(i, 0, i, i);
      
      // Unit 2 is scaled pixels (sp).
      this.titleView.setTextSize(2, 14.0F);
      this.subtitleView.setTextSize(2, 11.0F);
      
      if (this.titleView != null) { this.textColumn.addView(this.titleView);
      }
      if (this.subtitleView != null) { this.textColumn.addView(this.subtitleView);
      }
      
      // Children are added left to right as image, text, then touch view.
      if (this.imageView != null) { this.rowLayout.addView(this.imageView);
      }
      // Zero width, WRAP_CONTENT height and weight 1 make the text column fill whatever width the
      // image and touch view leave.
      LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(0, -2, 1.0F);
      if (this.textColumn != null) { this.rowLayout.addView(this.textColumn, localLayoutParams);
      }
      if (this.touchView != null) { this.rowLayout.addView(this.touchView);
      }
      
    return this.rowLayout;
  }

  /**
   * This must run after buildView, because the text views are only created there.
   */
  public void applyTitleAndSubtitle(String paramString1, String paramString2)
  {
    this.titleView.setText(paramString1);
    this.subtitleView.setText(paramString2);
  }
  
  protected int getPreferredHeight()
  {
    return 72;
  }

  @Override
  protected View a()
  {
    Logger.d("Chartboost|SafeDK: Execution> Lcom/chartboost/sdk/impl/t;->a()Landroid/view/View;");
    // When the SDK is disabled, a bare placeholder View is returned, and none of the card's fields
    // are created.
    if (!DexBridge.isSDKEnabled("com.chartboost")) { return new View(SafeDK.getInstance().getApplicationContext());
    }
    StartTimeStats localStartTimeStats = StartTimeStats.getInstance();
    localStartTimeStats.startMeasure("com.chartboost", "Lcom/chartboost/sdk/impl/t;->a()Landroid/view/View;");
    View localView = buildView();
    localStartTimeStats.stopMeasure("Lcom/chartboost/sdk/impl/t;->a()Landroid/view/View;");
    return localView;
  }

  public void setTitleAndSubtitle(String paramString1, String paramString2)
  {
    Logger.d("Chartboost|SafeDK: Execution> Lcom/chartboost/sdk/impl/t;->a(Ljava/lang/String;Ljava/lang/String;)V");
    if (!DexBridge.isSDKEnabled("com.chartboost")) { return;
    }
    StartTimeStats localStartTimeStats = StartTimeStats.getInstance();
    localStartTimeStats.startMeasure("com.chartboost", "Lcom/chartboost/sdk/impl/t;->a(Ljava/lang/String;Ljava/lang/String;)V");
    applyTitleAndSubtitle(paramString1, paramString2);
    localStartTimeStats.stopMeasure("Lcom/chartboost/sdk/impl/t;->a(Ljava/lang/String;Ljava/lang/String;)V");
  }

  @Override
  protected int b()
  {
    Logger.d("Chartboost|SafeDK: Execution> Lcom/chartboost/sdk/impl/t;->b()I");
    // When the SDK is disabled, this returns 0.
    if (!DexBridge.isSDKEnabled("com.chartboost")) { return 0; }
    StartTimeStats localStartTimeStats = StartTimeStats.getInstance();
    localStartTimeStats.startMeasure("com.chartboost", "Lcom/chartboost/sdk/impl/t;->b()I");
    int i = getPreferredHeight();
    localStartTimeStats.stopMeasure("Lcom/chartboost/sdk/impl/t;->b()I");
    return i;
  }

  @Override
  protected void onMeasure(int paramInt1, int paramInt2)
  {
    if (!DexBridge.isSDKEnabled("com.chartboost"))
    { setMeasuredDimension(0, 0); return; }
    super.onMeasure(paramInt1, paramInt2);
  }

}
