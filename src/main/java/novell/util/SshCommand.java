package novell.util;

import java.util.Vector;

import novell.util.credentials.ServerCredentials;
import novell.util.net.rpc.SSH2RpcClient;

/**
 * Opens its SSH connection in the constructor. run sets out and error; nothing in this class sets
 * exitCode or passed, so their defaults stand unless a subclass assigns them.
 */
public class SshCommand {
	
	protected String cmd = null;
	protected String user = null;
	protected String pass = null;
	protected String ip = null;
	protected String out = null;
	protected String error = null;
	protected SSH2RpcClient client = null;
	protected Vector<String> nrsp = new Vector<String>();
	protected Vector<String> rsp = new Vector<String>();
	protected Vector<String> ersp = new Vector<String>();
	protected Vector<String> nersp = new Vector<String>();
	protected Vector<String> orsp = new Vector<String>();
	protected Vector<String> eorsp = new Vector<String>();
	protected int delay = 0;
	protected int exitCode = 0;
	protected boolean passed = false;
	
	
	
	/**
	 * The client is built from the constructor arguments only; setUser, setPass and setIp
	 * afterwards do not change the open connection.
	 */
	public SshCommand(String _cmd, String _user, String _pass, String _ip) throws Exception {
		
		cmd = _cmd;
		user = _user;
		pass = _pass;
		ip = _ip;
		client = new SSH2RpcClient(new ServerCredentials(ip, user, pass));
		client.connect();
	}
	
	
	/**
	 * Runs the current cmd, so setCmd takes effect here, and keeps its output and error.
	 */
	public void run() throws Exception {		
		client.exec(cmd);
		out = client.getOut();
		error = client.getError();
	}
	
	
	/**
	 * Closes the connection that the constructor opened.
	 */
	public void disconnect() throws Exception {
		client.disconnect();
	}
	
	
	public boolean passed() {
		
		if(passed) {
			return true;
		}
		
		return false;
	}
	
	
	public String getCmd() {
		return cmd;
	}
	
	
	public void setCmd(String _cmd) {
		cmd = _cmd;
	}

	
	public String getUser() {
		return user;
	}
	
	
	public void setUser(String _user) {
		user = _user;
	}

	
	public String getPass() {
		return pass;
	}
	
	
	public void setPass(String _pass) {
		pass = _pass;
	}
	
	
	public String getIp() {
		return ip;
	}
	
	
	public void setIp(String _ip) {
		ip = _ip;
	}

		
	public String getOutput() {
		return out;
	}

		
	public String getError() {
		return error;
	}
	
	/**
	 * Sets the delay value.
	 * 
	 * @param _delay The delay to store
	 */
	public void setDelay(int _delay) {
		// Only stored; nothing in this class reads delay.
		delay = _delay;
	}

	
	public int getDelay() {
		return delay;
	}

	
	/**
	 * Each set call appends rather than replaces, and the getters return the live Vector, not a
	 * copy.
	 */
	public void setNrsp(String _nrsp) {
		nrsp.addElement(_nrsp);
	}
	
	
	public Vector<String> getNrsp() {
		return nrsp;
	}

	
	public void setRsp(String _rsp) {
		rsp.addElement(_rsp);
	}
	
	
	public Vector<String> getRsp() {
		return rsp;
	}

	
	public void setErsp(String _ersp) {
		ersp.addElement(_ersp);
	}
	
	
	public Vector<String> getErsp() {
		return ersp;
	}

	
	public void setNersp(String _nersp) {
		nersp.addElement(_nersp);
	}
	
	
	public Vector<String> getNersp() {
		return nersp;
	}

	
	public void setOrsp(String _orsp) {
		orsp.addElement(_orsp);
	}
	
	
	public Vector<String> getOrsp() {
		return orsp;
	}

	
	public void setEorsp(String _eorsp) {
		eorsp.addElement(_eorsp);
	}
	
	
	public Vector<String> getEorsp() {
		return eorsp;
	}
}
