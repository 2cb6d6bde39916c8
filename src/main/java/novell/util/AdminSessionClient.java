package novell.util;

import javax.wbem.cim.CIMArgument;
import javax.wbem.cim.CIMClass;
import javax.wbem.cim.CIMDataType;
import javax.wbem.cim.CIMException;
import javax.wbem.cim.CIMInstance;
import javax.wbem.cim.CIMNameSpace;
import javax.wbem.cim.CIMObjectPath;
import javax.wbem.cim.CIMProperty;
import javax.wbem.cim.CIMValue;
import javax.wbem.cim.UnsignedInt32;
import javax.wbem.cim.UnsignedInt64;
import javax.wbem.client.CIMClient;

import novell.util.credentials.ServerCredentials;

/**
 * Wraps one CIM connection and at most one admin session instance on it. The session is opened
 * with open() and ended with close(), which also closes the connection, so each client serves a
 * single session.
 */
public class AdminSessionClient {
    
    /**
     * Null until open() succeeds. Once set it is never cleared, so a second open() on the same
     * client always throws, even after close().
     */
    private CIMObjectPath cop = null;
    private CIMClient client;
    private CIMObjectPath adminVolCop;
    private CIMClass nssClass;

    private String ADMIN_VOLUME_CIM_CLASS = "Novell_NSS_AdminSession";
    
    private static String HTTPS_STRING = "https://";
    /**
     * 5989 is the standard WBEM port for CIM-XML over HTTPS.
     */
    private static String HTTPS_PORT = ":5989";
    
    /**
     * Connects to the CIM server described by the given credentials and looks
     * up the admin session CIM class.
     * 
     * @param servCred
     *            server address and user credentials
     * @throws Exception
     */
    public AdminSessionClient(ServerCredentials servCred) throws Exception{
        Log.Debug_VVVV("Creating connection to server: " + servCred.getServerIP() + ", " + servCred.getUser().getUsername() +
                "...");
        CIMNameSpace cns = new CIMNameSpace(HTTPS_STRING + servCred.getServerIP() + HTTPS_PORT);
        Log.Debug_VVVV("Creating client(CIMUser): " + servCred.getUser().getCIMUser().getUsername() + "...");
        this.client = new CIMClient(cns, servCred.getUser().getCIMUser().getCIMUsername(), servCred.getUser().getCIMUser().getCIMPassword());
        
        this.adminVolCop = new CIMObjectPath(this.ADMIN_VOLUME_CIM_CLASS);
        
        // The fetched class definition serves as the template for every instance that
        // createNSSAdminVolumeInstance builds.
        try {
            this.nssClass = this.client.getClass(this.adminVolCop);
        } catch (Exception e) {
            this.client.close();
            throw e;
        }
        Log.Debug_VVVV("Created connection to server: " + servCred.getServerIP() + ", " + servCred.getUser().getUsername());
    }

    /**
     * Opens the given file through a new admin session instance
     */
    public void open(String filename) throws Exception {
        Log.Debug_VVVV("File to open '" + filename + "'");
        // Only one session per client. This check runs before anything is sent to the server.
        if (this.cop != null)
            throw new Exception("An instance is already in use.");

        // Create a Admin Volume instance
        CIMObjectPath newCop = createNSSAdminVolumeInstance(filename);

        // The ID key in the path returned by createInstance identifies the session from here on;
        // the 0 sent in the request does not. The cast throws ClassCastException if the server
        // returns the key as any type other than UnsignedInt32.
        CIMProperty key = newCop.getKey("ID");
        CIMValue sessionIDValue = key.getValue();
        long sessionID = ((UnsignedInt32) sessionIDValue.getValue()).longValue();
        
        // The path is rebuilt with the ID as its only key, so read, write, seek and getPosition
        // address the session by ID alone.
        this.cop = getAdminVolumePath(sessionID);
    }

    /**
     * Close the file currently associated with the current admin volume CIM
     * instance
     * 
     * @throws CIMException
     */
    public void close() throws Exception {
        // The finally block closes the connection whether or not the delete succeeds, and the
        // delete's exception still reaches the caller.
        try {
            this.client.deleteInstance(this.cop);
        } catch (CIMException e) {
            throw e;
        } finally {
            this.client.close();
        }
    }

