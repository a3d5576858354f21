package ih.soft.app.gdmat;

import ih.soft.app.gdmat.log.IHLogger;
import ih.soft.app.gui.MainFrame;

import java.awt.Color;
import java.awt.Desktop;
import java.awt.Toolkit;
import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;
import java.net.URL;
import java.util.EventObject;
import java.util.zip.ZipInputStream;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;
import org.jdesktop.application.SingleFrameApplication;

/**
 * The main gdmat application class.
 */
public class GdMatApp extends SingleFrameApplication {

    /**
     * Application name (<b>Notes Story Board</b>).
     */
    private static final String APP_NAME = "Notes Story Board";
    /**
     * Application title (<b>Notes Story Board</b>).
     */
    private static final String APP_TITLE = "Notes Story Board";
    /**
     * Application version (2.2.0.1).
     */
    private static final String VERSION = "2.2.0.1";
    /**
     * Short application version extracted from VERSION for display.
     */
    private static final String APP_VERSION;
    /**
     * Combined with the short version to build the title of message dialogs; see getMessageTitle.
     */
    private static final String APP_PROFILE = "Notes Story Board";
    /**
     * Application description.
     */
    private static final String DESCRIPTION;
    private static final String TEMPLATE_FOLDER_NAME = "Templates";
    /**
     * Name of the subfolder under the system temporary directory. getTempDir always returns this
     * subfolder, never the system directory itself.
     */
    private static final String TEMP_DIR_NAME = "stoq9t8y9retq4w";
    /**
     * The application icon.
     */
    private static final ImageIcon APP_ICON;
    private static final ImageIcon APP_LOGO;
    /**
     * The exit listener added in startup returns this flag. While it is false, exit requests made
     * through the framework are vetoed. startup sets it to false.
     */
    private static boolean canExit = true;
    private static final UserAccount USER_ACCOUNT;
    private static GdMatApp INSTANCE;
    /**
     * Set by initialize when it fails, and through setValid. It is read by isValid.
     */
    private static boolean invalid = false;
    private static final String APP_VENDOR, APP_HOMEPAGE;
    public static boolean showAlert = false;
    private static String exportBaseName;

