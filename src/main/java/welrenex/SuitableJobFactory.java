/*
 * Builds an EventBatch of event type 28 from a SuitableJob. The batch holds a UTC timestamp, the
 * triggering event id and the comma-joined ad types, with the version label and level taken from
 * VersionConstants rather than from the job.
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

public class SuitableJobFactory implements JobFactory {
	
	private static final Logger logger = LoggerFactory.getLogger(SuitableJobFactory.class);
	private static final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	private static final DateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");

	public SuitableJobFactory() {
		// The dateFormat lock guards both shared static formatters, because SimpleDateFormat keeps
		// mutable state while it formats.
		synchronized (dateFormat) {
			dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
			timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		}
	}
	
	@Override
	public final EventBatch createJob(LogJob log) {
		// Any other LogJob type makes this cast throw ClassCastException.
		SuitableJob job = (SuitableJob) log;
		logger.info("Starting suitable job");
		
		Date date = new Date(job.getTime());
		final String time;
		synchronized (dateFormat) {
			time = dateFormat.format(date) + "T" + timeFormat.format(date) + "Z";
		}
		
		List<NamePair> payload = new ArrayList<NamePair>();
		NamePair triggeringEventId = new NamePair("AdTriggeringEventId", String.valueOf(job.getTriggeringEventId()));
		NamePair targetsList = new NamePair("AdTypePriorityList", StringUtils.join(job.getAdTypes(), ","));
		payload.add(triggeringEventId);
		payload.add(targetsList);
		
		return new EventBatch(payload, job.getSequence(), time, 28, VersionConstants.getLabel(), VersionConstants.getLevel());
	}
	
}
