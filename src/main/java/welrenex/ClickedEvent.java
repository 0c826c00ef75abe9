package welrenex;

import java.io.Serializable;

/**
 * Serializable log record for a click. All fields are final and set once by the constructor.
 */
public class ClickedEvent extends LogJob implements Serializable {

	
	// The fields keep the names they are Java-serialized under: launchType holds the sequence
	// and sequence holds the launch type. getSequence and getLaunchType read them accordingly.
	private final int pi;
	private final String cv;
	private final int launchType;
	private final AdConfig2 terminationType;
	private final long time;
	private final int adType;
	private final int sequence;
	
	public ClickedEvent(AdConfig2 terminationType, int launchType, long time, int sequence, int adType, int pi, String cv){
		this.pi = pi;
		this.cv = cv;
		this.launchType = sequence;
		this.terminationType = terminationType;
		this.time = time;
		this.adType = adType;
		this.sequence = launchType;
	}

	/**
	 * A fixed serialVersionUID keeps serialized instances readable after compatible class changes.
	 */
	private static final long serialVersionUID = 8362766522617210967L;

	public final int getPi() {
		return pi;
	}

	public final String getCv() {
		return cv;
	}

	public final int getLaunchType() {
		return this.sequence;
	}
	 
	public final int getAdType() {
		return adType;
	}

	public final long getTime() {
		return time;
	}

	public final AdConfig2 getTerminationType() {
		return terminationType;
	}

	public final int getSequence(){
		return this.launchType;
	}
}
