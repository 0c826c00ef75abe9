/*
 * Builds an ad card as a horizontal row: an image view on the left, then a column with a bold
 * title above a smaller subtitle that fills the remaining width, then a touch view on the right
 * that forwards each touch's position and its own size. Each overridden entry point, the touch
 * handler and the title setter first log the call and check
 * DexBridge.isSDKEnabled("com.chartboost"), then wrap the real work in StartTimeStats start and
 * stop measurements. When the SDK is disabled, a() returns a blank View, b() returns 0, text is
 * not set, and both this view and the touch view measure to 0x0. The child views exist only after
 * buildView has run, so text can only be applied after a().
 */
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
  
  public AdCardView(Context context, v protocol)
  {
    // The three-argument constructor lets logConstruction run as an argument before the superclass
    // constructor. The returned stats value only serves to pick this overload.
    this(context, protocol, logConstruction());
    // Stops the measure that startConstructionMeasure began under the same key, once the whole
    // constructor chain has returned.
    StartTimeStats.getInstance().stopMeasure("Lcom/chartboost/sdk/impl/t;-><init>(Landroid/content/Context;Lcom/chartboost/sdk/impl/v;)V");
  }
  
  private AdCardView(Context context, v protocol, StartTimeStats stats)
  {
    super(startConstructionMeasure(context), protocol);
  }
  
  // Evaluated before the constructor chain so the call is logged first.
  private static StartTimeStats logConstruction()
  {
    Logger.d("Chartboost|SafeDK: Execution> Lcom/chartboost/sdk/impl/t;-><init>(Landroid/content/Context;Lcom/chartboost/sdk/impl/v;)V");
    return StartTimeStats.getInstance();
  }
  
  // Evaluated before the superclass constructor so logging and measuring start first.
  private static Context startConstructionMeasure(Context context)
  {
    Logger.d("Chartboost|SafeDK: Execution> Lcom/chartboost/sdk/impl/t;-><init>(Landroid/content/Context;Lcom/chartboost/sdk/impl/v;)V");
    DexBridge.startMeasureIfSDKEnabled("com.chartboost|Lcom/chartboost/sdk/impl/t;-><init>(Landroid/content/Context;Lcom/chartboost/sdk/impl/v;)V");
    return context;
  }
  
  // Evaluated before the touch view's superclass constructor so logging and measuring start first.
  private static Context startTouchViewConstructionMeasure(Context context)
  {
    Logger.d("Chartboost|SafeDK: Execution> Lcom/chartboost/sdk/impl/t$1;-><init>(Lcom/chartboost/sdk/impl/t;Landroid/content/Context;)V");
    Logger.d("Chartboost|SafeDK: Execution> Lcom/chartboost/sdk/impl/t$1;-><init>(Lcom/chartboost/sdk/impl/t;Landroid/content/Context;)V");
    DexBridge.startMeasureIfSDKEnabled("com.chartboost|Lcom/chartboost/sdk/impl/t$1;-><init>(Lcom/chartboost/sdk/impl/t;Landroid/content/Context;)V");
    return context;
  }
  
  /**
   * Every field is assigned here, so applyTitleAndSubtitle throws NullPointerException if it is
   * called before this method runs.
   */
  protected View buildView()
  {
    Context context = getContext();
    // Converts 6 dp to whole pixels. For example, density 2.0 gives 12 and density 1.5 gives 9.
    int padding = Math.round(getContext().getResources().getDisplayMetrics().density * 6.0F);
    this.rowLayout = new LinearLayout(context);
    // 0 is LinearLayout.HORIZONTAL and 17 is Gravity.CENTER.
    this.rowLayout.setOrientation(0);
    this.rowLayout.setGravity(17);
    

      this.textColumn = new LinearLayout(context);
      this.textColumn.setOrientation(1);
      // 8388627 is Gravity.START combined with CENTER_VERTICAL, so text hugs the start edge and is
      // centred vertically.
      this.textColumn.setGravity(8388627);
      
      this.imageView = new ax(context);
      this.imageView.setPadding(padding, padding, padding, padding);
      // The image is applied only when a.J.d() returns true; otherwise the image view stays empty.
      if (a.J.d()) { this.imageView.a(a.J);
      }
      // The context passes through startTouchViewConstructionMeasure before ay's constructor runs,
      // and the initializer block below stops that measure once construction finishes.
      this.touchView = new ay(startTouchViewConstructionMeasure(context))
      {
        {
          StartTimeStats.getInstance().stopMeasure("Lcom/chartboost/sdk/impl/t$1;-><init>(Lcom/chartboost/sdk/impl/t;Landroid/content/Context;)V");
        }
        
        protected void handleTouch(MotionEvent event)
        {
          // The position is relative to this touch view, and its own width and height are passed
          // along with it.
          AdCardView.this.a.q().b(event.getX(), event.getY(), super.getWidth(), super.getHeight());
        }
        
        @Override
        protected void a(MotionEvent event)
        {
          Logger.d("Chartboost|SafeDK: Execution> Lcom/chartboost/sdk/impl/t$1;->a(Landroid/view/MotionEvent;)V");
          if (!DexBridge.isSDKEnabled("com.chartboost")) { return;
          }
          StartTimeStats stats = StartTimeStats.getInstance();
          stats.startMeasure("com.chartboost", "Lcom/chartboost/sdk/impl/t$1;->a(Landroid/view/MotionEvent;)V");
          handleTouch(event);
          stats.stopMeasure("Lcom/chartboost/sdk/impl/t$1;->a(Landroid/view/MotionEvent;)V");
        }
        
        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
        {
          // A disabled SDK collapses the touch view to 0x0, so it stays in the row but takes no
          // space.
          if (!DexBridge.isSDKEnabled("com.chartboost"))
          { setMeasuredDimension(0, 0); return; }
          super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
      };
      this.touchView.setPadding(padding, padding, padding, padding);
      if (a.K.d()) { this.touchView.a(a.K);
      }
      this.titleView = new TextView(getContext());
      this.titleView.setTextColor(-15264491);
      // Style 1 is Typeface.BOLD; gravity 8388611 is Gravity.START.
      this.titleView.setTypeface(null, 1);
      this.titleView.setGravity(8388611);
      // The bottom padding is halved to keep the title close to the subtitle. For example, padding = 12
      // gives 6.
      this.titleView.setPadding(padding, padding, padding, padding / 2);
      
      this.subtitleView = new TextView(getContext());
      this.subtitleView.setTextColor(-15264491);
      this.subtitleView.setTypeface(null, 1);
      this.subtitleView.setGravity(8388611);
      // A zero top padding, combined with the title's halved bottom padding, leaves a gap of
      // padding/2 between the two lines.
      this.subtitleView.setPadding(padding, 0, padding, padding);
      
      // Unit 2 is TypedValue.COMPLEX_UNIT_SP, so the sizes scale with the user's font setting.
      this.titleView.setTextSize(2, 14.0F);
      this.subtitleView.setTextSize(2, 11.0F);
      
      // The order of the addView calls sets the layout order: title above subtitle, and image,
      // text column, touch view from left to right.
      if (this.titleView != null) { this.textColumn.addView(this.titleView);
      }
      if (this.subtitleView != null) { this.textColumn.addView(this.subtitleView);
      }
      
      if (this.imageView != null) { this.rowLayout.addView(this.imageView);
      }
      // A width of 0 with weight 1 and WRAP_CONTENT height (-2) makes the text column take all the
      // width the image and touch view leave free.
      LinearLayout.LayoutParams textColumnParams = new LinearLayout.LayoutParams(0, -2, 1.0F);
      if (this.textColumn != null) { this.rowLayout.addView(this.textColumn, textColumnParams);
      }
      if (this.touchView != null) { this.rowLayout.addView(this.touchView);
      }
      
    return this.rowLayout;
  }

  public void applyTitleAndSubtitle(String title, String subtitle)
  {
    this.titleView.setText(title);
    this.subtitleView.setText(subtitle);
  }
  
  protected int getPreferredHeight()
  {
    // A fixed value, returned through b() only when the SDK is enabled.
    return 72;
  }

  @Override
  protected View a()
  {
    Logger.d("Chartboost|SafeDK: Execution> Lcom/chartboost/sdk/impl/t;->a()Landroid/view/View;");
    // The caller still gets a non-null view, but buildView is skipped, so every child field stays
    // null.
    if (!DexBridge.isSDKEnabled("com.chartboost")) { return new View(SafeDK.getInstance().getApplicationContext());
    }
    StartTimeStats stats = StartTimeStats.getInstance();
    stats.startMeasure("com.chartboost", "Lcom/chartboost/sdk/impl/t;->a()Landroid/view/View;");
    View view = buildView();
    stats.stopMeasure("Lcom/chartboost/sdk/impl/t;->a()Landroid/view/View;");
    return view;
  }

  public void setTitleAndSubtitle(String title, String subtitle)
  {
    Logger.d("Chartboost|SafeDK: Execution> Lcom/chartboost/sdk/impl/t;->a(Ljava/lang/String;Ljava/lang/String;)V");
    // When the SDK is disabled, the text is left unchanged and no NullPointerException can arise
    // here.
    if (!DexBridge.isSDKEnabled("com.chartboost")) { return;
    }
    StartTimeStats stats = StartTimeStats.getInstance();
    stats.startMeasure("com.chartboost", "Lcom/chartboost/sdk/impl/t;->a(Ljava/lang/String;Ljava/lang/String;)V");
    applyTitleAndSubtitle(title, subtitle);
    stats.stopMeasure("Lcom/chartboost/sdk/impl/t;->a(Ljava/lang/String;Ljava/lang/String;)V");
  }

  @Override
  protected int b()
  {
    Logger.d("Chartboost|SafeDK: Execution> Lcom/chartboost/sdk/impl/t;->b()I");
    // 0 replaces the preferred height of 72 when the SDK is disabled.
    if (!DexBridge.isSDKEnabled("com.chartboost")) { return 0; }
    StartTimeStats stats = StartTimeStats.getInstance();
    stats.startMeasure("com.chartboost", "Lcom/chartboost/sdk/impl/t;->b()I");
    int height = getPreferredHeight();
    stats.stopMeasure("Lcom/chartboost/sdk/impl/t;->b()I");
    return height;
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
  {
    // The same 0x0 collapse as the touch view, applied to the whole card.
    if (!DexBridge.isSDKEnabled("com.chartboost"))
    { setMeasuredDimension(0, 0); return; }
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }

}
