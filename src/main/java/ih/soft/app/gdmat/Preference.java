/*
 * Keeps application settings in JVM system properties. Loading this class reads bundled defaults
 * from a classpath properties resource and copies every entry into system properties. Each later
 * load of a user file or stream copies its entries the same way, so values loaded later override
 * earlier ones with the same key. Saving walks all system properties, keeps those whose keys start
 * with ih.soft.api.gdmat., and writes them as a properties file under a comment header.
 */
package ih.soft.app.gdmat;

import ih.soft.app.gdmat.log.IHLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * This class handles application preferences.
 */
public class Preference {

    /**
     * Holds the bundled defaults. The loaded Properties object replaces this empty table only when
     * reading succeeds, so after a failure it stays empty.
     */
    private static Hashtable<Object,Object> DEFAULT = new Hashtable<Object,Object>();
    private static boolean inited = false;

    static {// initializing the preferences
        Properties prop = new Properties();
        try (InputStream in = Preference.class.getResourceAsStream(
                    "/ih/soft/app/gdmat/settings/pref.properties")) {
            prop.load(in);
            IHLogger.getLogger().log(Preference.class, "Loading default preferences...");
            DEFAULT = prop;
            // Defaults go into system properties first, so user preferences loaded afterwards
            // overwrite them key by key.
            initialize(DEFAULT);
            IHLogger.getLogger().log(Preference.class, "Default preferences loaded.");
        } catch (IOException ex) {
            IHLogger.getLogger().log(Preference.class, "Failed to load default preferences.");
            IHLogger.getLogger().logStackTrace(Preference.class, ex);
        }
    }

    /**
     * Loads initial properties from the file.
     * 
     * @param f preference file
     * @return <tt>true</tt> if succeeds
     */
    static final boolean load(File f) throws FileNotFoundException {
        // Throws FileNotFoundException when the file does not exist. The stream opened here is
        // closed here.
        FileInputStream in = new FileInputStream(f);
        try {
            // Read failures become a false result inside load(InputStream); only a failure to open
            // the file escapes, as FileNotFoundException.
            return load(in);
        } finally {
            try {
                in.close();
            } catch (IOException ex) {
                IHLogger.getLogger().logStackTrace(Preference.class, ex);
            }
        }
    }

    /**
     * Loads properties from the given stream.
     * 
     * @param in InputStream from which settings can be loaded.
     * @return <tt>true</tt> if succeeds
     */
    public static final boolean load(InputStream in) {
        // Does not close the stream: the caller owns it, as in GdMatApp, which passes the first
        // entry of a zip stream and closes both streams itself.
        IHLogger.getLogger().log(Preference.class, "Loading user preferences...");
        Properties prop = new Properties();
        try {
            prop.load(in);
            initialize(prop);
            IHLogger.getLogger().log(Preference.class, "User preferences loaded.");
            return true;
        } catch (IOException ex) {
            IHLogger.getLogger().log(Preference.class, "Loading failed.");
            IHLogger.getLogger().logStackTrace(Preference.class, ex);
        }
        // Reached only when reading the stream fails; since initialize runs after a full read, no
        // key from a failed read is applied.
        return false;
    }

    private static void initialize(Hashtable<Object,Object> prop) {
        Set<Map.Entry<Object,Object>> set = prop.entrySet();
        for (Iterator<Map.Entry<Object,Object>> itr = set.iterator(); itr.hasNext();) {
            Map.Entry<Object,Object> entry = itr.next();
            // Keys and values are stored as strings via toString, replacing any existing system
            // property with the same key.
            System.setProperty(entry.getKey().toString(), entry.getValue().toString());
        }
    }

    /**
     * Saves the current properties set. Note that the properties are taken
     * from (ih.soft.api.gdmat.*) system properties and then set them into an
     * internal properties set.
     * 
     * @param out OutputStream where preferences should be stored.
     * @return <tt>true</tt> if succeeds
     *
     * @see #load(java.io.InputStream) 
     */
    public static final boolean save(Map<Object,Object> map, OutputStream out) {
        return save(map, out, true);
    }

    public static final boolean save(Map<Object,Object> map, OutputStream out, boolean doLog) {
        if (doLog) {
            IHLogger.getLogger().log(Preference.class, "Saving user preferences...");
        }
        // System.getProperties returns the live JVM table, so values set at runtime, such as the
        // template directory path set in GdMatApp, are included when their key carries the prefix.
        Properties prop = System.getProperties();
        Properties saveP = new Properties();
        try {
            // Collecting those properties only which belong to this application
            Set<Map.Entry<Object,Object>> set = prop.entrySet();
            for (Iterator<Map.Entry<Object,Object>> itr = set.iterator(); itr.hasNext();) {
                Map.Entry<Object,Object> entry = itr.next();
                String key = entry.getKey().toString();
                if (key.startsWith("ih.soft.api.gdmat.")) {
                    Object val = entry.getValue();
                    if (val != null) {
                        saveP.setProperty(key, val.toString());
                    }
                }
            }
            // Properties.store writes the header as comment lines, then its own timestamp line,
            // then one key=value line per collected entry; the stream is left open for the caller.
            saveP.store(out, " pref.properties\r\n\r\n" + "Belongs to " + GdMatApp.getApplicationProfile() + " " + GdMatApp.getAppVersion() + "\r\n" + "Copyright \u00A9 2010-onwards Jane Doe\r\n\r\n" + "# Edited by John Roe\r\n" + "# Software Engineer (Java Technology),\r\n" + "# Example Studio.\r\n" + "# \r\n" + "# Created on " + getDate(System.currentTimeMillis()) + "\r\n\r\n");
        } catch (Exception ex) {
            IHLogger.getLogger().log(Preference.class, "Save failed.");
            IHLogger.getLogger().logStackTrace(Preference.class, ex);
            return false;
        }
        if (doLog) {
            IHLogger.getLogger().log(Preference.class, "User preferences saved.");
        }
        return true;
    }

    /**
     * Builds a timestamp as a three-letter month, a two-digit day, the year, then a twelve-hour
     * clock with two-digit fields and AM or PM.
     */
    private static String getDate(long millis) {
        String[] month = {
            "Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"
        };
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(millis);
        String time = "";
        int i = cal.get(Calendar.MONTH);
        time += month[i] + " ";

        i = cal.get(Calendar.DAY_OF_MONTH);
        if (i < 10) {
            time += "0";
        }

        time += i + ", ";
        time += cal.get(Calendar.YEAR) + " ";
        // Calendar.HOUR runs from 0 to 11, so 0 is shown as 12; for example 9 becomes 09 and 0
        // becomes 12.
        i = cal.get(Calendar.HOUR);
        if (i == 0) {
            i = 12;
        }
        if (i < 10) {
            time += "0";
        }
        time += i + ":";
        i = cal.get(Calendar.MINUTE);
        if (i < 10) {
            time += "0";
        }
        time += i + ":";
        i = cal.get(Calendar.SECOND);
        if (i < 10) {
            time += "0";
        }
        time += i + " ";
        if (cal.get(Calendar.AM_PM) == Calendar.AM) {
            time += "AM";
        } else {
            time += "PM";
        }
        return time;
    }

    protected static final void initID() {
        inited = true;
    }
}
