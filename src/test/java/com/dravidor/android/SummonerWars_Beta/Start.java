package com.dravidor.android.SummonerWars_Beta;

import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the game as its host would: the test device (Device) with Google Play, then PlaydekActivity
 * through create, start and resume. Prints what came back. Run with `mvn -q test -Dtest=Start`.
 */
@RunWith(RobolectricTestRunner.class)
public class Start
{
	@Test
	public void start() throws Exception
	{
		Device.setUp(true);
		PlaydekActivity activity = Device.launch().get();
		// The store figures printed below only mean something once billing setup has ended.
		Device.waitFor(() -> activity.IAB_IsAvailable());

		System.out.println("PlaydekActivity started: " + activity.getClass().getName());
		System.out.println("  app version          " + activity.getAppVersion());
		System.out.println("  device type          " + activity.GetDeviceType());
		System.out.println("  store available      " + activity.IAB_IsAvailable());
		System.out.println("  catalogue            " + activity.IAB_GetProductCount() + " products");
		System.out.println("  product status       " + activity.nativeIAPGetProductRequestStatus());
		System.out.println("  engine calls         " + Device.engineLog().size());
		// Throws if the launch started no other activity, since getNextStartedActivity then gives
		// null.
		System.out.println("  next screen          " + shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
