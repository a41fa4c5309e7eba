package com.syrerio.tic;

import com.syrerio.twg.log.TWGRas;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Objects;
import java.util.Vector;

/**
 * This class parses the <i>ibm,vpd</i> special file that resides in the
 * <i>/proc/device-tree</i> special filesystem.
 * It assumes that the operating system supports this special filesystem.
 * If this is not the case the class does not provide useful data.<br>
 * The VPDParser constructor takes care of all the needed parsing
 * so that the getters will cost little.  <br>
 */
public class VPDParser
{
	
	
	static public void main(String[] arg)
	{
		
		VPDParser myvpdparser = new VPDParser();
		// With exactly two arguments (block name, key) print one value; otherwise dump every
		// block.
		if (arg.length != 2)
		{
			Iterator blocknames = myvpdparser.getNames();
			
			while (blocknames.hasNext())
			{
				String blckname = (String)blocknames.next();
				
				Iterator keyiterate = myvpdparser.getKeys(blckname);
				System.out.println();
				System.out.println(blckname);
				while (keyiterate.hasNext())
				{
					
					Vector testvec = myvpdparser.getValue(blckname, (String)keyiterate.next());
					if (testvec != null)
					{
						System.out.println(testvec.toString());
					}
				}		
			}
				
			
			return;
		}
		Vector systemmu = myvpdparser.getValue(arg[0],arg[1]);
		if (systemmu != null)
		{
			System.out.println("Found: "+systemmu.toString());
		}
		else
		{
			System.out.println(arg[1]+" from block "+arg[0]+" not found.");
		}
	}
	private static Object vpdSemaphore = new Object();
	private static byte[] vpdByteArray = null;
	private Vector vpdVector = new Vector(10);
	


	private final int INTLENGTH = 4;
	/**
	 * Constructor.
	 * The constructor takes care of most of the effort to make the 
	 * providers. <br>
	 */

	public VPDParser()
	{
		//Load and decode under the semaphore, so no other parser reloads the vpdbytearray meanwhile.
		synchronized(vpdSemaphore)
		{
		
			// On a failed load vpdVector stays empty, so the getters return null or an empty
			// iterator.
			if (!load())
			{
				if (TWGRas.isTraceINVENTORY)
				{
					TWGRas.debug(16L,
									"Could not load the VPD");
				}
				return;
			}	
			if (TWGRas.isTraceINVENTORY)
			{
				TWGRas.debug(16L,
						"ibm,vpd loaded.");
			}
		
		
			//Decode the {semaphore protected} vpdbytearray into tagged regions.
			for (int offset=0; offset<vpdByteArray.length;)
			{
			
				// Each block starts with a 4-byte big-endian length that excludes the prefix
				// itself. The tagged data gets the prefix too, so its own parse starts at
				// INTLENGTH. Example: length 256 at offset 0 covers bytes 0..259, and the next
				// block starts at 260.
				int length = decode_4byte_be_int(vpdByteArray,offset);
				vpdVector.add(new VPDTaggedData(vpdByteArray,offset,length+INTLENGTH));
				offset = offset + length;
				offset = offset+INTLENGTH;
			}
		}
	}
	/**
	 * Loads the raw ibm,vpd binary <i>special filesystem</i>.
	 * The semaphore insures that the data will not be changed during 
	 * the reading process.  <br>
	 * @return <i>boolean</i> - if the <i>ibm,vpd file</i> has been loaded, 
	 * otherwise false. <br>
	 */
	private boolean load()
	{
		//Absolute path the ibm,vpd special file, unless twg.vpdfile names another
		final String VPD_FILE_NAME = System.getProperty("twg.vpdfile", File.separator+"proc"+
		File.separator+"device-tree"+File.separator+"ibm,vpd");  
		boolean worked = false;
		
		File vpd = new File(VPD_FILE_NAME);
		if (vpd != null && vpd.exists())
		{
			long vpdFileLength = vpd.length();
			// The constructor already holds this monitor. Java monitors are reentrant, so this
			// nested lock does not block.
			synchronized(vpdSemaphore)
			{
		
				// vpdByteArray is static and shared by every parser, so it must only be replaced
				// while vpdSemaphore is held.
				vpdByteArray = new byte[(int)vpdFileLength];
		 	
				try (FileInputStream fis = new FileInputStream(VPD_FILE_NAME))
				{
					for (int i=0; i < vpdFileLength; i++)
					{
						vpdByteArray[i]=(byte)fis.read();
					}
			
					worked = true;

				}
				catch (IOException ioe)
				{
					TWGRas.error(16L,
							"VPDParser.readVPD:  IOException when "
							+"reading ibm,vpd file.  No VPD "
							+"information provided.");				

					vpdByteArray = null;
				}
			}
		}
		else
		{
			TWGRas.error(16L,
						"VPDParser.readVPD:  No ibm,vpd file exists.");
		}
		return worked;
	}
	
