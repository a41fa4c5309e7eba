package com.syrerio.tic;

public class TicTableAttrib {
  private long                id;     // Attribute id, unique within its TicTable.
  private tic_data_type_value value;  // The attribute's typed value.

  public TicTableAttrib(long id, tic_data_type_value value) {
    this.id = id;
    this.value = value;
  }

  public long getId() {
    return id;
  }

  public tic_data_type_value getValue() {
    return value;
  }
}
