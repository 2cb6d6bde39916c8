/*
 * Stand-in for the javax.wbem CIM client, which no registry serves. The storage server's CIM
 * object manager cannot be had, so no connection is made to the namespace's address: the admin
 * volume is the local folder named by the system property javax.wbem.client.adminVolume, and a
 * Novell_NSS_AdminSession instance is an open file under it.
 */
package javax.wbem.client;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.wbem.cim.CIMArgument;
import javax.wbem.cim.CIMClass;
import javax.wbem.cim.CIMDataType;
import javax.wbem.cim.CIMException;
import javax.wbem.cim.CIMInstance;
import javax.wbem.cim.CIMNameSpace;
import javax.wbem.cim.CIMObjectPath;
import javax.wbem.cim.CIMValue;
import javax.wbem.cim.UnsignedInt32;
import javax.wbem.cim.UnsignedInt64;

public class CIMClient {
    public static final String ADMIN_VOLUME_PROPERTY = "javax.wbem.client.adminVolume";

    private final File volume;
    private final Map<Long, RandomAccessFile> sessions = new HashMap<Long, RandomAccessFile>();
    private long nextID = 1;

    /**
     * Unlike the javax.wbem client, which authenticates with the principal and credential, this
     * stub ignores both.
     */
    public CIMClient(CIMNameSpace nameSpace, UserPrincipal principal, PasswordCredential credential)
            throws CIMException {
        String folder = System.getProperty(ADMIN_VOLUME_PROPERTY);
        if (folder == null) {
            throw new CIMException("CIM_ERR_FAILED: " + ADMIN_VOLUME_PROPERTY + " names no admin volume folder");
        }
        volume = new File(folder);
    }

    /**
     * Gives an empty class whatever the path, where the javax.wbem client fetches the class
     * definition from the server.
     */
    public CIMClass getClass(CIMObjectPath path) {
        return new CIMClass();
    }

    /** Opens the instance's filename on the admin volume; the returned path carries the session's ID key. */
    public CIMObjectPath createInstance(CIMObjectPath path, CIMInstance instance) throws CIMException {
        String filename = (String) instance.getProperty("filename").getValue();
        File file = new File(volume, filename);
        if (!file.isFile()) {
            throw new CIMException("CIM_ERR_NOT_FOUND: " + filename);
        }
        try {
            sessions.put(nextID, new RandomAccessFile(file, "rw"));
        } catch (IOException e) {
            throw new CIMException("CIM_ERR_FAILED: " + e.getMessage());
        }
        CIMObjectPath session = new CIMObjectPath(path.getObjectName());
        session.addKey("ID", new CIMValue(new UnsignedInt32(nextID++), new CIMDataType(CIMDataType.UINT32)));
        return session;
    }

    public CIMValue invokeMethod(CIMObjectPath path, String method, CIMArgument[] inArgs, CIMArgument[] outArgs)
            throws CIMException {
        RandomAccessFile file = session(path);
        try {
            if (method.equals("write")) {
                file.write(((String) inArgs[0].getValue().getValue()).getBytes(StandardCharsets.UTF_8));
            } else if (method.equals("seek")) {
                file.seek(((UnsignedInt64) inArgs[0].getValue().getValue()).longValue());
            } else if (method.equals("read")) {
                byte[] buf = new byte[(int) ((UnsignedInt32) inArgs[0].getValue().getValue()).longValue()];
                int count = Math.max(file.read(buf), 0);
                outArgs[0] = new CIMArgument("buf", new CIMValue(new String(buf, 0, count, StandardCharsets.UTF_8),
                        new CIMDataType(CIMDataType.STRING)));
            } else if (method.equals("getPosition")) {
                return new CIMValue(new UnsignedInt64(String.valueOf(file.getFilePointer())),
                        new CIMDataType(CIMDataType.UINT64));
            } else {
                throw new CIMException("CIM_ERR_METHOD_NOT_FOUND: " + method);
            }
        } catch (IOException e) {
            throw new CIMException("CIM_ERR_FAILED: " + e.getMessage());
        }
        return new CIMValue(new UnsignedInt32(0), new CIMDataType(CIMDataType.UINT32));
    }

    /** Ends the session: its file is closed. */
    public void deleteInstance(CIMObjectPath path) throws CIMException {
        RandomAccessFile file = session(path);
        sessions.values().remove(file);
        try {
            file.close();
        } catch (IOException e) {
            throw new CIMException("CIM_ERR_FAILED: " + e.getMessage());
        }
    }

    /**
     * Does nothing, where the javax.wbem client closes its connection; session files opened here
     * stay open.
     */
    public void close() {
    }

    private RandomAccessFile session(CIMObjectPath path) throws CIMException {
        RandomAccessFile file = path.getKey("ID") == null ? null
                : sessions.get(((UnsignedInt32) path.getKey("ID").getValue().getValue()).longValue());
        if (file == null) {
            throw new CIMException("CIM_ERR_NOT_FOUND: " + path);
        }
        return file;
    }
}
