/*
 * Groups eight image suppliers for the postitial screen, each bound to this object; each
 * supplier's get calls the static loadImage with its own file name and retina flag. loadImage
 * picks a directory, makes sure it exists, logs the file's permission checks and returns the asset
 * loaded by the store, throwing AdSchemaException when the directory or asset cannot be had. The
 * class-wide logger is set in the static initializer, so it is ready before loadImage runs.
 */
package welrenex;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.internal.partials.WelreNexFilesBridge;
import com.safedk.android.utils.Logger;

import java.io.File;

import org.slf4j.LoggerFactory;

public class PostitialImages {

	private static org.slf4j.Logger log;
	
	public final ValueSupplier<AdAsset> infoDemo = new InfoDemoImage(this);
	public final ValueSupplier<AdAsset> close = new CloseImage(this);
	public final ValueSupplier<AdAsset> soundDemo = new SoundDemoImage(this);
	public final ValueSupplier<AdAsset> rewindDemo = new RewindDemoImage(this);
	public final ValueSupplier<AdAsset> pauseDemo = new PauseDemoImage(this);
	public final ValueSupplier<AdAsset> forwardDemo = new ForwardDemoImage(this);
	public final ValueSupplier<AdAsset> soundOnDemo = new SoundOnDemoImage(this);
	public final ValueSupplier<AdAsset> playDemo = new PlayDemoImage(this);
	/**
	 * Field initializers above build the suppliers before the constructor assigns this, which
	 * works because suppliers read own.store only when get is called.
	 */
	final AdContext2 store;

	// The logger is set up whether or not the SDK is enabled
	static {
		Logger.d("WelreNex|SafeDK: Execution> Liqzone/dp;-><clinit>()V");
		// When the SDK is enabled, logger setup is timed between startMeasure and stopMeasure.
		if (DexBridge.isSDKEnabled("com.WelreNex")) {
			StartTimeStats instance = StartTimeStats.getInstance();
			instance.startMeasure("com.WelreNex", "Liqzone/dp;-><clinit>()V");
			initLogger();
			instance.stopMeasure("Liqzone/dp;-><clinit>()V");
		} else {
			initLogger();
		}
	}

	public PostitialImages(final AdContext2 jStore) {
		store = jStore;
	}

	static AdAsset loadImage(final AdContext2 cont, final String name, final boolean retina) throws AdSchemaException {
		File dir = null;
		// Only test mode with retina set uses the cache directory's postitial/images; every other
		// case, such as retina with test mode off, uses the resolved
		// postitial-configuration/postitial-assets path.
		if (cont.isTestMode() && retina){
			dir = new File(WelreNexFilesBridge.fileGetPath(cont.getCacheDir()) + "/" + "postitial" + "/" + "images");
		}else{
			dir = CachePaths.resolveFile("postitial" + "-" + "configuration/" + "postitial" + "-" + "assets", cont);
		}
		// Passes if the directory already exists or mkdirs creates it. Otherwise loading stops
		// with AdSchemaException.
		if(!(dir.isDirectory() || WelreNexFilesBridge.fileMkdirs(dir))){
			throw new AdSchemaException("could not create path: " + WelreNexFilesBridge.fileGetPath(dir));
		}
		File imgFile = new File(dir, name);
		// The permission checks feed debug logging only; any exception here is logged and loading
		// carries on.
		try{
			log.debug("can canRead: " + WelreNexFilesBridge.fileCanRead(imgFile));
			log.debug("can canWrite: " + WelreNexFilesBridge.fileCanWrite(imgFile));
			log.debug("can canExecute: " + WelreNexFilesBridge.fileCanExecute(imgFile));
		}catch (Exception e){
			log.error("Exception file: " + e);
		}
        // A null asset becomes AdSchemaException, so callers never receive null.
        AdAsset toReturn = cont.loadAsset(imgFile);
		if (toReturn == null) {
			throw new AdSchemaException("Could not load image: " + name);
		}
		return toReturn;
	}

	static void initLogger() {
		log = LoggerFactory.getLogger(PostitialImages.class);
	}

}
