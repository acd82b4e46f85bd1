/*
 * A stand-in for a VistA RPC broker, since VistA can't be had here. It answers one RPC,
 * SCMC GET PATIENT ENCOUNTERS, for one division from a file of encounter lines in the RPC's own
 * reply format. Any other division, context or RPC is refused by closing without EOT.
 *
 *     java stubs/VistaRpcBroker.java PORT DIVISION FILE
 */
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;

public class VistaRpcBroker {
	static final String CONTEXT = "SCMC PCMM GUI WORKSTATION";
	static final String RPC = "SCMC GET PATIENT ENCOUNTERS";

	public static void main(String[] args) throws IOException {
		int port = Integer.parseInt(args[0]);
		String division = args[1];
		Path file = Path.of(args[2]);
		try(ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress())) {
			System.out.println("VistA RPC broker stand-in for division " + division + " on port " + port);
			while(true) {
				try(Socket socket = server.accept()) {
					// division (the auth token) ^ context ^ RPC ^ DFN ^ days back to start [^ days back to end]
					String request = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8)).readLine();
					String[] fields = request == null ? new String[0] : request.split("\\^", -1);
					if(fields.length < 5 || !fields[0].equals(division) || !fields[1].equals(CONTEXT) || !fields[2].equals(RPC)) {
						System.out.println("refused: " + request);
						continue;
					}
					LocalDate today = LocalDate.now();
					LocalDate to = fields.length > 5 ? today.minusDays(Long.parseLong(fields[5])) : LocalDate.MAX;
					String reply = encounters(Files.readAllLines(file), fields[3], today.minusDays(Long.parseLong(fields[4])), to);
					socket.getOutputStream().write((reply + "\u0004").getBytes(StandardCharsets.UTF_8));
				}
				catch(IOException | RuntimeException e) {
					System.out.println("failed: " + e);
				}
			}
		}
	}

	/**
	 * Every line of the patient whose encounter date falls between from and to, one per line, or
	 * -1 when no line is the patient's.
	 */
	static String encounters(List<String> lines, String dfn, LocalDate from, LocalDate to) {
		boolean known = false;
		StringBuilder reply = new StringBuilder();
		for(String line : lines) {
			String[] fields = line.split("\\^", -1);
			if(!fields[0].equals(dfn)) {
				continue;
			}
			known = true;
			// A VistA date is the year minus 1700, month and day, then an optional time after a dot
			long yyyymmdd = Long.parseLong(fields[1].split("\\.")[0]) + 17000000;
			LocalDate date = LocalDate.parse(String.valueOf(yyyymmdd), DateTimeFormatter.BASIC_ISO_DATE);
			if(!date.isBefore(from) && !date.isAfter(to)) {
				reply.append(line).append('\n');
			}
		}
		return known ? reply.toString() : "-1^Patient not found";
	}
}
