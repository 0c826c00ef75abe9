package welrenex;

import java.util.Collection;

/**
 * String helpers.
 */
public final class StringUtils {

	private StringUtils() {
	}

	/**
	 * Joins the items' string forms with the separator: [3, 1, 2] and "," give "3,1,2".
	 */
	public static String join(Collection<?> items, String separator) {
		StringBuilder builder = new StringBuilder();
		String between = "";
		for (Object item : items) {
			builder.append(between).append(item);
			between = separator;
		}
		return builder.toString();
	}
}
