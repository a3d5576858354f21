package ih.soft.app.gdmat;

import java.io.File;

/**
 * Provides the file and directory locations used by the application.
 */
interface UserAccount {

    /**
     * Returns the application user directory.
     */
    File getAppDir();

    /**
     * The GdMatApp implementation creates the temp and log folders on request. Template, help and
     * preference paths are not created.
     */
    File getTempDir();

    File getLogDir();

    File getTemplateDir();

    File getHelpFile();

    File getPreferenceFile();

    /**
     * Gets the os user's account home path.
     * @return File
     */
    File getUserHome();

    /**
     * Gets the current working directory of the system.
     * @return File
     * @see System#getProperty(java.lang.String)
     * @see System#getProperties()
     */
    @Deprecated
    File getUserDir();
}
