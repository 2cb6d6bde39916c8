package novell.util.selenium;

import com.thoughtworks.selenium.DefaultSelenium;
import com.thoughtworks.selenium.Selenium;

import java.util.Properties;
import java.util.Random;
import java.util.Vector;

import novell.util.AutoProperties;
import novell.util.Log;
import novell.util.Tools;
import novell.util.net.rpc.RpcResult;
import novell.util.net.rpc.SSH2RpcClient;
import novell.util.server.Server;
import novell.util.user.User;

/**
<p>Title: SeleniumHelper.java </p>
<p>Description: Helper class for Selenium,  handles server locking by ID and other aspects that would otherwise be confused since more than one Selenium server could be run per "real" server </p>
*/
public class SeleniumHelper
{
    // Properties
    public static String WEB_PAGE_LOAD_WAIT = "240000"; // Wait in milliseconds for a web page to load, if specified in the properties file, this gets automatically set

    public static final String DEFAULT_SELENIUM_SERVER_POOL_DATA = "novell.util.SeleniumHelper.serverPool";
    /**
     * The user is attached to every pool server. Its username names the home directory that holds
     * the lock files and is used for the SSH connection.
     */
    public static final String DEFAULT_SELENIUM_USER = "novell.util.SeleniumHelper.user";
    public static final String DEFAULT_SELENIUM_USER_PASSWORD = "novell.util.SeleniumHelper.user.password";
    /**
     * The timeout property is read as whole seconds and multiplied by 1000, so 240 becomes
     * "240000" ms. It overwrites the static WEB_PAGE_LOAD_WAIT, which every instance shares. A
     * missing or non-integer value makes the constructor throw NumberFormatException.
     */
    public static final String DEFAULT_SELENIUM_TIMEOUT = "novell.util.SeleniumHelper.timeout";
    public static final int DEFAULT_SELENIUM_PORT = 4444;
    protected static final String BASE_LOCK_NAME = "selenium"; // The actual lock for a Selenium server for "x" should be called "seleniumx.lock", where "x" is the port number of the Selenium server, an example is "selenium4444.lock"
    protected static final String BASE_LOCK_NAME_SUFFIX = ".lock";

// Class data
    protected Selenium selenium = null;
    protected Vector<Server> serverPool = new Vector<Server>(); // Server pool
    protected User seleniumUser = null;
    protected Server serverUnderTest = null;
    protected Server serverWithLock = null;
   