    static {
        APP_VERSION = "v" + VERSION.substring(0, 3);
        // The static initializer needs the framework instance and its resource map, so the icon,
        // logo, description, vendor and homepage all come from the GdMatApp resources.
        INSTANCE =
                Application.getInstance(GdMatApp.class);
        ResourceMap rMap = INSTANCE.getContext().getResourceMap(GdMatApp.class);
        APP_ICON = rMap.getImageIcon("Application.icon");
        APP_LOGO = rMap.getImageIcon("Application.logo");
        DESCRIPTION = rMap.getString("Application.description");
        APP_VENDOR = rMap.getString("Application.vendor");
        APP_HOMEPAGE = rMap.getString("Application.homepage");
        USER_ACCOUNT = new UserAccount() {

            public File getAppDir() {
                // The home comes from USERPROFILE on Windows and from user.home elsewhere, giving
                // <home>/Example Studio/Notes Story Board. APP_ACCOUNT is a compile-time constant,
                // so it already holds its value here although it is declared below.
                File f = new File(isWindows() ? System.getenv("USERPROFILE") : System.getProperty("user.home"),
                        APP_ACCOUNT);
                f = new File(f, APP_NAME);
                // The folder is created on each call if missing. The result of mkdirs is not
                // checked.
                if (!f.exists()) {
                    f.mkdirs();
                }
                return f;
            }

            public File getTempDir() {
                File f = null;
                if (isWindows()) {
                    // TEMP is tried first, then TMP, then the Temp folder under windir. An empty
                    // value counts as unset.
                    String s = System.getenv("TEMP");
                    s = (s == null || s.equals("")) ? System.getenv("TMP") : s;
                    s = (s == null || s.equals("")) ? (System.getenv("windir") + File.separator + "Temp") : s;
                    f = new File(s);
                } else {
                    f = new File(System.getProperty("java.io.tmpdir"));
                }
                f = new File(f, TEMP_DIR_NAME);
                if (!f.exists()) {
                    f.mkdirs();
                }
                return f;
            }

            public String getProfileInfo() {
                return APP_NAME + " " + APP_VERSION + "; Supported by Northwind Labs";
            }

            public File getSystemAccount() {
                return getAppDir();
            }

            public File getUserHome() {
                return new File(isWindows() ? System.getenv("USERPROFILE") : System.getProperty("user.home"));
            }

            public File getUserDir() {
                return new File(System.getProperty("user.dir"));
            }

            public File getLogDir() {
                File f = new File(getAppDir(), "log");
                if (!f.exists()) {
                    f.mkdirs();
                }
                return f;
            }

            public File getPreferenceFile() {
                return new File(getAppDir(), "STurbo.spf");
            }

            public File getTemplateDir() {
                // The first call without the property stores the default, <working dir>/Templates,
                // as a system property. Its key has the ih.soft.api.gdmat. prefix, so
                // Preference.save writes it to the preference file.
                String s = System.getProperty("ih.soft.api.gdmat.app.box.new.template.dir");
                File f = null;
                if (s == null) {
                    f = new File(getUserDir(), TEMPLATE_FOLDER_NAME);
                    System.setProperty("ih.soft.api.gdmat.app.box.new.template.dir", f.getAbsolutePath());
                } else {
                    f = new File(s);
                }
                return f;
            }

            public File getHelpFile() {
                return new File(getUserDir(), "help"
                        + File.separator + "Story Turbo Help and Tips.rtf");
            }
        };
        // Load the user preferences stored as the first entry of a zip file
        FileInputStream fIn = null;
        ZipInputStream zIn = null;
        // Any failure here, including a missing preference file, is ignored and leaves only the
        // defaults.
        try {
            // Forces the Preference static initializer to copy the bundled defaults into system
            // properties first, even when the file below cannot be opened. Values from the user
            // file then override them.
            Class.forName(Preference.class.getName());
            fIn = new FileInputStream(getPreferenceFile());
            zIn = new ZipInputStream(fIn);
            // Only the first zip entry is read.
            zIn.getNextEntry();
            Preference.load(zIn);
        } catch (Throwable ex) {
        } finally {
            // Each close is attempted separately and its errors are ignored. fIn is closed on its
            // own in case the zip stream was never created.
            if (zIn != null) {
                try {
                    zIn.closeEntry();
                } catch (Exception ex) {
                }
                try {
                    zIn.close();
                } catch (Exception ex) {
                }
            }
            if (fIn != null) {
                try {
                    fIn.close();
                } catch (Exception ex) {
                }
            }
        }
    }

    public static final void setExportBaseName(String s) {
        exportBaseName = s;
    }

    public static String getExportBaseName() {
        return exportBaseName;
    }

    /**
     * At startup create and show the main frame of the application.
     */
    @Override
    protected void startup() {
        // From here on, exit stays blocked until setExitFlag(true) is called, because the listener
        // below returns this flag.
        setExitFlag(false);
        addExitListener(new ExitListener() {

            public boolean canExit(EventObject event) {
                return canExit;
            }

            public void willExit(EventObject event) {
                // doing nothing
            }
        });
        show(appView);
        new EmailOnFirstRun();
    }

    public void setExitFlag(boolean b) {
        canExit = b;
    }

    @Override
    protected void configureWindow(Window root) {
        // do nothing
    }

