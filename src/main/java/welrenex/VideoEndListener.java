/*
 * Video lifecycle callback that logs when playback ends and then calls the default handler.
 */
package welrenex;

import com.google.android.gms.ads.VideoController;

class VideoEndListener extends VideoController.VideoLifecycleCallbacks {

	final AdMobAdProvider provider;
	
	VideoEndListener(AdMobAdProvider p){
		provider = p;
	}
	
	@Override
	public void onVideoEnd() {
		AdMobAdProvider.logger.debug("Video status: Video playback has ended.");
		
		super.onVideoEnd();
	}
	
}
