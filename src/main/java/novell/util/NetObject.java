/*
 * Holds one file-operation request as a Serializable record. It carries an op code from CREATE to
 * BR_UNLOCK, a protocol name, a server address, paths, data, NCP settings and byte-range lock
 * fields, plus a pass/fail result set through setTestResult. Each constructor fills a different
 * subset of these fields and leaves the rest at null, false or 0. getProtocolPort turns a protocol
 * name into a port number based on its position in protocols.
 */
package novell.util;

import java.io.Serializable;

public class NetObject implements Serializable
{
   /**
    * Both ends of a serialized exchange need the same value here, or deserialization fails with
    * InvalidClassException.
    */
   public static final long serialVersionUID = 0L;

   /**
    * getProtocolPort adds the protocol's index to this value, so afp maps to 20225 and nfs to
    * 20228.
    */
   public static final int PORT_OFFSET = 20225;

   public static final int SINGLE_SHOT = 1, DOUBLES = 2, WAIT = 3, RUN = 4;

   public static final int P0 = 0, P1 = 1, P2 = 2, P3 = 3, P4 = 4;

   public static final int CREATE = 0, OPEN = 1, CLOSE = 2, READ = 3, WRITE = 4, DELETE = 5, RENAME = 6, MOVE = 7,
            COPY = 8, QUIT = 9, FINISHED = 10, APPEND = 11, LIST = 12, OP0 = 20, OP1 = 21, NCPS = 30, BR_LOCK = 80,
            BR_UNLOCK = 81;

   /**
    * Each constant is a distinct single bit, so they can be combined with |; for example, OPEN_RD
    * | LOCK_SH is 0x09.
    */
   public static final int LOCK_SH = 0x01, LOCK_EX = 0x02, LOCK_NO = 0x04, OPEN_RD = 0x08, OPEN_WR = 0x10,
            OPEN_RW = 0x20, LOCK_OK = 0x40, LOCK_ER = 0x80;

   /**
    * Order matters because a protocol's index sets its port. The trailing empty string matches an
    * empty name, which therefore gets port 20231.
    */
   public static final String protocols[] =
   {"afp", "cifs", "ncp", "nfs", "dosfat", "ncps", ""};

   private int op;

   private String id, data, path, protocol, dfs, collision, serverIP, ncpOptions, ncpServer;

   private int type;

   private boolean testPassed = false;

   private boolean doUnicode;

   public int BRL_flags, BRL_lockStart, BRL_lockSize;

   public String lockInfo;

   /**
    * Returns the port for the protocol: PORT_OFFSET plus its index in
    * protocols, or -1 if it is not listed.
    */
   public static int getProtocolPort(String protocol)
   {
      // Scans for a case-insensitive match and treats a null entry as the end of the list. For
      // example, CIFS stops at i = 1 and returns 20226, while an unlisted name runs past the end
      // and returns -1. A null argument throws NullPointerException.
      int i = 0;
      int ret = -1;
      while (i < protocols.length && protocols[i] != null && protocol.compareToIgnoreCase(protocols[i]) != 0)
      {
         i++;
      }
      if (i < protocols.length && protocols[i] != null)
      {
         ret = NetObject.PORT_OFFSET + i;
      }
      return ret;
   }

   /**
    * op defaults to 0, which is the same value as CREATE.
    */
   public NetObject()
   {
   }

   public NetObject(int op, String serverIP)
   {
      this.op = op;
      this.serverIP = serverIP;
   }

   public NetObject(int op, String protocol, String serverIP)
   {
      this.op = op;
      this.protocol = protocol;
      this.serverIP = serverIP;
      this.dfs = null;
      this.doUnicode = false;
   }

   public NetObject(int op, String protocol, String serverIP, boolean unicode)
   {
      this.op = op;
      this.protocol = protocol;
      this.serverIP = serverIP;
      this.dfs = null;
      this.doUnicode = unicode;
   }

