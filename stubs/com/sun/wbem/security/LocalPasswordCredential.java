/*
 * Stand-in for Sun's WBEM client API (com.sun.wbem), which no registry here serves:
 * the local user's credential.
 */
package com.sun.wbem.security;

public class LocalPasswordCredential {
}
