/*
 * Reaches a server two ways: by mounting one of its volumes with sudo mount (CIFS) or ncpmount
 * (NCP) on a new directory under /tmp, and by LDAP queries on the default port. readFile wraps its
 * read between mountVolume and umountVolume. Each path that mountVolume returns must go back
 * through umountVolume, which also deletes the directory. getRequestCommandElement pulls a command
 * name out of an XML request for logging. All members are static and share no state.
 */
package novell.util;

import com.novell.ldap.LDAPAttribute;
import com.novell.ldap.LDAPConnection;
import com.novell.ldap.LDAPEntry;
import com.novell.ldap.LDAPException;
import com.novell.ldap.LDAPSearchResults;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.util.Calendar;
import java.util.List;
import java.util.Vector;

import novell.util.credentials.ServerCredentials;
import novell.util.server.Server;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

public class Tools {
	/**
	 * Protocol selectors for mountVolume, readFile and umountVolume; mountVolume launches a
	 * command only for these two values.
	 */
	public static final int NCP=0;
	public static final int CIFS=1;
	
	/**
	 * Returns the whole file, trimmed; filename is relative to the volume root, so "dir/a.txt"
	 * opens /tmp/readFile<millis>/dir/a.txt.
	 */
	public static String readFile(ServerCredentials serverCred, int protocol, String volume, String filename) throws Exception{
		String mountPoint = mountVolume(serverCred, protocol, volume, "readFile") + "/";
		String response="";
		try {
			RandomAccessFile raf = new RandomAccessFile(mountPoint + filename, "r");
			byte[] rs= new byte[1024];
			ByteArrayOutputStream fullResponse = new ByteArrayOutputStream();
			raf.seek(0); 
			int read;
			// Copies in 1024-byte chunks until read returns -1, so a file of any length is read
			// whole and an empty file yields an empty string.
			while ((read = raf.read(rs)) != -1) { 
				fullResponse.write(rs, 0, read);
			}
			raf.close();
			response=fullResponse.toString().trim();
		} catch(Exception e){
			Log.Debug_VVVVV(e.getMessage());
			throw e;
		} finally {
			// Unmounting in finally releases the temporary mount point even when reading fails.
			// Read errors are logged and then reach the caller.
			umountVolume(protocol, mountPoint);
		}
		Log.Debug_VVVV("File Reply: \"" + response + "\"");
		return response;
	}

	/**
	 * Reads the root DSE of the server at ip, the single entry that an empty base with base scope
	 * returns, and gives back its directoryTreeName attribute, or null when the entry lacks it.
	 */
	public static String getTreeName(String ip) throws LDAPException {
		String value=null;
		// In LDAP, "*" requests all user attributes and "+" all operational ones.
		String [] returnedAttributes={"*","+"};
//LDAP boolean value, return attribute names only if true, return attributes and values if false
		boolean attributeOnly =false;
		LDAPEntry entry=null;
		LDAPConnection lc = new LDAPConnection();
		// The connect runs before the try, so a failed connect throws without calling disconnect;
		// once connected, the finally always disconnects.
		lc.connect(ip + ":" + LDAPConnection.DEFAULT_PORT, 0);
		try {
			LDAPSearchResults searchResults = lc.search("", //tree root
										LDAPConnection.SCOPE_BASE, //scope of the search
										"(objectclass=*)", //search filter
										returnedAttributes, //return all attributes
										attributeOnly); //return attrs and values
			entry = searchResults.next();
		} finally {
			lc.disconnect();
		}

		LDAPAttribute directoryTreeName = entry.getAttribute("directoryTreeName");
		if(directoryTreeName != null) {
			value= directoryTreeName.getStringValue();
			Log.Debug_VVVVV(directoryTreeName.getName() + ":\t" + value);
		}

		return value;
	}
	
	/**
	 * Builds one Server per nDSPKIKeyMaterial object under o=novell whose name contains "IP AG".
	 * Each one is a server.cloneAll() copy with only the IP and the server name replaced.
	 */
	public static Vector<Server> list_servers_in_tree(Server server) throws LDAPException, CloneNotSupportedException{
		Vector<Server> servers = new Vector<Server>();
		String [] returnedAttributes={"*","+"};
//LDAP boolean value, return attribute names only if true, return attributes and values if false
		boolean attributeOnly =false;
		LDAPEntry entry=null;
		LDAPConnection lc = new LDAPConnection();
		lc.connect(server.getServerIP() + ":" + LDAPConnection.DEFAULT_PORT, 0);
		try {
			LDAPSearchResults searchResults = lc.search("o=novell", //search base
										LDAPConnection.SCOPE_SUB, //scope of the search
										"(objectclass=nDSPKIKeyMaterial)", //search filter
										returnedAttributes, //return all attributes
										attributeOnly); //return attrs and values
			while(searchResults.hasMore()){
				entry = searchResults.next();
				if(entry.getAttribute("name").getStringValue().contains("IP AG")){
					String ip=entry.getAttribute("name").getStringValue();
					// The name is split on single whitespace characters. Token 2 becomes the IP
					// and token 4 the server name, so a matching name needs at least five tokens.
					String[] ipArray=ip.split("\\s");

					Server tmpServer=server.cloneAll();
					tmpServer.setServerIP(ipArray[2]);
					tmpServer.setServerName(ipArray[4]);
					servers.add(tmpServer);
				}
			}
		} finally {
			lc.disconnect();
		}

		return servers;
	}
	

