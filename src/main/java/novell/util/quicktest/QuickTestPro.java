package novell.util.quicktest;

import java.io.FileInputStream;
import java.util.List;
import java.util.Properties;

import novell.util.Log;
import novell.util.credentials.ServerCredentials;
import novell.util.net.ssh2.SSH2;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

public class QuickTestPro {
	
	// PUBLIC STATIC RESULT
	public static final int SUCCESS = 0;
	public static final int FAILURE = 1;
	public static final int WARNINGS = -1;
	
	public static final String QUICKTEST_DEFAULT_RESULT_FILENAME = "Results.xml";
	public static final String QUICKTEST_DEFAULT_RESULT_LOCATION = "Res1/Report/";
	public static final String VBSCRIPT_NAME = "RunTests.vbs";
	public static final String QUICKTEST_BACKUP_PARAMETER_FILE_EXTENSION = ".org";

	public static String PARAMETER_FILE_PROPERTY = "";
	public static String UPDATE_COMMAND_PROPERTY = "";
	
	public static final String QUICKTEST_CLIENT_LOCK_FILENAME = "qtproinuse.lock";
	public static int QUICKTEST_SLEEP_ON_LOCK_INTERVAL = 30;
	
	protected Properties props = null;
	protected String parameterFile = null;
	protected String testUpdateCommand = null;
	
	protected ClientCredentials clientCred = null;
	protected ServerCredentials serverCred = null;
	
	protected String serverName;
	
	
	public QuickTestPro(
			                String serverIP, String serverName, 
			                String clientIP, String clientUsername, String clientPassword ) throws Exception {
			// The server credentials are built with an empty user name and password.
			this( new ServerCredentials(serverIP, "", ""), serverName, new ClientCredentials(clientIP, clientUsername, clientPassword));
	
	}
	
	public QuickTestPro(
			                ServerCredentials serverCred, String serverName, ClientCredentials clientCred ) throws Exception {
			this.serverCred = serverCred;
			this.serverName = serverName;
			this.clientCred = clientCred;
	
	}	

