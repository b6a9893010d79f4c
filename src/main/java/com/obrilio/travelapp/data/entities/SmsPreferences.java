/*
 * Mutable holder of SMS limits and contact-person names, with a helper that turns the length of a
 * text into a message count using the per-SMS size derived from the two limits.
 */
package com.obrilio.travelapp.data.entities;

import com.obrilio.util.StringUtils;

public class SmsPreferences {

	/**
	 * Shared instance left at the field defaults: SMS not allowed, both limits 1, a sent-message
	 * limit of 0 and no contact names.
	 */
	public static final SmsPreferences DEFAULT = new SmsPreferences();

	private boolean smsAllowed;
	/**
	 * Both limits start at 1, so getMaxSmsLength has a non-zero divisor before any setter runs;
	 * the setters reject values below 1.
	 */
	private int maxMessageLength = 1;
	private int maxSmsesInMessage = 1;
	private int maxSentMessages;
	private String contactPersonFirstName;
	private String contactPersonLastName;

	public boolean isSmsAllowed() {
		return smsAllowed;
	}

	public void setSmsAllowed(boolean smsAllowed) {
		this.smsAllowed = smsAllowed;
	}

	public int getMaxMessageLength() {
		return maxMessageLength;
	}

	public void setMaxMessageLength(int maxMessageLength) {
		if (maxMessageLength < 1) throw new IllegalArgumentException("maxMessageLength must be > 0");

		this.maxMessageLength = maxMessageLength;
	}

	public int getMaxSmsesInMessage() {
		return maxSmsesInMessage;
	}

	public void setMaxSmsesInMessage(int maxSmsesInMessage) {
		if (maxSmsesInMessage < 1) throw new IllegalArgumentException("maxSmsesInMessage must be > 0");

		this.maxSmsesInMessage = maxSmsesInMessage;
	}

	/**
	 * Counts the characters left after trimming and rounds up. With maxMessageLength 480 and
	 * maxSmsesInMessage 3 each SMS holds 160, so 161 characters give 1 plus 1 for the remainder,
	 * i.e. 2; empty or blank text gives 0.
	 */
	public int calculateSmsCountFromText(CharSequence text) {
		if (text == null) throw new NullPointerException("text must be not null");

		int length = StringUtils.trim(text.toString()).length();
		int result = length / getMaxSmsLength();

		if (length % getMaxSmsLength() > 0) {
			result++;
		}

		return result;
	}

	public int getMaxSmsLength() {
		// Integer division drops any remainder, e.g. 500 / 3 gives 166.
		return maxMessageLength / maxSmsesInMessage;
	}

	public int getMaxSentMessages() {
		return maxSentMessages;
	}

	public void setMaxSentMessages(int maxSentMessages) {
		this.maxSentMessages = maxSentMessages;
	}

	public String getContactPersonFirstName() {
		return contactPersonFirstName;
	}

	public void setContactPersonFirstName(String contactPersonFirstName) {
		this.contactPersonFirstName = contactPersonFirstName;
	}

	public String getContactPersonLastName() {
		return contactPersonLastName;
	}

	public void setContactPersonLastName(String contactPersonLastName) {
		this.contactPersonLastName = contactPersonLastName;
	}
}
