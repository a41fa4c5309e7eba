/*
 * Builds the system enclosure table from VPD data, looking each keyword up in "System VPD" first
 * and then in "System". Asset tag, manufacturer, version and model each come from one keyword,
 * while the serial number tries two keywords across both blocks. Found values fill one row, which
 * is added only when it holds at least one attribute.
 */
package com.syrerio.tic;

public class EnclosureGroup extends TicGroup
{

        VPDParser vpdparser = new VPDParser();

        // constants for attribute entries
        public static final long TIC_ATTRIB_ENCLOSURE_ASSET_TAG = 1;
        public static final long TIC_ATTRIB_ENCLOSURE_MANUFACTURER = 2;
        public static final long TIC_ATTRIB_ENCLOSURE_VERSION = 3;
        public static final long TIC_ATTRIB_ENCLOSURE_MODEL = 4;
        public static final long TIC_ATTRIB_ENCLOSURE_SERIAL_NUMBER = 5;
        public static final String ENCLOSURE_VPD_BLOCKNAME = "System VPD";

        /** Constructor
         *
         */
        public EnclosureGroup()
        {
                super((int) TicTable.TIC_GROUP_SYSTEM_ENCLOSURE, 1);
        }

        /** Inherited abstract method from superclass for gettinng table data
         *
         * @return type TicTable which contains all the information obtained from the system
         */
        public TicTable getTable()
        {
            TicTable table = new TicTable(getId(), getVersion());
            TicTableRow row = null;
            TicTableAttrib attrib = null;
            tic_data_type_value val = null;

            row  = new TicTableRow();

            // Get the asset tag string
            String AssetTag = getSystemInfo("FN");
            if (AssetTag != null) {
                val = new tic_data_type_value(AssetTag);
                attrib = new TicTableAttrib(TIC_ATTRIB_ENCLOSURE_ASSET_TAG, val);
                row.addAttrib(attrib);
            }

            // Get the manufacturer string
            String Manufacturer = getSystemInfo("MN");
            if (Manufacturer != null) {
                val = new tic_data_type_value(Manufacturer);
                attrib = new TicTableAttrib(TIC_ATTRIB_ENCLOSURE_MANUFACTURER, val);
                row.addAttrib(attrib);
            }

            // Get the Version string
            String Version = getSystemInfo("VK");
            if (Version != null) {
                val = new tic_data_type_value(Version);
                attrib = new TicTableAttrib(TIC_ATTRIB_ENCLOSURE_VERSION, val);
                row.addAttrib(attrib);
            }

            // Get the Model string
            String Model = getSystemInfo("TM");
            if (Model != null) {
                val = new tic_data_type_value(Model);
                attrib = new TicTableAttrib(TIC_ATTRIB_ENCLOSURE_MODEL, val);
                row.addAttrib(attrib);
            }

            // get the Serial Number
            String Serial = getSerialNumber();
            if (Serial != null) {
                val = new tic_data_type_value(Serial);
                attrib = new TicTableAttrib(TIC_ATTRIB_ENCLOSURE_SERIAL_NUMBER, val);
                row.addAttrib(attrib);
            }

            // When nothing is found, the caller gets a table with no rows rather than null.
            if (row.getNumAttribs() > 0) {
                table.addRow(row);
            }

            return table;
        }

        /**
         * Returns null only when the key is in neither block.
         */
        private String getSystemInfo(String key) {
            String valstring = vpdparser.getValueString("System VPD", key);
            if (valstring == null) valstring = vpdparser.getValueString("System", key);
            return valstring;
        }

        /**
         * Order is SN in "System VPD", SN in "System", then SE in "System VPD" and SE in "System";
         * the first non-null value wins, so an SN in the second block is taken over an SE in the
         * first.
         */
        private String getSerialNumber() {
            String valstring = vpdparser.getValueString("System VPD", "SN");
            if (valstring == null) valstring = vpdparser.getValueString("System", "SN");
            if (valstring == null) {
                valstring = vpdparser.getValueString("System VPD", "SE");
                if (valstring == null) valstring = vpdparser.getValueString("System", "SE");
            }
            return valstring;
        }
}
