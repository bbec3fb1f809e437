package com.dravidor.android.SummonerWars_Beta;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.dravidor.android.SummonerWars_Beta";
  public static final String BUILD_TYPE = "PlayStore";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 88;
  public static final String VERSION_NAME = "";
}
