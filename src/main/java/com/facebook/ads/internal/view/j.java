/*
 * Builds a card-style ad view with a rounded, translucent-black outline, in one of two layouts
 * chosen at construction: an image with title and action stacked in a white panel below it, or a
 * title laid over the bottom of the image with the action below. The constructor sizes everything
 * from screen density, picks the layout and prepares the outline paint. The `a` overloads,
 * `setImageUrl` and `onDraw` then feed text, parameters and the image into the views the layout
 * created, so they need the constructor to have finished. Each public or drawing entry point logs
 * itself and, if the SafeDK bridge reports the SDK enabled, times a call to a private body method.
 */
package com.facebook.ads.internal.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.facebook.ads.internal.k.an;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import java.util.Map;

public class j extends RelativeLayout {

   // image view
   private AspectImageView h;
   // title component
   private com.facebook.ads.internal.view.component.h f;
   // action component
   private com.facebook.ads.internal.view.component.a_2 g;
   private com.facebook.ads.internal.h.f i;
   private d.a j;
   private String k;
   // paint for the translucent rounded background
   private Paint a;
   // white content panel of the stacked layout
   private LinearLayout e;
   // corner radius of the clip path
   private float d;
   // corner radius of the background
   private float c;
   // border width
   private float b;


   /**
    * Delegates to the private constructor, which starts the timing, then logs and stops that same
    * measurement here.
    */
   public j(Context context, com.facebook.ads.internal.adapters.i adapter, boolean overlay, com.facebook.ads.internal.h.f eventDispatcher, d.a clickListener, String clickUrl) {
      this(context, adapter, overlay, eventDispatcher, clickListener, clickUrl, StartTimeStats.getInstance());
      Logger.d("FacebookAudienceNetwork|SafeDK: Execution> Lcom/facebook/ads/internal/view/j;-><init>(Landroid/content/Context;Lcom/facebook/ads/internal/adapters/i;ZLcom/facebook/ads/internal/h/f;Lcom/facebook/ads/internal/view/d$a;Ljava/lang/String;)V");
      StartTimeStats.getInstance().stopMeasure("Lcom/facebook/ads/internal/view/j;-><init>(Landroid/content/Context;Lcom/facebook/ads/internal/adapters/i;ZLcom/facebook/ads/internal/h/f;Lcom/facebook/ads/internal/view/d$a;Ljava/lang/String;)V");
   }

   /**
    * If SafeDK reports the SDK disabled, this returns before any field is set, leaving the child
    * views and paint null.
    */
   private j(Context context, com.facebook.ads.internal.adapters.i adapter, boolean overlay, com.facebook.ads.internal.h.f eventDispatcher, d.a clickListener, String clickUrl, StartTimeStats stats) {
      super(context);
      Logger.d("FacebookAudienceNetwork|SafeDK: Execution> Lcom/facebook/ads/internal/view/j;-><init>(Landroid/content/Context;Lcom/facebook/ads/internal/adapters/i;ZLcom/facebook/ads/internal/h/f;Lcom/facebook/ads/internal/view/d$a;Ljava/lang/String;)V");
      if(!DexBridge.startMeasureIfSDKEnabled("com.facebook.ads|Lcom/facebook/ads/internal/view/j;-><init>(Landroid/content/Context;Lcom/facebook/ads/internal/adapters/i;ZLcom/facebook/ads/internal/h/f;Lcom/facebook/ads/internal/view/d$a;Ljava/lang/String;)V")) {
         return;
      }
      this.i = eventDispatcher;
      this.j = clickListener;
      this.k = clickUrl;
      // Converts dp to pixels; at density 2.0 the border is 2 px, the clip radius 8 px and the
      // background radius 12 px.
      float density = this.getResources().getDisplayMetrics().density;
      this.b = 1.0F * density;
      this.d = 4.0F * density;
      this.c = 6.0F * density;
      // 17 is `Gravity.CENTER`.
      this.setGravity(17);
      // Padding on the left, right and bottom only, matching the inset of the clip rectangle in
      // the draw body, so children sit inside the border.
      this.setPadding((int) this.b, 0, (int) this.b, (int) this.b);
      an.a(this, 0);
      // `overlay` true puts the title over the image; false stacks it below in a white panel.
      if(overlay) {
         this.b(context, density, adapter);
      } else {
         this.a(context, density, adapter);
      }

      // -16777216 is opaque black; alpha 16 of 255 makes it about 6% opaque for the outline fill.
      this.a = new Paint();
      this.a.setColor(-16777216);
      this.a.setStyle(Paint.Style.FILL);
      this.a.setAlpha(16);
      this.a.setAntiAlias(true);
   }