	public QuickTestPro(  Properties props ) throws Exception {
		this( 
			new ServerCredentials(props), props.getProperty( "novell.util.server.Server.server_name"), new ClientCredentials(props)
		);
		// Only this constructor stores props; the other constructors leave it null.
		this.props = props;
	}
	
/**
 * Retrieves a copy of the QuickTest Professional result file into the local temp directory
 * and removes the client lock file afterwards.
 * 
 * May throw for either regular IO reasons or timeout exceptions.
 * 
 *  PARAMS: 
 *  	1) String testLocation - path of the test directory on the client
 *  	2) String testName - name of the test relative to testLocation
 * 
 */
	public String getResultsFile( String testLocation, String testName ) throws Exception {
		String command = "";
		SSH2 ssh = null;
		String localFile = null;
        String remoteFile = null;
	    
		try {
		
			Log.Debug_VVVVV( "Connecting to "+clientCred.getClientIP()+" over SSH...");		
			ssh = new SSH2(clientCred);
		
			Log.Debug_VVVVV( "\n****************Copying results...");
			// Every call writes the same temp file, overwriting the result of any earlier call.
			localFile = System.getProperty("java.io.tmpdir") +"/" +QUICKTEST_DEFAULT_RESULT_FILENAME;
			// No separator is added between testLocation and testName, so testLocation must end
			// with one; "C:/tests/" and "Login" give "C:/tests/Login/Res1/Report/Results.xml".
			remoteFile = testLocation + testName +"/" +QUICKTEST_DEFAULT_RESULT_LOCATION + QUICKTEST_DEFAULT_RESULT_FILENAME;
			Log.Debug_VVVVV( "\n\t Copying '"+remoteFile+"' to '"+localFile+"'...");
			ssh.scpCopyToLocal(localFile, remoteFile);
			
			
		}catch(Exception e){
			e.printStackTrace();
			throw new Exception(e.getMessage());

		}finally{
			// The lock file is removed in finally, so it is released even when the copy fails, and
			// always before the session is closed.
			if( ssh != null ) {
				try {
					removeLockFile(ssh);
					Log.Debug_VVVVV( "Disconnecting from "+clientCred.getClientIP()+" over SSH...");
		            command = "exit";
		            ssh.execute( command );
				} finally {
		            ssh.disconnect();
				}
			}
		}
		
		return localFile;
	}
	

	
/**
 * Runs a QuickTest Professional test on the client through the VBScript runner. The client lock
 * taken here is kept until getResultsFile removes it.
 * 
 * May throw for either regular IO reasons or timeout exceptions.
 * 
 *  PARAMS: 
 *  	1) String testLocation - path of the test directory on the client
 *  	2) String testName - name of the test relative to testLocation
 * 
 */
	public void runTest( String testLocation, String testName ) throws Exception {
		String command = "";
		SSH2 ssh = null;
		
		try {
		
			Log.Debug_VVVVV( "Connecting to "+clientCred.getClientIP()+" over SSH...");		
			ssh = new SSH2(clientCred);
			
			handleClientInUse(ssh);
			// Results of an earlier run would otherwise be read as this run's.
			removeRemoteDirectory(ssh, testLocation + testName + "/Res1");
			
			Log.Debug_VVVVV( "\n****************Running test "+testLocation + testName+"...");
			command = "cscript " +VBSCRIPT_NAME +" " +testLocation + testName;
			Log.Debug_VVVV( "\tSSH Command: "+command);
			ssh.execute( command );
			
		}catch(Exception e){
			e.printStackTrace();
			throw new Exception(e.getMessage());

		}finally{
			if( ssh != null ) {
				try {
					Log.Debug_VVVVV( "Disconnecting from "+clientCred.getClientIP()+" over SSH...");
		            command = "exit";
		            ssh.execute( command );
				} finally {
		            ssh.disconnect();
				}
			}
		}
	}
	
	
	public int getResult( String path, String suite, String testName ) 
		throws Exception { 

		int returnCode = SUCCESS;
		
		// Parse result file, skipping a UTF-8 byte order mark if present
		FileInputStream is = new FileInputStream(path);
		byte[] buf = new byte[3];
		is.read(buf, 0, 3);
		// -17, -69, -65 are the signed values of the bytes EF BB BF. When they are absent the
		// stream is reopened, so parsing starts at the first byte.
		if(!(buf[0] == -17 && buf[1] == -69 && buf[2] == -65)) {
			is.close();
			is = new FileInputStream(path);
		}
        // The true argument turns on validation, so the file must satisfy its declared DTD;
        // external general entities are not expanded.
        SAXBuilder builder = new SAXBuilder(true);
        builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
        Document doc;
        try {
            doc  = builder.build(is);
        } finally {
            is.close();
        }
        Element docEl = doc.getRootElement().getChild("Doc");
        
        // Look for test in result file
		if( docEl.getChildTextNormalize("DName") == null || !docEl.getChildTextNormalize("DName").equalsIgnoreCase( suite ) ) {
			Log.Debug_VVVV( "Could not find suite " +suite + " in the results file "+path);
			throw new Exception( "Could not find suite " + suite + " in the results file "+path );
		}
        
		
		List testList = docEl.getChild("DIter").getChildren( "Action");
		
		Element testEl = null;
		// find the correct test
		for( Object testObj : testList ){
			Element tmpEl = (Element)testObj;
			// Names are compared ignoring case, and the first matching Action wins.
			if( tmpEl.getChildTextNormalize("AName").equalsIgnoreCase( testName ) ){
				testEl = tmpEl;
				break;
			}
		}

		if( testEl == null ) {
			Log.Debug_VVVV( "Could not find test " +testName + " in the results file "+path);
			throw new Exception( "Could not find test " + testName + " in the results file "+path );
		}
		
		
		Log.Debug_VVV( "Test Name: \"" +testEl.getChildTextNormalize("AName")+"\"");
		printTestDetail( testEl, "-");

		//TODO retrieve detailed information on test
		
		// retrieve summary information
		Element testSumEl = testEl.getChild("Summary");
		// Each Summary attribute must be present and numeric, or parseInt throws
		// NumberFormatException.
		int numPassed = Integer.parseInt( testSumEl.getAttributeValue("passed"));
		int numFailed = Integer.parseInt( testSumEl.getAttributeValue("failed"));
		int numWarnings = Integer.parseInt( testSumEl.getAttributeValue("warnings"));
		
		// Failures outrank warnings: failed=1, warnings=3 gives FAILURE (1); failed=0, warnings=3
		// gives WARNINGS (-1).
		if( numFailed != 0 ) {
			Log.Debug_VVV( "Number of failures: "+numFailed);
			Log.Debug_VVV( "Number of warnings: "+numWarnings);
			Log.Debug_VVV( "Number of successes: "+numPassed);
			returnCode = FAILURE;
		}else if( numWarnings != 0 ) {
			Log.Debug_VVV( "Number of warnings: "+numWarnings);
			Log.Debug_VVV( "Number of successes: "+numPassed);
			returnCode = WARNINGS;
		}else{
			Log.Debug_VVV( "Number of successes: "+numPassed);
			returnCode = SUCCESS;
			
		}

		return returnCode;
	}
	
