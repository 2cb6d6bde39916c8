package novell.util;

public class FileHelper {

    /**
     * This function will check if the md5sum hash of the two files is the
     * same on both servers
     * 
     * @param user1
     * @param pass1
     * @param ip1
     * @param file1
     * @param user2
     * @param pass2
     * @param ip2
     * @param file2
     * @return true if both hashes are the same
     * @throws Exception
     */
    public boolean compareFilesMD5(String user1, String pass1, String ip1, String file1, String user2, String pass2,
            String ip2, String file2) throws Exception {
        // The two commands run one after the other, first on ip1 and then on ip2. Each file name
        // is appended unquoted to the md5sum command line.
        SshCommand md51 = new SshCommand("md5sum " + file1, user1, pass1, ip1);
        md51.run();
        md51.disconnect();
        SshCommand md52 = new SshCommand("md5sum " + file2, user2, pass2, ip2);
        md52.run();
        md52.disconnect();

        // md5sum prints the hash, then the file's name; only the hashes are compared.
        if (md51.getOutput().split(" ")[0].equals(md52.getOutput().split(" ")[0])) {
            return true;
        } else {
            return false;
        }
    }
}
