/*
 * Entry point that only prints the class name to standard output.
 */
package ananas.sf4lib.webserver;

public class SF4LibWebServer {
	
	public static void main(String[] args) {
				
		System.out.println(SF4LibWebServer.class);
		
	}

}
