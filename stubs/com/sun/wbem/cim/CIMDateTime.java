/*
 * Stand-in for Sun's WBEM client API (com.sun.wbem), which no registry here serves:
 * a CIM datetime, yyyymmddhhmmss.mmmmmm+utc, utc being the offset from UTC in minutes.
 */
package com.sun.wbem.cim;

import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class CIMDateTime {

	private static final DateTimeFormatter FORMAT = DateTimeFormatter.ofPattern("uuuuMMddHHmmss.SSSSSS");

	private Calendar calendar;

	/** @throws java.time.DateTimeException, NumberFormatException if the text is no CIM datetime */
	public CIMDateTime(String datetime) {
		LocalDateTime local = LocalDateTime.parse(datetime.substring(0, 21), FORMAT);
		ZoneOffset offset = ZoneOffset.ofTotalSeconds(Integer.parseInt(datetime.substring(21)) * 60);
		calendar = GregorianCalendar.from(local.atOffset(offset).toZonedDateTime());
	}

	public Calendar getCalendar() {
		return calendar;
	}
}
