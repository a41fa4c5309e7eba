package com.syrerio.twg.log;

import java.util.Date;

/**
 * One record of a RAS log file, as RasDump reads it.
 */
public class TWGLogMsg {

	private long category;
	private int level;
	private int correlator;
	private int time;		// seconds since 1970
	private short timeMS;	// milliseconds within that second
	private String text;

	public TWGLogMsg(long category, int level, int correlator, int time, short timeMS, String text) {
		this.category = category;
		this.level = level;
		this.correlator = correlator;
		this.time = time;
		this.timeMS = timeMS;
		this.text = text;
	}

	public long category() {
		return category;
	}

	public int level() {
		return level;
	}

	public String text() {
		return text;
	}

	public Date timeStamp() {
		return new Date(time * 1000L + timeMS);
	}

	/** The text's bytes, dumped in hex for a raw data record. */
	public byte[] toByteArray() {
		return text.getBytes();
	}
}
