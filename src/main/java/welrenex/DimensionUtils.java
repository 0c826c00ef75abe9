package welrenex;

import android.content.res.Resources;
import android.util.TypedValue;

public class DimensionUtils {

	/**
	 * Calculate the number of pixels for a given density and number of DP.
	 * @param r The resources providing the display metrics
	 * @param dimensionDp The number of dp you want to calculate
	 * @return pixels The number of pixels for the dp value
	 */
    public static int dipToPixels(Resources r, int dimensionDp)
    {
    	// The cast truncates the fraction, e.g. 3 dp at density 1.5 gives 4.5, so 4 pixels.
    	int pixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dimensionDp, r.getDisplayMetrics());
    	return pixels;
    }
	
   
}
