import novell.util.AutoProperties;
import novell.util.net.rpc.RpcResult;
import novell.util.net.rpc.SSH2RpcClient;
import novell.util.server.Server;

/**
 * Builds the server under test from the settings file that data/ddtc.properties names, connects
 * to it over SSH as its root user and checks a command's output.
 */
public class Example {
	public static void main(String[] args) throws Exception {
		Server server = new Server(AutoProperties.getGlobalProps());
		SSH2RpcClient ssh = server.sshConnect();
		RpcResult result = ssh.rexec("uname -s", 0, new String[] {"Linux"}, new String[] {"not found"});
		System.out.println(result);
		server.disconnect();
		System.exit(result.getCompareResult() ? 0 : 1);
	}
}