   public NetObject(int op, String protocol, String serverIP, String path)
   {
      this.op = op;
      this.protocol = protocol;
      this.serverIP = serverIP;
      this.path = path;
      this.dfs = null;
      this.doUnicode = false;
   }

   public NetObject(int op, String protocol, String serverIP, String path, boolean unicode)
   {
      this.op = op;
      this.protocol = protocol;
      this.serverIP = serverIP;
      this.path = path;
      this.dfs = null;
      this.doUnicode = unicode;
   }

   public NetObject(int op, String protocol, String serverIP, String path, String dfs)
   {
      this.op = op;
      this.protocol = protocol;
      this.serverIP = serverIP;
      this.path = path;
      this.dfs = dfs;
      this.doUnicode = false;
   }

   public NetObject(int op, String protocol, String serverIP, String path, String dfs, boolean unicode)
   {
      this.op = op;
      this.protocol = protocol;
      this.serverIP = serverIP;
      this.path = path;
      this.dfs = dfs;
      this.doUnicode = unicode;
   }
   
   /**
    * op stays 0, which is the same value as CREATE.
    */
   public NetObject(String protocol, String serverIP)
   {
      this.protocol = protocol;
      this.serverIP = serverIP;
   }

   /**
    * doUnicode stays false, as it does in the other constructors that take no unicode flag.
    */
   public NetObject(int op, String protocol, String serverIP, String path, String dfs, String ncpOptions,
            String ncpServer)
   {
      this.op = op;
      this.protocol = protocol;
      this.serverIP = serverIP;
      this.path = path;
      this.dfs = dfs;
      this.ncpOptions = ncpOptions;
      this.ncpServer = ncpServer;
   }

   /**
    * Builds a byte-range lock request with op fixed to BR_LOCK, though setOp can change it
    * afterwards. lockInfo starts as an empty string rather than null.
    */
   public NetObject(String serverIP, int flags, int lockStart, int lockSize, String path)
   {
      this.op = BR_LOCK;
      this.serverIP = serverIP;
      this.BRL_flags = flags;
      this.BRL_lockStart = lockStart;
      this.BRL_lockSize = lockSize;
      this.path = path;
      lockInfo = "";
   }

   public void setID(String id)
   {
      this.id = id;
   }

   public void setType(int type)
   {
      this.type = type;
   }

   public void setOp(int op)
   {
      this.op = op;
   }

   public void setNCPOptions(String ncpOptions)
   {
      this.ncpOptions = ncpOptions;
   }

   public void setNCPServer(String ncpServer)
   {
      this.ncpServer = ncpServer;
   }

   public int getOp()
   {
      return op;
   }

   public String getID()
   {
      return id;
   }

   public int getType()
   {
      return type;
   }

   /**
    * Returns the value set by setNCPOptions or by the seven-argument constructor.
    */
   public String getNCPSOptions()
   {
      return ncpOptions;
   }

   public String getNCPServer()
   {
      return ncpServer;
   }

   public boolean useUnicode()
   {
      return doUnicode;
   }

   public boolean testPassed()
   {
      return testPassed;
   }

   public void setTestResult(boolean testPassed)
   {
      this.testPassed = testPassed;
   }

   public String getPath()
   {
      return path;
   }

   public void setPath(String path)
   {
      this.path = path;
   }

   public String getData()
   {
      return data;
   }

   public void setData(String data)
   {
      this.data = data;
   }

   public String getProtocol()
   {
      return protocol;
   }

   public void setProtocol(String protocol)
   {
      this.protocol = protocol;
   }

   public String getCollision()
   {
      return collision;
   }

   public void setCollision(String collision)
   {
      this.collision = collision;
   }

   public void setDFSPath(String dfs)
   {
      this.dfs = dfs;
   }

   public String getDFSPath()
   {
      return dfs;
   }

   public String getServerIP()
   {
      return serverIP;
   }
}
