package novell.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

public class AutoProperties {
    static public Properties props = null;

    /**
     * This routine will discover the properties file given data/ddtc.properties
     * should exist in base of the project directory structure. This file's
     * contents should contain a property named: ddtc.settings.file This property
     * is the name of the properties file that the user is interested in.
     * 
     * @return The name of the properties file to use.
     * 
     * @throws Exception
     *             if data/ddtc.properties is not found or does not name an
     *             existing file
     */
    public static String discoverPropertiesFile() throws Exception {
        String newSettingsFile, path = null;
        File projectSettingsFile, settingsFile;

        Log.Debug_VVVVV("Current directory=" + System.getProperty("user.dir"));
        settingsFile = new File("data/ddtc.properties");

        // data/ddtc.properties is checked before tests/data/ddtc.properties, and both are resolved
        // against the working directory.
        if (settingsFile.exists()) {
            path = settingsFile.getPath();
        } else {
            settingsFile = new File("tests/data/ddtc.properties");
            if (settingsFile.exists()) {
                path = settingsFile.getPath();
            }
        }

        if (settingsFile.exists()) {
            Properties tellerProps = getProps(path);
            // Get the name of the project's properties file.
            newSettingsFile = tellerProps.getProperty("ddtc.settings.file");
            // A property that is missing and one set to an empty string are rejected the same way.
            if (newSettingsFile != null && !newSettingsFile.equals("")) {
                projectSettingsFile = new File(newSettingsFile);
                // The named file is resolved against the working directory, not against the
                // directory of ddtc.properties.
                if (projectSettingsFile.exists()) {
                    // We have an existing project properties file. Use it!
                    return newSettingsFile;
                } else {
                    throw (new Exception(
                            "ERROR: the \"ddtc.settings.file\" property in \"data/ddtc.properties\" "
                                    + "points to a file that does not exist (make sure it is an absolute path from " +
                                    "the base of the project; for example, \"data/project.properties\" not just "
                                    + "\"project.properties\")."));
                }
            } else {
                throw (new Exception("ERROR: \"data/ddtc.properties\" "
                        + "exists, but the \"ddtc.settings.file\" property " + "is empty, invalid or undefined."));
            }
        } else {
            throw (new Exception("ERROR: \"" + path + "data/ddtc.properties\" " + "or \"" + path
                    + "tests/data/ddtc.properties\"" + " must exist for "
                    + "AutoProperties.discoverPropertiesFile() to work."));
        }

    }

    /**
     * Uses the value of <default_key> (ex. "ddtc.linux.key") within the
     * project's properties file (ex. "data/ddtc.properties") to determine the
     * keyname to use within the general settings properties file (ex.
     * "tests/data/some-project.properties").
     * 
     * @param <default_key>
     *            Usually ddtc.linux.key or ddtc.windows.key.
     * 
     * @return String representing the keyname to use within the properties file
     *         (ex. "key-for-domain1" or "key-for-domain2").
     */
    public static String discoverPropertiesKey(String default_key) throws Exception {
        // Unlike discoverPropertiesFile, this reads only data/ddtc.properties and never falls back
        // to tests/data.
        Properties tellerProps = getProps("data/ddtc.properties");
        String properties_key = tellerProps.getProperty(default_key);
        if (properties_key != null && !properties_key.equals("")) {
            return properties_key;
        } else {
            throw (new Exception("ERROR: the \"" + default_key + "\" property " + "is empty, invalid or undefined."));
        }
    }

    /**
     * Return an object containing the project settings from the properties file
     * identified by path. We don't really care about the path much, just the
     * file's contents are critical. This routine will load the properties and
     * create the object. It also ensure that the debug level is set. It uses
     * novell.util.Log.debugLevel. Valid levels are any positive number. Higher
     * numbers result in more information being logged.
     * 
     * If Log.debugLevel is not defined in the properties file, it will default
     * to two (2).
     * 
     * @param path
     *            Name of the project settings file, such as: project.properties
     * @return A properties object containing all the data from the project
     *         settings file, or null if it could not be loaded
     */
    public static Properties getGlobalProps(String path) {
        // The level is raised to at least 2 before loading, so the "Loading properties" step
        // message is printed.
        if (Log.debugLogLevel < 2)
            Log.debugLogLevel = 2;

        // The result is cached in the static props. Once a load succeeds, later calls ignore their
        // path and return the first file's settings.
        if (props == null) {
            props = new Properties();
            try {
                Log.Debug_VV("Loading properties from '" + path + "'...");
                FileInputStream tmpFis = new FileInputStream(path);
                props.load(tmpFis);
                tmpFis.close();

                // The level also goes into the system property, so it matches what Log reads at
                // class initialisation.
                System.setProperty("novell.util.Log.debugLevel", props.getProperty("novell.util.Log.debugLevel", "2"));
                Log.debugLogLevel = Integer.parseInt(props.getProperty("novell.util.Log.debugLevel", "2"));
            } catch (IOException e) {
                Log.Debug_VVV("An exception was caught while loading the properties file: " + e.getMessage());
                // Clearing props after a failed load lets the next call try again instead of
                // keeping a half-filled object.
                props = null;
            }
        } else {
            Log.Debug_VVV("Using existing properties containing " + props.size() + " settings.");
        }
        return props;
    }
    
    /**
     * Unlike getGlobalProps, this never caches: each call reads the file again and returns a new
     * object.
     */
    public static Properties getProps(String path) throws Exception {
        Properties otherProps = new Properties();
        FileInputStream tmpFis = new FileInputStream(path);
        otherProps.load(tmpFis);
        tmpFis.close();
        return otherProps;
    }

    public static Properties getGlobalProps() throws Exception {
        if (props == null) {
            String path = discoverPropertiesFile();
            if (getGlobalProps(path) == null) {
                throw new Exception("ERROR: \"" + path + "\" could not be loaded.");
            }
        }
        return props;
    }

    public static String getGlobalValue(String propertyKey) throws Exception {
        getGlobalProps();
        return props.getProperty(propertyKey);
    }

}