	//Decodes a big endian 4 byte int at the given offset.
	public int decode_4byte_be_int(byte[] buffer, int off)
	{
		// Masking with 0xFF stops sign extension of bytes of 0x80 and above. Example: 00 00 01 04
		// gives 260.
		return (0xFF & buffer[off])<<24 | (0xFF & buffer[off+1])<<16
			| (0xFF & buffer[off+2])<< 8 | (0xFF & buffer[off+3]); 
	}
	
	//Decodes a little endian 2 byte int at the given offset.
	public int decode_2byte_le_int(byte[] buffer, int off)
	{
		
		// Low byte first: 04 01 gives 0x0104 = 260.
		return (0xFF & buffer[off])| (0xFF & buffer[off+1])<<8;
	}	
	
	/**
	 * Get the value as a Vector for the passed in blockname:key
	 * Both Strings.
	 *  Note:  Block Names will usually begin with a capitalized
	 * letter.  Keys is generally (always) 2 characters, 
	 * i.e. 'PN' or
	 * 'MD' which is short for Part Number and Machine Designation.
	 * The Vector will always have the Key as the String at index
	 * char 0, the length at index 1, which is an Integer
	 * and the data at index 2 which is the actual value
	 * as a String.
	 * @return Vector - if the search succeeded, the returned value
	 * is a three element Vector with the key, length and the data.
	 */
	public Vector getValue(final String blockname, final String key)
	{
		
		for (Iterator vpditerate = vpdVector.iterator(); 
							vpditerate.hasNext();)
		{
			VPDTaggedData tagdata = (VPDTaggedData)vpditerate.next();
			String bname = tagdata.getBlockName();
			
			// Objects.equals lets a null blockname match blocks that had no 0x82 resource.
			if (Objects.equals(bname, blockname))
			{
				// Only the first block with this name is searched, while getValueString goes on to
				// later blocks of the same name when the key is missing. The returned Vector is
				// the one the block holds, so changing it changes later lookups.
				Vector value = tagdata.getKeyVector(key);
				//Vector consists of the Key, the Length, and the String
				return value;
				
			}	
	       	}
		return null;
	}
/**
	 * Get the String for the passed in blockname:key
	 * Both Strings.
	 *  Note:  Block Names will usually begin with a capitalized
	 * letter.  Keys is generally (always) 2 characters, 
	 * i.e. 'PN' or
	 * 'MD' which is short for Part Number and Machine Designation.
	 * @return String - if the search succeeded, the returned value
	 * is the String
	 */

public String getValueString(final String blockname, final String key)
	{
		
		for (Iterator vpditerate = vpdVector.iterator(); 
							vpditerate.hasNext();)
		{
			VPDTaggedData tagdata = (VPDTaggedData)vpditerate.next();
			String bname = tagdata.getBlockName();
			
			if (Objects.equals(bname, blockname))
			{
				Vector value = tagdata.getKeyVector(key);
				
				//Vector consists of the Key, the Length, and the String
				if (value != null)
				{
					// Index 2 holds the value string.
					return (String)value.elementAt(2);
				}
				
			}	
	       	}
		return null;
	}
	/**
	 * Access all the block names as an Iterator.  <br>
	 * @return Iterator  - All great for building a sweet data structure
	 */
	
public Iterator getNames()
{
		Vector namevec = new Vector(10);
		for (Iterator vpditerate = vpdVector.iterator(); 
						vpditerate.hasNext();)
		{
			VPDTaggedData tagdata = (VPDTaggedData)vpditerate.next();
			// Blocks without an 0x82 resource add a null name, and names repeat if blocks share
			// one.
			namevec.add(tagdata.getBlockName());
		}
		return namevec.iterator();
}

