/*
 * Wrapper holding a list of missed-call records, marked with the IList interface.
 */
package com.dorrerix.ldtx.network.bean;

import java.util.ArrayList;

public class RspGetNoAnswers implements IList {
    public ArrayList<NoAnswer> list;
}
