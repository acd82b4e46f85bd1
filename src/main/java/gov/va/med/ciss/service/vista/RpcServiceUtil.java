package gov.va.med.ciss.service.vista;

import gov.va.med.ciss.service.VistaCustomization;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Runs RPCs on the VistA RPC broker of one division. A request is one line of '^'-separated
 * fields: the auth token, the context, the RPC name and its arguments. The reply ends with EOT.
 */
public class RpcServiceUtil {
	private static final Logger log = LoggerFactory.getLogger(RpcServiceUtil.class);
	private static final int EOT = '\u0004';

	private final String host;
	private final int port;
	private final Object authToken;

	public RpcServiceUtil(String host, int port, Object authToken) {
		this.host = host;
		this.port = port;
		this.authToken = authToken;
	}

	/**
	 * Returns the RPC's reply without the EOT. Not connecting, no EOT within the customization's
	 * timeout or a connection closed before EOT throw RPCException.
	 */
	public String runRpc(String rpcName, String context, List<Object> arguments, VistaCustomization customization) throws RPCException {
		StringBuilder request = new StringBuilder().append(authToken).append('^').append(context).append('^').append(rpcName);
		for(Object argument : arguments) {
			request.append('^').append(argument);
		}
		int timeoutMillis = customization.getRpcTimeout() * 1000;
		log.debug("running RPC {} on {}:{}", rpcName, host, port);
		
		try(Socket socket = new Socket()) {
			socket.connect(new InetSocketAddress(host, port), timeoutMillis);
			socket.setSoTimeout(timeoutMillis);
			Writer out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
			out.write(request.append('\n').toString());
			out.flush();
			
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
			StringBuilder reply = new StringBuilder();
			for(int c = in.read(); c != EOT; c = in.read()) {
				if(c == -1) {
					throw new RPCException("RPC " + rpcName + " was refused by the broker");
				}
				reply.append((char) c);
			}
			return reply.toString();
		}
		catch(IOException e) {
			throw new RPCException("RPC " + rpcName + " failed: " + e, e);
		}
	}
}
