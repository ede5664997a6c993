/*
 * Static helpers for the ad code. Device and network identity calls pass straight through to the
 * GLUtils classes, and getContext picks a context. readFile and writeFile store text under the
 * app's files directory and get that directory from getContext, so they use the parent view's
 * context whenever one is set.
 */
package com.solsatra.glads;

import android.content.Context;

import com.solsatra.android.ANMP.GloftIMHM.GLUtils.Device;
import com.solsatra.android.ANMP.GloftIMHM.GLUtils.Encrypter;
import com.solsatra.android.ANMP.GloftIMHM.GLUtils.SUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

class Utils
{
	public static String crypt(String s)
	{
		return Encrypter.crypt(s);
	}

	public static String getAndroidId()
	{
		return Device.getAndroidId();
	}

	public static String getConnectionType()
	{
		// Connection type 1 maps to wifi, and every other value maps to cellular.
		return SUtils.CheckConnectionType() == 1 ? "wifi" : "cellular";
	}

	public static Context getContext()
	{
		// Prefers the parent view's context and falls back to SUtils when no parent view is set.
		if (GLAds.getParentView() != null)
			return GLAds.getParentView().getContext();
		else
			return SUtils.getContext();
	}

	public static String getDeviceId()
	{
		return Device.getDeviceId();
	}

	public static String getGameCode()
	{
		return "IMHM";
	}

	public static String getGameVersion()
	{
		return "1.6.9g";
	}

	public static String getGoogleAdId()
	{
		return Device.getGoogleAdId();
	}

	public static int getGoogleAdIdStatus()
	{
		return Device.getGoogleAdIdStatus();
	}

	public static String getHDIDFV()
	{
		return Device.getHDIDFV();
	}

	public static String getNetworkCountryIso()
	{
		return Device.getNetworkCountryIso();
	}

	public static String getNetworkOperator()
	{
		return Device.getNetworkOperator();
	}

	/**
	 * Reads content of file
	 * 
	 * @param pathFolder
	 *            folder inside the app files directory
	 * @param fileName
	 *            name of the file
	 * @return data from file, or null on error
	 */
	public static String readFile(String pathFolder, String fileName)
	{
		try
		{
			// pathFolder is appended with no separator, so it should start with "/"; for example,
			// "/ads" gives the files directory plus "/ads". The folder is created even for a read.
			File dir = new File(Utils.getContext().getFilesDir().getAbsolutePath() + pathFolder);
			FileReader fr;
			char buffer[] = new char[1024000];
			String data = "";
			int count;
			dir.mkdirs();
			File readfile = new File(dir, fileName);
			fr = new FileReader(readfile);
			// Chunks are appended in order: a full buffer is used whole, and a shorter read only
			// up to count; for example, a 1500-char file gives one read of 1500 and a 1500-char
			// substring.
			while ((count = fr.read(buffer)) != -1)
			{

				if (count == 1024000)
				{
					data += new String(buffer);
				}
				else
				{
					data += new String(buffer).substring(0, count);
				}
			}
			fr.close();

			return data;

		}
		catch (FileNotFoundException e)
		{
			// A missing file and any other failure both return null, while an empty file returns
			// an empty string.
			return null;
		}
		catch (IOException i)
		{
			return null;
		}
		catch (Exception e)
		{
			return null;

		}

	}

	/**
	 * Write to file
	 * 
	 * @param pathFolder
	 *            folder inside the app files directory
	 * @param fileName
	 *            name of the file
	 * @param data
	 *            data you want to write, null deletes the file
	 */
	public static void writeFile(String pathFolder, String fileName, String data)
	{

		// Only IOException is caught here; any other exception reaches the caller.
		try
		{

			File dir = new File(Utils.getContext().getFilesDir().getAbsolutePath() + pathFolder);

			dir.mkdirs();
			File file = new File(dir, fileName);
			FileWriter filewriter;
			// Existing content is replaced, not appended to; null data deletes the file instead.
			if (data != null)
			{
				filewriter = new FileWriter(file, false);
				filewriter.write(data);
				filewriter.flush();
				filewriter.close();
			}
			else
			{
				file.delete();
			}

		}
		catch (IOException e)
		{

		}
	}
}