	/**
	 * Access all the Keys as an Iterator for this Block Name.  <br>
	 * @return Iterator  - All great for building a sweet data structure
	 */
public Iterator getKeys(final String name)
{
	Vector namevec = new Vector(10);
 	for (Iterator vpditerate = vpdVector.iterator(); 
			vpditerate.hasNext();)
		{
			VPDTaggedData tagdata = (VPDTaggedData)vpditerate.next();
			if (Objects.equals(tagdata.getBlockName(), name))
			{
				return tagdata.getKeys();
			}
		}
		// Null, not an empty iterator, when no block has this name.
		return null;
}
	public void showNames()
	{
		for (Iterator vpditerate = vpdVector.iterator(); 
			vpditerate.hasNext();)
		{
			VPDTaggedData tagdata = (VPDTaggedData)vpditerate.next();
			System.out.println("VPD Block Name is : "+tagdata.getBlockName());
		}
	}

	/**
	 * Inner Class that extracts the block names and each of the sub keys.
	 * <br><br>
	 * The block name is taken from the large resource 0x82 (ID string),
	 * the keys and their values from the large resource 0x90.
	 */

	class VPDTaggedData
	{
		
		//Bytes in this vpd block.  For arrayCopy
		private byte[] vpdblockbytes = null;
		Hashtable vpdhash = new Hashtable(10);
		Vector vpd90vector = new Vector(10);

		public VPDTaggedData(byte[] block,int offset, int length)
		{
			vpdblockbytes = new byte[length];
			System.arraycopy(block, offset,
								vpdblockbytes, 0, length);
			// Skip the 4-byte length prefix copied along with the block.
			int blockoffset = INTLENGTH;
			boolean bogus = false;
			// Parsing stops at the first unknown tag byte, and the rest of this block is ignored.
			while (blockoffset < vpdblockbytes.length && !bogus)
			{
				
				//Java does not have Unsigned
				switch (vpdblockbytes[blockoffset])
				{
					case (byte)0x82:
					//Large Resource Id string
						blockoffset = blockoffset + digestlargeresource82(
								vpdblockbytes,blockoffset);
						break;
					case (byte)0x90:
					//Large Resource ReadOnlyData
					blockoffset = blockoffset + digestlargeresource90(
							vpdblockbytes,blockoffset);
					break;
					
				// Three byte tag, skipped
					case 0x79:
						blockoffset = blockoffset + 3;
						break;
					default:
						if (TWGRas.isTraceINVENTORY)
						{
							TWGRas.debug(16L,
								"There is at least some bogus information in the"
								+" VPD data.");
						}
						bogus = true;
						break;
				}
			}
		}

		public String getBlockName()
		{
			// Null when the block had no 0x82 resource.
			byte[] namebytes = (byte[])vpdhash.get("82");
			String namestring = null;
			
			if (namebytes != null)
			{
				int length = decode_2byte_le_int(namebytes,1);
				
				try
				{
					namestring = 
					new String (namebytes,3,length,"US-ASCII");
				}
				catch (UnsupportedEncodingException uee)
				{
					TWGRas.error(16L,
									"VPDParser.getBlockName:  This platform"
									+" does not support the US-ASCII encoding");
				}
			}
			return namestring;
		}
		
