/*
 * Stand-in for Sun's WBEM client API (com.sun.wbem), which no registry here serves:
 * the local user that a client connects to a CIM object manager as.
 */
package com.sun.wbem.security;

public class LocalUserPrincipal {
}
