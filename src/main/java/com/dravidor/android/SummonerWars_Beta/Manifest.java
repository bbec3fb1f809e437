/*
 * Holds the fully qualified names of the app's two custom permissions as string constants.
 */
package com.dravidor.android.SummonerWars_Beta;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.dravidor.android.SummonerWars_Beta.permission.C2D_MESSAGE";
    public static final String RECEIVE_ADM_MESSAGE = "com.dravidor.android.SummonerWars_Beta.permission.RECEIVE_ADM_MESSAGE";
  }
}
