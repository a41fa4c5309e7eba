package com.syrerio.twg.log;

import com.syrerio.twg.libs.TWGEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes the RAS log: each call appends one record to TWGRas.log in the log
 * directory, in the layout that RasDump reads.
 */
public class TWGRas {

	/** Trace the INVENTORY component; set by the system property twg.traceinventory. */
	public static boolean isTraceINVENTORY = Boolean.getBoolean("twg.traceinventory");

	private static final int LEVEL_DEBUG = 4;
	private static final int LEVEL_ERROR = 32;
	/**
	 * The sign bit. debugH ORs it onto the level, and RasDump shows such records only when given
	 * -high.
	 */
	private static final int LEVEL_HIGH_USE = 0x80000000;

	public static void debug(long category, String text) {
		log(category, LEVEL_DEBUG, text);
	}

	public static void debug(long category, String text, Throwable t) {
		log(category, LEVEL_DEBUG, text + " " + t);
	}

	public static void debugH(long category, String text) {
		log(category, LEVEL_DEBUG | LEVEL_HIGH_USE, text);
	}

	public static void error(long category, String text) {
		log(category, LEVEL_ERROR, text);
	}

	/**
	 * Synchronized so that records from concurrent callers never interleave in the file.
	 */
	private static synchronized void log(long category, int level, String text) {
		File dir = new File(TWGEnvironment.getLogDirectory());
		// The result is not checked: if the directory can't be made, opening the file throws and
		// the catch drops the record.
		dir.mkdirs();
		long now = System.currentTimeMillis();
		// The record is built in memory first, so a text that writeUTF rejects leaves nothing
		// half-written in the file.
		ByteArrayOutputStream record = new ByteArrayOutputStream();
		try (FileOutputStream file = new FileOutputStream(new File(dir, RasDump.DEFAULT_FILE_NAME), true)) {
			DataOutputStream out = new DataOutputStream(record);
			out.writeLong(category);
			out.writeInt(level);
			out.writeInt((int) Thread.currentThread().getId());	// correlator
			// The time is split into whole seconds and milliseconds: 1700000000123 gives
			// 1700000000 and 123.
			out.writeInt((int) (now / 1000));
			out.writeShort((int) (now % 1000));
			out.writeUTF(text);
			record.writeTo(file);	// the whole record or, if the text is too long for one, none of it
		} catch (IOException e) {
			// The log, or a record of this text, can't be written: nothing to report it to.
		}
	}
}
