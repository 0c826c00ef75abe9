/*
 * Orders AdConfig2 items by getDuration, smallest first; durations 5 and 9 give compare a result
 * of -4.
 */
package welrenex;

import java.util.Comparator;

final class TypeSortOrder implements Comparator
{

	TypeSortOrder(PostitialConfig postitialConfig)
	{
	}

	@Override
	public final int compare(Object object, Object object2)
	{
		AdConfig2 type1 = (AdConfig2) object;
		AdConfig2 type2 = (AdConfig2) object2;
		return type1.getDuration() - type2.getDuration();
	}

}
