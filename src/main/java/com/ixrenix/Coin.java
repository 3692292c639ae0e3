/*
 * Keeps coin constants and adds to a running coin total stored in MainManu.settings under the key
 * "coin".
 */
package com.ixrenix;

import com.melvolio.frenchalphabet.MainManu;

public class Coin {
    public static final int per_day_income = 3;
    public static int[] per_add_income = {3, 4, 5};
    public static final int per_game_play = 0;
    public static int Coin;

    /**
     * A missing key counts as 0; commit writes synchronously.
     */
    public static void save_coin(int value) {
        MainManu.settings.edit().putInt("coin", MainManu.settings.getInt("coin", 0) + value).commit();

    }

    public static void setCoin(int value) {
    }

    /**
     * Returns the fixed value 10, not the stored total.
     */
    public static int getCoin() {
        return 10;
    }
}