   private void a(Context context, float density, com.facebook.ads.internal.adapters.i adapter) {
      Logger.d("FacebookAudienceNetwork|SafeDK: Execution> Lcom/facebook/ads/internal/view/j;->a(Landroid/content/Context;FLcom/facebook/ads/internal/adapters/i;)V");
      if(!DexBridge.isSDKEnabled("com.facebook.ads")) {
         return;
      }
      StartTimeStats stats = StartTimeStats.getInstance();
      stats.startMeasure("com.facebook.ads", "Lcom/facebook/ads/internal/view/j;->a(Landroid/content/Context;FLcom/facebook/ads/internal/adapters/i;)V");
      this.safedk_j_a_bd082a2c6e1a7110552676f2d07e2d85(context, density, adapter);
      stats.stopMeasure("Lcom/facebook/ads/internal/view/j;->a(Landroid/content/Context;FLcom/facebook/ads/internal/adapters/i;)V");
   }

   private void b(Context context, float density, com.facebook.ads.internal.adapters.i adapter) {
      Logger.d("FacebookAudienceNetwork|SafeDK: Execution> Lcom/facebook/ads/internal/view/j;->b(Landroid/content/Context;FLcom/facebook/ads/internal/adapters/i;)V");
      if(!DexBridge.isSDKEnabled("com.facebook.ads")) {
         return;
      }
      StartTimeStats stats = StartTimeStats.getInstance();
      stats.startMeasure("com.facebook.ads", "Lcom/facebook/ads/internal/view/j;->b(Landroid/content/Context;FLcom/facebook/ads/internal/adapters/i;)V");
      this.safedk_j_b_5ca5d8dc4a2c07fd1949125912814654(context, density, adapter);
      stats.stopMeasure("Lcom/facebook/ads/internal/view/j;->b(Landroid/content/Context;FLcom/facebook/ads/internal/adapters/i;)V");
   }

   // Image on top, title and action stacked in a white panel below it
   private void safedk_j_a_bd082a2c6e1a7110552676f2d07e2d85(Context context, float density, com.facebook.ads.internal.adapters.i adapter) {
      this.h = new AspectImageView(context);
      // -1 and -2 are `MATCH_PARENT` and `WRAP_CONTENT`: full width, height from the image.
      this.h.setLayoutParams(new RelativeLayout.LayoutParams(-1, -2));
      an.a(this.h);
      this.f = new com.facebook.ads.internal.view.component.h(context, adapter, false, false, true);
      this.f.setAlignment(3);
      RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(-1, -2);
      this.f.setLayoutParams(titleParams);
      this.f.setPadding(0, 0, 0, (int) (20.0F * density));
      // Built with the shared event dispatcher and click listener, so fields `i` and `j` must be
      // set before this layout runs.
      this.g = new com.facebook.ads.internal.view.component.a_2(context, true, false, adapter, this.i, this.j);
      RelativeLayout.LayoutParams actionParams = new RelativeLayout.LayoutParams(-1, -2);
      this.g.setLayoutParams(actionParams);
      this.e = new LinearLayout(context);
      // `setBackground` exists from API 16; older devices use the deprecated
      // `setBackgroundDrawable` for the same white fill.
      if(Build.VERSION.SDK_INT >= 16) {
         this.e.setBackground(new ColorDrawable(-1));
      } else {
         this.e.setBackgroundDrawable(new ColorDrawable(-1));
      }
      RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(-1, -2);
      // Rule 3 is `RelativeLayout.BELOW`, anchoring the panel under the image by the image's id.
      contentParams.addRule(3, this.h.getId());
      this.e.setLayoutParams(contentParams);
      this.e.setOrientation(1);
      int padding = (int) (16.0F * density);
      this.e.setPadding(padding, padding, padding, padding);
      // Title first, then action, so the vertical panel shows them top to bottom.
      if(this.f != null) {
         this.e.addView(this.f);
      }
      if(this.g != null) {
         this.e.addView(this.g);
      }
      if(this.h != null) {
         this.addView(this.h);
      }
      if(this.e != null) {
         this.addView(this.e);
      }
   }

