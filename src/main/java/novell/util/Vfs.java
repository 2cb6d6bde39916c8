/*
 * Sends commands to a server's admin virtual file system and reads files from it through
 * AdminSessionClient. writeCmd and ReadFile each try to open the named file under /admin/, then
 * /_admin/, then _admin:/. They read the reply from offset 0 in 1024-unit chunks until a chunk
 * comes back empty, and close the client in finally. writeCmd writes a virtualIO datastream header
 * and the request before reading. formatXML reindents replies for the debug log.
 */
package novell.util;

import novell.util.credentials.ServerCredentials;

import speed.util.ServiceException;
import speed.util.XMLDocument;

public class Vfs {
	/**
	 * Paths relative to the admin root that writeCmd and ReadFile put after one of their three
	 * prefixes.
	 */
	public final static String NSS_MANAGE_FILE="Manage_NSS/manage.cmd";
	public final static String NSS_FILES_FILE="Manage_NSS/files.cmd";
	public final static String NSS_NDS_FILE="Manage_NSS/NDS.cmd";
	public final static String ARK_CONTROL_FILE="Novell/ArkManager/archive.cmd";
	public final static String ARK_ADMIN_FILE="Novell/ArkManager/archiveAdmin.cmd";

	public final static String NCS_MANAGE_FILE="Novell/Cluster/ClusterManage.cmd";
	public final static String NCS_CONFIG_FILE="Novell/Cluster/ClusterConfig.cmd";
	public final static String NCS_REPORT_FILE="Novell/Cluster/ClusterReport.cmd";
	public final static String NCS_NODE_CMD_FILE="Novell/Cluster/Node.cmd";
	
	public final static String NCS_FILE="Novell/Cluster/NCS.xml";
	public final static String BCC_FILE="Novell/Cluster/BCC.xml";
	public final static String BCC_CONFIG_FILE="Novell/Cluster/BCC_Config.cmd";
	public final static String BCC_MANAGE_FILE="Novell/Cluster/BCC_Manage.cmd";
	
	public final static String NCS_POOL_STATE_FILE="Novell/Cluster/PoolState.xml";
	
	public static String writeCmd(ServerCredentials cred, String fileName, String toWrite) throws Exception{
		String response="";
		AdminSessionClient client = new AdminSessionClient(cred);
		Log.Debug_VVVVV("Client Credentials: " + cred.getUser().getUsername());
		Log.Debug_VVVVV("Client CIM Credentials: " + cred.getUser().getCIMUser().getUsername());
		try {
			Log.Debug_VVVVV("Trying Linux(0) path for file: "+fileName);
			// Each failed open falls through to the next root; only the exception from the last
			// one, _admin:/, reaches the caller.
			client.open("/admin/"+fileName);
		} catch (Exception ex0){
			try {
				Log.Debug_VVVVV("Trying Linux(1) path for file: "+fileName);
				client.open("/_admin/"+fileName);
			} catch (Exception ex1){
				Log.Debug_VVVVV("Trying NetWare path for file: "+fileName);
				client.open("_admin:/"+fileName);
			}
		}
		Log.Debug_VVV(Tools.getRequestCommandElement(toWrite));
		Log.Debug_VVVV("Request:\n" + toWrite);
		try {
			// The header line declares a command datastream ahead of the request body; the reply
			// is then read back from the same file after seeking to 0.
			client.write("<virtualIO><datastream name=\"command\"/></virtualIO>\r\n" + toWrite);
			client.seek(0);
			String tmp;
			do {
				tmp=client.read(1024);
				response+=tmp;
			} while(!tmp.equals("")); 
		} finally {
			client.close();
		}
		Log.Debug_VVVV("Response:\n" + Vfs.formatXML(response));
		return response;
	}
	
	public static String ReadFile(ServerCredentials cred, String fileName) throws Exception {
		String response="";
		AdminSessionClient client = new AdminSessionClient(cred);
		try {
			Log.Debug_VVVVV("Trying Linux(0) path for file: "+fileName);
			client.open("/admin/"+fileName);
		} catch (Exception ex0){
			try {
				Log.Debug_VVVVV("Trying Linux(1) path for file: "+fileName);
				client.open("/_admin/"+fileName);
			} catch (Exception ex1){
				Log.Debug_VVVVV("Trying NetWare path for file: "+fileName);
				client.open("_admin:/"+fileName);
			}
		}
		try {
			client.seek(0);
			String tmp;
			do {
				tmp=client.read(1024);
				response+=tmp;
			} while(!tmp.equals("")); 
		} finally {
			client.close();
		}
		Log.Debug_VVVV("Response: " + formatXML(response));
		return response;
	}

	/**
	 * Reparses the reply through XMLDocument, drops the first line of its output and turns each
	 * leading space into a tab, so a line "  <b/>" with two spaces becomes two tabs followed by
	 * "<b/>". On ServiceException the reply is returned unchanged.
	 */
	private static String formatXML(String response){
		String xml ="";
		String regex = "\n";
		int indent=0;
		try {
			XMLDocument xmldoc = XMLDocument.fromString(response);
			xml=xmldoc.asXMLString();
			String[] splitArray=xml.split(regex);
			xml="";
			for (int i=1; i<splitArray.length; i++){
				while (splitArray[i].startsWith(" ")){
					indent++;
					splitArray[i] = splitArray[i].replaceFirst(" ", "");
				}
				for (int j=0; j<indent; j++){
					splitArray[i]="\t"+splitArray[i];
				}
				indent=0;
				xml+=splitArray[i]+"\n";
			}
		} catch (ServiceException e) {
			e.printStackTrace();
			xml=response;
		}
		return xml;
	}
}
