/*
 * Declares an empty public class with no fields or methods.
 */
package com.brinofen.sms.comm;

public class HiSMSComm {

}
