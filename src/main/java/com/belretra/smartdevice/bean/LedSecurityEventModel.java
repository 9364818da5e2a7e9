/*
 * Settable record of one security event: an id, a message and a date kept as an unparsed string.
 */
package com.belretra.smartdevice.bean;

/**
 * 灯的设备事件实体类model
 */
public class LedSecurityEventModel {

	private String eventId;
	private String eventDate;
	private String eventMessage;

	/**
	 * There is no no-argument constructor, so every instance is built with all three values, any
	 * of which may be null.
	 */
	public LedSecurityEventModel(String eventId, String eventDate,
			String eventMessage) {
		this.eventId = eventId;
		this.eventDate = eventDate;
		this.eventMessage = eventMessage;
	}

	public String getEventDate() {
		return eventDate;
	}

	public String getEventId() {
		return eventId;
	}

	public String getEventMessage() {
		return eventMessage;
	}

	public void setEventDate(String eventDate) {
		this.eventDate = eventDate;
	}

	public void setEventId(String eventId) {
		this.eventId = eventId;
	}

	public void setEventMessage(String eventMessage) {
		this.eventMessage = eventMessage;
	}

	/**
	 * Output is labelled SecurityEventModel, not the class name.
	 */
	@Override
	public String toString() {
		return "SecurityEventModel [eventId=" + eventId + ", eventDate="
				+ eventDate + ", eventMessage=" + eventMessage + "]";
	}

}
