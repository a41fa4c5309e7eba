/*
 * Lists on-board devices as one table row for each name the VPD parser reports. Each row carries a
 * running index starting at 1, the block's TM value as its type when present, a fixed status and
 * the block name as its description.
 */
package com.syrerio.tic;

import java.util.Iterator;

public class OnBoardDeviceGroup extends TicGroup
{

        VPDParser vpdparser = new VPDParser();

        // constants for attribute entries
        public static final long TIC_ATTRIB_ONBOARD_DEVICE_INDEX = 1;
		public static final long TIC_ATTRIB_ONBOARD_DEVICE_TYPE = 2;
		public static final long TIC_ATTRIB_ONBOARD_DEVICE_STATUS = 3;
		public static final long TIC_ATTRIB_ONBOARD_DEVICE_DESCRIPTION = 4;

        /** Constructor
         *
         */
        public OnBoardDeviceGroup()
        {
                super((int) TicTable.TIC_GROUP_ON_BOARD_DEVICES, 1);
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


            // The parser's iteration order decides which block gets which index.
            Iterator vpdblockiter = vpdparser.getNames();

            int i = 1;
            while (vpdblockiter.hasNext()) {

                String blockname = (String) vpdblockiter.next();
                row  = new TicTableRow();

                // The index counts names in iteration order: the third name gets 3.
                val = new tic_data_type_value(i);
                   attrib = new TicTableAttrib(TIC_ATTRIB_ONBOARD_DEVICE_INDEX, val);
                row.addAttrib(attrib);

                // A block without a TM value still yields a row, just without the type attribute.
                String Type = vpdparser.getValueString(blockname, "TM");
                if (Type != null) {
                    val = new tic_data_type_value(Type);
                    attrib = new TicTableAttrib(TIC_ATTRIB_ONBOARD_DEVICE_TYPE, val);
                    row.addAttrib(attrib);
                }

                //Need to figure out how to get status for on board devices
                String Status = new String("Enabled");
                if (Status != null) {
                    val = new tic_data_type_value(Status);
                    attrib = new TicTableAttrib(TIC_ATTRIB_ONBOARD_DEVICE_STATUS, val);
                    row.addAttrib(attrib);
                }

                if (blockname != null) {
                    val = new tic_data_type_value(blockname);
                    attrib = new TicTableAttrib(TIC_ATTRIB_ONBOARD_DEVICE_DESCRIPTION, val);
                    row.addAttrib(attrib);
                }

                i++;
                // Rows are added without checking their size, since each already holds at least
                // the index and status.
                table.addRow(row);
            }

            return table;
        } //getTable()
}
