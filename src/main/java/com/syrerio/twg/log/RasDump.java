package com.syrerio.twg.log;

import java.io.DataInput;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Reads and displays RAS log files. The <code>main</code> function provides a
 * command-line interface to this functionality.
 */
public class RasDump {

	protected static final String DEFAULT_FILE_NAME	= "TWGRas.log";
	
	boolean displayDate = false;
	boolean displayHigh = false;
	boolean displayComponent = false;
	
	protected boolean debug = true;

	/** Main function providing a command-line utility interface. */
	public static void main(String [] argv) {
		parseArgs(argv);
		// The exit status is 0 whatever the outcome, including bad arguments or a missing file.
		System.exit(0);
	}
	
	/**
	 * Method used to parse the command-line arguments and perform the appropriate
	 * dump and display operations.
	 *
	 * @param	args		an array of the command-line arguments
	 */
	public static void parseArgs(String[] args)
	{
		RasDump rd = null;
		boolean displayDate = false;
		String fileName = new String(DEFAULT_FILE_NAME);
		boolean displayHigh = false;
		boolean displayComponent = false;
		boolean displayHelp = false;
		boolean error = false;
		// Scanning stops at the first help request or bad option. A later bare argument replaces
		// an earlier file name, so the last one wins.
		for (int i = 0; (i < args.length) && !displayHelp && !error; i++) {
			if (args[i].equals("?") || args[i].equals("-?") || args[i].equals("/?") ||
				args[i].equals("-help") || args[i].equals("--help") || args[i].equals("-h"))
				displayHelp = true;
			else if (args[i].equals("-d") || args[i].equals("/d"))
				displayDate = true;
			else if (args[i].equals("-c") || args[i].equals("/c"))
				displayComponent = true;
			else if (args[i].equals("-high") || args[i].equals("/high"))
				displayHigh = true;
			else if (args[i].charAt(0) == '-') {
				// An unknown dash option prints the error and then the syntax, and no file is
				// read.
				displayHelp = true;
				System.err.println("Invalid argument: \"" + args[i] + "\"");
				error = true;
			}
			else {
				fileName = args[i];
			}		
		}
		
		if (displayHelp) {
			System.out.print("Syntax: RasDump [-d] [-c] [-high] [fileName]\n");
			System.out.print("  where:\n");
			System.out.print("    -d        display full timestamp (date and time); default is time only\n");
			System.out.print("    -c        display component identifier\n");
			System.out.print("    -high     display \"high use\" log messages\n");
			System.out.print("    fileName  log file to dump; default is \"" + DEFAULT_FILE_NAME + "\"\n");
			return;
		}

		rd = new RasDump(displayDate, displayHigh, displayComponent);
		rd.parseFile(fileName);
	}

	/** Initializes display-related settings on the current RasDump object. */
	public RasDump() {
		initialize(false, false, false);
	}
		
	/** Initializes display-related settings on the current RasDump object. */
	public RasDump(boolean displayDate, boolean displayHigh, boolean displayComponent) {
		initialize(displayDate, displayHigh, displayComponent);
	}

	/** Initializes display-related settings on the current RasDump object. */
	protected void initialize(boolean displayDate, boolean displayHigh, boolean displayComponent) {
		this.displayDate = displayDate;
		this.displayHigh = displayHigh;
		this.displayComponent = displayComponent;
	}
	
	/**
	 * Method used to parse the input from the original Log file and peform the appropriate
	 * dump and display operations.
	 *
	 * @param	fileName		The name of the log file.
	 */
	public void parseFile(String fileName)
	{
		// The stream is closed on every path; open and read errors go to standard error rather
		// than to the caller.
		try (FileInputStream fin = new FileInputStream(fileName)) {
			parseInput(new DataInputStream(fin));
		}
		catch (FileNotFoundException e) {
			System.err.println("File \"" + fileName + "\" not found");
			if (debug) {
				System.err.println(e);
				e.printStackTrace(System.err);
			}
		}
		catch (IOException e) {
			System.err.println("Error reading file \"" + fileName + "\"");
			if (debug) {
				System.err.println(e);
				e.printStackTrace(System.err);
			}
		}
	}

	/**
	 * Method used to parse the input from the original Log file and peform the appropriate
	 * dump and display operations.
	 *
	 * @param	in				The DataInput object that contains the log file text.
	 */
	public void parseInput(DataInput in) throws IOException {
		int count = 0;
		if (in == null) {
			return;
		}
		TWGLogMsg msg;
		while ((msg = readTWGLogMsg(in)) != null) {
			count++;
			printTWGLogMsg(msg);
		}
	}

