package io.presage.goto_;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import io.presage.model.Zone;

import java.util.List;
import java.util.Locale;

/**
 * Builds window and frame layout parameters from a Zone's size, gravity, position and margins.
 */
public class Whip
{
    public static void applyBackground(View paramView, Zone paramZone)
    {
        String str = paramZone.getBackground();
        if (str != null)
        {
            // Color.parseColor throws IllegalArgumentException on a string it cannot parse. A null
            // background gives a transparent view.
            paramView.setBackgroundColor(Color.parseColor(str));
            return;
        }
        paramView.setBackgroundColor(0);
    }

    /**
     * Sizes and positions are in dp and are converted to px. Only values above zero replace the
     * defaults, so 0 or negative keeps the default.
     */
    public static WindowManager.LayoutParams createWindowParams(Context paramContext, Zone paramZone)
    {
        WindowManager.LayoutParams localLayoutParams = defaultWindowParams();
        Zone.Size size = paramZone.getSize();
        if (size != null)
        {
            if (size.width > 0) {
                localLayoutParams.width = Maxima.dpToPx(paramContext, Math.round(size.width));
            }
            if (size.height > 0) {
                localLayoutParams.height = Maxima.dpToPx(paramContext, Math.round(size.height));
            }
        }
        List<String> gravity = paramZone.getGravity();
        if (gravity != null)
        {
            // A present gravity list replaces the default completely, and an empty list leaves
            // gravity 0. For example, ["top","left"] yields Gravity.TOP | Gravity.LEFT.
            localLayoutParams.gravity = 0;
            for (String str : gravity)
            {
                // each entry names a constant of Gravity
                try
                {
                    // Locale.US keeps upper-casing independent of the device locale, so "left"
                    // still matches LEFT.
                    localLayoutParams.gravity |= Gravity.class.getDeclaredField(str.toUpperCase(Locale.US)).getInt(null);
                }
                catch (NoSuchFieldException localNoSuchFieldException)
                {
                    // A name that matches no field is logged and skipped. The other names still
                    // apply.
                    SaishuKusanagi.warn("ViewUtil", str + "is not a field of the class Gravity.");
                }
                catch (IllegalAccessException localIllegalAccessException)
                {
                    SaishuKusanagi.warn("ViewUtil", "Unable to access the field " + str + " of the class Gravity.");
                }
            }
        }
        Zone.Position position = paramZone.getPosition();
        if (position != null)
        {
            if (position.x > 0) {
                localLayoutParams.x = Maxima.dpToPx(paramContext, Math.round(position.x));
            }
            if (position.y > 0) {
                localLayoutParams.y = Maxima.dpToPx(paramContext, Math.round(position.y));
            }
        }
        return localLayoutParams;
    }

    /**
     * Same rules as createWindowParams, but with margins in place of x/y. Margins are converted
     * without the positive check.
     */
    public static FrameLayout.LayoutParams createFrameParams(Context paramContext, Zone paramZone)
    {
        FrameLayout.LayoutParams localLayoutParams = defaultFrameParams();
        Zone.Size size = paramZone.getSize();
        if (size != null)
        {
            if (size.width > 0) {
                localLayoutParams.width = Maxima.dpToPx(paramContext, Math.round(size.width));
            }
            if (size.height > 0) {
                localLayoutParams.height = Maxima.dpToPx(paramContext, Math.round(size.height));
            }
        }
        List<String> gravity = paramZone.getGravity();
        if (gravity != null)
        {
            localLayoutParams.gravity = 0;
            for (String str : gravity)
            {
                // each entry names a constant of Gravity
                try
                {
                    localLayoutParams.gravity |= Gravity.class.getDeclaredField(str.toUpperCase(Locale.US)).getInt(null);
                }
                catch (NoSuchFieldException localNoSuchFieldException)
                {
                    SaishuKusanagi.warn("ViewUtil", str + "is not a field of the class Gravity.");
                }
                catch (IllegalAccessException localIllegalAccessException)
                {
                    SaishuKusanagi.warn("ViewUtil", "Unable to access the field " + str + " of the class Gravity.");
                }
            }
        }
        Zone.Margins margins = paramZone.getMargins();
        if (margins != null) {
            localLayoutParams.setMargins(Maxima.dpToPx(paramContext, margins.left), Maxima.dpToPx(paramContext, margins.top), Maxima.dpToPx(paramContext, margins.right), Maxima.dpToPx(paramContext, margins.bottom));
        }
        return localLayoutParams;
    }

    public static FrameLayout.LayoutParams defaultFrameParams()
    {
        FrameLayout.LayoutParams localLayoutParams = new FrameLayout.LayoutParams(-1, -1);
        localLayoutParams.gravity = 51;
        return localLayoutParams;
    }

    public static WindowManager.LayoutParams defaultWindowParams()
    {
        WindowManager.LayoutParams localLayoutParams = new WindowManager.LayoutParams();
        localLayoutParams.width = -1;
        localLayoutParams.height = -1;
        localLayoutParams.x = 0;
        localLayoutParams.y = 0;
        localLayoutParams.gravity = 51;
        localLayoutParams.type = 2002;
        localLayoutParams.format = -3;
        localLayoutParams.flags = 16777248;
        localLayoutParams.setTitle("Load Average");
        return localLayoutParams;
    }
}
