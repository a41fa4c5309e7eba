/*
 * Builds the baseboard inventory table from the "System Planar" block of the VPD data. getTable
 * reads one keyword per attribute through the parser, wraps each non-null string in a typed value
 * and adds it to a single row under its numeric attribute id. Keywords the parser does not return
 * are skipped. The board index is fixed at 1, so the table describes one board.
 */
package com.syrerio.tic;

public class BaseBoardGroup extends TicGroup
{

        /**
         * Parser created with the group; every getTable call on this object reads through this
         * same instance.
         */
        VPDParser vpdparser = new VPDParser();

        // constants for attribute entries
        public static final long TIC_ATTRIB_BASEBOARD_MANUFACTURER = 1;
		public static final long TIC_ATTRIB_BASEBOARD_PRODUCT = 2;
		public static final long TIC_ATTRIB_BASEBOARD_VERSION = 3;
		public static final long TIC_ATTRIB_BASEBOARD_SERIAL_NUMBER = 4;
		public static final long TIC_ATTRIB_BASEBOARD_BOARD_TYPE = 5;
		public static final long TIC_ATTRIB_BASEBOARD_BASEBOARD_INDEX = 6;
		public static final long TIC_ATTRIB_BASEBOARD_ASSETTAG = 7;
		public static final long TIC_ATTRIB_BASEBOARD_HOT_SWAPPABLE = 8;
		public static final long TIC_ATTRIB_BASEBOARD_REPLACEABLE = 9;
		public static final long TIC_ATTRIB_BASEBOARD_REMOVEABLE = 10;
		public static final long TIC_ATTRIB_BASEBOARD_DAUGHTERBOARD_REQUIRED = 11;
		public static final long TIC_ATTRIB_BASEBOARD_HOSTING_BOARD = 12;
        
        /** Constructor
         *
         */
        public BaseBoardGroup()
        {
                // Passes the baseboard group id and table version 1 to the superclass; getTable
                // reads them back through getId and getVersion to label the table it builds.
                super((int) TicTable.TIC_GROUP_BASEBOARD, 1);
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

            row = new TicTableRow();

            // Each lookup pairs a VPD keyword with an attribute id: MN gives manufacturer, PN
            // product, EC version, SN serial number, VK board type and FN asset tag.
            String Manufacturer = vpdparser.getValueString("System Planar", "MN");
            if (Manufacturer != null) {
                val = new tic_data_type_value(Manufacturer);
                attrib = new TicTableAttrib(TIC_ATTRIB_BASEBOARD_MANUFACTURER, val);
                row.addAttrib(attrib);
            }

            String Product = vpdparser.getValueString("System Planar", "PN");
            if (Product != null) {
                val = new tic_data_type_value(Product);
                attrib = new TicTableAttrib(TIC_ATTRIB_BASEBOARD_PRODUCT, val);
                row.addAttrib(attrib);
            }

            String Version = vpdparser.getValueString("System Planar", "EC");
            if (Version != null) {
                val = new tic_data_type_value(Version);
                attrib = new TicTableAttrib(TIC_ATTRIB_BASEBOARD_VERSION, val);
                row.addAttrib(attrib);
            }

            String Serial = vpdparser.getValueString("System Planar", "SN");
            if (Serial != null) {
                val = new tic_data_type_value(Serial);
                attrib = new TicTableAttrib(TIC_ATTRIB_BASEBOARD_SERIAL_NUMBER, val);
                row.addAttrib(attrib);
            }

            String btype = vpdparser.getValueString("System Planar", "VK");
            if (btype != null) {
                val = new tic_data_type_value(btype);
                attrib = new TicTableAttrib(TIC_ATTRIB_BASEBOARD_BOARD_TYPE, val);
                row.addAttrib(attrib);
            }

            // The index is added without any lookup, so the row always holds at least this one
            // attribute.
            val = new tic_data_type_value(1);
            attrib = new TicTableAttrib(TIC_ATTRIB_BASEBOARD_BASEBOARD_INDEX, val);
            row.addAttrib(attrib);

            String assettag = vpdparser.getValueString("System Planar", "FN");
            if (assettag != null) {
                val = new tic_data_type_value(assettag);
                attrib = new TicTableAttrib(TIC_ATTRIB_BASEBOARD_ASSETTAG, val);
                row.addAttrib(attrib);
            }

            // Because the index is always present, this test passes here and the returned table
            // always has exactly one row.
            if (row.getNumAttribs() > 0) {
                table.addRow(row);
            }

            return table;
        }
}
