/*
 * Empty-ad result type that keeps a reference to a native install listener.
 */
package welrenex;

class NativeAppInstallBlankResult implements BlankAdResult {
	
	final NativeInstallListener listener;
	
	NativeAppInstallBlankResult(NativeInstallListener l){
		listener = l;
	}
	
}
