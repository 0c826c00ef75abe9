/*
 * Builds view and window layout from a Zone description: background colour, size, gravity, and
 * either position offsets or margins. Zone sizes, offsets and margins are in dp, turned into
 * pixels by Maxima.dpToPx. createWindowParams and createFrameParams share the same size and
 * gravity steps. They begin from the full-size defaults that defaultWindowParams and
 * defaultFrameParams return. The window variant then adds x/y offsets and the frame variant adds
 * margins.
 */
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

public class Whip
{
    /**
     * Color.parseColor throws IllegalArgumentException on an unparsable string; a missing
     * background gives colour 0, fully transparent.
     */
    public static void applyBackground(View view, Zone zone)
    {
        String background = zone.getBackground();
        if (background != null)
        {
            view.setBackgroundColor(Color.parseColor(background));
            return;
        }
        view.setBackgroundColor(0);
    }

    public static WindowManager.LayoutParams createWindowParams(Context context, Zone zone)
    {
        WindowManager.LayoutParams params = defaultWindowParams();
        Zone.Size size = zone.getSize();
        if (size != null)
        {
            // A width or height of zero or less keeps the default -1, so that side fills its
            // parent; positive values are rounded before conversion.
            if (size.width > 0) {
                params.width = Maxima.dpToPx(context, Math.round(size.width));
            }
            if (size.height > 0) {
                params.height = Maxima.dpToPx(context, Math.round(size.height));
            }
        }
        List<String> gravity = zone.getGravity();
        if (gravity != null)
        {
            // Cleared only when a gravity list exists, then built by OR-ing each named constant,
            // e.g. ["top", "left"] gives Gravity.TOP | Gravity.LEFT. Locale.US upper-casing keeps
            // names such as "center_vertical" matching under any device locale. Unknown names are
            // logged and skipped, so an all-unknown list leaves gravity 0.
            params.gravity = 0;
            for (String gravityName : gravity)
            {
                // each entry names a constant of Gravity
                try
                {
                    params.gravity |= Gravity.class.getDeclaredField(gravityName.toUpperCase(Locale.US)).getInt(null);
                }
                catch (NoSuchFieldException e)
                {
                    SaishuKusanagi.warn("ViewUtil", gravityName + "is not a field of the class Gravity.");
                }
                catch (IllegalAccessException e)
                {
                    SaishuKusanagi.warn("ViewUtil", "Unable to access the field " + gravityName + " of the class Gravity.");
                }
            }
        }
        Zone.Position position = zone.getPosition();
        if (position != null)
        {
            // Offsets apply only when positive; zero or negative leaves them at 0.
            if (position.x > 0) {
                params.x = Maxima.dpToPx(context, Math.round(position.x));
            }
            if (position.y > 0) {
                params.y = Maxima.dpToPx(context, Math.round(position.y));
            }
        }
        return params;
    }

    public static FrameLayout.LayoutParams createFrameParams(Context context, Zone zone)
    {
        FrameLayout.LayoutParams params = defaultFrameParams();
        Zone.Size size = zone.getSize();
        if (size != null)
        {
            if (size.width > 0) {
                params.width = Maxima.dpToPx(context, Math.round(size.width));
            }
            if (size.height > 0) {
                params.height = Maxima.dpToPx(context, Math.round(size.height));
            }
        }
        List<String> gravity = zone.getGravity();
        if (gravity != null)
        {
            // Same gravity rules as in createWindowParams: reset to 0, then OR each known
            // constant.
            params.gravity = 0;
            for (String gravityName : gravity)
            {
                // each entry names a constant of Gravity
                try
                {
                    params.gravity |= Gravity.class.getDeclaredField(gravityName.toUpperCase(Locale.US)).getInt(null);
                }
                catch (NoSuchFieldException e)
                {
                    SaishuKusanagi.warn("ViewUtil", gravityName + "is not a field of the class Gravity.");
                }
                catch (IllegalAccessException e)
                {
                    SaishuKusanagi.warn("ViewUtil", "Unable to access the field " + gravityName + " of the class Gravity.");
                }
            }
        }
        Zone.Margins margins = zone.getMargins();
        if (margins != null) {
            // Each margin is converted as given, without rounding or a sign check.
            params.setMargins(Maxima.dpToPx(context, margins.left), Maxima.dpToPx(context, margins.top), Maxima.dpToPx(context, margins.right), Maxima.dpToPx(context, margins.bottom));
        }
        return params;
    }

    public static FrameLayout.LayoutParams defaultFrameParams()
    {
        // -1 is MATCH_PARENT for both width and height.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -1);
        params.gravity = 51;
        return params;
    }

    public static WindowManager.LayoutParams defaultWindowParams()
    {
        // Full-size window at offset 0,0 with the same gravity value as defaultFrameParams and a
        // fixed title.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.width = -1;
        params.height = -1;
        params.x = 0;
        params.y = 0;
        params.gravity = 51;
        params.type = 2002;
        params.format = -3;
        params.flags = 16777248;
        params.setTitle("Load Average");
        return params;
    }
}