    // Frames
    /**
     * Frames of the iManager main page
     */
    public enum IManagerMainFrame
    {
        /**
         * Constant names pass through toString as frame names to selectFrame, so renaming a
         * constant changes which frame is selected.
         */
        Mainscreen(),
        Branding();
    }

/**
Constructor that sets the global properties into the Server object after the file is parsed for keywords ...
<br>
@throws Exception
*/
public SeleniumHelper() throws Exception {
    this(AutoProperties.getGlobalProps());
}
    
/**
Constructor that sets the properties into the Server object after the file is parsed for keywords ...
<br>
@param props Properties object that is used to extract Server details (or other details that change often and can be extracted from the Properties quite easily)
@throws Exception
*/
public SeleniumHelper(Properties props) throws Exception {
    String serverPoolData = null;
    String[] ipAndPortArray = null;
    String[] portArray = null;
    Server newServer = null;

    // Default server pool is none: 
    serverPool = new Vector<Server>();
    
    // Read "timeout" and parse the value (simple integer) for the timeoutInSeconds value in seconds)
    WEB_PAGE_LOAD_WAIT = String.valueOf( (Integer.parseInt(props.getProperty(DEFAULT_SELENIUM_TIMEOUT)))*1000 ); 
    Log.Debug_VVV("Set timeout to " + WEB_PAGE_LOAD_WAIT + "...");   
    
    // Read "user" and "user.password"
    seleniumUser = new User(props.getProperty(DEFAULT_SELENIUM_USER),props.getProperty(DEFAULT_SELENIUM_USER_PASSWORD));
    Log.Debug_VVV("Set user to " + seleniumUser.getUsername() + "...");   

    // Read "serverUnderTest" and parse the values 
    serverUnderTest = new Server(props);
    Log.Debug_VVV("Set system under test to " + serverUnderTest.getServerName() + "...");   

    // Read "serverPool" and parse the IP and port pairs
    serverPoolData = props.getProperty(DEFAULT_SELENIUM_SERVER_POOL_DATA);
    ipAndPortArray = serverPoolData.split(",");
    // Each comma-separated entry is "host" or "host:port", and the inner loop tries every
    // colon-separated piece as a port. For "host:4444" the host piece fails to parse and is
    // skipped, so one server on 4444 is added. A bare "host" reaches the catch with length 1 and
    // gets DEFAULT_SELENIUM_PORT. "host:4444:4445" adds two servers, one per port.
    for (String ip:ipAndPortArray) {
        // Get the IP and port
        portArray = ip.split(":");
        
        // Basic server info:
        for(String port:portArray) {
            newServer = new Server();
            newServer.setServerIP(portArray[0]);
            newServer.addUser(seleniumUser);
    
            // IP:port
            try {
                newServer.setPort(Integer.parseInt(port));
                Log.Debug_VVV("Found the port " + port + "...");   
                Log.Debug_VVV("Adding Selenium server instance " + newServer.getServerIP() + ":" + newServer.getPort() + " to the server pool...");
                serverPool.add(newServer);
            }
            catch(NumberFormatException nfe) {
                // Either IP:some port, or just IP
                if(portArray.length==1) {
                    // Just IP
                    Log.Debug_VVV("OnlyFound the ip address " + port + ", using default port...");   
                    
                    // Set the default port and add the server
                    newServer.setPort(DEFAULT_SELENIUM_PORT);
                    Log.Debug_VVV("Adding Selenium server instance " + newServer.getServerIP() + ":" + newServer.getPort() + " to the server pool...");
                    serverPool.add(newServer);
                }
                else {
                    Log.Debug_VVVV("Found the ip address " + port + ", skipping...");  
                    newServer = null;
                }
            }
        }
    }
}
   
/**
 * Setting selenium directly takes no pool lock, so seleniumDisconnect has no serverWithLock of
 * ours to release.
 */
public void setSelenium(Selenium _selenium){
    selenium = _selenium;
}

public Server getServerUnderTest() {
    return serverUnderTest;
}

public void setServerUnderTest(Server server) {
    serverUnderTest = server;
}

/**
Get the "selenium" member
<br>
@return A pointer to the selenium member variable -- this is a Selenium object
*/
public Selenium getSelenium() {
   return selenium;
}

/**
See if the Selenium lock is there and return its existence, and do not create or remember the lock
<br>
@param serverPoolInstance Server to work on
@param rpcConn SSH connection to run commands over
@return True if our lock is there
@throws Exception
*/
protected boolean doesLockExist(Server serverPoolInstance, SSH2RpcClient rpcConn) throws Exception {
    boolean lockResult = false;
    RpcResult result = null;
    // The lock lives in the home directory of the server's first user, named by the port: port
    // 4444 gives /home/<user>/selenium4444.lock.
    String lockFile = BASE_LOCK_NAME + serverPoolInstance.getPort() + BASE_LOCK_NAME_SUFFIX;
             
    // See if our lock file is present or not
    Log.Debug_VVV("Checking if the selenium lock is there (ls /home/" + serverPoolInstance.getUsers().elementAt(0).getUsername() + "/" + lockFile + ")...");  
    // Absence is recognised only by "No such" in the combined output. Any other output, including
    // other error text, counts as the lock being present, and the server is then treated as busy.
    result = rpcConn.rexec("ls /home/" + serverPoolInstance.getUsers().elementAt(0).getUsername() + "/" + lockFile);

    // Could be "No such file or directory" if the lock isn't there
    if(!result.getCombined().contains("No such")) {
        Log.Debug_VVV("The selenium lock (" + lockFile + ") is there...");
        lockResult = true;
    } 
    else {
        Log.Debug_VVV("The selenium lock (" + lockFile + ") isn't there...");
        lockResult = false;
    }
    
    return lockResult;
}

/**
See if the Selenium lock is there and if so it will return its existence, if not, it will create it and make sure it works
<br>
@param serverPoolInstance Server to work on (entry in the serverPool vector/list)
@return True if the lock was already there, false if we created it
@throws Exception
*/
protected boolean doesLockExistAndCreate(Server serverPoolInstance) throws Exception {
    boolean lockResult = false;
    SSH2RpcClient rpcConn = null;
    String lockFile = BASE_LOCK_NAME + serverPoolInstance.getPort() + BASE_LOCK_NAME_SUFFIX;
             
    // See if our lock file is present or not
    Log.Debug_VVV("Checking if the selenium lock is there (ls /home/" + serverPoolInstance.getUsers().elementAt(0).getUsername() + ")...");  

    rpcConn = serverPoolInstance.sshConnectAs(serverPoolInstance.getUsers().elementAt(0));
    try {
        // The result is inverted from what the name suggests: true means someone else already holds
        // the lock, and false means this call created it and now owns it.
        if(doesLockExist(serverPoolInstance, rpcConn)) {
            Log.Debug_VVV("The selenium lock (" + lockFile + ") is there...");
            lockResult = true;
        } 
        else {
            Log.Debug_VVV("The selenium lock (" + lockFile + ") isn't there.  Creating lock...");
            rpcConn.rexec("touch /home/" + serverPoolInstance.getUsers().elementAt(0).getUsername() + "/" + lockFile);
            // Double check the result
            Log.Debug_VVV("Making sure the lock is there now...");
            // Listing again after touch turns a silent touch failure into an exception, so we never
            // report a lock we do not hold.
            if(!doesLockExist(serverPoolInstance, rpcConn)) {
                Log.Debug_VVV("The lock (" + lockFile + ") was NOT created!!!");
                throw new Exception("The lock (" + lockFile + ") could not be created!");
            }
            else {
                Log.Debug_VVV("The lock (" + lockFile + ") was created...");        
            }
            // We now have the lock
            serverWithLock = serverPoolInstance;
            // serverWithLock is set only on this path, and seleniumConnect later connects to exactly
            // this server.
            lockResult = false;
        }
    } finally {
        rpcConn.disconnect();
    }
    return lockResult;
}

/**
See if the Selenium lock is there and if so it will return its existence and remove the lock, then make sure it is gone
<br>
@param serverPoolInstance Server to work on (entry in the serverPool vector/list)
@return True if our lock was there and then got removed, false if the lock was never there
@throws Exception
*/
protected boolean doesLockExistAndRemove(Server serverPoolInstance) throws Exception {
    boolean lockResult = false;
    SSH2RpcClient rpcConn = null;
    String lockFile = BASE_LOCK_NAME + serverPoolInstance.getPort() + BASE_LOCK_NAME_SUFFIX;
             
    // See if our lock file is present or not
    Log.Debug_VVV("Checking if the selenium lock is there (ls /home/" + serverPoolInstance.getUsers().elementAt(0).getUsername() + ")...");  

    rpcConn = serverPoolInstance.sshConnectAs(serverPoolInstance.getUsers().elementAt(0));
    try {
        if(doesLockExist(serverPoolInstance, rpcConn)) {
            Log.Debug_VVV("The selenium lock (" + lockFile + ") is there.  Removing lock...");
            rpcConn.rexec("rm -f /home/" + serverPoolInstance.getUsers().elementAt(0).getUsername() + "/" + lockFile);
            lockResult = true;
        } 
        else {
            Log.Debug_VVV("The selenium lock (" + lockFile + ") isn't there...");
            lockResult = false;
        }
        // Double check the result
        Log.Debug_VVV("Making sure the lock is now gone...");
        // This check runs even when no lock was found, so an absent lock returns false without
        // throwing.
        if(doesLockExist(serverPoolInstance, rpcConn)) {
            Log.Debug_VVV("The lock (" + lockFile + ") was not removed!!!");
            throw new Exception("The lock (" + lockFile + ") was not removed!");
        }
        else {
            Log.Debug_VVV("The lock (" + lockFile + ") was removed...");        
        }
        // This is cleared whether or not a lock was found, so afterwards the helper holds no lock.
        serverWithLock = null;
    } finally {
        rpcConn.disconnect();
    }
    return lockResult;
}

/**
See if the Selenium lock is there
<br>
@param serverPoolInstance Server to work on (entry in the serverPool vector/list)
@return True if the lock is present, false otherwise
@throws Exception
*/
protected boolean doesLockExist(Server serverPoolInstance) throws Exception {
    boolean lockResult = false;
    SSH2RpcClient rpcConn = null;
             
    // Get an SSH connection
    rpcConn = serverPoolInstance.sshConnectAs(serverPoolInstance.getUsers().elementAt(0));
    
    lockResult = doesLockExist(serverPoolInstance, rpcConn);
    rpcConn.disconnect();
    
    return lockResult;
}

/**
Connect to the Selenium server that should be up on "a real" system
<br>
@return The actual Selenium server connection (also remembered in the "selenium" member)
@throws Exception
*/
public Selenium seleniumConnect() throws Exception {
    Random generator = new Random();
    boolean canContinue = false;
    int timeWaited = 0, rInt = 0;
    long rLong = 0;
    
    // Each pass takes the first pool server whose lock is absent, trying servers in the order they
    // appear in the property. With an empty pool canContinue is never set, so the call sleeps
    // until the timeout and then throws.
    do {
        // Open a connection to the server to see if the lock file is there
        Log.Debug_VVV("See if the lock file is there and act accordingly...");
        
        for(Server seleniumInstance: serverPool) {
            Log.Debug_VVV("Checking for lock on " + seleniumInstance.getServerIP() + ":" + seleniumInstance.getPort() + "...");
            if(!doesLockExistAndCreate(seleniumInstance)) {
                Log.Debug_VVV("\tThe lock file was not there, so we have the lock...");
                canContinue = true;
                break; // out of the loop since we now have a lock
            }
            else {
                Log.Debug_VVV("\tThe lock file is there, moving to the next server...");                
                canContinue = false;
            }
        }
        
        // If we have the lock, continue, otherwise if we don't have a lock, wait for a while and then attempt to get a lock again
        if(!canContinue) {
            // The wait is 1 to 10 seconds, and timeWaited adds up those seconds, so the attempt
            // ends after just over 3000 seconds (at most 3010). The millisecond value is at most
            // 10000, far from int overflow. The random length keeps competing clients from
            // retrying at the same moments.
            rInt = generator.nextInt(10)+1; // Up to 10, at the least 1
            
            // Convert the seconds to milliseconds
            rLong = rInt*1000;
            
            // Up the time waited so we eventually can get at least one lock or eventually time out
            timeWaited += rInt;
            
            Log.Debug_VVV("Waiting " + rInt + " second(s) for Selenium lock to see if I can connect...");
            Thread.sleep(rLong);
        }
    }
    while((!canContinue)&&(timeWaited<=3000)); // 3000 seconds is 50 minutes
    // The loop ends holding the lock or with timeWaited above 3000, which matches this test. At
    // exactly 3000 another pass is still made.
    if(timeWaited>3000) {
        Log.Debug_VVV("After 50 minutes, the lock did not become available... either this machine is really unlucky, or we're stuck somewhere!");
        throw new Exception("After 50 minutes, the lock did not become available... either this machine is really unlucky, or we're stuck somewhere!");
    }
    
    // Create the Selenium connection -- since we got this far without throwing an exception, we successfully got the lock file or timed out and already threw an exception
    Log.Debug_VVV("Launching Selenium on " + serverWithLock.getServerIP() + ":" + serverWithLock.getPort());
    // serverWithLock is non-null here because doesLockExistAndCreate set it on the pass that set
    // canContinue.
    try {
        // The RC server and the browser start URL both use the locked pool port. "*chrome"
        // launches Firefox from a fixed path on the Selenium host.
        selenium = new DefaultSelenium(serverWithLock.getServerIP(), serverWithLock.getPort(), "*chrome /usr/lib/firefox/firefox-bin", "http://localhost:" + serverWithLock.getPort());
        selenium.start();
        selenium.setTimeout(WEB_PAGE_LOAD_WAIT);
    }
    catch (UnsupportedOperationException uoe) {
        // Release the lock and rethrow with more detail
        String message = "Selenium may not be running on " + serverWithLock.getServerIP() + ":" + serverWithLock.getPort();
        Log.Debug_VVV("Selenium error: " + uoe.getLocalizedMessage());
        Log.Debug_VVV(message);
        
        // Remove our lock
        doesLockExistAndRemove(serverWithLock);
        // Forget the locked server
        serverWithLock = null;
        
        // Throw the exception
        throw new Exception(message + "\n" + uoe.getLocalizedMessage());
    } 
    catch (Exception e) { // Any other error: release the lock and rethrow
        // Any failure while starting releases the lock before rethrowing, so the pool slot is not
        // left locked. UnsupportedOperationException is wrapped with host and port, and anything
        // else is rethrown unchanged.
        e.printStackTrace();
        // Remove our lock
        doesLockExistAndRemove(serverWithLock);

        // Forget the locked server
        serverWithLock = null;
        
        throw e;
    }
    return selenium;
}   

/**
Disconnect from Selenium
<br>
@throws Exception
*/
public void seleniumDisconnect() throws Exception {
    // seleniumConnect must have succeeded first, because selenium and serverWithLock are used
    // without null checks. The browser session is stopped before the lock file is removed, so no
    // one can take the slot while this session is still open.
    selenium.stop();
    
    // Remove our lock
    Log.Debug_VVV("Removing the lock (if it exists)...");  
    doesLockExistAndRemove(serverWithLock);
}

/**
Open iManager on the server under test
<br>
@throws Exception
*/
public void iManagerLogin() throws Exception {
    iManagerLogin(serverUnderTest);
}

/**
Open iManager on a specific server
<br>
@param server The other server that we want to open
@throws Exception
*/
public void iManagerLogin(Server server) throws Exception {
    // Set the server under test
    serverUnderTest = server;

    // serverUnderTest is replaced here, so later no-argument calls such as iManagerReturnToMain
    // and iManagerLogout act on this server.
    Log.Debug_VVV("Open iManager on " + serverUnderTest.getServerName() + "." + serverUnderTest.getServerDomain() + "...");
    webPageOpenWait("https://" + serverUnderTest.getServerName() + "." + serverUnderTest.getServerDomain() + "/nps/servlet/webacc");
    Log.Debug_VVV("At the login screen type the username, password and tree and click Login...");
    selenium.type("username", server.getAdminServerCredentials().getUser().getUsername());
    selenium.type("password", server.getAdminServerCredentials().getUser().getPasswordString());
    selenium.type("tree", Tools.getTreeName(server.getServerIP()));
    selenium.click("Login");
    // After login the main window is reselected and the Mainscreen frame entered, so later
    // locators resolve inside that frame.
    selenium.waitForPageToLoad(WEB_PAGE_LOAD_WAIT);
    
    // Set the focus to the correct window
    selenium.selectWindow(null);
    selenium.windowFocus();
    selenium.selectFrame(IManagerMainFrame.Mainscreen.toString());
}

/**
Open NRM on the server under test
<br>
@throws Exception
*/
public void NRMLogin() throws Exception {
    NRMLogin(serverUnderTest);
}

/**
Open NRM on a specific server
<br>
@param server The other server that we want to open
@throws Exception
*/
public void NRMLogin(Server server) throws Exception {
    // Set the server under test
    serverUnderTest = server;

    Log.Debug_VVV("Open NRM on " + serverUnderTest.getServerName() + "." + serverUnderTest.getServerDomain() + "...");
    webPageOpenWait("http://" + serverUnderTest.getServerName() + "." + serverUnderTest.getServerDomain() + ":8008");
    selenium.waitForPageToLoad(WEB_PAGE_LOAD_WAIT);
    Log.Debug_VVV("At the login screen type the username and password and click Login...");
    selenium.type("usr", server.getAdminServerCredentials().getUser().getUsername());
    selenium.type("pwd", server.getAdminServerCredentials().getUser().getPasswordString());
    // This returns right after clicking Login without waiting for the next page, so callers must
    // wait themselves.
    selenium.click("Login");
}

/**
Log the current user out of NRM
<br>
@throws Exception
*/
public void NRMLogout() throws Exception {
    // NRM has no "Exit" "button", so the session ends with its cookies
    Log.Debug_VV("Delete the session cookies to logout...");
    selenium.deleteAllVisibleCookies();
}

/**
Open a webpage and wait for the "onload" to say its done ...
<br>
This ensures the page has successfully been opened -- this only works for static pages that will not change after being open for a while, for that, go to "webPageOpen"
<br>
@throws Exception
@param url String with the URL to open
*/
public void webPageOpenWait(String url) throws Exception {
    webPageOpen(url);
    // The wait uses the shared WEB_PAGE_LOAD_WAIT, which the constructor may have changed.
    selenium.waitForPageToLoad(WEB_PAGE_LOAD_WAIT);
}

/**
Open a webpage without waiting for it to load
<br>
@throws Exception
@param url String with the URL to open
*/
public void webPageOpen(String url) throws Exception {
    selenium.open(url);
}

/**
Return to the iManager main page
(overloaded)
<br>
@throws Exception
*/
public void iManagerReturnToMain() throws Exception {
    iManagerReturnToMain(IManagerMainFrame.Mainscreen);
}

/**
Return to the iManager main page
(hidden/protected)
<br>
@throws Exception
*/
protected void iManagerReturnToMain(IManagerMainFrame frameToSelect) throws Exception {
    Log.Debug_VVV("Return to iManager main page...");
    // Navigation is skipped only when Mainscreen is wanted and the logged-in text is already on
    // the page. Any other frame always reloads the main page and reselects window and frame.
    if((frameToSelect==IManagerMainFrame.Mainscreen)&&(selenium.isTextPresent("You are currently logged"))) {
        Log.Debug_VVV("You are already on the main page, continuing...");
    }
    else {
        Log.Debug_VVV("Navigating to the main page...");
        webPageOpenWait("https://" + serverUnderTest.getServerName() + "." + serverUnderTest.getServerDomain() + "/nps/servlet/webacc");

        // Set the focus to the correct window
        selenium.selectWindow(null);
        selenium.windowFocus();
        selenium.selectFrame(frameToSelect.toString());
    }
}

/**
Log the current user out of iManager
<br>
@throws Exception
*/
public void iManagerLogout() throws Exception {
    // Make sure we are at an iManager page that has an exit button
    Log.Debug_VVV("Make sure you are at an iManager page that has an exit button...");
    // Branding never takes the shortcut, so the page is reloaded and the Branding frame selected
    // before the exit image is clicked by its fixed XPath.
    iManagerReturnToMain(IManagerMainFrame.Branding);
    
    // Click the "Exit" "button"
    Log.Debug_VVV("Click the exit button to logout...");
    selenium.click("//div[17]/a/img");
}
    
/**
Print out all the elements on the page
<br>
@param selenium Selenium member in use
@throws Exception
*/
public static void printAllElements(Selenium selenium) throws Exception {
    String[] allFields = selenium.getAllFields();
    for(String thisField:allFields) {
        System.out.println("Found field '" + thisField + "'...");
    }

    String[] allButtons = selenium.getAllButtons();
    for(String thisButton:allButtons) {
        System.out.println("Found button '" + thisButton + "'...");
    }

    String[] allLinks = selenium.getAllLinks();
    for(String thisLink:allLinks) {
        System.out.println("Found link '" + thisLink + "'...");
    }

    String[] allWindowIds = selenium.getAllWindowIds();
    for(String thisWindowId:allWindowIds) {
        System.out.println("Found window id '" + thisWindowId + "'...");
    }

    String[] allWindowNames = selenium.getAllWindowNames();
    for(String thisWindowName:allWindowNames) {
        System.out.println("Found window name '" + thisWindowName + "'...");
    }

    String[] allWindowTitles = selenium.getAllWindowTitles();
    for(String thisWindowTitle:allWindowTitles) {
        System.out.println("Found window title '" + thisWindowTitle + "'...");
    }
    
}

/**
Check for an element and wait for a certain amount of time for it to become present
<br>
@param elementName Address (i.e. Xpath or CSS) of the element to find
@throws Exception
*/
public void untilExists(String elementName) throws Exception {
    Log.Debug_VVV("Making sure we can find element '" + elementName + "' on the page before we continue...");
    int existTimeout = 30; // Seconds, use multiplication before using this
    boolean foundElement = false;
    
    // This checks up to 30 times, sleeping 1 second after each miss, so a failure takes about 30
    // seconds plus check time. A hit returns at once with no sleep.
    for(int i=0;i<existTimeout;i++) {
        if(selenium.isElementPresent(elementName)) {
            foundElement = true;
            break;
        }
        else {
            Thread.sleep(1000); // milliseconds since 1000 milliseconds is one second
        }
    }
    if(!foundElement) {
        Log.Debug_VVV("Could not find element '" + elementName + "' on the page!");
        throw new Exception("Could not find element '" + elementName + "' on the page!");
    }
    else {
        Log.Debug_VVV("Found element '" + elementName + "' on the page!");
    }
}

/**
Dump the body and HTML for the page
<br>
@param selenium Selenium member in use
@throws Exception
*/
public static void Dump(Selenium selenium) throws Exception {
    Dump(selenium,null); 
}


/**
Dump information on the page -- the body and HTML source file
<br>
@param selenium Selenium member in use
@param elementName string with full XPath of an element, currently unused
@throws Exception
*/
public static void Dump(Selenium selenium, String elementName) throws Exception {
    // Body
    System.out.println("============================== Body Text ==============================");
    System.out.println(selenium.getBodyText());
    System.out.println("============================== Html Src. ==============================");
    System.out.println(selenium.getHtmlSource());
    System.out.println("=======================================================================");
}

/**
Login to the Tomcat Manager (because it requires a different login)
@throws Exception
*/
public void TomcatManagerLogin() throws Exception {
    TomcatManagerLogin(serverUnderTest);
}

/**
Login to the Tomcat Manager (because it requires a different login)
@param server Server to work on
@throws Exception
*/
public void TomcatManagerLogin(Server server) throws Exception {
    // Set the server under test
    serverUnderTest = server;

    Log.Debug_VVV("Opening Management Services Page on " + serverUnderTest.getServerName() + "." + serverUnderTest.getServerDomain() + "...");
    webPageOpenWait("https://" + server.getServerName() + "." + server.getServerDomain() + "/welcome/manage.html");
    
    // Explicitly wait for the page to load
    selenium.waitForPageToLoad("30000");
    
    // Verify the current page title , before you proceed
    if(selenium.getTitle().equalsIgnoreCase("Novell Management Services"))    
    {
        // Click on link Tomcat 4.1 Manager application
        Log.Debug_VVV("click on Tomcat Manager Link>>>" + "https://" + server.getServerName() + "." + server.getServerDomain() + "/tomcat/htmlmanager/login.jsp");
        // The title is compared case-insensitively. Any other title throws before any login field
        // is touched.
        selenium.click("link=Tomcat 4.1 Manager application");
        
        // Sleep before the next page comes up
        Thread.sleep(5000);

        // Verify that on the login screen - we have the Web Application manager page title
        
        // Selenium , moves on the next dialog before it gives you the focus or title , hence this hack..
        Log.Debug_VVV("'Tomcat Manager' page is opened...");
        // The popup is selected by window title, so the login fields below are looked up in that
        // window.
        selenium.selectWindow("Tomcat Web Application Manager");
        // Focus on the object for the title to come up !!!
        selenium.mouseOver("j_username");
        // At the login screen type the username and password
        Log.Debug_VVV("At the login screen type the username and password then click Login...");
        // Tomcat pages log in with the root credentials, while iManager and NRM use the admin
        // credentials.
        selenium.type("j_username", server.getRootServerCredentials().getUser().getUsername());
        selenium.type("j_password", server.getRootServerCredentials().getUser().getPasswordString());
        selenium.click("//input[@value='Login']");
        
        //==================================================================================================================
        //Step : Verify that the Tomcat Web Application Manager page comes up
        //Expected Output : Tomcat Web Application Manager page should come up
        //==================================================================================================================
        
        // Sleep before the next page comes up
        Thread.sleep(5000);
        
        // This is checked after a fixed 5-second sleep rather than a page-load wait, so a login
        // slower than that fails here.
        if(!selenium.isTextPresent("Tomcat Web Application Manager"))
        {
            throw new Exception("Could not find text 'Tomcat Web Application Manager' on the 'Tomcat Web Application Manager' page.");
        }
        Log.Debug_VVV("Found text 'Tomcat Web Application Manager' on the 'Tomcat Manager' page.");
        
        // Set the focus to the correct window
        selenium.selectWindow("/tomcat/htmlmanager");
        selenium.windowFocus();    
    }
    else
    {    
       throw new Exception("Could not find the page with Title 'Novell Management Services'.");
    }
}

/**
Login to the Tomcat Admin Manager (because it requires a different login)
@throws Exception
*/
public void TomcatAdminManagerLogin() throws Exception {
    TomcatAdminManagerLogin(serverUnderTest);
}
/**
Login to the Tomcat Admin Manager (because it requires a different login)
@param server Server to work on
@throws Exception
*/
public void TomcatAdminManagerLogin(Server server) throws Exception {
    // Set the server under test
    serverUnderTest = server;

    Log.Debug_VVV("Opening Management Services Page on " + serverUnderTest.getServerName() + "." + serverUnderTest.getServerDomain() + "...");
    webPageOpenWait("https://" + server.getServerName() + "." + server.getServerDomain() + "/welcome/manage.html");
    
    // Explicitly wait for the page to load
    selenium.waitForPageToLoad("30000");
    
    // Verify the current page title , before you proceed
    if(selenium.getTitle().equalsIgnoreCase("Novell Management Services"))    
    {
        // Click on link Tomcat Admin Manager Link
        Log.Debug_VVV("click on Tomcat Admin Manager Link>>>" + "https://" + server.getServerName() + "." + server.getServerDomain() + "/tomcat/admin/login.jsp");
        selenium.click("link=Tomcat 4.1 Admin application");
        
        // Sleep before the next page comes up
        Thread.sleep(5000);

        // Selenium , moves on the next dialog before it gives you the focus or title , hence this hack..
        Log.Debug_VVV("'Tomcat Admin Manager' page is opened...");
        selenium.selectWindow("Tomcat Server Administration");
        // At the login screen type the username and password
        Log.Debug_VVV("At the login screen type the username and password then click Login...");
        selenium.type("username", server.getRootServerCredentials().getUser().getUsername());
        selenium.type("password", server.getRootServerCredentials().getUser().getPasswordString());
        selenium.click("//input[@value='Login']");
        
        //==================================================================================================================
        //Step : Verify that the Tomcat Server Administration page comes up
        //Expected Output : Tomcat Server Administration page should come up
        //==================================================================================================================
        
        // Sleep before the next page comes up
        Thread.sleep(5000);
        
        // Success is judged by the text of one cell at a fixed XPath. A change in the page layout
        // makes this throw even if the login worked.
        if(!selenium.getText("//html/body/table/tbody/tr/td[3]/a[2]").equalsIgnoreCase("Tomcat Server"))
        {
            throw new Exception("Could not find text 'Tomcat Server' on the 'Tomcat Server Administration' page.");
        }
        Log.Debug_VVV("Found text 'Tomcat Server' on the 'Tomcat Server Administration' page.");
        
        // Set the focus to the correct window
        selenium.selectWindow("Tomcat Server Administration");
        selenium.windowFocus();    
    }
    else
    {    
       throw new Exception("Could not find the page with Title 'Novell Management Services'.");
    }
    
}//end TomcatAdminManagerLogin()
    
} // end public class SeleniumHelper
