/*
 * Writes timestamped log lines and stack traces to standard output and to one log file per run.
 * Loading the class computes the start time, opens the file in the directory from
 * GdMatApp.getLogAccount() and writes a header of application and system details. Every public
 * method builds its text and hands the bytes to the private log(byte[]), which holds one lock
 * while it prints and appends. Static callers use log and logStackTrace directly, and
 * LoggerInterface users get the shared instance from getLogger.
 */
package ih.soft.app.gdmat.log;

import ih.soft.app.gdmat.GdMatApp;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * Logs error messages and other messages to the console and to a log file.
 * 
 */
public class IHLogger implements LoggerInterface {

    /**
     * The shared instance that getLogger returns; it is created first, and its empty constructor
     * reads none of the fields below.
     */
    private static IHLogger INSTANCE = new IHLogger();
    
    /**
     * Held by log(byte[]) so that console and file output from different threads do not mix within
     * one message.
     */
    private static final Object SYNC_LOG = new Object();
    
    private static final boolean DO_LOG = true;
    
    /**
     * Computed once when the class loads, before the static block that puts it in the file name;
     * getLoggerTime returns the same value.
     */
    private static final String LOG_TIME = getDate(System.currentTimeMillis());
    
    private static File logFile;
    /**
     * Stays null if the file cannot be created; log(byte[]) then writes to the console only.
     */
    private static FileOutputStream output;
    
    static {
        try {
            // Each run opens a new file named from the prefix and getDate, such as "STurbo_" plus
            // that text plus ".log"; FileOutputStream empties a file that already has the name.
            logFile = new File(GdMatApp.getLogAccount(), "STurbo_" + LOG_TIME + ".log");
            output = new FileOutputStream(logFile);
        } catch (FileNotFoundException ex) {}
        
        // The header is written once, at the top of the file; substring(1) drops the first
        // character of the version string.
        String info = "Application Name: " + GdMatApp.getApplicationName() + "\r\n"
                     +"Application Version: " + GdMatApp.getAppVersion().substring(1) + "\r\n"
                     +"Platform Name: " + System.getProperty("os.name") + "\r\n"
                     +"Architecture: " + System.getProperty("os.arch") + "\r\n"
                     +"Version: " + System.getProperty("os.version") + "\r\n"
                     +"JRE Home: " + System.getProperty("java.home") + "\r\n"
                     +"JRE Version: " + System.getProperty("java.version") + "\r\n"
                     +"TMP DIR: " + System.getProperty("java.io.tmpdir") + "\r\n"
                     +"User: " + System.getProperty("user.name") + "\r\n"
                     +"Home Directory: " + System.getProperty("user.home") + "\r\n"
                     +"Current Directory: " + System.getProperty("user.dir") + "\r\n"
                     +"Temporary Directory: " + GdMatApp.getTempDir().getAbsolutePath() + "\r\n\r\n";
        
        try {
            output.write(info.getBytes());
            output.flush();
        } catch (Exception ex) {}
    }

    /**
     * Protected, so other code gets the shared INSTANCE instead of making its own logger.
     */
    protected IHLogger() {
        
    }
    
    public static IHLogger getLogger() {
        return INSTANCE;
    }
    
    /**
     * Logs a message; all parts of the application can call it to log infos.
     */
    public static void log(String info) {
        // A null message still produces a timestamped line, with fixed placeholder text.
        if (info == null) {
            log((getLogTime(System.currentTimeMillis()) + " - " 
                    + "No info to log.\r\n").getBytes());
            return;
        }
        // Each line has the form "<getLogTime> - <info>" and ends in CR LF, the same line ending
        // the header uses.
        log((getLogTime(System.currentTimeMillis()) + " - " + info + "\r\n").getBytes());        
    }
    
