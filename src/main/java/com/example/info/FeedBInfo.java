package com.example.info;

/**
 * One feedback message and its answer (Query_FeedBackInfoNP). AnsContent is "" while unanswered.
 */
public class FeedBInfo {
	private String Content;
	private String QueTime;
	/**
	 * Test for "" to find an unanswered message.
	 */
	private String AnsContent;
	private String AnsTime;
	public String getContent() {
		return Content;
	}
	public String getQueTime() {
		return QueTime;
	}
	public String getAnsContent() {
		return AnsContent;
	}
	public String getAnsTime() {
		return AnsTime;
	}
}
