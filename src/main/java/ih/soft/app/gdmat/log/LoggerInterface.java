package ih.soft.app.gdmat.log;

/**
 * Used to interface a logger. 
 * 
 */
public interface LoggerInterface {
    /**
     * Logs a message together with the class it comes from.
     */
    public void log(Class cls, String info);
    
    /**
     * Used to log exceptions easily.
     */
    public void logStackTrace(Class cls, Throwable e);
    
    /**
     * Provides the logger time. This is useful for when a logger log other info and so that the other info can be given a specified time.
     */
    public String getLoggerTime();
}