		public Vector getKeyVector(final String key)
		{
			Vector toreturn = null;
			for (Iterator vpd90iterate = vpd90vector.iterator(); 
						vpd90iterate.hasNext();)
			{
				Vector tempvec = (Vector)vpd90iterate.next();
				String firstelement = (String)tempvec.elementAt(0);
				// First match wins; getKeyVectors returns every entry when a key repeats.
				if (firstelement.equals(key))
				{
					toreturn = tempvec;
					break;
				}
			}
			return toreturn;
		}
		
		public Iterator getKeyVectors(final String key)
		{
			Vector keyvects = new Vector(5);
			for (Iterator vpd90iterate = vpd90vector.iterator(); 
						vpd90iterate.hasNext();)
			{
				Vector tempvec = (Vector)vpd90iterate.next();
				String firstelement = (String)tempvec.elementAt(0);
				

				if (firstelement.equals(key))
				{
					keyvects.addElement(tempvec);
				}
			}
			return keyvects.iterator();
		}

		public Iterator getKeys()
		{
			Vector keyvects = new Vector(5);
			for (Iterator vpd90iterate = vpd90vector.iterator(); 
						vpd90iterate.hasNext();)
			{
				Vector tempvec = (Vector)vpd90iterate.next();
				String firstelement = (String)tempvec.elementAt(0);
				keyvects.addElement(firstelement);
			}
			return keyvects.iterator();
		}
		
		//Debug
		public void showVectors()
		{
			for (Iterator vpd90iterate = vpd90vector.iterator(); 
					vpd90iterate.hasNext();)
			{
				Vector tempvec = (Vector)vpd90iterate.next();
				System.out.println(tempvec.toString());
			}		
		}

		private int digestlargeresource82(byte[] block, int offset)
		{
			// Layout is the tag, a 2-byte little-endian length, then the text. getBlockName
			// rereads the length from the stored copy. Example: 82 04 00 'A' 'B' 'C' 'D' gives the
			// name "ABCD" and advances 7.
			int length = decode_2byte_le_int(block,offset+1);
			
		//3 bytes of descriptive data; Len is the actual data text
			byte[] resource82 = new byte[length+3];
			System.arraycopy(block, offset, resource82,0,length+3);
			
			vpdhash.put("82", resource82);
			return length+3;
			
		}
		
		private int digestlargeresource90(byte[] block, int offset)
		{
			int length = decode_2byte_le_int(block,offset+1);
			byte[] resource90 = new byte[length+5];
		
			System.arraycopy(block, offset, resource90, 0, length+5);
			vpdhash.put("90",resource90);
			int blockoffset = 0;
			int smlen;
			boolean bogus = false;
			Vector keytriplet;
			while (blockoffset < block.length && !bogus)
			{
				keytriplet = new Vector(3);
				// A keyword entry is two ASCII key chars plus one length byte, after the 3-byte
				// tag header. A 0x79 byte where a key would start ends the list.
				if (resource90[blockoffset+3] == (byte)0x79)
				{
					break;
				}
				
				smlen = (0xFF & resource90[blockoffset+5]);
				
				//For two byte chars we have to mess with this a lot more...
				try
				{
					String keystring = new String(resource90,blockoffset+3,2,"US-ASCII");
					String keyvalue = new String(resource90,blockoffset+6,smlen,"US-ASCII"); 
					
					keytriplet.add(keystring);
					keytriplet.add(new Integer(smlen));
					keytriplet.add(keyvalue);
					vpd90vector.add(keytriplet);
				}
				catch (UnsupportedEncodingException uee)
				{
				}
				// Example: header 90 lo hi, then 'P' 'N' 03 'a' 'b' 'c' gives ("PN", 3, "abc") and
				// moves blockoffset to 6, so the next key is read at index 9.
				blockoffset+=3+smlen;
			}
			
			// The caller advances by the header plus the length bytes of data, whatever the
			// keyword loop consumed.
			return length+3;
		}
	}
	
}
