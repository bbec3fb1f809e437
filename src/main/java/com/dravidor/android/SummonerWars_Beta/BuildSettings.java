package com.dravidor.android.SummonerWars_Beta;

/**
 * Build-wide switches, fixed when the app is compiled.
 */
public class BuildSettings
{
	public class BuildTypes
	{
		// Pick one of these 2 to toggle debug and release build types
		public static final int DEBUG = 0;
		public static final int RELEASE = 1;
	}

	// Set the current build type by passing it in to the constant below.
	public static final int BuildType = BuildTypes.RELEASE;


	public static final boolean IAP_NOSERVICE_TESTING_ENALBED = false;

	/**
	 * Only one store should be enabled for a build; this build uses the Play Store.
	 */
	public static final boolean ALLOW_AMAZONSTORE = false;
	public static final boolean ALLOW_PLAYSTORE    = true;

}