	/**
	 * Gets the next TWGLogMsg object from the DataInput parameter.
	 *
	 * @param	in			the DataInputStream object to be read.
	 *
	 * @return		The TWGLogMsg object from the DataInputStream or NULL if end of stream.
	 */
	protected TWGLogMsg readTWGLogMsg(DataInput in) throws IOException {
		try {
			// Fields must be read in the writer's order: an 8-byte category, three 4-byte ints, a
			// 2-byte millisecond value, then length-prefixed modified UTF-8 text. An end of file
			// anywhere inside a record ends the dump, so a truncated last record is dropped
			// without notice.
			long category = in.readLong();
			int level = in.readInt();
			int correlator = in.readInt();
			int time = in.readInt();
			short timeMS = in.readShort();
			String text = in.readUTF();

			return new TWGLogMsg(category, level, correlator, time, timeMS, text);
		}
		catch (EOFException e) {
			return null;
		}
	}

	/** Writes a TWGLogMsg object to the standard output stream. */
	protected void printTWGLogMsg(TWGLogMsg l) {
		
		// Times are shown in the JVM's default time zone.
		Calendar cal = new GregorianCalendar();
		cal.setTime(l.timeStamp());

		// We choose not to display the "high use" messages unless explicitly requested
		if (((l.level() & 0x80000000) == 0) || displayHigh) {

			// level 128 marks a raw data dump
			if ((l.level() & 0x7FFFFFFF) != 128) {

				// Display date if true
				if (displayDate) {
					System.out.print(padInt(cal.get(Calendar.YEAR), 4) + "-");			
					// Calendar months are zero-based, so January needs the +1.
					System.out.print(padInt(cal.get(Calendar.MONTH) + 1, 2) + "-");			
					System.out.print(padInt(cal.get(Calendar.DAY_OF_MONTH), 2) + " ");			
				}
				// Time prints as hours.minutes.seconds.millis, e.g. 09.05.03.007.
				System.out.print(padInt(cal.get(Calendar.HOUR_OF_DAY), 2) + ".");			
				System.out.print(padInt(cal.get(Calendar.MINUTE), 2) + ".");			
				System.out.print(padInt(cal.get(Calendar.SECOND), 2) + ".");			
				System.out.print(padInt(cal.get(Calendar.MILLISECOND), 3) + " ");			

				// Display component if true
				if (displayComponent) {
					// Thirteen is the length of the longest names, STOR_PERF_MGR and
					// STOR_REPL_MGR, so the next column lines up.
					System.out.print(padString(ComponentToString(l.category()), 13) + " ");			
				}

				System.out.print(TypeToString(l.level()) + " ");
				System.out.print(l.text().trim());
				System.out.println();
	
			} else {
				DumpData(l.toByteArray());
			}

		}
	}

	/** Pads an integer with leading zeroes to a specified length. */
	protected static String padInt(int n, int len) {
		// Longer values are not cut, so the result can exceed len.
		String s = Integer.toString(n);
		while (s.length() < len) s = "0" + s;
		return s;
	}

	/** Pads a string with trailing spaces to a specified length. */
	protected static String padString(String str, int len) {
		// Never truncates; a longer string comes back unchanged.
		String s = new String(str);
		while (s.length() < len) s += " ";
		return s;
	}

	/** Returns a hex representation of an integer with leading zeroes padded to a specified length. */
	protected static String toHex(int n, int len) {
		// A negative value already has eight digits and is returned as is.
		String hex = Integer.toHexString(n);
		while (hex.length() < len) hex = "0" + hex;
		return hex;
	}
	
	/**
	 * Dumps the byte array to the standard output stream. This method dumps the
	 * byte array in the classic hex-and ASCII format consisting of 16 bytes per
	 * line with an eight-character hex offset for each line.
	 *
	 * @param	data		bytes to be dumped to the standard output stream.
	 */
	protected static void DumpData(byte[] data) {
		int length = data.length;
	
		String hexString = "";
		String charString = "";
		
		// An empty array prints only this message, since the loop body never runs.
		if (length <= 0) System.out.println("no data");

		for (int i = 0; i < length; i += 16) {

			// reset for each line
			hexString = "";
			charString = "";
		
			// print this line
			for (int j = 0; j < 16; j++) {
				if ((i+j) < length) {
					// Converts the signed byte to 0..255, e.g. -1 becomes 255, so toHex gives "ff"
					// rather than "ffffffff".
					int dataByte = (data[i+j] + 256) % 256;
					hexString = hexString + toHex(dataByte, 2);
					// Values 32 to 127 print as themselves; every other byte shows as a dot.
					if ((dataByte >= 32) && (dataByte <= 127))
						charString = charString + (char)dataByte;
					else
						charString = charString + '.';
				}
				else {
					// A short final line is padded so its text column lines up with full lines.
					hexString = hexString + "  ";
					charString = charString + " ";
				}
			}
			// Each line starts with its offset as eight hex digits, e.g. the third line shows
			// 00000020.
			System.out.println(toHex(i, 8) + " " + hexString + " " + charString);
		}
	}