    @Override
    protected void initialize(String[] args) {
        // Initialize the GUI
        try {
            // The view is built only once and before super.initialize, so the main frame receives
            // the command-line arguments first.
            if (appView == null) {
                appView = new GdMatView(this);
                if (appView.getFrame() instanceof MainFrame) {
                    MainFrame frm = (MainFrame) appView.getFrame();
                    frm.handleArguments(args);
                }
            }
            super.initialize(args);
        } catch (Throwable tae) {
            // On any failure the application is marked invalid, the error is logged and shown, and
            // the program ends. System.exit follows exit() because exit() returns without ending
            // when an exit listener vetoes it.
            invalid = true;
            IHLogger.getLogger().logStackTrace(GdMatApp.class, tae);
            JOptionPane.showMessageDialog(null, tae.getMessage()
                    + " " + "Application will exit now.",
                    getMessageTitle(), JOptionPane.ERROR_MESSAGE);
            exit();
            System.exit(-2);
        }
    }
    private GdMatView appView;
    /**
     * Folder under the user's home that holds the application folder; see getAppDir.
     */
    private static final String APP_ACCOUNT = "Example Studio";

    /**
     * A convenient static getter for the application instance.
     * 
     * @return the instance of GdMatApp
     */
    public static GdMatApp getApplication() {
        // launch replaces the framework's instance with the one it starts.
        return Application.getInstance(GdMatApp.class);
    }

    /**
     * Returns the Application name.
     * 
     * @return Application Name (<b><i>Notes Story Board</i></b>)
     */
    public static String getApplicationName() {
        return APP_NAME;
    }

    /**
     * Returns the Application Title. At present it's same as the
     * {@link #getApplicationName() application name}.
     * 
     * @return Application Title (<b><i>Notes Story Board</i></b>)
     */
    public static String getApplicationTitle() {
        return APP_TITLE;
    }

    /**
     * Returns the version of the application, shortend to the 2nd decimal for
     * display purpose.
     * 
     * @return the short Application Version. Ex- <i>v2.2</i>
     */
    public static String getAppVersion() {
        return APP_VERSION;
    }

    /**
     * Returns the Application Version.
     * 
     * @see #VERSION
     * @return Application Version <i>(2.2.0.1)</i>
     */
    public static String getVersion() {
        return VERSION;
    }

    public static String getMajorVersion() {
        return VERSION.substring(0, VERSION.indexOf('.'));
    }

    public static String getMinorVersion() {
        int i = VERSION.indexOf('.') + 1;
        return VERSION.substring(i, VERSION.indexOf('.', i));
    }

    public static String getRelease() {
        int i = VERSION.indexOf('_');
        if (i == -1) {
            i = VERSION.length();
        }
        return VERSION.substring(VERSION.lastIndexOf('.') + 1, i);
    }

