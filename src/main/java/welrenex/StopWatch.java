/*
 * Measures elapsed wall-clock milliseconds from start(); a new or reset watch holds -1 in both
 * fields, meaning not started.
 */
package welrenex;

public class StopWatch {

	private long startTime;
	private long stopTime;
	
	public StopWatch() {
		reset();
	}
	
	public void start() {
		// Any positive start time means already running; reset() must come before starting again.
		if (startTime > 0) {
			throw new IllegalStateException("<StopWatch><1>You have already started the StopWatch!");
		} else {
			startTime = System.currentTimeMillis();
		}
	}
	
	public void reset() {
		startTime = -1;
		stopTime = -1;
	}
	
	public long getTime() {
		long ret;
		if(startTime<0){
			throw new IllegalStateException("<StopWatch><3>You must start the StopWatch to get a time!");
		}else if(stopTime<0){
			ret= System.currentTimeMillis()-startTime;
		}else{
			ret=stopTime-startTime;
		}
		return ret;
	}
}
