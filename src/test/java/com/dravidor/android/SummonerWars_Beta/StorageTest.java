/*
 * Tests the key-value settings and the device identity file that PlaydekActivity exposes to the
 * engine; each test launches a fresh activity with Play set up. Saving an identity writes a file
 * under Documents/Playdek/Idents named by the key's hash, and the tests then remove the setting so
 * reads must fall back to that file. The helpers rebuild the file by hand to check which contents
 * are accepted. The layout is a 16-byte header of four ints (version, key length, value length,
 * device name length) followed by the key, the value and the device name.
 */
package com.dravidor.android.SummonerWars_Beta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;

/**
 * Settings and the device identity, as the engine calls them on PlaydekActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class StorageTest
{
	/**
	 * Replaced before every test by launch.
	 */
	private PlaydekActivity game;

	@Before
	public void launch() throws Exception
	{
		Device.setUp(true);
		game = Device.launch().get();
	}

	@Test
	public void settingsKeepAndRemoveValues()
	{
		assertTrue(game.FS_KV_SetValue("a", "1"));
		game.FS_KV_SetValue("b", "2");
		assertTrue(game.FS_KV_Exist("a"));
		assertEquals("1", game.FS_KV_GetValue("a", "x"));
		// An unknown key gives back the default passed in.
		assertEquals("x", game.FS_KV_GetValue("c", "x"));
		game.FS_KV_RemoveKey("a");
		assertFalse(game.FS_KV_Exist("a"));
		assertEquals("2", game.FS_KV_GetValue("b", "x"));
		// RemoveAll also clears b, which survived the single-key removal.
		game.FS_KV_RemoveAll();
		assertFalse(game.FS_KV_Exist("b"));
	}

	@Test
	public void identityComesBackFromTheFile()
	{
		// a device name with a two-byte character
		ShadowBuild.setManufacturer("Löwe");
		// Saving writes the identity file and a .nomedia file in the same folder.
		assertTrue(game.FS_Save_DeviceUUID("dev", "uuid-1"));
		File ident = ident("dev");
		assertTrue(ident.exists());
		assertTrue(new File(ident.getParentFile(), ".nomedia").exists());

		// With the setting gone the read must come from the file; the read then restores the
		// setting, as the next assertion shows.
		game.FS_KV_RemoveKey("dev");
		assertEquals("uuid-1", game.FS_Get_DeviceUUID("dev"));
		assertEquals("uuid-1", game.FS_KV_GetValue("dev", ""));
		// an empty local value also falls through to the file
		game.FS_KV_SetValue("dev", "");
		assertEquals("uuid-1", game.FS_Get_DeviceUUID("dev"));

		// Removal deletes both the file and the setting, so a later read gives "".
		game.FS_Remove_DeviceUUID("dev");
		assertFalse(ident.exists());
		assertFalse(game.FS_KV_Exist("dev"));
		assertEquals("", game.FS_Get_DeviceUUID("dev"));
	}

	@Test
	public void identityFileOfAnotherKeyDeviceOrShapeIsRefused() throws Exception
	{
		game.FS_Save_DeviceUUID("Aa", "uuid-1");
		game.FS_KV_RemoveKey("Aa");
		// "BB" has the hash of "Aa", so the same file name
		assertEquals("", game.FS_Get_DeviceUUID("BB"));
		// A different model changes the device name, so the file no longer matches it; the read
		// gives "" and copies nothing into the settings.
		ShadowBuild.setModel("Other");
		assertEquals("", game.FS_Get_DeviceUUID("Aa"));
		assertFalse(game.FS_KV_Exist("Aa"));

		// files of our own: a good header, then malformed ones
		String name = game.FS_GetDeviceName(0);
		// Key length 2 and value length 6 split the body exactly: "Aa", then "uuid-2", then the
		// name.
		write(1, 2, 6, name.length(), "Aauuid-2" + name);
		assertEquals("uuid-2", game.FS_Get_DeviceUUID("Aa"));
		game.FS_KV_RemoveKey("Aa");
		// A negative key length is refused.
		write(1, -1, 6, name.length(), "Aauuid-2" + name);
		assertEquals("", game.FS_Get_DeviceUUID("Aa"));
		// Both lengths far exceed the body, and 2 + MAX_VALUE + MAX_VALUE overflows an int; the
		// read still gives "".
		write(1, 2, Integer.MAX_VALUE, Integer.MAX_VALUE, "Aauuid-2" + name);
		assertEquals("", game.FS_Get_DeviceUUID("Aa"));
		// A header with version 2 is refused even though the lengths match.
		write(2, 2, 6, name.length(), "Aauuid-2" + name);
		assertEquals("", game.FS_Get_DeviceUUID("Aa"));
	}

	private static File ident(String key)
	{
		// Named by the hex of String.hashCode: "Aa" gives 65*31+97 = 2112 and "BB" gives 66*31+66
		// = 2112, both "840.ident".
		return new File(Environment.getExternalStorageDirectory(),
				"Documents/Playdek/Idents/" + Integer.toHexString(key.hashCode()) + ".ident");
	}

	private static void write(int version, int keyLen, int valueLen, int nameLen, String body) throws Exception
	{
		// ByteBuffer writes big-endian by default; the body is appended after the header, always
		// in the file of "Aa".
		ByteBuffer header = ByteBuffer.allocate(16).putInt(version).putInt(keyLen).putInt(valueLen).putInt(nameLen);
		Files.write(ident("Aa").toPath(), header.array());
		Files.write(ident("Aa").toPath(), body.getBytes(), java.nio.file.StandardOpenOption.APPEND);
	}
}
