/*
 * Runs on a thread of its own that starts as soon as the object is built. If the first-run system
 * property is not "true", it posts the operating system name to a fixed address. When the reply
 * contains the success text, it sets the property and writes the preference file. Failures are
 * logged or swallowed, never thrown to the creator.
 */
package ih.soft.app.gdmat;

import ih.soft.app.gdmat.connection.HttpPostRequest;
import ih.soft.app.gdmat.log.IHLogger;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@SuppressWarnings("unused")
public class EmailOnFirstRun extends Thread {

	private String URL = "http://www.first-run.example/email_on_first_run.php";

	private String PROPERTY = "ih.soft.api.gdmat.firstrun.emailed";

	private String SUCCESS_RESULT = "Email was sent.";

	/**
	 * <p>
	 * Constructor for EmailOnFirstRun.
	 * </p>
	 */
	public EmailOnFirstRun()
	{
		// Starting here means callers only construct the object; a second start() call would throw
		// IllegalThreadStateException.
		start();
	}

	@Override
	public void run()
	{
		// parseBoolean returns false for a missing or non-"true" value, so an unset property
		// counts as not emailed yet.
		boolean emailed = Boolean.parseBoolean(System.getProperty(PROPERTY));

		if (!emailed)
		{
			IHLogger.getLogger().log(Preference.class, "Not emailed on first run yet.");
			if (sendEmail())
			{
				IHLogger.getLogger().log(Preference.class, SUCCESS_RESULT);

				try
				{
					// On IOException the saved-property log line is skipped silently, but the
					// property was already set in this JVM before the write began.
					saveEmailed();
					IHLogger.getLogger().log(Preference.class, "Property " + PROPERTY + " was saved.");
				}
				catch (IOException ex)
				{
				}
			}
		}
	}

	/**
	 * <p>
	 * Sets property and saves it.
	 * </p>
	 *
	 * @throws java.io.IOException if any.
	 */
	private void saveEmailed() throws IOException
	{
		// Preference.save ignores the map and writes every ih.soft.api.gdmat. system property,
		// so this one also holds at the next start.
		System.setProperty(PROPERTY, "true");
		Map map = new Properties();

		FileOutputStream fos = null;
		ZipOutputStream zos = null;
		try
		{
			fos = new FileOutputStream(GdMatApp.getPreferenceFile());
			zos = new ZipOutputStream(fos);
			ZipEntry entry = new ZipEntry("pref/user.properties");
			zos.putNextEntry(entry);
			Preference.save(map, zos, false);
			zos.flush();
			zos.finish();
			zos.close();
			zos = null;
			fos.flush();
			fos.close();
			fos = null;
		}
		finally
		{
			// Streams are still non-null here only when a write threw, because the normal path
			// nulls each one after closing it; each cleanup step swallows its own error so the
			// first exception still propagates.
			if (zos != null)
			{
				try
				{
					zos.flush();
					zos.finish();
				}
				catch (Exception ex)
				{
				}
				try
				{
					zos.close();
				}
				catch (Exception ex)
				{
				}
			}

			if (fos != null)
			{
				try
				{
					fos.flush();
					fos.close();
				}
				catch (Exception ex)
				{
				}
			}
		}
	}

	/**
	 * <p>
	 * Post HTTP request and reads response.
	 * </p>
	 *
	 */
	private boolean sendEmail()
	{
		boolean success = false;
		Object[] param = new Object[2];
		param[0] = "os_name";
		// Sent as one name and value pair; on a Mac the value becomes the OS name, a space, then
		// the OS version.
		param[1] = System.getProperty("os.name");
		if (GdMatApp.isMac())
		{
			param[1] = param[1] + " " + System.getProperty("os.version");
		}

		HttpPostRequest postReq;
		try
		{
			postReq = new HttpPostRequest(URL);
			InputStream ins = postReq.post(param);
			String msg = "";
			try
			{
				int c = -1;
				while ((c = ins.read()) != -1)
				{
					// Each byte becomes one char, so the reply is matched byte by byte; a read
					// error keeps whatever was read so far.
					msg += (char) c;
				}
			}
			catch (Exception ex)
			{
			}
			postReq.closeConnection();
			// Success needs only the marker text somewhere in the reply.
			if (msg.indexOf(SUCCESS_RESULT) != -1)
			{
				success = true;
			}
		}
		catch (Exception ex)
		{
			IHLogger.getLogger().logStackTrace(getClass(), ex);
		}
		return success;
	}
}
