/*
 * Turns an AdFetchJob log record into an EventBatch of event type 20. The batch carries a UTC
 * timestamp and name/value pairs for the partner ad source id, the ad type id, the ad source id
 * and the comma-joined target ids.
 */
package welrenex;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RetrievedJobFactory implements JobFactory {
	
	private static final Logger logger = LoggerFactory.getLogger(RetrievedJobFactory.class);
	private static final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	private static final DateFormat timeFormat = new SimpleDateFormat("HH:mm:ss"); 

	/**
	 * The formatters are static and shared by every instance, so each construction sets both of
	 * them to UTC.
	 */
	public RetrievedJobFactory() {
		dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
	}
	
	@Override
	public final EventBatch createJob(LogJob log) {
		// Any LogJob that is not an AdFetchJob makes this cast throw ClassCastException.
		AdFetchJob job = (AdFetchJob) log;
		logger.info("Starting retrieved job");
		
		Date date = new Date(job.getTime());
		// Builds a UTC stamp from the job time in milliseconds, e.g. 0 becomes
		// 1970-01-01T00:00:00Z.
		final String time = dateFormat.format(date) + "T" + timeFormat.format(date) + "Z";
		
		new ArrayList<NamePair>();
		List<NamePair> payload = new ArrayList<NamePair>();
		
		payload.add(new NamePair("PartnerAdSourceId", String.valueOf(job.getAdSource().getPartnerAdSourceId())));
		payload.add(new NamePair("AdTypeId", String.valueOf(job.getAdTypeId())));
		payload.add(new NamePair("AdSourceId", String.valueOf(job.getAdSourceId())));	
		payload.add(new NamePair("AdTypePriorityList", StringUtils.join(job.getAdSource().getTargetIds(), ",")));
		
		// Creative version and priority come from the job itself.
		return new EventBatch(payload, job.getSequence(), time, 20, job.getCreativeVersion(), job.getPriority());
	}
	
}