   // Title drawn over the bottom of the image on a dark gradient, action below the image
   private void safedk_j_b_5ca5d8dc4a2c07fd1949125912814654(Context context, float density, com.facebook.ads.internal.adapters.i adapter) {
      this.h = new AspectImageView(context);
      this.h.setLayoutParams(new RelativeLayout.LayoutParams(-1, -2));
      // The image needs an id so the title and action rules below can reference it; API 17+
      // generates one, older versions get it from `an.a()`.
      if(Build.VERSION.SDK_INT >= 17) {
         this.h.setId(View.generateViewId());
      } else {
         this.h.setId(an.a());
      }
      this.f = new com.facebook.ads.internal.view.component.h(context, adapter, true, true, true);
      this.f.setAlignment(3);
      RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(-1, -2);
      // Rule 8 is `ALIGN_BOTTOM`: the title's bottom edge meets the image's, so it overlays the
      // lower part of the image.
      titleParams.addRule(8, this.h.getId());
      int padding = (int) (12.0F * density);
      this.f.setLayoutParams(titleParams);
      this.f.setPadding(padding, padding, padding, padding);
      // Fades from fully transparent (0) at the top to the second color at the bottom, behind the
      // title text.
      GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0, -15658735});
      gradient.setCornerRadius(0.0F);
      an.a(this.f, gradient);
      this.g = new com.facebook.ads.internal.view.component.a_2(context, false, false, adapter, this.i, this.j);
      RelativeLayout.LayoutParams actionParams = new RelativeLayout.LayoutParams(-1, -2);
      actionParams.addRule(3, this.h.getId());
      this.g.setLayoutParams(actionParams);
      // Adding the image before the title makes the title draw on top of it.
      if(this.h != null) {
         this.addView(this.h);
      }
      if(this.f != null) {
         this.addView(this.f);
      }
      if(this.g != null) {
         this.addView(this.g);
      }
   }

   /**
    * Passes both strings to the title view `f` with fixed flags true and false.
    */
   public void a(String first, String second) {
      Logger.d("FacebookAudienceNetwork|SafeDK: Execution> Lcom/facebook/ads/internal/view/j;->a(Ljava/lang/String;Ljava/lang/String;)V");
      if(!DexBridge.isSDKEnabled("com.facebook.ads")) {
         return;
      }
      StartTimeStats stats = StartTimeStats.getInstance();
      stats.startMeasure("com.facebook.ads", "Lcom/facebook/ads/internal/view/j;->a(Ljava/lang/String;Ljava/lang/String;)V");
      this.safedk_j_a_29fc5a41af9559fcb1211c7b88570273(first, second);
      stats.stopMeasure("Lcom/facebook/ads/internal/view/j;->a(Ljava/lang/String;Ljava/lang/String;)V");
   }

   /**
    * Passes both strings and the map to the action view `g`, along with the click URL stored in
    * field `k`.
    */
   public void a(String first, String second, Map<String, String> params) {
      Logger.d("FacebookAudienceNetwork|SafeDK: Execution> Lcom/facebook/ads/internal/view/j;->a(Ljava/lang/String;Ljava/lang/String;Ljava/util/Map;)V");
      if(!DexBridge.isSDKEnabled("com.facebook.ads")) {
         return;
      }
      StartTimeStats stats = StartTimeStats.getInstance();
      stats.startMeasure("com.facebook.ads", "Lcom/facebook/ads/internal/view/j;->a(Ljava/lang/String;Ljava/lang/String;Ljava/util/Map;)V");
      this.safedk_j_a_f1dcf436e769c1323cd7552c1d61551b(first, second, params);
      stats.stopMeasure("Lcom/facebook/ads/internal/view/j;->a(Ljava/lang/String;Ljava/lang/String;Ljava/util/Map;)V");
   }

   @Override
   protected void onDraw(Canvas canvas) {
      Logger.d("FacebookAudienceNetwork|SafeDK: Execution> Lcom/facebook/ads/internal/view/j;->onDraw(Landroid/graphics/Canvas;)V");
      if(!DexBridge.isSDKEnabled("com.facebook.ads")) {
         super.onDraw(canvas);
         return;
      }
      StartTimeStats stats = StartTimeStats.getInstance();
      stats.startMeasure("com.facebook.ads", "Lcom/facebook/ads/internal/view/j;->onDraw(Landroid/graphics/Canvas;)V");
      this.safedk_j_onDraw_54dd78a2765c94c370c62a7ace4a4e40(canvas);
      stats.stopMeasure("Lcom/facebook/ads/internal/view/j;->onDraw(Landroid/graphics/Canvas;)V");
   }

   /**
    * With the SDK disabled the view takes no space; otherwise normal `RelativeLayout` measurement
    * applies.
    */
   @Override
   protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      if(!DexBridge.isSDKEnabled("com.facebook.ads")) {
         this.setMeasuredDimension(0, 0);
      } else {
         super.onMeasure(widthMeasureSpec, heightMeasureSpec);
      }
   }

   public void safedk_j_a_29fc5a41af9559fcb1211c7b88570273(String first, String second) {
      this.f.a(first, second, true, false);
   }

   public void safedk_j_a_f1dcf436e769c1323cd7552c1d61551b(String first, String second, Map<String, String> params) {
      this.g.a(first, second, this.k, params);
   }

   /**
    * Fills the full bounds with the translucent paint at the larger radius, then clips to a
    * rectangle inset by the border on the left, right and bottom but not the top, with the smaller
    * radius. For a 300×200 px view at density 2: fill (0,0)-(300,200) with radius 12, clip
    * (2,0)-(298,198) with radius 8, leaving a 2 px outline band. The clip stays on the canvas for
    * drawing that follows it.
    */
   protected void safedk_j_onDraw_54dd78a2765c94c370c62a7ace4a4e40(Canvas canvas) {
      Path backgroundPath = new Path();
      backgroundPath.addRoundRect(new RectF(0.0F, 0.0F, (float)this.getWidth(), (float)this.getHeight()), this.c, this.c, Path.Direction.CW);
      canvas.drawPath(backgroundPath, this.a);
      Path clipPath = new Path();
      clipPath.addRoundRect(new RectF(this.b, 0.0F, (float)this.getWidth() - this.b, (float)this.getHeight() - this.b), this.d, this.d, Path.Direction.CW);
      canvas.clipPath(clipPath);
      super.onDraw(canvas);
   }

   /**
    * Hands the URL to a new `r` built around the image view `h`, so `h` must already exist from
    * construction.
    */
   public void safedk_j_setImageUrl_ce8387bfe2e81e8312761cee72b210a5(String url) {
      (new com.facebook.ads.internal.k.r(this.h)).a(url);
   }

   /**
    * Same log, enabled check and timing wrapper as the other public entry points.
    */
   public void setImageUrl(String url) {
      Logger.d("FacebookAudienceNetwork|SafeDK: Execution> Lcom/facebook/ads/internal/view/j;->setImageUrl(Ljava/lang/String;)V");
      if(!DexBridge.isSDKEnabled("com.facebook.ads")) {
         return;
      }
      StartTimeStats stats = StartTimeStats.getInstance();
      stats.startMeasure("com.facebook.ads", "Lcom/facebook/ads/internal/view/j;->setImageUrl(Ljava/lang/String;)V");
      this.safedk_j_setImageUrl_ce8387bfe2e81e8312761cee72b210a5(url);
      stats.stopMeasure("Lcom/facebook/ads/internal/view/j;->setImageUrl(Ljava/lang/String;)V");
   }
}