    /**
     * Used to log exceptions easily.
     */
    public static void logStackTrace(Throwable e) {
        // The trace goes to standard error here and again to standard output through log(byte[]),
        // so the console shows it twice; the file copy has no timestamp.
        e.printStackTrace();
        
        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
	// Auto-flush is on, so each printed trace line reaches byteStream before toByteArray reads it.
	PrintStream stream = new PrintStream(byteStream, true);
        e.printStackTrace(stream);
        
        log(byteStream.toByteArray());
    }
    
    private static void log(byte[] info) {
        synchronized(SYNC_LOG) {
        // The console copy comes first, so it still appears when the log file could not be opened.
        if (info != null) System.out.print(new String(info));

        // The log file could not be opened
        if (output == null) {
            return;
        }

        try {
            if (info == null) {
                output.write((getLogTime(System.currentTimeMillis()) + " - "
                        + "No info to log.\r\n").getBytes());
                return;
            }        
            
            // The bytes are passed on as they are; callers add any timestamp and line ending
            // themselves.
            output.write(info);
        } catch (IOException ex) {}
        }
    }
    
    /**
     * Provides for adding the class in the message.
     */
    @Override
    public void log(Class cls, String info) {
        // A null cls throws a NullPointerException at getSimpleName, and no line is logged.
        info = "Class: " + cls.getSimpleName() + "; " 
                + "Log: " + info; 
        
        // Uses the static log(String), so the line also gets the timestamp prefix.
        log(info);
    }
    
    /**
     * Helps in logging the Stack Trace and the class from which the stack trace was caused.
     */
    @Override
    public void logStackTrace(Class cls, Throwable e) {
        // Unlike the static logStackTrace, this goes only through log(byte[]), so the console
        // shows the trace once.
        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
	PrintStream stream = new PrintStream(byteStream, true);
        stream.println("Class: " + cls.getSimpleName() 
                + ";");
        e.printStackTrace(stream);
        log(byteStream.toByteArray());
    }
    
    @Override
    public String getLoggerTime() {
        return LOG_TIME;
    }
    
    /**
     * Formats the time as year-month-day hour:minute:second with fields zero-padded to two digits,
     * read in the fixed zone GMT+6, not the machine's zone.
     */
    public static String getLogTime(long millis) {
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT+6"));

        cal.setTimeInMillis(millis);

        String time = "";
        time += cal.get(cal.YEAR) + "-";

        // Calendar counts months from 0, so a MONTH of 2 becomes 3 and is written as "03".
        int part = cal.get(cal.MONTH) + 1;
        if (part < 10) {
            time += "0";
        }
        time += part + "-";


        part = cal.get(cal.DATE);
        if (part < 10) {
            time += "0";
        }
        time += part + " ";


        part = cal.get(cal.HOUR_OF_DAY);
        if (part < 10) {
            time += "0";
        }
        time += part + ":";


        part = cal.get(cal.MINUTE);
        if (part < 10) {
            time += "0";
        }
        time += part + ":";


        part = cal.get(cal.SECOND);
        if (part < 10) {
            time += "0";
        }
        time += part;
        
        return time;
    }
    
    /**
     * Uses the same fields and padding as getLogTime, but separates every field with a hyphen; the
     * result goes into the log file name.
     */
    private static String getDate(long millis) {
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT+6"));

        cal.setTimeInMillis(millis);

        String time = "";
        time += cal.get(cal.YEAR) + "-";

        int part = cal.get(cal.MONTH) + 1;
        if (part < 10) {
            time += "0";
        }
        time += part + "-";


        part = cal.get(cal.DATE);
        if (part < 10) {
            time += "0";
        }
        time += part + "-";


        part = cal.get(cal.HOUR_OF_DAY);
        if (part < 10) {
            time += "0";
        }
        time += part + "-";


        part = cal.get(cal.MINUTE);
        if (part < 10) {
            time += "0";
        }
        time += part + "-";


        part = cal.get(cal.SECOND);
        if (part < 10) {
            time += "0";
        }
        time += part;
        
        return time;        
    }
    
}
