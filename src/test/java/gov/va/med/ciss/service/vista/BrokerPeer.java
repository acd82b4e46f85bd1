package gov.va.med.ciss.service.vista;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * A test peer on a free loopback port that answers each request line with the reply and EOT,
 * after the delay; a null reply closes the connection without EOT.
 */
class BrokerPeer implements AutoCloseable {
	final ServerSocket server;
	volatile String reply = "";
	volatile long delayMillis;
	volatile String request;

	BrokerPeer() throws IOException {
		server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		Thread t = new Thread(() -> {
			while(!server.isClosed()) {
				try(Socket s = server.accept()) {
					request = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8)).readLine();
					Thread.sleep(delayMillis);
					if(reply != null) {
						OutputStream out = s.getOutputStream();
						out.write((reply + "\u0004").getBytes(StandardCharsets.UTF_8));
						out.flush();
					}
				}
				catch(IOException | InterruptedException e) {
					// closed or the client gave up
				}
			}
		});
		t.setDaemon(true);
		t.start();
	}

	@Override
	public void close() throws IOException {
		server.close();
	}
}
