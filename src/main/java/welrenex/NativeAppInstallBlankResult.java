package welrenex;

/**
 * Blank result tied to an app install listener; it holds only that listener.
 */
class NativeAppInstallBlankResult implements BlankAdResult {
	
	final NativeAppInstallListener listener;
	
	NativeAppInstallBlankResult(NativeAppInstallListener l){
		listener = l;
	}
	
}