    /**
     * Reads length bytes from the opened file
     * 
     * @param length
     * @return The string read from the file
     * @throws Exception
     */
    public String read(long length) throws Exception {
        CIMArgument[] inArgs = new CIMArgument[1];
        // The requested length must fit an unsigned 32-bit value.
        CIMValue lengthValue = new CIMValue(new UnsignedInt32(length), new CIMDataType(CIMDataType.UINT32));
        inArgs[0] = new CIMArgument("length", lengthValue);

        CIMArgument[] outArgs = new CIMArgument[1];
        String buf = null;
        CIMValue bufValue = new CIMValue(buf, new CIMDataType(CIMDataType.STRING));
        outArgs[0] = new CIMArgument("buf", bufValue);

        // invokeMethod places the data in outArgs[0] under the name "buf", and that entry is what
        // this method returns.
        CIMValue returnVal = this.client.invokeMethod(this.cop, "read", inArgs, outArgs);
        if (((UnsignedInt32) returnVal.getValue()).longValue() != 0) {
            throw new Exception("Error reading from file: " + ((UnsignedInt32) returnVal.getValue()).longValue());
        }
        return (String) outArgs[0].getValue().getValue();
    }

    /**
     * Write a string to the opened file
     * 
     * @param toWrite
     * @throws Exception
     */
    public void write(String toWrite) throws Exception {
        CIMArgument[] inArgs = new CIMArgument[1];
        CIMValue toWriteValue = new CIMValue(toWrite, new CIMDataType(CIMDataType.STRING));
        inArgs[0] = new CIMArgument("toWrite", toWriteValue);

        CIMValue returnVal = this.client.invokeMethod(this.cop, "write", inArgs, null);

        // A nonzero status from the server is passed on to the caller as the number inside the
        // exception message.
        if (((UnsignedInt32) returnVal.getValue()).longValue() != 0) {
            throw new Exception("Error writing to file: " + ((UnsignedInt32) returnVal.getValue()).longValue());
        }
    }

    /**
     * Seek to a location in the opened file
     * 
     * @param offset
     * @throws Exception
     */
    public void seek(long offset) throws Exception {
        CIMArgument[] inArgs = new CIMArgument[1];
        // The offset reaches UnsignedInt64 as its decimal string.
        CIMValue offsetValue = new CIMValue(new UnsignedInt64(Long.toString(offset)), new CIMDataType(CIMDataType.UINT64));
        inArgs[0] = new CIMArgument("offset", offsetValue);

        CIMValue returnVal = this.client.invokeMethod(this.cop, "seek", inArgs, null);

        if (((UnsignedInt32) returnVal.getValue()).longValue() != 0) {
            throw new Exception("Error seeking: " + ((UnsignedInt32) returnVal.getValue()).longValue());
        }
    }

    /**
     * Requests the current position in bytes from the opened file
     */
    public long getPosition() throws Exception {
        CIMValue returnVal = this.client.invokeMethod(this.cop, "getPosition", null, null);
        return ((UnsignedInt64) returnVal.getValue()).longValue();
    }

    /**
     * Create an object path to a CIMInstance for SMS admin Volume given the
     * session ID. This is for requesting an already open file or session.
     * 
     * @return CIMObjectPath
     */
    private CIMObjectPath getAdminVolumePath(long sessionID) {
        CIMValue sessionIDValue = new CIMValue(new UnsignedInt32(sessionID), new CIMDataType(CIMDataType.UINT32));
        CIMObjectPath adminVolumePath = new CIMObjectPath(this.ADMIN_VOLUME_CIM_CLASS);
        adminVolumePath.addKey("ID", sessionIDValue);
        Log.Debug_VVVV("Admin voulume path '" + adminVolumePath.toString() + "'");
        return adminVolumePath;
    }

    /**
     * Create a CIMInstance for SMS's Admin Volume with values for the filename
     * and session ID attributes.
     * 
     * @param filename
     * @return CIMObjectPath
     * @throws CIMException
     */
    private CIMObjectPath createNSSAdminVolumeInstance(String filename) throws CIMException {
        Log.Debug_VVVV("Filename '" + filename + "'");
        long sessionID = 0;
        CIMInstance nssInstance = this.nssClass.newInstance();
        
        CIMValue filenameValue = new CIMValue(filename, new CIMDataType(CIMDataType.STRING));
        try {
            // If either setProperty fails, the error is only printed and the instance is still
            // created without that property.
            nssInstance.setProperty("filename", filenameValue);
        } catch (CIMException e) {
            System.err.println("Exception in createNSSAdminVolumeInstance: " + e);
        }
        
        CIMValue sessionIDValue = new CIMValue(new UnsignedInt32(sessionID), new CIMDataType(CIMDataType.UINT32));
        try {
            nssInstance.setProperty("ID", sessionIDValue);
        } catch (CIMException e) {
            System.err.println("Exception in createNSSAdminVolumeInstance: " + e);
        }

        // The path the server returns carries the server-assigned ID key.
        return this.client.createInstance(this.adminVolCop, nssInstance);
    }
}