	/**
	 * Follows the first-child path at most two levels down and returns the last element name
	 * reached: <a><b><c/></b></a> gives "c", <a><b/></a> gives "b", and <a/> gives "a". Parse
	 * errors are printed and yield "".
	 */
	public static String getRequestCommandElement(String request) {
	    String requestCommand = "";
	    Element rootEl = null;
	    Element rootFirstChild = null;
        Element rootFirstGrandChild = null;
        try {
            Document doc = new SAXBuilder().build(new ByteArrayInputStream(request.getBytes()));
            rootEl = doc.getRootElement();
            if (null != rootEl) {
                List children = rootEl.getChildren();
                if (0 < children.size()) {
                    rootFirstChild = (Element) children.get(0);
                    children = rootFirstChild.getChildren();
                    if (0 < children.size()) {
                        rootFirstGrandChild = (Element) children.get(0);
                        requestCommand = rootFirstGrandChild.getName();
                    } else {
                        requestCommand = rootFirstChild.getName();
                    }
                } else {
                    requestCommand = rootEl.getName();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JDOMException e) {
            e.printStackTrace();
        }
        return requestCommand;
	}

	/**
	 * Creates /tmp/<prefix><current millis>, mounts the volume there with sudo and returns that
	 * path without a trailing slash. If mkdir fails, for example because of a second call with the
	 * same prefix in the same millisecond, FileNotFoundException is thrown before anything runs.
	 */
	public static String mountVolume(ServerCredentials cred, int protocol, String volume, String prefix) throws FileNotFoundException, InterruptedException, IOException {
		String mountPoint = "/tmp/"+prefix+String.valueOf(Calendar.getInstance().getTimeInMillis());
		File mountPointDir = new File(mountPoint);
		if(!mountPointDir.mkdir()){
			throw new FileNotFoundException(mountPoint+" could not be created.");
		}
		Runtime rt = Runtime.getRuntime();
		Process p=null;
		if (protocol ==Tools.CIFS){
			p = rt.exec(new String[] {"sudo", "mount", "-t", "cifs", "//" + cred.getServerIP() + "/" + volume, mountPoint, "-o", "username=" + cred.getUser().getUsername() + ",password=" + cred.getUser().getPasswordString()});
		} else if (protocol==Tools.NCP){
			p = rt.exec(new String[] {"sudo", "ncpmount", "-S", cred.getServerIP(), "-U", cred.getUser().getUsername(), "-P", cred.getUser().getPasswordString(), "-V", volume, "-A", cred.getServerIP(), mountPoint});
		}
		
		BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream()));
		String response = "";
		String lineRead=null;
			// Draining the child's output before waitFor keeps the child from blocking on a full
			// pipe. Any output is taken as a sign of trouble but is only logged; the exit status
			// decides whether the mount point is returned.
			while((lineRead = reader.readLine()) != null) {
				response = response.concat(lineRead +"\n");
			}
			if (!response.equalsIgnoreCase(""))	{
				Log.Debug_VVV("An error occurred while mounting the volume");
				Log.Debug_VVVVV(response);
			}
		// Only a nonzero exit status counts as failure; it removes the mount directory and throws
		// IOException.
		int status = p.waitFor();
		reader.close();
		p.getErrorStream().close();
		p.getOutputStream().close();
		if (status != 0) {
			mountPointDir.delete();
			throw new IOException("Mounting volume \"" + volume + "\" on server \"" + cred.getServerIP() + "\" failed with exit status " + status);
		}
		p = null;
		rt = null;
		mountPointDir = null;
		Log.Debug_VVVV("Mounted volume \"" + volume + "\" on server \"" + cred.getServerIP() + "\" to \"" + mountPoint +"\"");
		return mountPoint;
	}
	/**
	 * The exit status of umount is not checked, so a failed unmount shows up only when the
	 * directory delete below fails.
	 */
	public static void umountVolume(int protocol,String path) throws FileNotFoundException, InterruptedException, IOException{
		Log.Debug_VVVV("Dismounting \"" + path + "\"");
		Runtime rt = Runtime.getRuntime();
		Process p=null;
		p = rt.exec(new String[] {"sudo", "umount", path});
		
		BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream()));
		String response="";
		String lineRead=null;
			while((lineRead = reader.readLine()) != null) {
				response = response.concat(lineRead +"\n");
			}
			if (!response.equalsIgnoreCase("")) {
				Log.Debug_VVV("An error occurred while dismounting the volume");
				Log.Debug_VVVVV(response);
			}
		p.waitFor();
		reader.close();
		p.getErrorStream().close();
		p.getOutputStream().close();
		p = null;
		rt = null;
		// The pause gives the unmount time to finish. File.delete removes only an empty directory,
		// so a path that is still mounted with files on it throws FileNotFoundException.
		Thread.sleep(500);
		File mountPointDir = new File(path);
		if(!mountPointDir.delete()){
			throw new FileNotFoundException(path+" could not be deleted.");
		}
	}
	
}