	private void printTestDetail( Element testEl, String prefix ) {
		
		List testStepsList = testEl.getChildren("Step");
		
		for( Object testStep : testStepsList){
			Element testStepEl = (Element)testStep;
			String detail = prefix + "rID:" +testStepEl.getAttributeValue("rID")
							+", Obj:" +testStepEl.getChildText("Obj")
							+", Display:"+testStepEl.getChildText("Details")
							+", Time:" +testStepEl.getChildText("Time")
							+", " +testStepEl.getChild("NodeArgs").getChildTextNormalize("Disp")
							+":" +testStepEl.getChild("NodeArgs").getAttributeValue("status")+"\n"
							;
			Log.Debug_VVV(detail);
			// Nested Steps are printed recursively with one more dash per level: "-" for top-level
			// steps, "--" for their children. Each Step is expected to carry a NodeArgs child.
			printTestDetail(testStepEl, prefix + "-");
		}
	
	}	
	
	
protected static boolean backupParameterFile( SSH2 sshConnection, String pathAndFilename, String newPathAndFilename ) throws Exception {
	  boolean success=false;
	  
	  try{
		  Log.Debug_VVVVV( "\n****************Backing up "+pathAndFilename+" to "+newPathAndFilename+"...");
		  success = copyRemoteFile( sshConnection, pathAndFilename, newPathAndFilename );
	  }
	  catch(Exception e)
	  {
		  e.printStackTrace();
		  throw new Exception( e.getMessage());
	  }
	  
	  return success;  
	  
  }
  
  
protected static boolean restoreParameterFile( SSH2 sshConnection, String pathAndFilename, String originalPathAndFilename ) throws Exception {
	  boolean success=false;
	  
	  try{
		  Log.Debug_VVVVV( "\n****************Restoring "+originalPathAndFilename+" to "+pathAndFilename+"...");
		  // The first argument is the backup copy. It is copied over the original and then
		  // deleted, and the returned value comes from the removal.
		  success = copyRemoteFile( sshConnection, pathAndFilename, originalPathAndFilename );
		  success = removeRemoteFile( sshConnection, pathAndFilename );
		  
	  }
	  catch(Exception e)
	  {
		  e.printStackTrace();
		  throw new Exception( e.getMessage());
	  }
	  
	  return success;  
	  
  }
  	
protected static boolean copyRemoteFile( SSH2 sshConnection, String sourcePathAndFilename, String destinationPathAndFilename) throws Exception {
	 
	boolean success=false;
	String command = "";
	String reply = "";
	
	try{
		Log.Debug_VVVVV( "\n****************Copying "+sourcePathAndFilename+" to "+destinationPathAndFilename+"...");
		command = "cp " +sourcePathAndFilename +" " +destinationPathAndFilename;
		Log.Debug_VVVV( "\tSSH Command: "+command);
		reply = sshConnection.execute(command);
		Log.Debug_VVVV( "\tSSH Reply: "+reply);
		Log.Debug_VVVVV( "...done");
		// success only records that execute returned; the cp reply is logged but not examined.
		// Paths go into the shell command unquoted, so they must not contain spaces.
		success=true;
		
	}catch(Exception e){
		e.printStackTrace();
		throw new Exception(e.getMessage());
	}
	
	return success;
}
  
protected static boolean removeRemoteFile( SSH2 sshConnection, String pathAndFilename) throws Exception {
			 
	boolean success=false;
	String command = "";
	String reply = "";
	
	try{
		Log.Debug_VVVVV( "\n****************Removing "+pathAndFilename +"...");
		command = "rm " +pathAndFilename;
		Log.Debug_VVVV( "\tSSH Command: "+command);
		reply = sshConnection.execute(command);
		Log.Debug_VVVV( "\tSSH Reply: "+reply);
		Log.Debug_VVVVV( "...done");
		success=true;
		
	}catch(Exception e){
		e.printStackTrace();
		throw new Exception(e.getMessage());
	}
	
	return success;
}

  	
protected static boolean removeRemoteDirectory( SSH2 sshConnection, String pathAndFilename) throws Exception {
			 
	boolean success=false;
	String command = "";
	String reply = "";
	
	try{
		Log.Debug_VVVVV( "\n****************Removing "+pathAndFilename +"...");
		command = "rm -r " +pathAndFilename;
		Log.Debug_VVVV( "\tSSH Command: "+command);
		reply = sshConnection.execute(command);
		Log.Debug_VVVV( "\tSSH Reply: "+reply);
		Log.Debug_VVVVV( "...done");
		success=true;
		
	}catch(Exception e){
		e.printStackTrace();
		throw new Exception(e.getMessage());
	}
	
	return success;
}

  
  
protected static void handleClientInUse( SSH2 sshConnection) throws Exception {
		
		String result = null;
		
		Log.Debug_VVVV("\n****************Checking lock file '" +QUICKTEST_CLIENT_LOCK_FILENAME+"'..." );
		result = sshConnection.execute( "ls" );
		// Polls the login directory listing every QUICKTEST_SLEEP_ON_LOCK_INTERVAL seconds (30
		// gives 30000 ms) with no upper bound. Any listed name containing the lock filename as a
		// substring also keeps the loop waiting.
		while( result.indexOf(QUICKTEST_CLIENT_LOCK_FILENAME) != -1 ){
			Log.Debug_VVVVV(QUICKTEST_CLIENT_LOCK_FILENAME+" exists.  Sleeping for "+QUICKTEST_SLEEP_ON_LOCK_INTERVAL+" seconds...");
			Thread.sleep( QUICKTEST_SLEEP_ON_LOCK_INTERVAL * 1000);
			result = sshConnection.execute( "ls" );
		}
		Log.Debug_VVVVV(QUICKTEST_CLIENT_LOCK_FILENAME+" doesn't exist.  Continuing...");
		
		Log.Debug_VVVVV( "Creating lock file '"+QUICKTEST_CLIENT_LOCK_FILENAME+"'.");
		// The reply of touch is not inspected, so the lock is confirmed by listing the directory
		// again.
		result = sshConnection.execute( "touch "+QUICKTEST_CLIENT_LOCK_FILENAME );
		result = sshConnection.execute( "ls" );
		if( result.indexOf(QUICKTEST_CLIENT_LOCK_FILENAME) == -1 ){
			throw new Exception("Unable to create lock file '"+QUICKTEST_CLIENT_LOCK_FILENAME+"'.");
		}
	}
	

protected static void removeLockFile( SSH2 sshConnection) throws Exception {
	String result = null;
	
	Log.Debug_VVVV("\n****************Removing lock file '" +QUICKTEST_CLIENT_LOCK_FILENAME+"'..." );
	
	result = sshConnection.execute( "rm "+QUICKTEST_CLIENT_LOCK_FILENAME );
	result = sshConnection.execute( "ls" );
	if( result.indexOf(QUICKTEST_CLIENT_LOCK_FILENAME) != -1 ){
		throw new Exception("Unable to remove lock file '"+QUICKTEST_CLIENT_LOCK_FILENAME+"'.");
	}
}
  


/**
 * Backs the parameter file up under its name with the backup extension, which
 * resetParameterFile restores from.
 * 
 * May throw for either regular IO reasons or timeout exceptions.
 * 
 * @param String pathAndFilename - path and name of the parameter file
 * 
 */
public boolean updateParameterFile( String pathAndFilename ) throws Exception {
	boolean success=false;	
	
	SSH2 ssh = null;
	String command = "";
	
	try{
	
		Log.Debug_VVVVV( "Connecting to "+clientCred.getClientIP()+" over SSH...");		
		ssh = new SSH2(clientCred);
		
		success = backupParameterFile( ssh, pathAndFilename, pathAndFilename+QUICKTEST_BACKUP_PARAMETER_FILE_EXTENSION );
	
	}catch(Exception e){
		e.printStackTrace();
		throw new Exception(e.getMessage());

	}finally{
		if( ssh != null ) {
			try {
				Log.Debug_VVVVV( "Disconnecting from "+clientCred.getClientIP()+" over SSH...");
		        command = "exit";
		        ssh.execute( command );
			} finally {
		        ssh.disconnect();
			}
		}
	}
	
	return success;
	
}

/**
 * Restores the parameter file from its backup copy (with the backup extension)
 * and removes the backup.
 * 
 * May throw for either regular IO reasons or timeout exceptions.
 * 
 * @param String pathAndFilename - path and name of the parameter file
 * 
 */
public boolean resetParameterFile( String pathAndFilename ) throws Exception {
	boolean success=false;	
	
	SSH2 ssh = null;
	String command = "";
	
	try{
	
		Log.Debug_VVVVV( "Connecting to "+clientCred.getClientIP()+" over SSH...");		
		ssh = new SSH2(clientCred);
		
		// The backup path is the parameter path plus ".org". It is passed first, so it is copied
		// back over the parameter file.
		success = restoreParameterFile( ssh, pathAndFilename+QUICKTEST_BACKUP_PARAMETER_FILE_EXTENSION, pathAndFilename );
	
	}catch(Exception e){
		e.printStackTrace();
		throw new Exception(e.getMessage());

	}finally{
		if( ssh != null ) {
			try {
				Log.Debug_VVVVV( "Disconnecting from "+clientCred.getClientIP()+" over SSH...");
		        command = "exit";
		        ssh.execute( command );
			} finally {
		        ssh.disconnect();
			}
		}
	}
	
	
	
	return success;
	
}

/**
 * Updates the tests on the client by running the given update command
 * 
 * May throw for either regular IO reasons or timeout exceptions.
 * 
 * @param String updateCommand - the command executed on the client to update the tests
 * 
 */
	public boolean updateTests( String updateCommand ) throws Exception {
		
		boolean success = false;
		
		String command = "";
		String reply = "";
		
		SSH2 ssh = null;
		
		try{
		
			Log.Debug_VVVVV( "Connecting to "+clientCred.getClientIP()+" over SSH...");		
			ssh = new SSH2(clientCred);
		
			command = "uptime";
			// The response setting is applied only around each of these two commands and cleared
			// right after, so the closing exit runs with an empty setting and its output is not
			// kept in reply.
			ssh.setResponse("~");
			reply = ssh.execute(command);
			ssh.setResponse("");

			Log.Debug_VVVVV( "\n****************Updating tests...");
			command = updateCommand;
			ssh.setResponse("~");
			reply = ssh.execute(command);
			ssh.setResponse("");
		
		}catch(Exception e){
			e.printStackTrace();
			throw new Exception(e.getMessage());

		}finally{
			if( ssh != null ) {
				try {
					Log.Debug_VVVVV( "Disconnecting from "+clientCred.getClientIP()+" over SSH...");
		            command = "exit";
		            ssh.execute( command );
				} finally {
		            ssh.disconnect();
				}
			}
		}
		
		
		// locate potential error message in response
		// only check for "rsync error:"
		if( reply.indexOf("rsync error:") < 0 )
			success = true;
		
		return success;
	}
	
	
	
}
