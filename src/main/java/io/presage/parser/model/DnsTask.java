/*
 * A Task whose type is always "dnsResolution", carrying an Input with the host and user agent that
 * TaskParser reads from the task's "input" object.
 */
package io.presage.parser.model;

public class DnsTask extends Task
{
	private Input input;
	
	/**
	 * Leaves input null, which toString then prints as input=null.
	 */
	public DnsTask(String taskId) {
		super(taskId, "dnsResolution");
	}

	public DnsTask(String taskId, Input input) {
		this(taskId);
		this.input = input;
	}
	
	public Input getInput() {
		return input;
	}
	
	@Override
	public String toString()
	{
		// Fields are joined without separators, e.g. id 7 prints as
		// DNSTask{id=7type=dnsResolutioninput=Input{...}}.
		return "DNSTask{" +
				"id=" + taskId +
				"type=" + type +
				"input=" + input +
				"}";
	}
	
	public static class Input
	{
		private String host, userAgent;
		
		public Input(String host, String userAgent) {
			this.host = host;
			this.userAgent = userAgent;
		}
		
		public String getHost() {
			return host;
		}
		
		public void setHost(String host) {
			this.host = host;
		}
		
		public String getUserAgent() {
			return userAgent;
		}
		
		@Override
		public String toString()
		{
			return "Input{" +
					"host='" + host + '\'' +
					", userAgent='" + userAgent + '\'' +
					'}';
		}
	}
}