	/**
	 * Converts the log Component id to a "readable" representation of the Component.
	 *
	*  @param	component	the id of the log component to be translated.
	*
	*  @return the "readable" representation of the Component.
	 */
	public static String ComponentToString(long component) {

		String componentString = null ;
		// Only a single set bit has a name; a combination such as 3 yields UNKNOWN.
		if(component == 1L)
			componentString = "CONSOLE";
		else if(component == 2L)
			componentString = "DATABASE";
		else if(component == 4L)
			componentString = "ENGINE";
		else if(component == 8L)
			componentString = "INSTALL";
		else if(component == 16L)
			componentString = "INVENTORY";
		else if(component == 32L)
			componentString = "PROCESS_MGR";
		else if(component == 64L)
			componentString = "NETIPC";
		else if(component == 128L)
			componentString = "ALERTS";
		else if(component == 256L)
			componentString = "FILE_XFER";
		else if(component == 512L)
			componentString = "MONITORS";
		else if(component == 1024L)
			componentString = "REMOTE_CTL";
		else if(component == 2048L)
			componentString = "SCHEDULER";
		else if(component == 4096L)
			componentString = "SNMP";
		else if(component == 8192L)
			componentString = "TASK";
		else if(component == 16384L)
			componentString = "APP_MGMT";
		else if(component == 32768L)
			componentString = "TOPOLOGY";
		else if(component == 65536L)
			componentString = "INTERNET";
		else if(component == 131072L)
			componentString = "SDK";
		else if(component == 262144L)
			componentString = "SW_DIST";
		else if(component == 524288L)
			componentString = "UTILITY";
		else if(component == 1048576L)
			componentString = "LCF";
		else if(component == 2097152L)
			componentString = "USER_ADMIN";
		else if(component == 4194304L)
			componentString = "LOG";
		else if(component == 8388608L)
			componentString = "UNIT_TEST";
		else if(component == 16777216L)
			componentString = "FILEFIND";
		else if(component == 33554432L)
			componentString = "AGENT";
		else if(component == 67108864L)
			componentString = "CIM";
		else if(component == 134217728L)
			componentString = "DMI";
		else if(component == 268435456L)
			componentString = "AIM";
		else if(component == 536870912L)
			componentString = "RSESSION";
        else if(component == 1073741824L)
            componentString = "SERVICE_DESK";
		else if(component == 2147483648L)
			componentString = "EX";
		else if(component == 4294967296L)
			componentString = "RDM";
		else if(component == 8589934592L)
			componentString = "CAPMAN";
        else if(component == 17179869184L)
            componentString = "SWREJUV";
        else if(component == 34359738368L)
            componentString = "SYSAVAIL";
		else if(component == 68719476736L)
			componentString = "SPM";
		else if(component == 137438953472L)
			componentString = "OBJECT_API";
		else if(component == 274877906944L)
			componentString = "POWER_API";
		else if(component == 549755813888L)
			componentString = "HW_STATUS";
		else if(component == 1099511627776L)
			componentString = "PLATFORM";
		else if(component == 2199023255552L)
			componentString = "CHASSIS";
		else if(component == 4398046511104L)
			componentString = "RACK_MANAGER";
		else if(component == 8796093022208L)
			componentString = "MPA";
		else if(component == 17592186044416L)
			componentString = "SLP";
		else if (component == 35184372088832L)
			componentString = "SLOT_MANAGER";
		else if (component == 70368744177664L)
			componentString = "UMS";
		else if (component == 140737488355328L)
			componentString = "ASM";
		else if (component == 281474976710656L)
			componentString = "STOR_DEV_MGR";
		else if (component == 562949953421312L)
			componentString = "STOR_PERF_MGR";
		else if (component == 1125899906842624L)
			componentString = "STOR_REPL_MGR";
		else if (component == 2251799813685248L)
			componentString = "RAID";
		else {
			componentString = "UNKNOWN";
		}

		return componentString;
	}
	
	/**
	 * Levels arrive as ints and widen with sign, so a level with the high-use bit set, such as
	 * 0x80000001, matches -2147483647 here. Type 32 has no such counterpart, so its high-use form
	 * gives "??".
	 */
	public static String TypeToString(long type) {
		String typeString = null ;
		if((type == 1L) || (type == -2147483647L))
			typeString = "->";
		else if((type == 2L) || (type == -2147483646L))
			typeString = "<-";
		else if((type == 3L) || (type == -2147483645L))
			typeString = "<>";
		else if((type == 4L) || (type== -2147483644L))
			typeString = "--";
		else if(type == 32L)
			typeString = "!!";
		else if((type == 64L) || (type == -2147483584L))
			typeString = "##";
		else if((type == 128L) || (type == -2147483520L))
			typeString = null;	// data dumps have no type marker
		else
			typeString = "??";

		return typeString;
	}
}
