/*
 * Wrapper holding the list of coin packages, marked with the IList interface.
 */
package com.dorrerix.ldtx.network.bean;

import java.util.ArrayList;

public class RspGetCoinMeals implements IList {
    public ArrayList<CoinMeal> list;
}
