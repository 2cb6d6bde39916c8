/*
 * Drains an InputStream on its own thread, trimming each line, keeping it with a CRLF ending,
 * echoing it to an optional PrintWriter and logging it with the type as a prefix. The thread
 * starts in the constructor, so callers must not call start again.
 */
package novell.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;

public class StreamGobbler extends Thread {
	 
	 InputStream is;
	 PrintWriter pw;
	 String type;
	 StringBuffer lineBuf = new StringBuffer();
	 
	 public StreamGobbler(InputStream is, String type, PrintWriter pw) {
	     this.is = is;
		 this.type = type;
		 this.pw = pw;
		 start();
	 }
	 
	 public StreamGobbler(InputStream is, String type) {
		 this(is, type, null);
	 }

	 
	 @Override
	 public void run() {
	     try {
	    	 PrintWriter pw = this.pw;
	         BufferedReader br = new BufferedReader(new InputStreamReader(is));
	         String line = "";
	         while ((line = br.readLine()) != null) {
	        	 line = line.trim();
	        	 lineBuf.append(line + "\r\n");
	        	 if (pw != null) {
	        		 pw.println(line);
	        		 pw.flush();
	        	 }
	        	 
	        	 Log.Debug_VV(type + ">" + line);
	        	 try {
	        		 // Pauses 50 ms per line, so 100 lines add about five seconds.
	        		 sleep(50L);
	        	 }
	        	 catch(Exception e) {
	        		 
	        	 }
	         }
	         
	         if (pw != null) pw.close();
	     } catch (IOException ioe) {
	         ioe.printStackTrace();
	     }
	 }
	 
	 public String getProcessOutput() {
		 // Reading before the stream ends returns only the lines gathered so far.
		 return lineBuf.toString().trim();
	 }
}
