/*
 * toKey turns comma-separated text bytes into a LinkedList of Long, and toValue joins such a list
 * back into bytes with commas. Null, empty or blank input gives an empty list. Both directions use
 * the platform default charset.
 */
package welrenex;

import java.util.LinkedList;

public final class LongListSerializer implements Serializer {

    @Override
    public final Object toKey(Object object){
		LinkedList<Long> rtn;
		byte[] validationStoreBytes = (byte[])object;
		
		if(validationStoreBytes == null || validationStoreBytes.length == 0){
			rtn = new LinkedList<Long>();
		}else{
			
			String valStoreString = new String(validationStoreBytes);
			
			if(valStoreString.trim().equals("")){
				rtn = new LinkedList<Long>();
			}else{
				String[] vals = valStoreString.split(",");
				rtn = new LinkedList<Long>();
				
				for(String val : vals){
					rtn.add(Long.parseLong(val));
				}
			}
		}	
		return rtn;		
	}
	
	
	
    @Override
    public final Object toValue(Object object){
		return StringUtils.join(((LinkedList<Long>)object),",").getBytes();		
	}
	
	
	
}
