/*
 * Builds the component identification table from system VPD. Each attribute comes from one
 * keyword, looked up first in the "System VPD" block and then, when absent there, in the "System"
 * block; keywords found in neither are left out. All found values go into a single row, which is
 * added only when at least one value was found.
 */
package com.syrerio.tic;

public class ComponentIDGroup extends TicGroup
{
	public static final long TIC_ATTRIB_COMPID_MANUFACTURER = 1;
        public static final long TIC_ATTRIB_COMPID_PRODUCT = 2;
        public static final long TIC_ATTRIB_COMPID_VERSION = 3;
        public static final long TIC_ATTRIB_COMPID_SERIAL_NUMBER = 4;
        public static final long TIC_ATTRIB_COMPID_INSTALLATION = 5;
        public static final long TIC_ATTRIB_COMPID_VERIFY = 6;
        public static final long TIC_ATTRIB_COMPID_UUID = 7;

    /**
     * Shared by every getTable call on this object.
     */
    VPDParser vpdparser = new VPDParser();

	/** Constructor
	 *
	 */
	public ComponentIDGroup()
	{
		super((int) TicTable.TIC_GROUP_COMPONENTID, 1);
	}

	/** Inherited abstract method from superclass for gettinng table data
	 *
	 * @return type TicTable which contains all the information obtained from the system
	 */
        public TicTable getTable()
        {
            TicTable table = new TicTable(getId(), getVersion());
            TicTableRow row = new TicTableRow();
            TicTableAttrib attrib = null;
            tic_data_type_value val = null;

            // Attributes are identified by id rather than position, so adding UUID first does not
            // change its slot: MU gives UUID, MN manufacturer, SE serial number, TM product and ET
            // version.
            String UUID = getSystemInfo("MU");
            if (UUID != null) {
                val = new tic_data_type_value(UUID);
                attrib = new TicTableAttrib(TIC_ATTRIB_COMPID_UUID, val);
                row.addAttrib(attrib);
            }

            String Manufacturer = getSystemInfo("MN");
            if (Manufacturer != null) {
                val = new tic_data_type_value(Manufacturer);
                attrib = new TicTableAttrib(TIC_ATTRIB_COMPID_MANUFACTURER, val);
                row.addAttrib(attrib);
            }

            String SerialNumber = getSystemInfo("SE");
            if (SerialNumber != null) {
                val = new tic_data_type_value(SerialNumber);
                attrib = new TicTableAttrib(TIC_ATTRIB_COMPID_SERIAL_NUMBER, val);
                row.addAttrib(attrib);
            }

            String TypeModel = getSystemInfo("TM");
            if (TypeModel != null) {
                val = new tic_data_type_value(TypeModel);
                attrib = new TicTableAttrib(TIC_ATTRIB_COMPID_PRODUCT, val);
                row.addAttrib(attrib);
            }

            String Version = getSystemInfo("ET");
            if (Version != null) {
                val = new tic_data_type_value(Version);
                attrib = new TicTableAttrib(TIC_ATTRIB_COMPID_VERSION, val);
                row.addAttrib(attrib);
            }

            // When no keyword is found in either block, the table is returned with no rows rather
            // than as null.
            if (row.getNumAttribs() > 0) {
                table.addRow(row);
            }

            return table;
        }

        /**
         * Prefers the "System VPD" block; null comes back only when neither block has the key.
         */
        private String getSystemInfo(String key) {
            String valstring = vpdparser.getValueString("System VPD", key);
            if (valstring == null) valstring = vpdparser.getValueString("System", key);
            return valstring;
        }
}
