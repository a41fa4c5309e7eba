/*
 * Base type for Java-side inventory groups. The broker creates each listed subclass through the
 * no-argument constructor and registers it under every Long from getIds. It later calls
 * getTable(Long) with the requested id. Here getIds yields just the single int id, and
 * getTable(Long) falls back to getTable(), which returns null unless a subclass overrides it.
 */
package com.syrerio.tic;

import java.util.Vector;

public class TicGroup {
  protected int id = 0;
  protected int version = 0;

  public TicGroup(int id, int version) {
    this.id = id;
    this.version = version;
  }

  public TicGroup() {
  }

  public int getId() {
    return id;
  }

  public Vector getIds() {
    //Build up a Vector
    Vector ids = new Vector();
    int myid = getId();
    ids.addElement(new Long(myid));
    return ids;
  }

  public int getVersion() {
    return version;
  }

  public int setVersion(int ver) {
    int tmp = version;
    version = ver;
    return tmp;
  }

  public String getGroupName() {
    return TicTable.getGroupNameFromId(id);
  }

  public TicTable getTable() {  //Pure virtual
    return null;
  }

  public TicTable getTable(Long id) {  //method used to get field with multiple ids
    return getTable();
  }

  public String toString() {
    StringBuffer sb = new StringBuffer();
    sb.append("\nTicGroup "+ getGroupName() +
      " (" + Integer.toHexString(id) + ") ver=" + version );
    return sb.toString();
  }
}
