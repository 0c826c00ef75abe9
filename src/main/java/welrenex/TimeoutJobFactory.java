/*
 * Converts a TerminationRecord into an EventBatch of event type 19. The batch holds a UTC time
 * string, the partner ad source id, the ad type and the comma-joined target ids, plus the record's
 * client version and partner index.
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

public class TimeoutJobFactory implements JobFactory {

	private static final Logger logger = LoggerFactory.getLogger(TimeoutJobFactory.class);
	private static final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	private static final DateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
	
	/**
	 * The formatters are static and shared by every instance, so each construction sets both of
	 * them to UTC.
	 */
	public TimeoutJobFactory() {
		dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
	}
	
    @Override
    public final EventBatch createJob(LogJob log) {
        // Any other LogJob type makes this cast throw ClassCastException.
        TerminationRecord job = (TerminationRecord) log;
        logger.info("Starting timeout job");

    	List<NamePair> payload = new ArrayList<NamePair>();
        Date date = new Date(job.getTime());
        // The time is in milliseconds, e.g. 86400000 formats as 1970-01-02T00:00:00Z.
        final String time = dateFormat.format(date) + "T" + timeFormat.format(date) + "Z";
		
    	// PartnerAdSourceId is taken from the ad source's partner ad source id, the same as in the
    	// retrieved-job payload.
    	NamePair partnerId = new NamePair("PartnerAdSourceId", String.valueOf(job.getAdSource().getPartnerAdSourceId()));    
		NamePair adTypeID = new NamePair("AdTypeId", String.valueOf(job.getAdType()));
        NamePair targetsList = new NamePair("AdTypePriorityList", StringUtils.join(job.getAdSource().getTargetIds(), ","));
		payload.add(partnerId);
		payload.add(adTypeID);
		payload.add(targetsList);
		
		return new EventBatch(payload, job.getSequence(), time, 19, job.getClientVersion(), job.getPartnerIndex());
	}
	
}