    public static String getUpdate() {
        try {
            int i = VERSION.indexOf('_');
            if (i == -1) {
                return "";
            }
            return VERSION.substring(i + 1);
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * Returns the description of the application.
     * 
     * @return the description in specified resource file.
     */
    public static String getDescription() {
        return DESCRIPTION;
    }

    /**
     * Returns the vendor of the application.
     * 
     * @return the vendor in specified resources file.
     */
    public static String getVendor() {
        return APP_VENDOR;
    }

    public static String getHomepage() {
        return APP_HOMEPAGE;
    }

    /**
     * Returns the profile of the Application.
     * 
     * @return the profile in format like <i>(Notes Story Board)</i>
     */
    public static String getApplicationProfile() {
        return APP_PROFILE;
    }

    /**
     * Returns the {@link javax.swing.ImageIcon icon} of the application.
     * 
     * @return the application icon
     */
    public static ImageIcon getApplicationIcon() {
        return APP_ICON;
    }

    public static ImageIcon getApplicationLogo() {
        return APP_LOGO;
    }

    /**
     * A convenient method for providing the application title.
     * 
     * @return Application Version with Profile (<b><i>Notes Story Board vxx.xx</i></b>)
     */
    public static String getMessageTitle() {
        // For example "Notes Story Board v2.2".
        return getApplicationProfile() + " " + getAppVersion();
    }

    /**
     * Gets the directory in the os user's home where configuration files for
     * the application are stored. It is created if it does not exist.
     * 
     * @return File
     */
    public static File getAppDir() {
        return USER_ACCOUNT.getAppDir();
    }

    /**
     * Gets the os user's account home path.
     * 
     * @return File
     * @see System#getProperty(java.lang.String)
     */
    public static File getUserHome() {
        return USER_ACCOUNT.getUserHome();
    }

    /**
     * Gets the current working directory of the system.
     * 
     * @return File
     * @see System#getProperty(java.lang.String)
     * @see System#getProperties()
     */
    @Deprecated
    public static File getUserDir() {
        return USER_ACCOUNT.getUserDir();
    }

    /**
     * Returns the File where the Application Help information, is available.
     * 
     * @return File
     */
    public static final File getHelpFile() {
        return USER_ACCOUNT.getHelpFile();
    }

    /**
     * Returns File where the application stores its Preferences.
     * 
     * @return File
     */
    public static final File getPreferenceFile() {
        return USER_ACCOUNT.getPreferenceFile();
    }

    /**
     * Returns the path for logging account for the application.
     * @return File
     */
    public static File getLogAccount() {
        return USER_ACCOUNT.getLogDir();
    }

    /**
     * Gets the temporary files directory for current user.
     * 
     * @return File
     */
    public static File getTempDir() {
        return USER_ACCOUNT.getTempDir();
    }

    /**
     * Gets the Template folder location.
     * 
     * @return File
     */
    public static File getTemplateDir() {
        return USER_ACCOUNT.getTemplateDir();
    }

    /**
     * Returns true if Operating System name contains <b><i>"win"</i></b>.
     * 
     * @return true if Operating System name contains <b><i>"win"</i></b>
     */
    public static final boolean isWindows() {
        return System.getProperty("os.name").toLowerCase().contains("win");
    }

    /**
     * Returns true if Operating System name contains <b><i>"mac"</i></b>.
     * 
     * @return true if Operating System name contains <b><i>"mac"</i></b>
     */
    public static final boolean isMac() {
        return System.getProperty("os.name").toLowerCase().contains("mac");
    }

    /**
     * Returns true if Operating System name contains <b><i>"linux"</i></b>.
     * 
     * @return true if Operating System name contains <b><i>"linux"</i></b>
     */
    public static final boolean isLinux() {
        return System.getProperty("os.name").toLowerCase().contains("linux");
    }

    /**
     * Browse any given web link. Makes use of Desktop for http links,
     * otherwise falls back to the <tt>open</tt> command.
     * 
     * @param link the web link string
     * @return <tt>true</tt> if succeeds.
     */
    public static final boolean browseLink(String link) {
        try {
            if (link.toLowerCase().startsWith("http://")) {
                Desktop.getDesktop().browse(new URL(link).toURI());
            } else {
                Runtime.getRuntime().exec(new String[]{"open", link});
            }
        } catch (Throwable e) {
            // Any failure of the first attempt falls back to the open command. False is returned,
            // with a beep, only when that also fails. True means the browser or command was
            // started, not that the link opened.
            try {
                Runtime.getRuntime().exec(new String[]{"open", link});
            } catch (Throwable e1) {
                IHLogger.getLogger().logStackTrace(e1);
                Toolkit.getDefaultToolkit().beep();
                return false;
            }
        }
        return true;
    }

    /**
     * Compute the {@link java.awt.Color} from a hex code.
     * 
     * @param hex hex code in form <i>#AA1133</i> where A, B,
     * C, D, E, F are hex digits for RGB color component in each two digits.
     * @return RGB
     * @throws IllegalArgumentException if the gievn string is not in valid
     * format.
     */
    public static int getRGB(String hex) {
        Color c = null;
        // Accepts "#rrggbb" in either case. Fewer than six characters after '#' make charAt throw
        // StringIndexOutOfBoundsException, and characters after the sixth are ignored.
        if (hex == null || hex.equals("") || !hex.startsWith("#")) {
            throw new IllegalArgumentException("Invalid hex value " + hex);
        }
        int r = 0, g = 0, b = 0;
        hex = hex.substring(1).toLowerCase();
        // Each digit is converted from its char code. '0' is 48 and 'a' is 97, so subtracting 87
        // from 'a' gives 10. A character that is not a hex digit counts as 0.
        int ch = hex.charAt(0);
        if (ch >= '0' && ch <= '9') {
            ch -= 48;
        } else if (ch >= 'a' && ch <= 'f') {
            ch -= 87;
        } else {
            ch = 0;
        }
        // Example: "#AA1133" gives r = 16*10+10 = 170, g = 17, b = 51.
        r = 16 * ch;
        ch = hex.charAt(1);
        if (ch >= '0' && ch <= '9') {
            ch -= 48;
        } else if (ch >= 'a' && ch <= 'f') {
            ch -= 87;
        } else {
            ch = 0;
        }
        r += ch;
        ch = hex.charAt(2);
        if (ch >= '0' && ch <= '9') {
            ch -= 48;
        } else if (ch >= 'a' && ch <= 'f') {
            ch -= 87;
        } else {
            ch = 0;
        }
        g = 16 * ch;
        ch = hex.charAt(3);
        if (ch >= '0' && ch <= '9') {
            ch -= 48;
        } else if (ch >= 'a' && ch <= 'f') {
            ch -= 87;
        } else {
            ch = 0;
        }
        g += ch;
        ch = hex.charAt(4);
        if (ch >= '0' && ch <= '9') {
            ch -= 48;
        } else if (ch >= 'a' && ch <= 'f') {
            ch -= 87;
        } else {
            ch = 0;
        }
        b = 16 * ch;
        ch = hex.charAt(5);
        if (ch >= '0' && ch <= '9') {
            ch -= 48;
        } else if (ch >= 'a' && ch <= 'f') {
            ch -= 87;
        } else {
            ch = 0;
        }
        b += ch;
        c = new Color(r, g, b);
        // Color.getRGB sets the alpha byte to 0xFF, so "#AA1133" returns 0xFFAA1133, a negative
        // int.
        return c.getRGB();
    }

    /**
     * Set the application user state as invalid or valid.
     * 
     * @param b <tt>true</tt> to mark the application valid
     */
    public static void setValid(boolean b) {
        invalid = !b;
    }

    /**
     * Check if the application is permited to be running or not.
     * @return <tt>true</tt> if valid
     */
    public static final boolean isValid() {
        return !invalid;
    }

    /**
     * Compute the HEX color code of the given {@link java.awt.Color}.
     * 
     * @param c the Color
     * @return the hex code in <i>#AA1133</i> format. Where A, B,
     * C, D, E, F are hex digits for RGB color component in each two digits.
     * @throws NullPointerException if the Color is <b>null</b>
     */
    public static String getHexCode(Color c) {
        if (c == null) {
            throw new NullPointerException();
        }
        int r = c.getRed(), g = c.getGreen(), b = c.getBlue();
        String hex = "#";
        // Single hex digits are padded to two. The output is lower case and alpha is dropped:
        // Color(170,17,51) gives "#aa1133".
        String s = Integer.toHexString(r);
        if (s.length() == 1) {
            s = "0" + s;
        }
        hex += s;
        s = Integer.toHexString(g);
        if (s.length() == 1) {
            s = "0" + s;
        }
        hex += s;
        s = Integer.toHexString(b);
        if (s.length() == 1) {
            s = "0" + s;
        }
        hex += s;
        return hex;
    }

    /**
     * Main method for starting the application.
     * 
     * @param args
     */
    public static void main(String[] args) {
        // The framework calls initialize and then startup.
        launch(GdMatApp.class, args);
    }

    /**
     * This method simply returns <b>showAlert</b> value.
     * @return boolean
     */
    public static boolean showAlert() {
        return showAlert;
    }
}
